/*
 * Builds a vertical column of level cells for one page of the level list. The constructor finds
 * the page's first level with countLevelsBefore and walks the page's levels from last to first. It
 * adds each cell through addRow, which stacks rows upward, so the first level ends up at the top.
 * Levels up to the highest reached one show their number, an icon, stars and score, and open a
 * level window on click; later levels show a locked image.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class LevelPageGroup extends Group {
    /**
     * Is 0.8 of the cell image height, so each row overlaps the one below it by a fifth of the
     * image.
     */
    float cellHeight;
    float cellWidth;
    int rowCount;

    public LevelPageGroup(LevelScreen screen, int pageIndex) {
        initSize();
        // The comparison below is inclusive, so the level at this index is itself playable.
        int highestLevel = GameUtils.gameInfo.x_active_count;
        int startIndex = countLevelsBefore(pageIndex);
        int j = Config.levelsPerPage[pageIndex] - 1;
        // Walking downward matters: the first row goes in at y = 0, so on page 0 level 3 sits at
        // the bottom and level 0 sits at 3 × cellHeight, at the top.
        while (j >= 0) {
            final int levelIndex = startIndex + j;
            if (levelIndex <= highestLevel) {
                final Group actor = new Group();
                Image levelBg = new Image(GameAssets.normalRegion);
                actor.setSize(levelBg.getWidth(), levelBg.getHeight());
                actor.addActor(levelBg);
                GlyphLabel levelNumGlyph = new GlyphLabel(GameAssets.gameDialogLevelDrawables, 2, 2, 0.7f);
                levelNumGlyph.setScale(0.8f);
                // Shows a 1-based number, so level index 0 reads "1".
                levelNumGlyph.setText(new StringBuilder().append(levelIndex + 1).toString());
                // Centres the number in a 75 × scale wide band that starts 80 × scale from the
                // left edge.
                levelNumGlyph.setPosition((80.0f * Config.scale) + ((75.0f * Config.scale) - levelNumGlyph.getWidth()) / 2.0f, Config.scale * 110.0f);
                actor.addActor(levelNumGlyph);
                Image iconImage = GameUtils.hasMoreLevels(levelIndex) ? new Image(GameAssets.ballRegions[pageIndex]) : new Image(GameAssets.ballKeyRegion);
                iconImage.setPosition(Config.scale * 87.0f, Config.scale * 43.0f);
                actor.addActor(iconImage);
                int stars = GameUtils.gameInfo.getStarsInLevel(levelIndex);
                // The first `stars` slots are filled and the rest are empty; a count above 3 still
                // shows three filled stars, and 0 or less shows none.
                for (int i = 0; i < 3; i++) {
                    Image starImg;
                    if (i < stars) {
                        starImg = new Image(GameAssets.bigStarRegions[0]);
                    } else {
                        starImg = new Image(GameAssets.bigStarRegions[1]);
                    }
                    starImg.setScale(0.83f);
                    starImg.setPosition((i * 45 + 155) * Config.scale, Config.scale * 65.0f);
                    actor.addActor(starImg);
                }
                GlyphLabel scoreGlyph = new GlyphLabel(GameAssets.addScoreDrawables, 8, 16, 0.7f);
                scoreGlyph.setText(new StringBuilder().append(GameUtils.gameInfo.getScoreInLevel(levelIndex)).toString());
                // Centres the score in a 110 × scale band that starts at 295 × scale.
                scoreGlyph.setPosition((295.0f * Config.scale) + ((110.0f * Config.scale) - scoreGlyph.getWidth()) / 2.0f, Config.scale * 60.0f);
                actor.addActor(scoreGlyph);
                actor.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Setting the origin to the centre makes the 0.1 pulse grow and shrink
                        // around the middle of the cell.
                        actor.setOrigin(actor.getWidth() / 2.0f, actor.getHeight() / 2.0f);
                        // The custom action runs only after both 0.1 s scale steps finish, and
                        // returning true ends it after a single call.
                        actor.addAction(new SequenceAction(Actions.scaleBy(0.1f, 0.1f, 0.1f), Actions.scaleBy(-0.1f, -0.1f, 0.1f), new Action() {
                            @Override
                            public boolean act(float delta) {
                                screen.setButtonsVisible(false);
                                // Removes an open large-level window, if there is one, before the
                                // level window is added to the stage.
                                if (screen.stage.getRoot().findActor("largelevel_window") != null) {
                                    screen.stage.getRoot().findActor("largelevel_window").remove();
                                }
                                GameUtils.playSound(GameAssets.menuSound);
                                Group panel = DialogFactory.createLevelWindow(levelIndex, screen);
                                screen.stage.addActor(panel);
                                return true;
                            }
                        }));
                    }
                });
                addRow(actor);
            } else {
                // A locked cell still takes up a row, so row spacing stays even across the page.
                Group actor2 = new Group();
                Image levelBg2 = new Image(GameAssets.lockedRegion);
                actor2.setSize(levelBg2.getWidth(), levelBg2.getHeight());
                actor2.addActor(levelBg2);
                addRow(actor2);
            }
            j--;
        }
    }

    /**
     * Sums the level counts of the earlier pages: page 0 gives 0, and page 2 gives 4 + 5 = 9.
     */
    public int countLevelsBefore(int pageIndex) {
        int total = 0;
        for (int i = 0; i < pageIndex; i++) {
            total += Config.levelsPerPage[i];
        }
        return total;
    }

    /**
     * Must run before any addRow call, because addRow places rows using cellHeight, which is 0
     * until set here.
     */
    public void initSize() {
        Image sampleImg = new Image(GameAssets.normalRegion);
        this.cellWidth = sampleImg.getWidth();
        this.cellHeight = sampleImg.getHeight() * 0.8f;
        setWidth(this.cellWidth);
    }

    /**
     * Row n goes at y = n × cellHeight, and the group's height grows to match after each row; for
     * example, after four rows the height is 4 × cellHeight.
     */
    public void addRow(Actor actor) {
        actor.setPosition(0.0f, this.rowCount * this.cellHeight);
        addActor(actor);
        this.rowCount++;
        setHeight(this.rowCount * this.cellHeight);
    }
}
