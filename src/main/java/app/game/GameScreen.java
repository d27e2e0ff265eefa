/*
 * Runs one level of a hexagonal bubble shooter, keeping placed bubbles in bubbles[column][row],
 * with row 0 at the top and odd rows shifted half a cell right. show calls setupStage, which
 * builds both stages and then calls restartLevel, so loadLevel and createHud run before the first
 * render. Each frame, render probes the flying shot through tryShootAt, which either lets it fly
 * on or places it and passes it to a type handler or to resolveShot. Handlers mark bubbles with
 * markBubble, remove them through popBubble and call settleBubbles to drop whatever no longer
 * hangs from row 0. canShoot waits until poppedCount and flyingCount are back to zero.
 */
package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.ParallelAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.norladex.bubbleshootsaga.Level;
import app.game.Config.LayoutOffsets;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;

public class GameScreen implements Screen {
    /**
     * Shared flags and counters. The input listener, render and the dialogs all read it, and
     * canShoot gates every shot on it.
     */
    public GameState state;
    /**
     * A shot within this distance of an occupied cell's centre may snap to it. The constructor
     * sets it to one cellSize.
     */
    public float snapDistance;
    /**
     * Score shown on screen. updateScoreLabel steps it toward state.score each frame.
     */
    public int displayedScore;
    /**
     * Points from the most recent award by addScore, addComboBonus or addComboScore.
     */
    public int lastPoints;
    /**
     * Static sizes that the constructor derives from the screen width. Each new GameScreen
     * overwrites them.
     */
    public static int ballWidth;
    public static int ballHeight;
    public static int cellSize;
    public static int rowHeight;
    /**
     * Picked in setupStage from the stage number and released in dispose.
     */
    Texture background;
    /**
     * World stage holding the background, the warning line and the board. It acts only while the
     * game is not paused, and it receives no input.
     */
    Stage stage;
    /**
     * Holds the current and next shot. It is added to uiStage in loadLevel and is the parent for
     * popups, banners and flying gold.
     */
    GameStage shooter;
    /**
     * Scrolling group that owns every bubble sprite, so bubble coordinates are board-local. Code
     * that draws on shooter adds board.getScrollOffset or board.getY to convert them.
     */
    public BubbleBoard board;
    public GlyphLabel scoreLabel;
    /**
     * Blinking warning line, created stopped and hidden in loadLevel. updateSpeedMode starts it
     * when the lowest row nears the bottom.
     */
    AnimatedImage warning;
    /**
     * UI stage and the only input processor. Render acts it every frame, even while paused.
     */
    GameStage2 uiStage;
    /**
     * Grid sized maxColumns by rows in loadLevel, where null means empty. A sprite with dragging
     * set counts as empty for isOccupied while its pop animation runs.
     */
    Sprite[][] bubbles;
    /**
     * Combo window. increaseCombo zeroes it and render adds about 1/120 per unpaused frame, so
     * comboTier falls back to 0 after 120 frames without a combo.
     */
    float timer;
    /**
     * lines from the level file plus Config.extraRows.
     */
    int rows;
    public GlyphLabel livesLabel;
    public GlyphLabel levelLabel;
    int lines;
    public GlyphLabel goldLabel;
    /**
     * Per-action counter. resolveShot, popColorGroup, popColorRows and explodeAt set it at their
     * start, chainPop and markBubble raise it, and the scoring methods read it.
     */
    int comboCount;
    /**
     * Width of the bubbles array, while columns bounds most scans. Both are 9, which hitBoss and
     * spawnBossPattern also assume when they clamp to column 8.
     */
    int maxColumns = 9;
    int columns = 9;
    /**
     * Keys "column:row" of the bubbles that settleBubbles reached from row 0. Only the keys are
     * read, and the map is cleared at the end of each settle.
     */
    HashMap<String, Integer> cellKeys = new HashMap<>();
    /**
     * Scratch list for popColorGroup. isSameColor checks it so that collectMatchingBubbles never
     * revisits a bubble.
     */
    ArrayList<Sprite> matchedBubbles = new ArrayList<>();
    /**
     * Scratch list shared by explodeAt and wobbleNeighbors. Each clears it before use, so its
     * contents are valid only inside one call.
     */
    ArrayList<Sprite> popList = new ArrayList<>();
    /**
     * Bomb animations from explodeAt. render removes each one once it reports finished.
     */
    ArrayList<AnimatedImage> effects = new ArrayList<>();
    final String keySeparator = ":";
    final int noValue = -1;
    /**
     * Ten bomb frames loaded in setupStage. bombRegions wraps them for explodeAt, and dispose
     * releases the textures.
     */
    Texture[] blueBombTextures = new Texture[10];
    TextureRegion[] bombRegions = new TextureRegion[10];
    int frameCount = 0;
    Game game;
    /**
     * Self reference handed to GameStage and the dialogs. dispose clears it.
     */
    public GameScreen screen;
    /**
     * Inner class, so handlers such as activateIce reach the enclosing screen's board and shooter
     * directly.
     */
    public class GameState {
        /**
         * Taken from the level's ballsNum. updateProgress measures progress against it.
         */
        int shotsLeft;
        public boolean locked;
        /**
         * True while slideBoard's move runs.
         */
        boolean dropping;
        /**
         * Blocks canShoot. Both spawn methods clear it when they finish.
         */
        boolean aiming;
        boolean ready;
        /**
         * True from activateIce until its delay ends. While it is set, wobbleNeighbors does
         * nothing and updateSpeedMode runs its height checks.
         */
        boolean iceActive;
        /**
         * Set by the pause button, the Back key and pause(). While it is set, render neither acts
         * stage nor probes the shot.
         */
        boolean paused;
        /**
         * Set when the GO image finishes in showLevelIntro. Until then no shot, speed check or
         * warning check runs.
         */
        boolean started;
        public boolean gameOver;
        boolean levelEnded;
        boolean pendingIce;
        /**
         * Set by resetIce and by showLevelIntro. updateSpeedMode checks the board height only
         * while this flag or iceActive is true.
         */
        boolean iceFrozen;
        boolean hardMode;
        /**
         * Set once by checkWarning in hard mode, after which render stops calling it.
         */
        boolean danger;
        boolean won;
        /**
         * Records the fast flag given to setScrollSpeed.
         */
        boolean shooterSet;
        boolean swapping;
        // A board that is not moving counts as done; GameStage clears it only during a wave lift.
        boolean boardMoveDone = true;
        /**
         * 100, or 150 in fast mode. Popups and combo scoring use it as the per-bubble multiplier.
         */
        int scrollSpeed;
        /**
         * Bubbles cleared during the current shot. Handlers zero it, and settleBubbles adds to it
         * and passes it to getComboTier for the bonus banner.
         */
        int chainCount;
        /**
         * Pops still pending. markBubble adds one, each popBubble removes one, and canShoot waits
         * for zero.
         */
        int poppedCount;
        /**
         * Spawned bubbles still flying to their cells. It rises when a spawn starts and falls when
         * the bubble lands, or when it is popped or replaced while still selected.
         */
        int flyingCount;
        /**
         * Percent computed by updateProgress.
         */
        int progress;
        int score;
        int level = 1;
        int stage = 1;
        int lives;
        /**
         * Combos in a row inside the timer window, capped at 9 by increaseCombo.
         */
        int comboTier;

        /**
         * fast gives 150 and otherwise 100, so a popup for three bubbles shows 450 or 300.
         */
        public void setScrollSpeed(boolean fast) {
            shooterSet = fast;
            int speed = 0;
            if (shooterSet) {
                speed = 50;
            }
            speed += 100;
            scrollSpeed = speed;
        }

        /**
         * Called when the ice delay ends. iceFrozen stays true, so updateSpeedMode keeps running.
         */
        public void resetIce() {
            iceActive = false;
            iceFrozen = true;
        }

        /**
         * Does nothing while ice is already active, so a second ice shot neither stacks nor
         * extends the time.
         */
        public void activateIce() {
            if (!iceActive) {
                iceActive = true;
                iceFrozen = false;
                Texture iceTop = GameUtils.loadTexture("ice_up.png");
                Texture iceBottom = GameUtils.loadTexture("ice_down.png");
                Image topImage = new Image(iceTop);
                Image bottomImage = new Image(iceBottom);
                topImage.setPosition(0.0F, Config.screenHeight - topImage.getHeight() - 10.0F * Config.scale);
                bottomImage.setPosition(0.0F, (Config.boardTop - 70) * Config.scale);
                // Clearing the board's actions stops any slide in progress and drops any pending
                // unlock, so the board is unlocked here. slideBoard itself does nothing, and the
                // board does not descend, while iceActive is set.
                board.clearActions();
                board.unlockBoard();
                shooter.itemGroup.addActor(topImage);
                shooter.itemGroup.addActor(bottomImage);
                topImage.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                bottomImage.setColor(1.0F, 1.0F, 1.0F, 0.0F);
                topImage.addAction(Actions.fadeIn(0.3F));
                bottomImage.addAction(Actions.fadeIn(0.3F));
                // The delay runs on shooter, which belongs to uiStage, and render acts uiStage
                // every frame, so the ice time keeps counting while paused. After
                // GameUtils.strength.getEffect(3) seconds the overlays are removed, their textures
                // released and resetIce called.
                shooter.addAction(Actions.delay(GameUtils.strength.getEffect(3), new Action() {
                    @Override
                    public boolean act(float delta) {
                        topImage.remove();
                        bottomImage.remove();
                        iceTop.dispose();
                        iceBottom.dispose();
                        resetIce();
                        return true;
                    }
                }));
            }
        }

        /**
         * Requires no game over, no lock and no pause, a finished intro, no pop pending, no
         * aiming, and no spawned bubble still flying.
         */
        public boolean canShoot() {
            return !gameOver && !locked && !paused && started && poppedCount == 0 && !aiming && flyingCount == 0;
        }

        /**
         * The wave and bomb buttons work only when a shot could be fired and neither a swap nor a
         * wave lift is running.
         */
        public boolean canOperate() {
            return canShoot() && !swapping && boardMoveDone;
        }
    }
    /**
     * Only sizes and state are set here. show builds the stages and the level later through
     * setupStage. loadLevel reads level + 1 and the HUD shows level + 1.
     */
    public GameScreen (Game game, int level, boolean fast)
    {
        this.game = game;
        screen = this;
        // The grid is 9.5 cells wide because odd rows sit half a cell to the right. With a
        // 480-wide screen and no margin, 480 / 9.5 truncates to 50, and rowHeight becomes 45.
        cellSize = (int) ((Config.screenWidth - Config.sideMargin * 2 *Config.scale) / (columns + 0.5));
        rowHeight = (int) (0.9f * cellSize);

        // Balls are drawn Config.ballInset·scale smaller than the cell on each side.
        ballWidth = (int) (cellSize - Config.ballInset * 2 *Config.scale);
        ballHeight = (int) (cellSize - Config.ballInset * 2 *Config.scale);
        snapDistance = 1.0f * cellSize;
        state = new GameState();
        state.level = level;
        state.stage = GameUtils.findLevelIndexFromTotal(level);
        // lives comes from getMaxScoreForLevel, and livesLabel shows it.
        state.lives = GameUtils.getMaxScoreForLevel(level);
        state.hardMode = GameUtils.hasMoreLevels(level);
        // boss is created only here, in hard mode. Code that reads it must run only in hard
        // mode.
        if (state.hardMode) {
            boss = new app.game.Level(state.stage,this);
        }
        state.setScrollSpeed(fast);
    }

	app.game.Level boss;

    /**
     * Returns the type of the first neighbor that isValidBubble accepts (types 1 to 16, or 35). It
     * checks left, right, below and above, then the two diagonals on the row's side: column - 1
     * for even rows, column + 1 for odd rows. With a type 5 to the right and nothing on the left,
     * it returns 5. With no such neighbor, it returns -1.
     */
    private int neighborType(int column, int row) {
        boolean rowEven = row % 2 == 0;
        int targetType;
        if (isValidBubble(column - 1, row)) {
            targetType = bubbles[column - 1][row].index;
        } else if (isValidBubble(column + 1, row)) {
            targetType = bubbles[column + 1][row].index;
        } else if (isValidBubble(column, row + 1)) {
            targetType = bubbles[column][row + 1].index;
        } else if (isValidBubble(column, row - 1)) {
            targetType = bubbles[column][row - 1].index;
        } else if (rowEven) {
            if (isValidBubble(column - 1, row + 1)) {
                targetType = bubbles[column - 1][row + 1].index;
            } else if (isValidBubble(column - 1, row - 1)) {
                targetType = bubbles[column - 1][row - 1].index;
            } else {
                targetType = -1;
            }
        } else if (isValidBubble(column + 1, row + 1)) {
            targetType = bubbles[column + 1][row + 1].index;
        } else if (isValidBubble(column + 1, row - 1)) {
            targetType = bubbles[column + 1][row - 1].index;
        } else {
            targetType = -1;
        }
        return targetType;
    }

    /**
     * Every occupied neighbor within snapDistance goes through resolveCell, which pops plain
     * bubbles and collects gold on the spot, so the scan has side effects beyond its result. Later
     * hits overwrite earlier ones, and rows equal to targetRow are skipped. Returns null when no
     * boss or key bubble is in reach.
     */
    private Sprite findSnapTarget(int column, int row, float x, float y, int targetRow, boolean rowOffset) {
        Sprite target = null;
        // In the rows above and below, three cells are checked whatever the row's parity, plus the
        // two cells beside it. A whole row equal to targetRow is skipped.
        if (row - 1 != targetRow) {
            if (isOccupied(column, row - 1) && distanceToCell(x, y, column, row - 1) <= snapDistance) {
                target = resolveCell(column, row - 1);
            }
            if (isOccupied(column - 1, row - 1) && distanceToCell(x, y, column - 1, row - 1) <= snapDistance) {
                Sprite temp = resolveCell(column - 1, row - 1);
                if (temp != null) {
                    target = temp;
                }
            }
            if (isOccupied(column + 1, row - 1) && distanceToCell(x, y, column + 1, row - 1) <= snapDistance) {
                Sprite temp = resolveCell(column + 1, row - 1);
                if (temp != null) {
                    target = temp;
                }
            }
        }
        if (row != targetRow) {
            if (isOccupied(column - 1, row) && distanceToCell(x, y, column - 1, row) <= snapDistance) {
                Sprite temp = resolveCell(column - 1, row);
                if (temp == null) {
                    temp = target;
                }
                target = temp;
            }
            if (isOccupied(column + 1, row) && distanceToCell(x, y, column + 1, row) <= snapDistance) {
                Sprite temp = resolveCell(column + 1, row);
                if (temp != null) {
                    target = temp;
                }
            }
        }
        if (row + 1 != targetRow) {
            if (isOccupied(column, row + 1) && distanceToCell(x, y, column, row + 1) <= snapDistance) {
                Sprite temp = resolveCell(column, row + 1);
                if (temp == null) {
                    temp = target;
                }
                target = temp;
            }
            if (isOccupied(column - 1, row + 1) && distanceToCell(x, y, column - 1, row + 1) <= snapDistance) {
                Sprite temp = resolveCell(column - 1, row + 1);
                if (temp != null) {
                    target = temp;
                }
            }
            if (isOccupied(column + 1, row + 1) && distanceToCell(x, y, column + 1, row + 1) <= snapDistance) {
                Sprite temp = resolveCell(column + 1, row + 1);
                if (temp != null) {
                    target = temp;
                }
            }
        }
        return target;
    }

    /**
     * Returns the first neighbor that isSpecialAt accepts (types 9 to 24, or 41), in the same
     * order as neighborType, or null. The third argument picks the diagonal side, and true checks
     * column - 1 as for even rows.
     */
    private Sprite findNeighbor(int column, int row, boolean rowEven) {
        Sprite target;
        if (isSpecialAt(column - 1, row)) {
            target = bubbles[column - 1][row];
        } else if (isSpecialAt(column + 1, row)) {
            target = bubbles[column + 1][row];
        } else if (isSpecialAt(column, row + 1)) {
            target = bubbles[column][row + 1];
        } else if (isSpecialAt(column, row - 1)) {
            target = bubbles[column][row - 1];
        } else if (rowEven) {
            if (isSpecialAt(column - 1, row + 1)) {
                target = bubbles[column - 1][row + 1];
            } else if (isSpecialAt(column - 1, row - 1)) {
                target = bubbles[column - 1][row - 1];
            } else {
                target = null;
            }
        } else if (isSpecialAt(column + 1, row + 1)) {
            target = bubbles[column + 1][row + 1];
        } else if (isSpecialAt(column + 1, row - 1)) {
            target = bubbles[column + 1][row - 1];
        } else {
            target = null;
        }
        return target;
    }

    /**
     * Sets edgeHit on each bubble as it is collected, so repeated calls, such as explodeAt's
     * second ring, never return the same bubble twice. Stone bubbles are never collected.
     */
    private ArrayList<Sprite> collectNeighbors(int column, int row) {
        ArrayList<Sprite> neighbors = new ArrayList<>();
        if (isOccupied(column - 1, row) && !bubbles[column - 1][row].edgeHit && !GameUtils.isStoneBall(bubbles[column - 1][row].index)) {
            bubbles[column - 1][row].edgeHit = true;
            neighbors.add(bubbles[column - 1][row]);
        }
        if (isOccupied(column + 1, row) && !bubbles[column + 1][row].edgeHit && !GameUtils.isStoneBall(bubbles[column + 1][row].index)) {
            bubbles[column + 1][row].edgeHit = true;
            neighbors.add(bubbles[column + 1][row]);
        }
        if (isOccupied(column, row + 1) && !bubbles[column][row + 1].edgeHit && !GameUtils.isStoneBall(bubbles[column][row + 1].index)) {
            bubbles[column][row + 1].edgeHit = true;
            neighbors.add(bubbles[column][row + 1]);
        }
        if (isOccupied(column, row - 1) && !bubbles[column][row - 1].edgeHit && !GameUtils.isStoneBall(bubbles[column][row - 1].index)) {
            bubbles[column][row - 1].edgeHit = true;
            neighbors.add(bubbles[column][row - 1]);
        }
        // Diagonals follow parity: even rows reach column - 1 and odd rows reach column + 1.
        boolean rowEven = row % 2 == 0;
        if (rowEven) {
            if (isOccupied(column - 1, row + 1) && !bubbles[column - 1][row + 1].edgeHit && !GameUtils.isStoneBall(bubbles[column - 1][row + 1].index)) {
                bubbles[column - 1][row + 1].edgeHit = true;
                neighbors.add(bubbles[column - 1][row + 1]);
            }
            if (isOccupied(column - 1, row - 1) && !bubbles[column - 1][row - 1].edgeHit && !GameUtils.isStoneBall(bubbles[column - 1][row - 1].index)) {
                bubbles[column - 1][row - 1].edgeHit = true;
                neighbors.add(bubbles[column - 1][row - 1]);
            }
        } else {
            if (isOccupied(column + 1, row + 1) && !bubbles[column + 1][row + 1].edgeHit && !GameUtils.isStoneBall(bubbles[column + 1][row + 1].index)) {
                bubbles[column + 1][row + 1].edgeHit = true;
                neighbors.add(bubbles[column + 1][row + 1]);
            }
            if (isOccupied(column + 1, row - 1) && !bubbles[column + 1][row - 1].edgeHit && !GameUtils.isStoneBall(bubbles[column + 1][row - 1].index)) {
                bubbles[column + 1][row - 1].edgeHit = true;
                neighbors.add(bubbles[column + 1][row - 1]);
            }
        }
        return neighbors;
    }

    /**
     * Fills every free in-range neighbor cell with a hidden Sprite of type, placed and snapped to
     * its cell but not yet added to the board; splitBubble adds and reveals them. Same-row cells
     * get offset and other rows get its opposite, and offset also picks the diagonal side, column
     * - 1 when true. isFreeCell tests only for null, so a cell whose bubble is still popping is
     * not filled.
     */
    private ArrayList<Sprite> createNeighborBubbles(int column, int row, int type, boolean offset) {
        boolean flag = true;
        ArrayList<Sprite> createdSprites = new ArrayList<>();
        if (isFreeCell(column - 1, row)) {
            bubbles[column - 1][row] = new Sprite(type, offset);
            bubbles[column - 1][row].setGridPosition(column - 1, row);
            bubbles[column - 1][row].snapToGrid(column - 1, row);
            bubbles[column - 1][row].setVisible(false);
            createdSprites.add(bubbles[column - 1][row]);
        }
        if (isFreeCell(column + 1, row)) {
            bubbles[column + 1][row] = new Sprite(type, offset);
            bubbles[column + 1][row].setGridPosition(column + 1, row);
            bubbles[column + 1][row].snapToGrid(column + 1, row);
            bubbles[column + 1][row].setVisible(false);
            createdSprites.add(bubbles[column + 1][row]);
        }
        if (isFreeCell(column, row + 1)) {
            bubbles[column][row + 1] = new Sprite(type, !offset);
            bubbles[column][row + 1].setGridPosition(column, row + 1);
            bubbles[column][row + 1].snapToGrid(column, row + 1);
            bubbles[column][row + 1].setVisible(false);
            createdSprites.add(bubbles[column][row + 1]);
        }
        if (isFreeCell(column, row - 1)) {
            bubbles[column][row - 1] = new Sprite(type, !offset);
            bubbles[column][row - 1].setGridPosition(column, row - 1);
            bubbles[column][row - 1].snapToGrid(column, row - 1);
            bubbles[column][row - 1].setVisible(false);
            createdSprites.add(bubbles[column][row - 1]);
        }
        if (offset) {
            if (isFreeCell(column - 1, row + 1)) {
                bubbles[column - 1][row + 1] = new Sprite(type, !offset);
                bubbles[column - 1][row + 1].setGridPosition(column - 1, row + 1);
                bubbles[column - 1][row + 1].snapToGrid(column - 1, row + 1);
                bubbles[column - 1][row + 1].setVisible(false);
                createdSprites.add(bubbles[column - 1][row + 1]);
            }
            if (isFreeCell(column - 1, row - 1)) {
                // offset ? false : flag equals !offset here, since flag is always true.
                bubbles[column - 1][row - 1] = new Sprite(type, offset ? false : flag);
                bubbles[column - 1][row - 1].setGridPosition(column - 1, row - 1);
                bubbles[column - 1][row - 1].snapToGrid(column - 1, row - 1);
                bubbles[column - 1][row - 1].setVisible(false);
                createdSprites.add(bubbles[column - 1][row - 1]);
            }
        } else {
            if (isFreeCell(column + 1, row + 1)) {
                bubbles[column + 1][row + 1] = new Sprite(type, !offset);
                bubbles[column + 1][row + 1].setGridPosition(column + 1, row + 1);
                bubbles[column + 1][row + 1].snapToGrid(column + 1, row + 1);
                bubbles[column + 1][row + 1].setVisible(false);
                createdSprites.add(bubbles[column + 1][row + 1]);
            }
            if (isFreeCell(column + 1, row - 1)) {
                bubbles[column + 1][row - 1] = new Sprite(type, offset ? false : flag);
                bubbles[column + 1][row - 1].setGridPosition(column + 1, row - 1);
                bubbles[column + 1][row - 1].snapToGrid(column + 1, row - 1);
                bubbles[column + 1][row - 1].setVisible(false);
                createdSprites.add(bubbles[column + 1][row - 1]);
            }
        }
        return createdSprites;
    }

    /**
     * Touch-down and drag only point the shooter. The shot fires on release through releaseAim.
     */
    private void aimAt(float x, float y) {
        shooter.aimAt(x, y);
    }

    /**
     * Shows scrollSpeed × count at the bubble, for example 100 × 3 = 300. A count of 0 or less
     * shows nothing. y is board-local, and the label goes on shooter, so board.getY is added.
     */
    private void showScorePopup(final float x, final float y, int count) {
        if (count > 0) {
            int points = state.scrollSpeed * count;
            final GlyphLabel scoreLabel = new GlyphLabel(GameAssets.addScoreDrawables, 4, 8);
            scoreLabel.setText("" + points);
            scoreLabel.setOrigin(scoreLabel.getWidth() / 2.0F, scoreLabel.getHeight() / 2.0F);
            scoreLabel.setPosition(x, board.getY() + y);
            scoreLabel.setVisible(false);
            scoreLabel.setScale(0.2F);
            // The label stays hidden until the sequence starts. It then pops to 1.2 and back to
            // 1.0, fades for a second and is removed after 1.5 s. The parallel drift of eleven 0.2
            // s steps, each up 2 with a random sideways shift from -4 to 4, would last 2.2 s but
            // ends with the removal.
            SequenceAction sequenceAction = new SequenceAction(new Action() {
                @Override
                public boolean act(float delta) {
                    scoreLabel.setVisible(true);
                    return true;
                }
            }, Actions.scaleTo(1.2F, 1.2F, 0.3F), Actions.scaleTo(1.0F, 1.0F, 0.2F), Actions.fadeOut(1.0F), new Action() {
                @Override
                public boolean act(float delta) {
                    scoreLabel.remove();
                    return true;
                }
            });
            SequenceAction movement = new SequenceAction();
            for (int i = 0; i < 11; i++) {
                int offsetX = MathUtils.random(-4, 4);
                movement.addAction(Actions.moveBy(offsetX, 2.0F, 0.2F));
            }
            scoreLabel.addAction(new ParallelAction(sequenceAction, movement));
            shooter.addActor(scoreLabel);
        }
    }

    /**
     * One to three bubbles give 100 + 100 × n, so three give 400. More than three use comboCount
     * in the formula, and explodeAt passes comboCount as the argument, so 5 gives 100 × 5 × 2 +
     * 700 = 1700. Zero adds nothing and leaves lastPoints unchanged.
     */
    private void addScore(int bubbleCount) {
        if (bubbleCount > 0 && bubbleCount < 4) {
            lastPoints = 100 + 100 * bubbleCount;
            state.score += lastPoints;
        } else if (bubbleCount > 3) {
            lastPoints = 100 * comboCount * (comboCount - 3) + 700;
            state.score += lastPoints;
        }
    }

    /**
     * Step for piercing shots. With no target, the shot keeps flying while it is more than half a
     * cell below both the limit and the ceiling. Otherwise it is used up and loose bubbles settle.
     * A key target goes to explodeBubble and finishTurn; a boss target takes one
     * hit from boss.
     */
    private void tryShoot(int column, int row, float x, float y, boolean rowOffset, boolean ahead) {
        // The y given to findSnapTarget is shifted by the scroll offset into board coordinates.
        // getRowIndex names the row that the scan skips.
        Sprite target = findSnapTarget(column, row, x, y - board.getScrollOffset(ahead), getRowIndex(ahead), rowOffset);
        if (target == null) {
            if (y < getLimitY(ahead) - cellSize / 2 && y <= getCeilingY(ahead) - cellSize / 2) {
                return;
            }
            // Reaching either level without a target uses up the shot. comboCount is zeroed so
            // that settleBubbles scores only the bubbles that fall.
            shooter.getSelectedItem().remove();
            comboCount = 0;
            settleBubbles();
            shooter.promoteNextItem();
        } else {
            if (GameUtils.isKeyBall(target.index)) {
                explodeBubble(target.col, target.row, false);
                finishTurn();
            } else {
                // At zero remaining lives, defeatBoss and finishTurn end the level. Otherwise
                // hitBoss pulses the target and spawns bubbles around it.
                boss.consume();
                shooter.getSelectedItem().remove();
                shooter.clearSelection();
                if (boss.remainingLives == 0) {
                    defeatBoss();
                    finishTurn();
                } else {
                    hitBoss();
                }
            }
            shooter.promoteNextItem();
        }
    }

    /**
     * Animates one bubble away and clears its cell, which must hold a sprite when called. Setting
     * dragging first makes isOccupied treat the cell as empty at once, so scans and settleBubbles
     * skip it while it waits. With delay 0 the cell clears now; otherwise it clears after delay ×
     * 0.03 s, so the 10th in a chain goes 0.3 s later. Each call lowers poppedCount once,
     * balancing the caller's markBubble. explodeCount only sets the popup, so the 5th bubble at
     * speed 100 shows 500.
     */
    private void popBubble(final int column, final int row, final int delay, int explodeCount) {
        final Image burstImage = new Image(GameAssets.explodeRegion);
        burstImage.setOrigin(burstImage.getWidth() / 2.0F, burstImage.getHeight() / 2.0F);
        burstImage.setScale(0.3F);
        burstImage.setVisible(false);
        burstImage.setPosition(bubbles[column][row].getX(), bubbles[column][row].getY());
        showScorePopup(bubbles[column][row].getX(), bubbles[column][row].getY(), explodeCount);
        ParallelAction animation = new ParallelAction(Actions.scaleTo(3.0F, 3.0F, 0.3F), Actions.fadeOut(0.3F));
        bubbles[column][row].dragging = true;
        Gdx.app.log("BubbleShoot", "remove");
        if (delay == 0) {
            state.poppedCount--;
            Gdx.app.log("BubbleShoot", "exploding_count==order0000000" + state.poppedCount);
            if (bubbles[column][row] != null) {
                if (bubbles[column][row].isSelected()) {
                    state.flyingCount--;
                }
                bubbles[column][row].remove();
                bubbles[column][row] = null;
            }
            burstImage.setVisible(true);
            burstImage.addAction(new SequenceAction(animation, new Action() {
                @Override
                public boolean act(float delta) {
                    burstImage.remove();
                    return true;
                }
            }));
        } else {
            burstImage.addAction(new SequenceAction(Actions.delay(delay * 0.03F), new Action() {
                @Override
                public boolean act(float delta) {
                    state.poppedCount--;
                    Gdx.app.log("BubbleShoot", "exploding_count==" + state.poppedCount);
                    // Another handler may have cleared the cell before the delay ends, so it is
                    // checked again. A sprite that is still selected, a spawned bubble in flight,
                    // also lowers flyingCount.
                    if (bubbles[column][row] != null) {
                        if (bubbles[column][row].isSelected()) {
                            state.flyingCount--;
                        }
                        bubbles[column][row].remove();
                        bubbles[column][row] = null;
                    }
                    GameUtils.playSound(GameAssets.bubbleDelSound);
                    burstImage.setVisible(true);
                    return true;
                }
            }, animation, new Action() {
                @Override
                public boolean act(float delta) {
                    burstImage.remove();
                    return true;
                }
            }));
        }
        // The burst is added to the board, so it scrolls with the bubbles.
        board.addActor(burstImage);
    }

    /**
     * Depth-first fill that appends every bubble of type connected to the cell. The cell itself is
     * added only if a neighbor leads back to it and it has that type. rowOffset must be true on
     * even rows, and it flips on every step to another row, which keeps the diagonal side right.
     * Recursion depth grows with the size of the group.
     */
    private void collectMatchingBubbles(int column, int row, int type, boolean rowOffset) {
        if (isSameColor(column - 1, row, type)) {
            matchedBubbles.add(bubbles[column - 1][row]);
            collectMatchingBubbles(column - 1, row, type, rowOffset);
        }
        if (isSameColor(column + 1, row, type)) {
            matchedBubbles.add(bubbles[column + 1][row]);
            collectMatchingBubbles(column + 1, row, type, rowOffset);
        }
        if (isSameColor(column, row + 1, type)) {
            matchedBubbles.add(bubbles[column][row + 1]);
            collectMatchingBubbles(column, row + 1, type, !rowOffset);
        }
        if (isSameColor(column, row - 1, type)) {
            matchedBubbles.add(bubbles[column][row - 1]);
            collectMatchingBubbles(column, row - 1, type, !rowOffset);
        }
        if (rowOffset) {
            if (isSameColor(column - 1, row + 1, type)) {
                matchedBubbles.add(bubbles[column - 1][row + 1]);
                collectMatchingBubbles(column - 1, row + 1, type, !rowOffset);
            }
            if (isSameColor(column - 1, row - 1, type)) {
                matchedBubbles.add(bubbles[column - 1][row - 1]);
                collectMatchingBubbles(column - 1, row - 1, type, !rowOffset);
            }
        } else {
            if (isSameColor(column + 1, row + 1, type)) {
                matchedBubbles.add(bubbles[column + 1][row + 1]);
                collectMatchingBubbles(column + 1, row + 1, type, !rowOffset);
            }
            if (isSameColor(column + 1, row - 1, type)) {
                matchedBubbles.add(bubbles[column + 1][row - 1]);
                collectMatchingBubbles(column + 1, row - 1, type, !rowOffset);
            }
        }
    }

    /**
     * Setting gameOver blocks further shots for the rest of the level. The key and any shot in
     * flight are removed. A big key spins 720 degrees, grows by 4 and flies to the screen centre
     * over one second. Its position adds the scroll offset because the image goes on shooter.
     * Callers follow with finishTurn.
     */
    private void explodeBubble(final int column, final int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.keySound);
        board.setBoardStopped(true);
        state.gameOver = true;
        final Image keyExplosion = new Image(GameAssets.bigKeyRegion);
        keyExplosion.setSize(ballWidth, ballHeight);
        float centerX = bubbles[column][row].getCenterX() - keyExplosion.getWidth() / 2.0F;
        float centerY = bubbles[column][row].getCenterY() + board.getScrollOffset(rowOffset) - keyExplosion.getHeight() / 2.0F;
        bubbles[column][row].remove();
        bubbles[column][row] = null;
        if (shooter.getSelectedItem() != null) {
            shooter.getSelectedItem().remove();
            shooter.clearSelection();
        }
        keyExplosion.setOrigin(keyExplosion.getWidth() / 2.0F, keyExplosion.getHeight() / 2.0F);
        keyExplosion.setPosition(centerX, centerY);
        float screenCenterX = Config.screenWidth / 2 - keyExplosion.getWidth() / 2.0F;
        float screenCenterY = Config.screenHeight / 2 - keyExplosion.getHeight() / 2.0F;
        ParallelAction animation = new ParallelAction(Actions.rotateBy(720.0F, 1.0F), Actions.scaleBy(4.0F, 4.0F, 1.0F), Actions.moveTo(screenCenterX, screenCenterY, 1.0F));
        keyExplosion.addAction(new SequenceAction(animation, new Action() {
            @Override
            public boolean act(float delta) {
                keyExplosion.remove();
                return true;
            }
        }));
        shooter.addActor(keyExplosion);
    }

    /**
     * Copies the selected shot into the cell, replacing any sprite already there, then dispatches
     * on type. Ice leaves no bubble and starts activateIce. Bomb, colour bomb and rainbow go to
     * explodeAt, popColorRows and popColorGroup. Unmatchable types stay without a match check, and
     * all others go to resolveShot. The selected item is removed and cleared before dispatch, and
     * the next one is promoted afterwards.
     */
    private void placeShotBubble(int column, int row, boolean rowOffset, boolean ahead) {
        Sprite shotBubble = shooter.getSelectedItem().copy();
        shotBubble.placeAt(column, row, rowOffset);
        board.addActor(shotBubble);
        // Any occupant here is dropped. If it was a spawned bubble still flying, its flyingCount
        // is released so that canShoot does not keep waiting for it to land.
        if (bubbles[column][row] != null) {
            Gdx.app.log("BubbleShoot", "colission ball!");
            if (bubbles[column][row].isSelected()) {
                state.flyingCount--;
            }
            bubbles[column][row].remove();
            bubbles[column][row] = null;
        }
        bubbles[column][row] = shotBubble;
        shooter.getSelectedItem().remove();
        shooter.clearSelection();
        if (GameUtils.isIceBall(shotBubble.index)) {
            GameUtils.playSound(GameAssets.iceScreenSound);
            final Texture iceTexture = GameUtils.loadTexture("ice_effect.png");
            final Image iceEffect = new Image(iceTexture);
            iceEffect.setOrigin(iceEffect.getWidth() / 2.0F, iceEffect.getHeight() / 2.0F);
            iceEffect.setScale(0.2F);
            iceEffect.setPosition(bubbles[column][row].getCenterX() - iceEffect.getWidth() / 2.0F, bubbles[column][row].getCenterY() - iceEffect.getHeight() / 2.0F);
            // The flash grows to 3.5 with exp10 easing, fades over 0.5 s and then frees its own
            // texture. The forever rotation ends when the actor is removed.
            iceEffect.addAction(new SequenceAction(Actions.scaleTo(3.5F, 3.5F, 0.3F, Interpolation.exp10), Actions.fadeOut(0.5F), new Action() {
                @Override
                public boolean act(float delta) {
                    iceEffect.remove();
                    iceTexture.dispose();
                    return true;
                }
            }));
            iceEffect.addAction(Actions.forever(Actions.rotateTo(720.0F, 0.5F, Interpolation.swingIn)));
            board.addActor(iceEffect);
            shotBubble.remove();
            bubbles[column][row] = null;
            state.activateIce();
        } else if (GameUtils.isBombBall(shotBubble.index)) {
            wobbleNeighbors(column, row);
            explodeAt(column, row, rowOffset);
        } else if (GameUtils.isColorBombBall(shotBubble.index)) {
            wobbleNeighbors(column, row);
            popColorRows(column, row, rowOffset);
        } else if (GameUtils.isRainbowBall(shotBubble.index)) {
            wobbleNeighbors(column, row);
            popColorGroup(column, row, rowOffset);
        } else if (!GameUtils.isUnmatchableBall(shotBubble.index)) {
            resolveShot(column, row, rowOffset, ahead);
        }
        shooter.promoteNextItem();
    }

    /**
     * Excludes eight special families. dyeBubble recolours only the neighbors that pass.
     */
    private boolean isPlainBubble(int type) {
        return !GameUtils.isGoldBall(type) && !GameUtils.isUnmatchableBall(type) && !GameUtils.isBossBall(type)
                && !GameUtils.isKeyBall(type) && !GameUtils.isPassThroughBall(type) && !GameUtils.isStopBall(type)
                && !GameUtils.isEmptyBall(type) && !GameUtils.isEnergyBall(type);
    }

    /**
     * True only for an occupied cell of type 1 to 16, or 35. Used by neighborType.
     */
    private boolean isValidBubble(int column, int row) {
        boolean valid = true;
        if (isOccupied(column, row)) {
            int type = bubbles[column][row].index;
            if ((type < 1 || type > 16) && type != 35) {
                valid = false;
            }
        } else {
            valid = false;
        }
        return valid;
    }

    /**
     * Every occupied neighbor within snapDistance goes through activateBubble, which may pop,
     * collect or hit it. The order is the two diagonals on the row's side (column - 1 when
     * rowOffset is true), then above, below, left and right. The result is that of the last
     * neighbor in reach, or false if none is in reach. The last argument is passed on as
     * activateBubble's rowOffset.
     */
    private boolean trySnapNeighbors(int column, int row, float x, float y, boolean rowOffset, boolean skippedEdge) {
        boolean snapped = false;
        if (rowOffset) {
            if (isOccupied(column - 1, row - 1) && distanceToCell(x, y, column - 1, row - 1) <= snapDistance) {
                snapped = activateBubble(column - 1, row - 1, skippedEdge);
            }
            if (isOccupied(column - 1, row + 1) && distanceToCell(x, y, column - 1, row + 1) <= snapDistance) {
                snapped = activateBubble(column - 1, row + 1, skippedEdge);
            }
        } else {
            if (isOccupied(column + 1, row - 1) && distanceToCell(x, y, column + 1, row - 1) <= snapDistance) {
                snapped = activateBubble(column + 1, row - 1, skippedEdge);
            }
            if (isOccupied(column + 1, row + 1) && distanceToCell(x, y, column + 1, row + 1) <= snapDistance) {
                snapped = activateBubble(column + 1, row + 1, skippedEdge);
            }
        }
        boolean processed = snapped;
        if (isOccupied(column, row - 1) && distanceToCell(x, y, column, row - 1) <= snapDistance) {
            processed = activateBubble(column, row - 1, skippedEdge);
        }
        boolean temp;
        if (isOccupied(column, row + 1) && distanceToCell(x, y, column, row + 1) <= snapDistance) {
            temp = activateBubble(column, row + 1, skippedEdge);
        } else {
            temp = processed;
        }
        processed = temp;
        if (isOccupied(column - 1, row) && distanceToCell(x, y, column - 1, row) <= snapDistance) {
            temp = activateBubble(column - 1, row, skippedEdge);
        } else {
            temp = processed;
        }
        processed = temp;
        if (isOccupied(column + 1, row) && distanceToCell(x, y, column + 1, row) <= snapDistance) {
            processed = activateBubble(column + 1, row, skippedEdge);
        }
        return processed;
    }

    /**
     * Skipping bubbles already in matchedBubbles keeps collectMatchingBubbles from looping.
     * contains is a linear search.
     */
    private boolean isSameColor(int column, int row, int type) {
        return isOccupied(column, row) && bubbles[column][row].index == type && !matchedBubbles.contains(bubbles[column][row]);
    }

    /**
     * A target qualifies when it is unmarked, not unmatchable, and either a rainbow ball, a split
     * ball exactly 8 above type (type 3 matches 11), or equal to type. The source cell
     * must also be occupied.
     */
    private boolean canMatch(int column, int row, int targetColumn, int targetRow, int type) {
        boolean canMatch = false;
        if (isOccupied(column, row) && isOccupied(targetColumn, targetRow) && !bubbles[targetColumn][targetRow].edgeHit) {
            if (!GameUtils.isUnmatchableBall(bubbles[targetColumn][targetRow].index)) {
                if (GameUtils.isRainbowBall(bubbles[targetColumn][targetRow].index)) {
                    canMatch = true;
                } else if (GameUtils.isSplitBall(bubbles[targetColumn][targetRow].index) && bubbles[targetColumn][targetRow].index - type == 8) {
                    canMatch = true;
                } else if (bubbles[targetColumn][targetRow].index == type) {
                    canMatch = true;
                }
            }
        }
        return canMatch;
    }

    /**
     * Returns true when the shot should be placed next to this bubble. Gold, energy and empty
     * types react on their own and return false, so the shot flies on.
     */
    private boolean activateBubble(int column, int row, boolean rowOffset) {
        boolean activated = false;
        int type = bubbles[column][row].index;
        if (!GameUtils.isGoldBall(type) && !GameUtils.isEmptyBall(type) && !GameUtils.isPassThroughBall(type) && !GameUtils.isEnergyBall(type)) {
            // These types always stop the shot: a key ends the level, a boss takes a hit, and a
            // stop ball is removed under a 2 s board lock.
            if (GameUtils.isKeyBall(type) || GameUtils.isBossBall(type) || GameUtils.isStopBall(type)) {
                if (GameUtils.isKeyBall(type)) {
                    explodeBubble(column, row, rowOffset);
                    finishTurn();
                } else if (GameUtils.isBossBall(type)) {
                    boss.consume();
                    shooter.getSelectedItem().remove();
                    shooter.clearSelection();
                    if (boss.remainingLives == 0) {
                        defeatBoss();
                        finishTurn();
                    } else {
                        hitBoss();
                    }
                } else if (GameUtils.isStopBall(type)) {
                    removeStopBall(column, row, rowOffset);
                    settleBubbles();
                }
                activated = true;
            } else {
                if (GameUtils.isColorChangeBall(type)) {
                    GameUtils.playSound(GameAssets.bubbleComClackSound);
                    ArrayList<Integer> spawnColors = getSpawnColors();
                    // A colour-change ball takes a random plain colour that is present on the
                    // visible board, or any of 1 to 8 when none is. MathUtils.random bounds are
                    // inclusive, so the index stays in range.
                    int randomColor = spawnColors.size() == 0 ? MathUtils.random(1, 8) : spawnColors.get(MathUtils.random(spawnColors.size() - 1));
                    bubbles[column][row].setImageIndex(randomColor);
                } else if (GameUtils.isWoodBall(type)) {
                    GameUtils.playSound(GameAssets.bubbleSpeWoodSound);
                } else if (GameUtils.isStoneBall(type)) {
                    GameUtils.playSound(GameAssets.bubbleSpeStoneSound);
                } else {
                    GameUtils.playSound(GameAssets.bubbleComClackSound);
                }
                activated = true;
            }
        } else if (GameUtils.isGoldBall(type)) {
            collectGold(column, row);
        } else if (!GameUtils.isEmptyBall(type)) {
            if (GameUtils.isEnergyBall(type)) {
                collectEnergy(column, row);
            } else if (!GameUtils.isPassThroughBall(type)) {
            }
        } else {
            GameUtils.playSound(GameAssets.bubbleSpeEmptySound);
            // An empty ball pops at once. The increment here balances popBubble's immediate
            // decrement.
            state.poppedCount++;
            popBubble(column, row, 0, 0);
            Gdx.app.log("BubbleShoot", "empty ball");
        }
        return activated;
    }

    /**
     * Same scan as neighborType, but it accepts any occupied type. evenRow is 1 on even rows,
     * which selects the column - 1 diagonals. The spawn methods use only whether the result is -1,
     * so a cell qualifies when any neighbor is occupied.
     */
    private int findFallbackType(int column, int row) {
        int fallbackType;
        int evenRow = row % 2 != 0 ? 0 : 1;
        if (isOccupied(column - 1, row)) {
            fallbackType = bubbles[column - 1][row].index;
        } else if (isOccupied(column + 1, row)) {
            fallbackType = bubbles[column + 1][row].index;
        } else if (isOccupied(column, row + 1)) {
            fallbackType = bubbles[column][row + 1].index;
        } else if (isOccupied(column, row - 1)) {
            fallbackType = bubbles[column][row - 1].index;
        } else if (evenRow != 0) {
            if (isOccupied(column - 1, row + 1)) {
                fallbackType = bubbles[column - 1][row + 1].index;
            } else if (isOccupied(column - 1, row - 1)) {
                fallbackType = bubbles[column - 1][row - 1].index;
            } else {
                fallbackType = -1;
            }
        } else if (isOccupied(column + 1, row + 1)) {
            fallbackType = bubbles[column + 1][row + 1].index;
        } else if (isOccupied(column + 1, row - 1)) {
            fallbackType = bubbles[column + 1][row - 1].index;
        } else {
            fallbackType = -1;
        }
        return fallbackType;
    }

    /**
     * Lists distinct types in first-seen order, scanning from the bottom row up to
     * getVisibleRows(), which leaves out rows reaching above y = 745·scale. getSpawnColors narrows
     * the list to types 1 to 8.
     */
    private ArrayList<Integer> collectBoardColors() {
        ArrayList<Integer> colors = new ArrayList<>();
        for (int row = rows - 1; row >= getVisibleRows(); row--) {
            for (int column = 0; column < columns; column++) {
                if (isOccupied(column, row)) {
                    if (colors.isEmpty()) {
                        colors.add(bubbles[column][row].index);
                    } else if (!colors.contains(bubbles[column][row].index)) {
                        colors.add(bubbles[column][row].index);
                    }
                }
            }
        }
        return colors;
    }

    /**
     * Returns all occupied neighbors, up to six. Parity follows row % 2, and even rows use column
     * - 1 for the diagonals.
     */
    private ArrayList<Sprite> getNeighbors(int column, int row) {
        ArrayList<Sprite> neighbors = new ArrayList<>();
        if (isOccupied(column - 1, row)) {
            neighbors.add(bubbles[column - 1][row]);
        }
        if (isOccupied(column + 1, row)) {
            neighbors.add(bubbles[column + 1][row]);
        }
        if (isOccupied(column, row + 1)) {
            neighbors.add(bubbles[column][row + 1]);
        }
        if (isOccupied(column, row - 1)) {
            neighbors.add(bubbles[column][row - 1]);
        }
        boolean rowEven = row % 2 == 0;
        if (rowEven) {
            if (isOccupied(column - 1, row + 1)) {
                neighbors.add(bubbles[column - 1][row + 1]);
            }
            if (isOccupied(column - 1, row - 1)) {
                neighbors.add(bubbles[column - 1][row - 1]);
            }
        } else {
            if (isOccupied(column + 1, row + 1)) {
                neighbors.add(bubbles[column + 1][row + 1]);
            }
            if (isOccupied(column + 1, row - 1)) {
                neighbors.add(bubbles[column + 1][row - 1]);
            }
        }
        return neighbors;
    }

    private void dragAim(float x, float y) {
        shooter.aimAt(x, y);
    }

    /**
     * x and y are the board coordinates of the centre. The image appears at 0.1 scale, grows to
     * full size in 0.4 s, fades in 0.3 s and is removed.
     */
    private void spawnHitEffect(final float x, final float y, boolean isBig) {
        Image effect;
        if (isBig) {
            effect = new Image(GameAssets.bigSkillRegion);
        } else {
            effect = new Image(GameAssets.littleSkillRegion);
        }
        effect.setOrigin(effect.getWidth() / 2.0F, effect.getHeight() / 2.0F);
        effect.setPosition(x - effect.getWidth() / 2.0F, y - effect.getHeight() / 2.0F);
        effect.setVisible(false);
        effect.setScale(0.1F);
        final Image hit = effect;
        final SequenceAction animation = new SequenceAction(
                Actions.scaleTo(1.0F, 1.0F, 0.4F),
                Actions.fadeOut(0.3F)
        );
        effect.addAction(new SequenceAction(new Action() {
            @Override
            public boolean act(float delta) {
                hit.setVisible(true);
                return true;
            }
        }, animation, new Action() {
            @Override
            public boolean act(float delta) {
                hit.remove();
                return true;
            }
        }));
        board.addActor(effect);
    }

    /**
     * Fewer than 3 adds nothing. Exactly 3 adds scrollSpeed × 6, which is 600 at speed 100. More
     * uses comboCount, which every caller passes, so 5 at speed 100 gives 100 × 5 × 2 + 700 =
     * 1700.
     */
    private void addComboBonus(int count) {
        if (count >= 3) {
            if (count == 3) {
                lastPoints = state.scrollSpeed * 6;
                state.score += lastPoints;
            } else {
                lastPoints = state.scrollSpeed * comboCount * (comboCount - 3) + 700;
                state.score += lastPoints;
            }
        }
    }

    /**
     * Depth-first walk over canMatch that marks both ends of each link with edgeHit and adds one
     * to comboCount per link. canMatch skips marked targets, so each bubble is reached once. The
     * type passed down never changes, so a rainbow or split bubble joins the chain but the walk
     * beyond it still looks for the shot's type. rowOffset flips on each step to another row.
     */
    private void chainPop(int column, int row, int type, boolean rowOffset) {
        if (canMatch(column, row, column - 1, row, type)) {
            comboCount++;
            bubbles[column][row].edgeHit = true;
            bubbles[column - 1][row].edgeHit = true;
            chainPop(column - 1, row, type, rowOffset);
        }
        if (canMatch(column, row, column + 1, row, type)) {
            comboCount++;
            bubbles[column][row].edgeHit = true;
            bubbles[column + 1][row].edgeHit = true;
            chainPop(column + 1, row, type, rowOffset);
        }
        if (canMatch(column, row, column, row + 1, type)) {
            comboCount++;
            bubbles[column][row].edgeHit = true;
            bubbles[column][row + 1].edgeHit = true;
            chainPop(column, row + 1, type, !rowOffset);
        }
        if (canMatch(column, row, column, row - 1, type)) {
            comboCount++;
            bubbles[column][row].edgeHit = true;
            bubbles[column][row - 1].edgeHit = true;
            chainPop(column, row - 1, type, !rowOffset);
        }
        if (rowOffset) {
            if (canMatch(column, row, column - 1, row + 1, type)) {
                comboCount++;
                bubbles[column][row].edgeHit = true;
                bubbles[column - 1][row + 1].edgeHit = true;
                chainPop(column - 1, row + 1, type, !rowOffset);
            }
            if (canMatch(column, row, column - 1, row - 1, type)) {
                comboCount++;
                bubbles[column][row].edgeHit = true;
                bubbles[column - 1][row - 1].edgeHit = true;
                chainPop(column - 1, row - 1, type, !rowOffset);
            }
        } else {
            if (canMatch(column, row, column + 1, row + 1, type)) {
                comboCount++;
                bubbles[column][row].edgeHit = true;
                bubbles[column + 1][row + 1].edgeHit = true;
                chainPop(column + 1, row + 1, type, !rowOffset);
            }
            if (canMatch(column, row, column + 1, row - 1, type)) {
                comboCount++;
                bubbles[column][row].edgeHit = true;
                bubbles[column + 1][row - 1].edgeHit = true;
                chainPop(column + 1, row - 1, type, !rowOffset);
            }
        }
    }

    /**
     * Removes the type 41 bubble at once and locks the board. A board action unlocks it after 2 s.
     */
    private void removeWithDelay(final int column, final int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bubbleSpeDownSound);
        bubbles[column][row].remove();
        bubbles[column][row] = null;
        board.lockBoard();
        board.addAction(new SequenceAction(Actions.delay(2.0F, new Action() {
            @Override
            public boolean act(float delta) {
                board.unlockBoard();
                return true;
            }
        })));
    }

    /**
     * Handles an ordinary shot that is already in the grid, and comboCount starts at 1 to count
     * the shot. A special neighbor found by findNeighbor decides first, unless it is the shot's
     * type plus 8, so shot 3 beside 11 is matched normally. Type 41 removes both the shot and that
     * bubble; types 9 to 16 split and 17 to 24 dye. Split and dye leave the shot in place, with no
     * settle.
     */
    private void resolveShot(int column, int row, boolean rowOffset, boolean ahead) {
        comboCount = 1;
        state.chainCount = 0;
        int type = bubbles[column][row].index;
        Sprite target = findNeighbor(column, row, rowOffset);
        if (target != null && type + 8 != target.index) {
            if (target.index == 41) {
                wobbleNeighbors(column, row);
                bubbles[column][row].remove();
                bubbles[column][row] = null;
                removeWithDelay(target.col, target.row, ahead);
                comboCount = 0;
                settleBubbles();
            } else if (target.index >= 9 && target.index <= 16) {
                splitBubble(target.col, target.row, target.locked);
            } else if (target.index >= 17 && target.index <= 24) {
                dyeBubble(target.col, target.row, target.locked);
            }
        } else {
            wobbleNeighbors(column, row);
            chainPop(column, row, type, rowOffset);
            int lowestRow = getLowestRow();
            addComboBonus(comboCount);
            // Three or more, shot included, pop. chainPop has already set their edgeHit marks.
            if (comboCount < 3) {
                // Not enough matches: clear the marks left by chainPop
                for (int c = 0; c < columns; c++) {
                    for (int r = 0; r <= lowestRow; r++) {
                        if (bubbles[c][r] != null && bubbles[c][r].edgeHit) {
                            bubbles[c][r].edgeHit = false;
                        }
                    }
                }
            } else {
                increaseCombo();
                // Pops the bottom row first, each bubble 0.03 s after the last, and each popup
                // shows its order times scrollSpeed.
                int order = 0;
                for (int r = lowestRow; r >= 0; r--) {
                    for (int c = 0; c < columns; c++) {
                        if (bubbles[c][r] != null && bubbles[c][r].edgeHit) {
                            order++;
                            state.poppedCount++;
                            popBubble(c, r, order, order);
                        }
                    }
                }
                state.chainCount += comboCount;
            }
            // Zeroed so that settleBubbles scores only the bubbles that fall.
            comboCount = 0;
            settleBubbles();
        }
    }

    /**
     * True for types 9 to 24 and for 41, the families that resolveShot treats apart.
     */
    private boolean isSpecialAt(int x, int y) {
        boolean special = false;
        if (isOccupied(x, y)) {
            int type = bubbles[x][y].index;
            if (type >= 9 && type <= 24 || type == 41) {
                special = true;
            }
        }
        return special;
    }

    /**
     * Checks the same neighbors and reach as trySnapNeighbors but causes no side effects, so bomb
     * and ice shots attach without first setting off gold, energy or key reactions.
     */
    private boolean canSnapAny(int column, int row, float x, float y, boolean rowOffset, boolean ahead) {
        if (rowOffset ? isOccupied(column - 1, row - 1) && distanceToCell(x, y, column - 1, row - 1) <= snapDistance || isOccupied(column - 1, row + 1) && distanceToCell(x, y, column - 1, row + 1) <= snapDistance : isOccupied(column + 1, row - 1) && distanceToCell(x, y, column + 1, row - 1) <= snapDistance || isOccupied(column + 1, row + 1) && distanceToCell(x, y, column + 1, row + 1) <= snapDistance) {
            return true;
        } else if (isOccupied(column, row - 1) && distanceToCell(x, y, column, row - 1) <= snapDistance || isOccupied(column, row + 1) && distanceToCell(x, y, column, row + 1) <= snapDistance || isOccupied(column - 1, row) && distanceToCell(x, y, column - 1, row) <= snapDistance || isOccupied(column + 1, row) && distanceToCell(x, y, column + 1, row) <= snapDistance) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps chainCount to a linkRegions index: 4–5 gives 0, 6–7 gives 1, 8–9 gives 2, 10–11 gives
     * 3, and 12–13 keeps the starting 4. 14 and up gives 5, and below 4 gives -1, which shows
     * nothing.
     */
    private int getComboTier() {
        int tierIndex = 4;
        int chain = state.chainCount;
        if (chain >= 4 && chain <= 5) {
            tierIndex = 0;
        } else if (chain >= 6 && chain <= 7) {
            tierIndex = 1;
        } else if (chain >= 8 && chain <= 9) {
            tierIndex = 2;
        } else if (chain >= 10 && chain <= 11) {
            tierIndex = 3;
        } else if (chain < 12 || chain > 13) {
            tierIndex = chain >= 14 ? 5 : -1;
        }
        return tierIndex;
    }

    /**
     * The coordinates are not used; shooter.shoot() fires.
     */
    private void releaseAim(float x, float y) {
        shooter.shoot();
    }

    /**
     * Scores falling bubbles from comboCount and never reads bubbleCount. n bubbles give
     * scrollSpeed × n × (n + 1) + 100, so two at speed 100 give 700 and none still give 100.
     */
    private void addComboScore(int bubbleCount) {
        lastPoints = state.scrollSpeed * comboCount * (comboCount + 1) + 100;
        state.score += lastPoints;
    }

    /**
     * distanceToCell reads the cell, so the travel time is measured before the cell is cleared.
     * The distance is taken from the end point to the cell centre in board coordinates. The image
     * flies at 400·scale units per second from the bubble's screen position, and
     * energyBar.advanceLevel runs on arrival.
     */
    private void collectEnergy(final int column, final int row) {
        GameUtils.playSound(GameAssets.bubbleSpeEnergySound);
        float startX = bubbles[column][row].getCenterX();
        float startY = bubbles[column][row].getCenterY() + board.getScrollOffset(false);
        float endX = 355.0F * Config.scale;
        float endY = (Config.boardTop + 30) * Config.scale;
        float distance = distanceToCell(endX, endY, column, row);
        int speed = (int) (400.0F * Config.scale);
        bubbles[column][row].remove();
        bubbles[column][row] = null;
        final Image energyImage = new Image(GameAssets.energyFlyRegion);
        energyImage.setPosition(startX - energyImage.getWidth() / 2.0F, startY - energyImage.getHeight() / 2.0F);
        shooter.addActor(energyImage);
        Interpolation interpolation = Interpolation.sineOut;
        energyImage.addAction(new SequenceAction(Actions.moveTo(355.0F * Config.scale, (Config.boardTop + 30) * Config.scale, (float) (distance / speed), interpolation), new Action() {
            @Override
            public boolean act(float delta) {
                shooter.energyBar.advanceLevel();
                energyImage.remove();
                return true;
            }
        }));
    }

    /**
     * Removes the stop ball and the shot, then locks the board for 2 s. activateBubble then calls
     * settleBubbles so that anything hanging from the stop ball falls.
     */
    private void removeStopBall(final int column, final int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bubbleSpeDownSound);
        bubbles[column][row].remove();
        bubbles[column][row] = null;
        shooter.getSelectedItem().remove();
        shooter.clearSelection();
        board.lockBoard();
        board.addAction(new SequenceAction(Actions.delay(2.0F, new Action() {
            @Override
            public boolean act(float delta) {
                board.unlockBoard();
                return true;
            }
        })));
    }

    /**
     * True for an occupied cell not yet in cellKeys. This test makes the flood fill visit each
     * bubble once.
     */
    private boolean isEmptyCell(int column, int row) {
        return isOccupied(column, row) && !cellKeys.containsKey(column + ":" + row);
    }

    /**
     * As in collectEnergy, the distance is read before the cell is cleared. The coin makes two 0.1
     * s hops, ending 100·scale higher after two full turns. It then flies to (100, 755)·scale at
     * 1000·scale units per second.
     */
    private void collectGold(int column, int row) {
        GameUtils.playSound(GameAssets.bubbleSpeGoldSound);
        float startX = bubbles[column][row].getCenterX();
        float startY = bubbles[column][row].getCenterY() + board.getScrollOffset(false);
        float endX = 100.0F * Config.scale;
        float endY = 755.0F * Config.scale;
        float distance = distanceToCell(endX, endY, column, row);
        int speed = (int) (1000.0F * Config.scale);
        // Each gold bubble adds Config.goldPerBubble to x_gold, which render shows in goldLabel.
        GameUtils.gameInfo.x_gold += Config.goldPerBubble;
        // A cell that is already popping fails isOccupied and is left to popBubble.
        if (isOccupied(column, row)) {
            bubbles[column][row].remove();
            bubbles[column][row] = null;
        }
        final Image goldImage = new Image(GameAssets.goldRegion);
        goldImage.setPosition(startX - goldImage.getWidth() / 2.0F, startY - goldImage.getHeight() / 2.0F);
        shooter.addActor(goldImage);
        goldImage.setOrigin(goldImage.getWidth() / 2.0F, goldImage.getHeight() / 2.0F);
        Interpolation interpolationIn = Interpolation.sineIn;
        Interpolation interpolationOut = Interpolation.sineIn;
        ParallelAction goUp = new ParallelAction(
                Actions.moveBy(50.0F * Config.scale, 0.0F, 0.1F, interpolationIn),
                Actions.moveBy(0.0F, 50.0F * Config.scale, 0.1F, interpolationOut),
                Actions.rotateBy(360.0F, 0.1F)
        );
        ParallelAction moveDown = new ParallelAction(
                Actions.moveBy(-50.0F * Config.scale, 0.0F, 0.1F, interpolationOut),
                Actions.moveBy(0.0F, 50.0F * Config.scale, 0.1F, interpolationIn),
                Actions.rotateBy(360.0F, 0.1F)
        );
        goldImage.addAction(new SequenceAction(goUp, moveDown, Actions.moveTo(100.0F * Config.scale, 755.0F * Config.scale, (float) (distance / speed)), new Action() {
            @Override
            public boolean act(float delta) {
                goldImage.remove();
                return true;
            }
        }));
    }

    /**
     * For each distinct color-ball type next to the shot, the connected group of that type is
     * gathered from the shot's cell, and groups of 2 or more pop. When no group qualifies, the
     * shot stays and no settle runs.
     */
    private void popColorGroup(int column, int row, boolean rowOffset) {
        Sprite target = findNeighbor(column, row, rowOffset);
        comboCount = 0;
        state.chainCount = 0;
        if (target == null) {
            // Each colour type among the neighbors is listed once, with the diagonals taken on the
            // row's side.
            ArrayList<Integer> colorTypes = new ArrayList<>();
            if (isOccupied(column - 1, row)) {
                int type = bubbles[column - 1][row].index;
                if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                    colorTypes.add(type);
                }
            }
            if (isOccupied(column + 1, row)) {
                int type = bubbles[column + 1][row].index;
                if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                    colorTypes.add(type);
                }
            }
            if (isOccupied(column, row - 1)) {
                int type = bubbles[column][row - 1].index;
                if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                    colorTypes.add(type);
                }
            }
            if (isOccupied(column, row + 1)) {
                int type = bubbles[column][row + 1].index;
                if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                    colorTypes.add(type);
                }
            }
            if (rowOffset) {
                if (isOccupied(column - 1, row - 1)) {
                    int type = bubbles[column - 1][row - 1].index;
                    if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                        colorTypes.add(type);
                    }
                }
                if (isOccupied(column - 1, row + 1)) {
                    int type = bubbles[column - 1][row + 1].index;
                    if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                        colorTypes.add(type);
                    }
                }
            } else {
                if (isOccupied(column + 1, row - 1)) {
                    int type = bubbles[column + 1][row - 1].index;
                    if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                        colorTypes.add(type);
                    }
                }
                if (isOccupied(column + 1, row + 1)) {
                    int type = bubbles[column + 1][row + 1].index;
                    if (GameUtils.isColorBall(type) && !colorTypes.contains(type)) {
                        colorTypes.add(type);
                    }
                }
            }
            boolean popped = false;
            for (int i = 0; i < colorTypes.size(); i++) {
                int currentType = colorTypes.get(i);
                matchedBubbles.clear();
                collectMatchingBubbles(column, row, currentType, rowOffset);
                // Groups of one are skipped. Each kept bubble is marked and counted in both
                // comboCount and poppedCount.
                if (matchedBubbles.size() >= 2) {
                    for (int j = 0; j < matchedBubbles.size(); j++) {
                        matchedBubbles.get(j).edgeHit = true;
                        comboCount++;
                        state.poppedCount++;
                    }
                    popped = true;
                }
            }
            if (popped) {
                increaseCombo();
                // The rainbow shot itself is marked and popped with the groups. For example, a red
                // pair and a lone blue beside it pop the pair and the shot. That makes comboCount
                // 3, so addComboBonus adds scrollSpeed × 6.
                markBubble(column, row);
                int lowestRow = getLowestRow();
                int animationIndex = 0;
                for (int r = lowestRow; r >= 0; r--) {
                    for (int c = 0; c < maxColumns; c++) {
                        if (isOccupied(c, r) && bubbles[c][r].edgeHit) {
                            animationIndex++;
                            popBubble(c, r, animationIndex, animationIndex);
                        }
                    }
                }
                state.chainCount += comboCount;
                addComboBonus(comboCount);
                comboCount = 0;
                settleBubbles();
            }
        } else if (target.index == 41) {
            bubbles[column][row].remove();
            bubbles[column][row] = null;
            removeWithDelay(target.col, target.row, false);
            settleBubbles();
        } else if (target.index >= 9 && target.index <= 16) {
            splitBubble(target.col, target.row, target.locked);
        } else if (target.index >= 17 && target.index <= 24) {
            dyeBubble(target.col, target.row, target.locked);
        }
    }

    // Flood fill of bubbles linked to the top row; markConnected covers the shifted rows.
    private void markAttached(int column, int row) {
        // Only the keys are read; the stored type is not. On this even-row side the diagonals are
        // at column - 1, and row ± 1 go to markConnected. Recursion depth grows with the size of
        // the connected cluster.
        cellKeys.put(column + ":" + row, bubbles[column][row].index);
        if (isEmptyCell(column, row + 1)) {
            markConnected(column, row + 1);
        }
        if (isEmptyCell(column, row - 1)) {
            markConnected(column, row - 1);
        }
        if (isEmptyCell(column - 1, row)) {
            markAttached(column - 1, row);
        }
        if (isEmptyCell(column + 1, row)) {
            markAttached(column + 1, row);
        }
        if (isEmptyCell(column - 1, row + 1)) {
            markConnected(column - 1, row + 1);
        }
        if (isEmptyCell(column - 1, row - 1)) {
            markConnected(column - 1, row - 1);
        }
    }

    /**
     * The colour bomb takes its target colour from neighborType and is itself popped at once. With
     * no valid neighbor, nothing else happens and no settle runs. Otherwise every bubble of
     * exactly that type pops, bottom first, from row - strength.getEffect(4) + 1 (at least 0) down
     * to the bottom row. A bomb on row 7 with effect 3 therefore clears rows 5 and below. The bomb
     * is counted, so the bonus, chainCount and increaseCombo always follow.
     */
    private void popColorRows(int column, int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bombComeSound);
        int targetType = neighborType(column, row);
        comboCount = 0;
        state.chainCount = 0;
        markBubble(column, row);
        popBubble(column, row, 0, 1);
        if (targetType != -1) {
            int startRow = row - GameUtils.strength.getEffect(4) + 1;
            if (startRow <= 0) {
                startRow = 0;
            }
            int animationIndex = 0;
            int r = rows - 1;
            while (r >= startRow) {
                for (int c = 0; c < maxColumns; c++) {
                    if (isOccupied(c, r) && bubbles[c][r].index == targetType) {
                        markBubble(c, r);
                        animationIndex++;
                        popBubble(c, r, animationIndex, animationIndex);
                    }
                }
                r--;
            }
            if (comboCount > 0) {
                addComboBonus(comboCount);
                state.chainCount += comboCount;
                increaseCombo();
            }
            comboCount = 0;
            settleBubbles();
        }
    }

    /**
     * Out-of-range cells, nulls and popping sprites all count as unoccupied, so callers can probe
     * neighbors without bounds checks.
     */
    private boolean isOccupied(int column, int row) {
        return column >= 0 && column < columns && row >= 0 && row < rows && bubbles[column][row] != null && !bubbles[column][row].dragging;
    }

    /**
     * True when the cell is in range and null. Unlike isOccupied, it treats a popping sprite as
     * still blocking the cell.
     */
    private boolean isFreeCell(int column, int row) {
        return (column >= 0 && column < columns && row >= 0 && row < rows) && bubbles[column][row] == null;
    }

    /**
     * Mirror of markAttached for the shifted rows. Diagonals are at column + 1, and row ± 1 go
     * back to markAttached, so parity follows the method rather than row % 2.
     */
    private void markConnected(int column, int row) {
        cellKeys.put(column + ":" + row, bubbles[column][row].index);
        if (isEmptyCell(column, row + 1)) {
            markAttached(column, row + 1);
        }
        if (isEmptyCell(column, row - 1)) {
            markAttached(column, row - 1);
        }
        if (isEmptyCell(column - 1, row)) {
            markConnected(column - 1, row);
        }
        if (isEmptyCell(column + 1, row)) {
            markConnected(column + 1, row);
        }
        if (isEmptyCell(column + 1, row + 1)) {
            markAttached(column + 1, row + 1);
        }
        if (isEmptyCell(column + 1, row - 1)) {
            markAttached(column + 1, row - 1);
        }
    }

    private void explodeAt(int column, int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bombComeSoundA);
        GameUtils.playSound(GameAssets.bombSound);
        // Added to effects so that render removes it once its frames finish.
        AnimatedImage effect = new AnimatedImage(0.07F, bombRegions);
        effect.setPosition(bubbles[column][row].getCenterX() - effect.getWidth() / 2.0F, bubbles[column][row].getCenterY() - effect.getHeight() / 2.0F);
        effect.setOrigin(effect.getWidth() / 2.0F, effect.getHeight() / 2.0F);
        effect.setScale(1.5F);
        effects.add(effect);
        // The shade sits at -board.getY() in board coordinates, which is screen y 0, and is
        // removed after 0.7 s.
        Image shade = new Image(GameAssets.shadeRegion);
        shade.addAction(Actions.delay(0.7F, Actions.removeActor()));
        shade.setPosition(0.0F, board.getY() * -1.0F);
        board.addActor(shade);
        board.addActor(effect);
        // The bomb's own cell is cleared first, so the bomb is neither collected as a neighbor nor
        // popped.
        bubbles[column][row].remove();
        bubbles[column][row] = null;
        popList.clear();
        // collectNeighbors flags each bubble, so the second ring added under strength 1 never
        // repeats a bubble. Stone bubbles are never taken.
        ArrayList<Sprite> neighbors = collectNeighbors(column, row);
        popList.addAll(neighbors);
        if (GameUtils.strength.isStrength(1)) {
            for (int i = 0; i < neighbors.size(); i++) {
                int neighborColumn = neighbors.get(i).col;
                int neighborRow = neighbors.get(i).row;
                popList.addAll(collectNeighbors(neighborColumn, neighborRow));
            }
        }
        state.chainCount = 0;
        comboCount = 0;
        // Only these types go through markPopped; key and boss bubbles are handled
        // separately below.
        for (int i = 0; i < popList.size(); i++) {
            if (!GameUtils.isKeyBall(popList.get(i).index)
                    && !GameUtils.isBossBall(popList.get(i).index)
                    && !GameUtils.isStoneBall(popList.get(i).index)) {
                markPopped(popList.get(i));
            }
        }
        // comboCount now includes gold and energy bubbles too, since they went through markPopped.
        state.chainCount += comboCount;
        addScore(comboCount);
        if (comboCount > 0) {
            increaseCombo();
        }
        int animationIndex = 0;
        boolean keyExploded = false;
        int keyIndex = 0;
        boolean iceSpawned = false;
        // Every pop here uses delay 0 and goes at once; only the popup number grows with
        // animationIndex. Only the last key found is kept.
        for (int i = 0; i < popList.size(); i++) {
            int type = popList.get(i).index;
            int targetCol = popList.get(i).col;
            int targetRow = popList.get(i).row;
            if (GameUtils.isKeyBall(type)) {
                keyIndex = i;
                keyExploded = true;
            } else if (GameUtils.isBossBall(type)) {
                // remainingLives == 1 means this hit empties boss; consume then happens below,
                // together with defeatBoss.
                if (boss.remainingLives == 1) {
                    keyIndex = i;
                    iceSpawned = true;
                } else {
                    // Clearing the flag that collectNeighbors set keeps the boss target open to
                    // later scans.
                    boss.getTarget().edgeHit = false;
                    boss.consume();
                    hitBoss();
                }
            } else if (GameUtils.isGoldBall(type)) {
                // Gold and energy bubbles were counted by markPopped but are not popped, so the
                // count is lowered by hand.
                state.poppedCount--;
                collectGold(targetCol, targetRow);
            } else if (GameUtils.isEnergyBall(type)) {
                state.poppedCount--;
                collectEnergy(targetCol, targetRow);
            } else if (!GameUtils.isStoneBall(type)) {
                animationIndex++;
                popBubble(targetCol, targetRow, 0, animationIndex);
            }
        }
        if (keyExploded) {
            explodeBubble(popList.get(keyIndex).col, popList.get(keyIndex).row, false);
            finishTurn();
        } else if (iceSpawned) {
            boss.consume();
            defeatBoss();
            finishTurn();
        } else {
            comboCount = 0;
            settleBubbles();
        }
    }

    /**
     * Turns the dye bubble into its plain colour, type minus 16, so 19 becomes 3, and recolours
     * every plain neighbor to match. Each neighbor, recoloured or not, moves halfway to the centre
     * and back in 0.2 s. No match or settle follows.
     */
    private void dyeBubble(final int col, final int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bubbleSpeDyeSound);
        int newType = bubbles[col][row].index - 16;
        ArrayList<Sprite> neighbors = getNeighbors(col, row);
        Sprite center = bubbles[col][row];
        center.setImageIndex(newType);
        for (int i = 0; i < neighbors.size(); i++) {
            Sprite neighbor = neighbors.get(i);
            if (isPlainBubble(neighbor.index)) {
                neighbor.setImageIndex(newType);
            }
            neighbor.toFront();
            float offsetX = (center.getCenterX() - neighbor.getCenterX()) / 2.0F;
            float offsetY = (center.getCenterY() - neighbor.getCenterY()) / 2.0F;
            neighbors.get(i).addAction(new SequenceAction(Actions.moveBy(-offsetX, -offsetY, 0.1F), Actions.moveBy(offsetX, offsetY, 0.1F)));
        }
    }

    /**
     * The split bubble becomes its plain colour, type minus 8, so 11 becomes 3, and new bubbles of
     * that colour fill its free neighbor cells. Existing neighbors bump into the centre and back
     * over 0.4 s. New bubbles start on the centre, appear and slide out, drawn at z 1 beneath the
     * centre. The flag decides which diagonal pair createNeighborBubbles fills, and no match or
     * settle follows.
     */
    private void splitBubble(final int col, final int row, boolean rowOffset) {
        GameUtils.playSound(GameAssets.bubbleSpeSplitSound);
        int newType = bubbles[col][row].index - 8;
        ArrayList<Sprite> neighbors = getNeighbors(col, row);
        ArrayList<Sprite> neighborBubbles = createNeighborBubbles(col, row, newType, rowOffset);
        Sprite center = bubbles[col][row];
        center.setImageIndex(newType);
        center.setZIndex(2);
        for (int i = 0; i < neighbors.size(); i++) {
            Sprite neighbor = neighbors.get(i);
            neighbor.setZIndex(1);
            float offsetX = center.getCenterX() - neighbor.getCenterX();
            float offsetY = center.getCenterY() - neighbor.getCenterY();
            neighbors.get(i).addAction(new SequenceAction(Actions.moveBy(offsetX, offsetY, 0.2F), Actions.moveBy(-offsetX, -offsetY, 0.2F)));
        }
        for (int i = 0; i < neighborBubbles.size(); i++) {
            Sprite neighbor = neighborBubbles.get(i);
            neighbor.setZIndex(1);
            board.addActor(neighbor);
            float offsetX = center.getCenterX() - neighbor.getCenterX();
            float offsetY = center.getCenterY() - neighbor.getCenterY();
            neighborBubbles.get(i).addAction(new SequenceAction(Actions.moveBy(offsetX, offsetY, 0.2F), Actions.show(), Actions.moveBy(-offsetX, -offsetY, 0.2F)));
        }
    }

    /**
     * render calls this only in hard mode, where boss exists. It sets danger once the boss's y
     * plus the scroll offset falls to 745 - cellSize / 2 or lower, and nothing here clears it.
     */
    private void checkWarning() {
        if (boss.getY() + board.getScrollOffset(false) <= 745 - cellSize / 2) {
            state.danger = true;
        }
    }

    /**
     * Counts up by 1000 while more than 1000 behind, then by 100, then snaps to the score. From 0
     * toward 2350 it shows 1000, 2000, 2100, 2200, 2300, 2400 and then 2350. The label is centred
     * in a 127·scale box that starts at x = 178·scale.
     */
    private void updateScoreLabel() {
        if (displayedScore < state.score - 1000) {
            displayedScore += 1000;
        } else if (displayedScore < state.score) {
            displayedScore += 100;
        } else {
            displayedScore = state.score;
        }
        scoreLabel.setText(displayedScore + "");
        scoreLabel.setPosition(178.0F * Config.scale + (127.0F * Config.scale - scoreLabel.getWidth()) / 2.0F, 723.0F * Config.scale);
    }

    /**
     * Each combo restarts the timer window and raises comboTier. Banners start at tier 2 and the
     * tier is capped at 9, so the conRegions index, tier - 2, stays between 0 and 7.
     */
    private void increaseCombo() {
        timer = 0.0F;
        state.comboTier++;
        if (state.comboTier > 1) {
            if (state.comboTier > 9) {
                state.comboTier = 9;
            }
            showComboBanner();
        }
    }

    /**
     * Every combo banner also slides the board through slideBoard. The banner's y is random
     * between 240 and 570·scale, or the lowest bubble's screen y when that is below 600·scale. Its
     * x falls on the side away from the lowest bubble, left of 210·scale when the bubble lies
     * right of it.
     */
    private void showComboBanner() {
        slideBoard();
        playComboSound();
        final Image banner = new Image(GameAssets.conRegions[state.comboTier - 2]);
        banner.setOrigin(banner.getWidth() / 2.0F, banner.getHeight() / 2.0F);
        Sprite lowestBubble = lowestBubble();
        float bannerY = MathUtils.random(240.0F * Config.scale, 570.0F * Config.scale);
        float bannerX = Config.scale * 210.0F;
        if (lowestBubble != null) {
            if (lowestBubble.getY() + board.getY() < 600.0F * Config.scale) {
                bannerY = lowestBubble.getY() + board.getY();
            }
            if (lowestBubble.getX() > Config.scale * 210.0F) {
                bannerX = MathUtils.random(110.0F * Config.scale, Config.scale * 210.0F);
            } else {
                bannerX = MathUtils.random(Config.scale * 210.0F, 320.0F * Config.scale);
            }
        }
        banner.setPosition(bannerX, bannerY);
        banner.setVisible(false);
        banner.setScale(0.2F);
        // Grows from 0.2 to 2.5 in 0.4 s, settles at 1.3, fades for 1.5 s and is removed. That is
        // 2.2 s in all, the same length as the eleven-step shake.
        SequenceAction animation = new SequenceAction(new Action() {
            @Override
            public boolean act(float delta) {
                banner.setVisible(true);
                return true;
            }
        }, Actions.scaleTo(2.5F, 2.5F, 0.4F), Actions.scaleTo(1.3F, 1.3F, 0.3F), Actions.fadeOut(1.5F), new Action() {
            @Override
            public boolean act(float delta) {
                banner.remove();
                return true;
            }
        });
        SequenceAction shake = new SequenceAction();
        for (int i = 0; i < 11; i++) {
            int offsetX = MathUtils.random(-4, 4);
            shake.addAction(Actions.moveBy(offsetX, 2.0F, 0.2F));
        }
        banner.addAction(new ParallelAction(animation, shake));
        shooter.addActor(banner);
    }

    /**
     * Tiers 2, 3 and 4 each have their own sound, and tiers 5 to 9 share con5Sound. Below tier 2
     * nothing plays.
     */
    private void playComboSound() {
        if (state.comboTier == 2) {
            GameUtils.playSound(GameAssets.con2Sound);
        } else if (state.comboTier == 3) {
            GameUtils.playSound(GameAssets.con3Sound);
        } else if (state.comboTier == 4) {
            GameUtils.playSound(GameAssets.con4Sound);
        } else if (state.comboTier >= 5) {
            GameUtils.playSound(GameAssets.con5Sound);
        }
    }

    /**
     * The banner is chosen from chainCount by getComboTier, and below 4 nothing shows. Placement
     * matches showComboBanner, except that x falls on the same side as the lowest bubble and the
     * random y range is 420 to 570·scale.
     */
    private void showBonusBanner() {
        int tierIndex = getComboTier();
        if (tierIndex >= 0) {
            final Image banner = new Image(GameAssets.linkRegions[tierIndex]);
            banner.setOrigin(banner.getWidth() / 2.0F, banner.getHeight() / 2.0F);
            Sprite lowestBubble = lowestBubble();
            float bannerY = MathUtils.random(420.0F * Config.scale, 570.0F * Config.scale);
            float bannerX = Config.scale * 210.0F;
            if (lowestBubble != null) {
                if (lowestBubble.getY() + board.getY() < 600.0F * Config.scale) {
                    bannerY = lowestBubble.getY() + board.getY();
                }
                if (lowestBubble.getX() < Config.scale * 210.0F) {
                    bannerX = MathUtils.random(110.0F * Config.scale, Config.scale * 210.0F);
                } else {
                    bannerX = MathUtils.random(Config.scale * 210.0F, 320.0F * Config.scale);
                }
            }
            banner.setPosition(bannerX, bannerY);
            banner.setVisible(false);
            banner.setScale(0.2F);
            SequenceAction animation = new SequenceAction(new Action() {
                @Override
                public boolean act(float delta) {
                    banner.setVisible(true);
                    return true;
                }
            }, Actions.scaleTo(2.5F, 2.5F, 0.4F), Actions.scaleTo(1.3F, 1.3F, 0.3F), Actions.fadeOut(1.5F), new Action() {
                @Override
                public boolean act(float delta) {
                    banner.remove();
                    return true;
                }
            });
            SequenceAction shake = new SequenceAction();
            for (int i = 0; i < 11; i++) {
                int offsetX = MathUtils.random(-4, 4);
                shake.addAction(Actions.moveBy(offsetX, 2.0F, 0.2F));
            }
            banner.addAction(new ParallelAction(animation, shake));
            shooter.addActor(banner);
        }
    }

    /**
     * Moves the board up by dropStep·scale over 0.7 s; dropping stays true until the move ends.
     * Skipped while ice is active.
     */
    private void slideBoard() {
        if (!state.iceActive) {
            state.dropping = true;
            float dropAmount = Config.dropStep * Config.scale;
            float duration = 0.7F;
            board.addAction(new SequenceAction(Actions.moveBy(0.0F, dropAmount, duration), new Action() {
                @Override
                public boolean act(float delta) {
                    state.dropping = false;
                    return true;
                }
            }));
        }
    }

    /**
     * Flood-fills from every occupied cell in row 0 through markAttached and markConnected, then
     * drops each occupied bubble that was not reached, bottom row first and 0.03 s apart.
     * addComboScore scores whatever comboCount holds, so callers zero it first when only the drops
     * should count. The method also shows the bonus banner for the whole turn's chainCount,
     * updates progress and clears cellKeys for the next settle.
     */
    private void settleBubbles() {
        for (int col = 0; col < columns; col++) {
            if (isOccupied(col, 0)) {
                markAttached(col, 0);
            }
        }
        int lowestRow = getLowestRow();
        int order = 0;
        for (int r = lowestRow; r >= 0; r--) {
            for (int c = 0; c < columns; c++) {
                if (isOccupied(c, r) && !cellKeys.containsKey(c + ":" + r)) {
                    order++;
                    markBubble(c, r);
                    popBubble(c, r, order, order);
                    Gdx.app.log("BubbleShoot", "i,j" + c + "  " + r);
                }
            }
        }
        addComboScore(comboCount);
        state.chainCount += comboCount;
        showBonusBanner();
        updateProgress();
        cellKeys.clear();
    }

    /**
     * Ends the level by clearing every remaining bubble, bottom row first. The first pops at once
     * and the rest follow 0.03 s apart. Gold is collected instead, and its poppedCount raise is
     * undone. The win window opens on uiStage 2 s later.
     */
    private void finishTurn() {
        GameAssets.nearFailSound.stop();
        comboCount = 0;
        int lowestRow = getLowestRow();
        int order = 0;
        for (int r = lowestRow; r >= 0; r--) {
            for (int c = 0; c < columns; c++) {
                if (isOccupied(c, r)) {
                    markBubble(c, r);
                    if (!GameUtils.isGoldBall(bubbles[c][r].index)) {
                        popBubble(c, r, order, order + 1);
                    } else {
                        collectGold(c, r);
                        state.poppedCount--;
                    }
                    order++;
                }
            }
        }
        addComboScore(comboCount);
        uiStage.addAction(new SequenceAction(Actions.delay(2.0F), new Action() {
            @Override
            public boolean act(float delta) {
                uiStage.addActor(DialogFactory.createWinWindow(state));
                return true;
            }
        }));
    }

    /**
     * Builds the board and shooter for level state.level + 1 and fills the grid. Call it only
     * after stage and uiStage exist, as restartLevel does from setupStage.
     */
    private void loadLevel() {
        final Level level = GameUtils.loadLevel(state.level + 1);
        state.shotsLeft = level.levballs.ballsNum;
        board = new BubbleBoard(state);
        shooter = new GameStage(screen);
        lines = level.levballs.lines;
        // Config.extraRows extra empty rows below the loaded lines give shots room to attach.
        rows = lines + Config.extraRows;
        BubbleBoard.boardHeight = rows * rowHeight;
        int[] dimensions = new int[]{maxColumns, rows};
        // Allocates a maxColumns × rows array in which every cell starts null.
        bubbles = (Sprite[][]) Array.newInstance(Sprite.class, dimensions);
        // The board starts one board height below y 0 and slides up into place at the end of this
        // method.
        board.setPosition(0.0F, -BubbleBoard.boardHeight);
        if (!state.hardMode) {
            Image topLine = new Image(GameAssets.topLineRegions[0]);
            topLine.setPosition((Config.screenWidth - topLine.getWidth()) / 2.0F, BubbleBoard.boardHeight);
            board.addActor(topLine);
        } else {
            Image topLine = new Image(GameAssets.topLineRegions[1]);
            topLine.setPosition((Config.screenWidth - topLine.getWidth()) / 2.0F, BubbleBoard.boardHeight);
            app.game.Level.LifeBar topBar = boss.lifeBar;
            topBar.setPosition(80.0F * Config.scale, BubbleBoard.boardHeight + 15.0F * Config.scale);
            app.game.Level.TimerBar bottomBar = boss.timerBar;
            bottomBar.setOffset(270.0F * Config.scale, BubbleBoard.boardHeight + 21.0F * Config.scale);
            board.addActor(topLine);
            board.addActor(topBar);
            board.addActor(bottomBar);
        }
        int idx = 0;
        for (int row = 0; row < lines; row++) {
            for (int col = 0; col < columns; col++) {
                // balls is read row by row, columns × lines entries in all, and 0 leaves the cell
                // empty. Even rows get offset true.
                int type = level.levballs.balls[idx++];
                if (type != 0) {
                    if (row % 2 == 0) {
                        bubbles[col][row] = new Sprite(type, true);
                    } else {
                        bubbles[col][row] = new Sprite(type, false);
                    }
                    bubbles[col][row].setGridPosition(col, row);
                    bubbles[col][row].snapToGrid(col, row);
                }
            }
        }
        if (state.hardMode) {
            for (int col = 0; col < columns; col++) {
                if (isOccupied(col, 0) && GameUtils.isBossBall(bubbles[col][0].index)) {
                    // If row 0 holds several boss bubbles, the last one in column order
                    // becomes the boss target.
                    boss.setPosition(bubbles[col][0].getCenterX(), bubbles[col][0].getCenterY());
                    boss.setListener(bubbles[col][0]);
                }
            }
        }
        shooter.setSequence(level.serveballs.balls);
        // The warning is added to stage before the board, so the board draws over it.
        warning = new AnimatedImage(0.3F, GameAssets.warnLineRegions);
        warning.setStopped(true);
        warning.setPosition((Config.screenWidth - warning.getWidth()) / 2.0F, LayoutOffsets.hintY * Config.scale);
        warning.reset();
        warning.setVisible(false);
        stage.addActor(warning);
        stage.addActor(board);
        uiStage.addActor(shooter);
        shooter.spawnNextItem();
        for (int col = 0; col < columns; col++) {
            for (int row = 0; row < lines; row++) {
                if (bubbles[col][row] != null) {
                    board.addActor(bubbles[col][row]);
                }
            }
        }
        // Slides the board to Config.boardBaseY·scale minus the extra rows at 700 units per
        // second. The duration is the whole distance, boardHeight plus that target y, divided by
        // 700, so 1400 units take 2 s. On arrival, levelEnded makes render start the intro.
        board.addAction(Actions.sequence(Actions.moveTo(0.0F, Config.boardBaseY * Config.scale - Config.extraRows * rowHeight, (Config.boardBaseY * Config.scale + BubbleBoard.boardHeight - Config.extraRows * rowHeight) / 700.0F), new Action() {
            @Override
            public boolean act(float delta) {
                state.levelEnded = true;
                return true;
            }
        }));
    }

    /**
     * x and y must be in board coordinates, which is why callers subtract the scroll offset. The
     * cell must hold a sprite.
     */
    public float distanceToCell(float x, float y, int column, int row) {
        return GameUtils.distance(x, y, bubbles[column][row].getCenterX(), bubbles[column][row].getCenterY());
    }

    /**
     * With scale 1, limitY 1000, rowHeight 45 and strength effect 2 at 0, ceil(255 / 45) = 6 and
     * the result is 1000 - 7 × 45 = 685. Each point of that effect raises the ceiling by one row.
     */
    public float getCeilingY(boolean rowOffset) {
        int ceilingRows = MathUtils.ceil((getLimitY(rowOffset) - 745.0F * Config.scale) / rowHeight);
        return getLimitY(rowOffset) - (ceilingRows + 1.0F * Config.scale - GameUtils.strength.getEffect(2)) * rowHeight;
    }

    /**
     * Counts the top rows that reach above y = 745·scale, and returns 0 while the board's top is
     * at or below that line. The getCeilingY example gives 6.
     */
    public int getVisibleRows() {
        return getLimitY(false) > Config.scale * 745.0F ? MathUtils.ceil((getLimitY(false) - Config.scale * 745.0F) / rowHeight) : 0;
    }

    /**
     * The + 1 and - 1 cancel, so this is that ceiling count minus strength effect 2, which is 6 in
     * the getCeilingY example. findSnapTarget skips this row.
     */
    public int getRowIndex(boolean rowOffset) {
        return MathUtils.ceil((getLimitY(rowOffset) - 745.0F * Config.scale) / rowHeight) + 1 - GameUtils.strength.getEffect(2) - 1;
    }

    /**
     * Returns the leftmost bubble of the lowest occupied row, or null on an empty board. The
     * banners use it for placement.
     */
    public Sprite lowestBubble() {
        for (int row = rows - 1; row >= 0; row--) {
            for (int col = 0; col < columns; col++) {
                if (isOccupied(col, row)) {
                    return bubbles[col][row];
                }
            }
        }
        return null;
    }

    /**
     * Returns the sprite only for boss and key types. Any other type reacts right
     * away, as gold, a falling bubble or a pop, and yields null.
     */
    public Sprite resolveCell(int column, int row) {
        int type = bubbles[column][row].index;
        Sprite cell = null;
        if (!GameUtils.isBossBall(type) && !GameUtils.isKeyBall(type)) {
            if (GameUtils.isGoldBall(type)) {
                collectGold(column, row);
            } else if (GameUtils.isEnergyBall(type)) {
                collectEnergy(column, row);
            } else {
                // markBubble raises poppedCount, and popBubble with delay 0 lowers it right away.
                markBubble(column, row);
                popBubble(column, row, 0, 1);
                GameUtils.playSound(GameAssets.bubbleDelSound);
            }
        } else {
            cell = bubbles[column][row];
        }
        return cell;
    }

    /**
     * Returns the plain colours 1 to 8 now on the visible board, for the colour-change ball.
     */
    public ArrayList<Integer> getSpawnColors() {
        ArrayList<Integer> types = collectBoardColors();
        ArrayList<Integer> result = new ArrayList<>();
        if (types != null) {
            for (int i = 0; i < types.size(); i++) {
                if (types.get(i) >= 1 && types.get(i) <= 8) {
                    Gdx.app.log("BubbleShoot", "" + types.get(i));
                    result.add(types.get(i));
                }
            }
            return result;
        }
        return result;
    }

    /**
     * Called from show. Builds both stages, picks the background (stage 13 gives 13 % 12 + 1 = 2,
     * so shootbg2.png) and calls restartLevel, which needs uiStage already in place. It then wires
     * the pause button, touch input and the Back key, and loads the bomb frames.
     */
    public void setupStage() {
        stage = new Stage(new StretchViewport(Config.screenWidth, Config.screenHeight));
        uiStage = new GameStage2(Config.screenWidth, Config.screenHeight, false);
        background = GameUtils.loadTexture("shootbg" + (state.stage % 12 + 1) + ".png");
        stage.addActor(new Image(background));
        restartLevel();
        ImageButton pauseButton = new ImageButton(GameAssets.btnYuanPauseRegions[0], GameAssets.btnYuanPauseRegions[1]);
        pauseButton.setPosition(419.0F * Config.scale, 691.0F * Config.scale);
        // Stops the warning and the near-fail loop and opens the pause window. After this, render
        // stops acting stage.
        pauseButton.setAction(new Action() {
            @Override
            public boolean act(float delta) {
                state.paused = true;
                warning.reset();
                warning.setStopped(true);
                GameAssets.nearFailSound.stop();
                uiStage.addActor(DialogFactory.createPauseWindow(state));
                return true;
            }
        });
        uiStage.addActor(pauseButton);
        // Only uiStage receives input, and stage is display only.
        Gdx.input.setInputProcessor(uiStage);
        // Touches below the play area, or any touch while canShoot is false, are ignored. Down and
        // drag aim, and release fires.
        shooter.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                if (state.canShoot() && isInPlayArea(y)) {
                    aimAt(x, y);
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                if (state.canShoot() && isInPlayArea(y)) {
                    dragAim(x, y);
                }
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (state.canShoot() && isInPlayArea(y)) {
                    releaseAim(x, y);
                }
            }
        });
        uiStage.setKeyListener(new GameStage2.KeyListener() {
            @Override
            public void onKey(int keyCode) {
                // Back closes the sign window if it is open; otherwise it opens the pause window,
                // or resumes and closes the pause window if already paused.
                if (keyCode == Input.Keys.BACK) {
                    if (uiStage.getRoot().findActor("sign_window") != null) {
                        uiStage.getRoot().findActor("sign_window").remove();
                    } else if (!state.paused && !state.gameOver) {
                        state.paused = true;
                        GameAssets.nearFailSound.stop();
                        uiStage.addActor(DialogFactory.createPauseWindow(state));
                    } else if (state.paused) {
                        MainGame.host.showPendingAd();
                        MainGame.host.hideNativeAd();
                        state.paused = false;
                        if (uiStage.getRoot().findActor("pause_window") != null) {
                            uiStage.getRoot().findActor("pause_window").remove();
                        }
                    }
                }
            }
        });
        // Stops bgMusic if it is playing, and applyMusicSetting then handles bgMusicAlt.
        if (GameAssets.bgMusic.isPlaying()) {
            GameAssets.bgMusic.pause();
            GameAssets.bgMusic.stop();
        }
        // Ten frames, matching the sizes of both arrays. explodeAt needs them.
        for (int i = 0; i < bombRegions.length; i++) {
            blueBombTextures[i] = GameUtils.loadTexture("bluebomb" + i + ".png");
            bombRegions[i] = new TextureRegion(blueBombTextures[i]);
        }
        GameUtils.applyMusicSetting(GameAssets.bgMusicAlt);
    }

    // Works out the grid cell under the flying bubble and attaches or resolves it there.
    public void tryShootAt(float x, float y, boolean ahead) {
        int evenShift = 0;
        // Nothing happens while the shot is more than one cell below the lowest row's lower edge,
        // or more than two cells below footerY·scale.
        if (!(y < getBottomY(ahead) - cellSize) && !(y < LayoutOffsets.footerY * Config.scale - cellSize * 2)) {
            // Rows count down from getLimitY, and odd rows start half a cell further right. With
            // limit 1000, y 910 and rowHeight 45, the row is 2, an even row. With x 130, margin 10
            // and cellSize 50, the column is (130 - 10) / 50 = 2. Columns past the last are
            // clamped to 8.
            int row = (int) ((getLimitY(ahead) - y) / rowHeight);
            boolean rowEven = row % 2 == 0;
            int column = (int) ((x - (!rowEven ? cellSize / 2 : evenShift) - Config.sideMargin * Config.scale) / cellSize);
            if (column >= columns) {
                column = columns - 1;
            }
            if (GameUtils.isPiercingBall(shooter.getSelectedItem().index)) {
                tryShoot(column, row, x, y, rowEven, ahead);
            } else if (y >= getLimitY(ahead) - cellSize / 2) {
                placeShotBubble(column, row, rowEven, ahead);
            } else {
                // Ordinary shots attach only when trySnapNeighbors allows it and activateBubble
                // has not used the shot up, as a key, boss or stop ball does. Bomb and ice shots
                // attach to any neighbor in reach.
                if (!GameUtils.isBombBall(shooter.getSelectedItem().index) && !GameUtils.isIceBall(shooter.getSelectedItem().index)) {
                    if (trySnapNeighbors(column, row, x, y - board.getScrollOffset(ahead), rowEven, ahead) && shooter.getSelectedItem() != null) {
                        placeShotBubble(column, row, rowEven, ahead);
                    }
                } else if (canSnapAny(column, row, x, y - board.getScrollOffset(ahead), rowEven, ahead)) {
                    placeShotBubble(column, row, rowEven, ahead);
                }
                // If a reaction used up the shot, the next one is promoted here.
                if (shooter.getSelectedItem() == null) {
                    shooter.promoteNextItem();
                }
            }
        }
    }

    /**
     * Bounces the cell, its neighbors and their neighbors, each once, up 15·scale and back in 0.4
     * s. It fills popList, which explodeAt clears right after. Does nothing while ice is active.
     */
    public void wobbleNeighbors(int column, int row) {
        if (!state.iceActive) {
            ArrayList<Sprite> neighbors = getNeighbors(column, row);
            popList.clear();
            popList.addAll(neighbors);
            for (int i = 0; i < neighbors.size(); i++) {
                ArrayList<Sprite> outerNeighbors = getNeighbors(neighbors.get(i).col, neighbors.get(i).row);
                for (int j = 0; j < outerNeighbors.size(); j++) {
                    if (!popList.contains(outerNeighbors.get(j))) {
                        popList.add(outerNeighbors.get(j));
                    }
                }
            }
            if (!popList.contains(bubbles[column][row])) {
                popList.add(bubbles[column][row]);
            }
            for (int i = 0; i < popList.size(); i++) {
                popList.get(i).addAction(new SequenceAction(Actions.moveBy(0.0F, 15.0F * Config.scale, 0.2F), Actions.moveBy(0.0F, -15.0F * Config.scale, 0.2F)));
            }
        }
    }

    public void markPopped(Sprite sprite) {
        markBubble(sprite.col, sprite.row);
    }

    /**
     * Places a random count between minCount and maxCount inclusive, scanning from the lowest
     * occupied row up to minRow over columns minColumn to maxColumn. A cell qualifies when it is
     * null and either touches an occupied bubble or lies in row 0. A qualifying cell is taken one
     * time in four, since MathUtils.random(3) returns 0 to 3 and only 1 goes on. A new sprite
     * counts as occupied at once, so cells beside it can qualify too, but fewer than the count may
     * be placed.
     */
    public void spawnBubbles(int[] typePool, int minCount, int maxCount, int minColumn, int maxColumn, int minRow) {
        int spawnCount = MathUtils.random(minCount, maxCount);
        int placed = 0;
        int lowestRow = getLowestRow();
        for (int row = lowestRow; row >= minRow; row--) {
            for (int col = minColumn; col <= maxColumn; col++) {
                if (bubbles[col][row] == null && (findFallbackType(col, row) != -1 || row == 0)) {
                    if (MathUtils.random(3) != 1) {
                        continue;
                    }
                    // Each spawned bubble holds canShoot back until its flight ends.
                    state.flyingCount++;
                    boolean rowOffset = row % 2 == 0;
                    int type = typePool[MathUtils.random(typePool.length - 1)];
                    bubbles[col][row] = new Sprite(type, rowOffset);
                    final Sprite newBubble = bubbles[col][row];
                    newBubble.setGridPosition(col, row);
                    newBubble.snapToGrid(col, row);
                    newBubble.setVisible(false);
                    newBubble.setSelected(true);
                    // The sprite is in the grid at once, but it is drawn from boss's position
                    // and flown back to its cell.
                    float startX = boss.getX() - newBubble.getCenterX();
                    float startY = boss.getY() - newBubble.getCenterY();
                    bubbles[col][row].addAction(new SequenceAction(
                            Actions.moveBy(startX, startY),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    newBubble.setVisible(true);
                                    newBubble.toFront();
                                    return true;
                                }
                            },
                            Actions.moveBy(-startX, -startY, Config.flyDurations[MathUtils.random(Config.flyDurations.length - 1)]),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    state.flyingCount--;
                                    newBubble.setSelected(false);
                                    Gdx.app.log("BubbleShoot", "fly count=" + state.flyingCount);
                                    spawnHitEffect(newBubble.getCenterX(), newBubble.getCenterY(), false);
                                    return true;
                                }
                            }));
                    board.addActor(newBubble);
                    placed++;
                    if (placed == spawnCount) {
                        state.aiming = false;
                        return;
                    }
                }
            }
        }
        state.aiming = false;
    }

    /**
     * Accepts only y above (hintY - 20)·scale. Touches in the strip below neither aim nor fire.
     */
    public boolean isInPlayArea(float y) {
        return y > (LayoutOffsets.hintY - 20) * Config.scale;
    }

    /**
     * Returns the screen y of the lowest occupied row's lower edge: boardHeight 900, row 9 and
     * rowHeight 45 give 450 plus the scroll offset. An empty board returns 0.
     */
    public float getBottomY(boolean rowOffset) {
        for (int row = rows - 1; row >= 0; row--) {
            for (int col = 0; col < columns; col++) {
                if (isOccupied(col, row)) {
                    return BubbleBoard.boardHeight - (row + 1) * rowHeight + board.getScrollOffset(rowOffset);
                }
            }
        }
        return 0.0F;
    }

    /**
     * Returns the lowest occupied row's index, read from the sprite's own row field, or 0 on an
     * empty board.
     */
    public int getLowestRow() {
        int lowestRow = 0;
        for (int row = rows - 1; row >= 0; row--) {
            for (int col = 0; col < columns; col++) {
                if (isOccupied(col, row)) {
                    return bubbles[col][row].row;
                }
            }
        }
        return lowestRow;
    }

    /**
     * Runs each frame once the game has started. The warning and its looping sound start when the
     * lowest row reaches footerY·scale and stop when it rises above. While ice is active or
     * finished, the lowest row's height picks the board speed: above menuY gives mode 0, above
     * buttonY mode 1 and above baseY mode 2, logged as fast, normal and slow. Reaching baseY ends
     * the game. The thresholds must descend in that order for every mode to be reachable.
     */
    public void updateSpeedMode() {
        if (getBottomY(false) > LayoutOffsets.footerY * Config.scale) {
            warning.reset();
            warning.setStopped(true);
            GameAssets.nearFailSound.stop();
        } else if (warning.isStopped()) {
            GameUtils.loopSound(GameAssets.nearFailSound);
            warning.setStopped(false);
        }
        if (state.iceFrozen || state.iceActive) {
            if (getBottomY(false) > LayoutOffsets.menuY * Config.scale) {
                if (board.speedMode != 0) {
                    Gdx.app.log("BubbleShoot", board.getScrollRows() + " fast " + getBottomY(false));
                    board.setSpeedMode(0);
                }
            } else if (getBottomY(false) > LayoutOffsets.buttonY * Config.scale) {
                if (board.speedMode != 1) {
                    Gdx.app.log("BubbleShoot", board.getScrollRows() + " normal " + getBottomY(false));
                    board.setSpeedMode(1);
                }
            } else if (getBottomY(false) > LayoutOffsets.baseY * Config.scale) {
                if (board.speedMode != 2) {
                    Gdx.app.log("BubbleShoot", board.getScrollRows() + " slow " + getBottomY(false));
                    board.setSpeedMode(2);
                }
            } else if (getBottomY(false) <= LayoutOffsets.baseY * Config.scale && !state.gameOver) {
                state.gameOver = true;
                warning.reset();
                warning.setStopped(true);
                GameAssets.nearFailSound.stop();
                // MainGame.screenIndex and host.isVideoAdAvailable decide whether the complete
                // window or the revive window opens. Choosing the complete window resets
                // screenIndex.
                if (MainGame.screenIndex >= 2 && MainGame.host.isVideoAdAvailable()) {
                    MainGame.screenIndex = 0;
                    DialogFactory.showCompleteWindow(screen);
                } else {
                    DialogFactory.showReviveWindow(screen);
                }
            }
        }
    }

    /**
     * Every call must be matched by a popBubble or a manual poppedCount decrement, or canShoot
     * stays false.
     */
    public void markBubble(int column, int row) {
        bubbles[column][row].edgeHit = true;
        comboCount++;
        state.poppedCount++;
    }

    /**
     * Unlike spawnBubbles, this scans from minRow down to the lowest row and takes every
     * qualifying cell until the count is reached. The count is therefore met whenever enough cells
     * qualify. Each bubble appears with a large hit effect at the boss.
     */
    public void spawnBubblesDown(int[] typePool, int minCount, int maxCount, int minColumn, int maxColumn, int minRow) {
        int spawnCount = MathUtils.random(minCount, maxCount);
        int placed = 0;
        int lowestRow = getLowestRow();
        for (int row = minRow; row < lowestRow + 1; row++) {
            for (int col = minColumn; col <= maxColumn; col++) {
                if (bubbles[col][row] == null && (findFallbackType(col, row) != -1 || row == 0)) {
                    state.flyingCount++;
                    boolean rowOffset = row % 2 == 0;
                    int type = typePool[MathUtils.random(typePool.length - 1)];
                    bubbles[col][row] = new Sprite(type, rowOffset);
                    final Sprite newBubble = bubbles[col][row];
                    newBubble.setGridPosition(col, row);
                    newBubble.snapToGrid(col, row);
                    newBubble.setVisible(false);
                    newBubble.setSelected(true);
                    float startX = boss.getX() - newBubble.getCenterX();
                    float startY = boss.getY() - newBubble.getCenterY();
                    bubbles[col][row].addAction(new SequenceAction(
                            Actions.moveBy(startX, startY),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    newBubble.setVisible(true);
                                    newBubble.toFront();
                                    spawnHitEffect(boss.getX(), boss.getY(), true);
                                    return true;
                                }
                            },
                            Actions.moveBy(-startX, -startY, Config.flyDurations[MathUtils.random(Config.flyDurations.length - 1)]),
                            new Action() {
                                @Override
                                public boolean act(float delta) {
                                    state.flyingCount--;
                                    newBubble.setSelected(false);
                                    spawnHitEffect(newBubble.getCenterX(), newBubble.getCenterY(), false);
                                    return true;
                                }
                            }));
                    board.addActor(newBubble);
                    placed++;
                    if (placed == spawnCount) {
                        state.aiming = false;
                        return;
                    }
                }
            }
        }
        state.aiming = false;
    }

    public float getLimitY(boolean rowOffset) {
        return board.getScrollOffset(rowOffset) + BubbleBoard.boardHeight;
    }

    /**
     * Counts every non-null cell, popping ones included. With shotsLeft 80 and 20 bubbles left,
     * progress is (80 - 20) / 80, so 75. When the count reaches shotsLeft, including shotsLeft 0,
     * progress is 0, which also avoids dividing by zero.
     */
    public void updateProgress() {
        int activeCount = 0;
        for (int col = 0; col < maxColumns; col++) {
            for (int row = 0; row < rows; row++) {
                if (bubbles[col][row] != null) {
                    activeCount++;
                }
            }
        }
        if (activeCount >= state.shotsLeft) {
            state.progress = 0;
        } else {
            float value = (state.shotsLeft - activeCount) * 1.0F / state.shotsLeft;
            state.progress = (int) (value * 100.0F);
        }
    }

    /**
     * Clears gameOver and paused and builds a new board and HUD. All other state fields keep their
     * values.
     */
    public void restartLevel() {
        state.gameOver = false;
        state.paused = false;
        loadLevel();
        createHud();
    }

    /**
     * goldLabel gets no text here; render sets it each frame from x_gold.
     */
    public void createHud() {
        scoreLabel = new GlyphLabel(GameAssets.gameScoreDrawables, 8, 16, 0.8F);
        scoreLabel.setPosition(185.0F * Config.scale, 723.0F * Config.scale);
        levelLabel = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 4, 0.7F);
        levelLabel.setText("" + (state.level + 1));
        levelLabel.setPosition(35.0F * Config.scale - levelLabel.getWidth() / 2.0F, 733.0F * Config.scale);
        livesLabel = new GlyphLabel(GameAssets.addScoreDrawables, 8, 16, 0.7F);
        livesLabel.setText("" + state.lives);
        livesLabel.setPosition(359.0F * Config.scale - livesLabel.getWidth() / 2.0F, 743.0F * Config.scale);
        goldLabel = new GlyphLabel(GameAssets.addScoreDrawables, 4, 8, 0.7F);
        uiStage.addActor(scoreLabel);
        uiStage.addActor(levelLabel);
        uiStage.addActor(livesLabel);
        uiStage.addActor(goldLabel);
    }

    /**
     * Spawns exactly getPointValue bubbles drawn from getPattern around the boss target. They land
     * within one column of it for counts below 4 and within two columns otherwise, clamped to
     * columns 0 to 8. A target in column 0 with 5 bubbles uses columns 0 to 2.
     */
    public void spawnBossPattern() {
        GameUtils.playSound(GameAssets.bossLarSkillSound);
        int column = boss.getTarget().col;
        int[] pool = boss.getPattern();
        int count = boss.getPointValue();
        int minColumn;
        int maxColumn;
        if (count < 4) {
            minColumn = column - 1 >= 0 ? column - 1 : 0;
            maxColumn = column + 1 < 9 ? column + 1 : 8;
        } else {
            minColumn = column - 2 >= 0 ? column - 2 : 0;
            maxColumn = column + 2 < 9 ? column + 2 : 8;
        }
        spawnBubblesDown(pool, count, count, minColumn, maxColumn, 0);
    }

    /**
     * The target pulses and 4 or 5 rarityRow bubbles spawn within one column of it. grow has no
     * duration, so the target snaps back.
     */
    public void hitBoss() {
        GameUtils.playSound(GameAssets.bubbleComClackSound);
        int column = boss.getTarget().col;
        // For a target in column 8, the range is 7 to 8.
        int minColumn = column - 1 >= 0 ? column - 1 : 0;
        int maxColumn = column + 1 < 9 ? column + 1 : 8;
        ParallelAction shrink = new ParallelAction(
                Actions.scaleBy(0.6F, 0.6F, 0.5F),
                Actions.alpha(0.2F, 0.5F)
        );
        ParallelAction grow = new ParallelAction(
                Actions.scaleBy(-0.6F, -0.6F),
                Actions.alpha(1.0F)
        );
        boss.getTarget().addAction(new SequenceAction(shrink, grow));
        spawnBubblesDown(boss.rarityRow, 4, 5, minColumn, maxColumn, 0);
    }

    /**
     * gameOver blocks further shots while levelNumber · 3 bubbles of type 34 spawn within two
     * columns and the target fades out.
     */
    public void defeatBoss() {
        int column = boss.getTarget().col;
        int row = boss.getTarget().row;
        state.gameOver = true;
        int count = boss.levelNumber * 3;
        int minColumn = column - 2 >= 0 ? column - 2 : 0;
        int maxColumn = column + 2 < 9 ? column + 2 : 8;
        ParallelAction shrink = new ParallelAction(
                Actions.scaleBy(0.6F, 0.6F, 0.5F),
                Actions.alpha(0.2F, 1.5F)
        );
        // Scale and fade run together, so the target is removed once the 1.5 s fade ends.
        boss.getTarget().addAction(new SequenceAction(shrink, new Action() {
            @Override
            public boolean act(float delta) {
                boss.getTarget().remove();
                return true;
            }
        }));
        spawnBubblesDown(new int[]{34}, count, count, minColumn, maxColumn, 0);
    }

    /**
     * Picks 1 to rowLimit types from boss.tileIdRow and places that many anywhere from row 1
     * down.
     */
    public void spawnRandomRow() {
        GameUtils.playSound(GameAssets.bossLarSkillSound);
        int count = MathUtils.random(1, boss.rowLimit);
        int[] types = new int[count];
        for (int i = 0; i < count; i++) {
            types[i] = boss.tileIdRow[boss.rollDrop()];
        }
        // spawnBubbles takes each qualifying cell only one time in four, so fewer than count may
        // appear.
        spawnBubbles(types, count, count, 0, 8, 1);
    }

    /**
     * READY pops and fades over 0.6 s, then GO is added. GO's 0.3 s delay starts only then,
     * because actions run only while the actor is on a stage. When GO ends, the first shot is
     * promoted and the warning shown. started and iceFrozen are then set, which enables shooting
     * and updateSpeedMode.
     */
    public void showLevelIntro() {
        Image readyImage = new Image(GameAssets.readyRegion);
        final Image goImage = new Image(GameAssets.goRegion);
        readyImage.setOrigin(readyImage.getWidth() / 2.0F, readyImage.getHeight() / 2.0F);
        goImage.setOrigin(goImage.getWidth() / 2.0F, goImage.getHeight() / 2.0F);
        readyImage.setPosition((Config.screenWidth - readyImage.getWidth()) / 2.0F, 500.0F * Config.scale);
        goImage.setPosition((Config.screenWidth - goImage.getWidth()) / 2.0F, 500.0F * Config.scale);
        final Image finalReady = readyImage;
        shooter.addActor(readyImage);
        GameUtils.playSound(GameAssets.readySound);
        readyImage.addAction(new SequenceAction(
                Actions.scaleBy(0.8F, 0.8F, 0.3F),
                Actions.scaleBy(-0.8F, -0.8F, 0.1F),
                Actions.fadeOut(0.2F),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        shooter.addActor(goImage);
                        finalReady.remove();
                        return true;
                    }
                }
        ));
        final Image finalGo = goImage;
        goImage.setVisible(false);
        goImage.addAction(new SequenceAction(
                Actions.delay(0.3F, Actions.show()),
                Actions.scaleBy(0.8F, 0.8F, 0.3F),
                Actions.scaleBy(-0.8F, -0.8F, 0.1F),
                Actions.fadeOut(0.2F),
                new Action() {
                    @Override
                    public boolean act(float delta) {
                        finalGo.remove();
                        shooter.promoteNextItem();
                        warning.setVisible(true);
                        state.started = true;
                        state.iceFrozen = true;
                        return true;
                    }
                }
        ));
    }

    /**
     * Releases both stages, the background and the ten bomb textures, and empties the scratch
     * collections. bubbles and screen are set to null.
     */
    @Override
    public void dispose() {
        stage.dispose();
        uiStage.dispose();
        bubbles = null;
        screen = null;
        shooter.clear();
        shooter.disposeTexture();
        board.clear();
        background.dispose();
        popList.clear();
        matchedBubbles.clear();
        cellKeys.clear();
        effects.clear();
        for (int i = 0; i < blueBombTextures.length; i++) {
            blueBombTextures[i].dispose();
        }
    }

    /**
     * Saves data, then disposes everything.
     */
    @Override
    public void hide() {
        GameUtils.saveData();
        dispose();
    }

    /**
     * Saves, stops the music and the near-fail loop, and opens the pause window unless the game is
     * already paused or over.
     */
    @Override
    public void pause() {
        GameUtils.saveData();
        GameAssets.bgMusicAlt.pause();
        GameAssets.bgMusicAlt.stop();
        warning.reset();
        warning.setStopped(true);
        GameAssets.nearFailSound.stop();
        if (!state.paused && !state.gameOver) {
            state.paused = true;
            uiStage.addActor(DialogFactory.createPauseWindow(state));
        }
    }

    /**
     * Each frame acts and draws the world, counts the score up and starts the intro once the board
     * arrives. It then checks the board height and probes the shot, runs the hard-mode warning
     * check, acts and draws the UI, and drops finished bomb effects.
     */
    @Override
    public void render(float delta) {
        boolean shootTop = true;
        GameUtils.init();
        if (!state.paused) {
            // Stage.act() with no argument reads the frame time itself, so delta is not passed on.
            stage.act();
            timer += 0.008333334F;
            if (timer >= 1.0F) {
                timer = 0.0F;
                state.comboTier = 0;
            }
        }
        stage.draw();
        updateScoreLabel();
        if (state.levelEnded) {
            state.levelEnded = false;
            showLevelIntro();
        }
        if (state.started && !state.gameOver && !state.paused) {
            updateSpeedMode();
        }
        if (state.started && !state.paused && shooter.getSelectedItem() != null) {
            // The first probe uses the shot's centre. The second, at its target point, runs only
            // if the first left the shot in play.
            tryShootAt(shooter.getSelectedItem().getCenterX(), shooter.getSelectedItem().getCenterY(), false);
            if (shooter.getSelectedItem() != null) {
                // The second probe passes ahead true unless ice is active.
                tryShootAt(shooter.getSelectedItem().getTargetX(), shooter.getSelectedItem().getTargetY(), !state.iceActive ? shootTop : false);
            }
        }
        if (state.hardMode && !state.danger && state.started) {
            checkWarning();
        }
        uiStage.act();
        uiStage.draw();
        // Iterates backwards so that removing an entry does not skip the next one.
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (effects.get(i).isFinished()) {
                effects.get(i).remove();
                effects.remove(i);
            }
        }
        goldLabel.setText("" + GameUtils.gameInfo.x_gold);
        // Re-centred on x = 127·scale each frame, since the number of digits changes.
        goldLabel.setPosition(127.0F * Config.scale - goldLabel.getWidth() / 2.0F, 743.0F * Config.scale);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void resume() {
        // Applies the music setting to bgMusicAlt again after pause stopped it.
        GameUtils.applyMusicSetting(GameAssets.bgMusicAlt);
    }

    @Override
    public void show() {
        // Entry point: setupStage builds the stages and the level.
        MainGame.host.showPendingAd();
        MainGame.host.hideNativeAd();
        setupStage();
    }
}
