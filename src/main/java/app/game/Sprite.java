/*
 * Draws one ball as a scene2d Image, with its texture looked up in GameAssets.ballRegionsByKey by
 * its index as a string key. The sprite is one cell wide and drawn at scale 1.1. Each act moves it
 * by its velocity and reverses dx when it is outside the side walls. placeAt stops the sprite and
 * snaps it to a grid cell, shifted by half a cell unless locked. copy gives each copy its own
 * velocity.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Sprite extends Image implements Cloneable {

    /**
     * Half of cellSize; the horizontal shift applied to unlocked sprites.
     */
    int halfSize;
    boolean locked;
    /**
     * 0 when locked, halfSize otherwise; set by setGridPosition and added by snapToGrid.
     */
    int baseX;
    int index;
    int col;
    int row;
    boolean edgeHit = false;
    boolean dragging = false;
    private boolean selected = false;
    private Velocity velocity = new Velocity();
    /**
     * The walls sit one scaled side margin in from each screen edge. They are fixed when the
     * sprite is built.
     */
    private final int leftBound = (int) (Config.sideMargin * Config.scale);
    private final int rightBound = (int) (Config.screenWidth - Config.sideMargin * Config.scale);

    public Sprite(int index) {
        super(GameAssets.ballRegionsByKey.get("" + index));
        init(index, false);
    }

    public Sprite(int index, boolean locked) {
        super(GameAssets.ballRegionsByKey.get("" + index));
        init(index, locked);
    }

    //=============================根据坐标===============================
    public float getTargetX() {
        // Looks half a step ahead, with dx negated when the sprite is outside a wall, as move will
        // bounce it. A centre of 100 and a dx of 8 give 104, or 96 past a wall.
        int dir = (getX() < leftBound || getX() > rightBound - GameScreen.cellSize) ? -1 : 1;
        float targetX = getCenterX() + dir * velocity.dx / 2;
        return targetX;
    }


    public float getTargetY() {
        float targetY = getCenterY() + velocity.dy / 2;
        return targetY;
    }

    public Sprite copy() {
        Sprite sprite = null;
        try {
            // super.clone copies fields shallowly; replacing velocity keeps the copies from
            // sharing motion. Since Sprite implements Cloneable, the catch does not run.
            sprite = (Sprite) super.clone();
            sprite.velocity = velocity.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return sprite;
    }

    public float getCenterX() {
        return getX() + GameScreen.cellSize / 2;
    }

    public void move() {
        // A sprite at rest (no velocity) stays put.
        if (velocity.dx != 0 || velocity.dy != 0) {
            // The wall test uses the position before the step, so the sprite can pass a wall by up
            // to one step before it turns.
            if (getX() < leftBound || getX() > rightBound - GameScreen.cellSize) {
                bounce();
            }
            setPosition(getX() + velocity.dx, getY() + velocity.dy);
        }
    }

    public void bounce() {
        // Only horizontal motion is reversed, with the rebound sound.
        if (velocity.dx != 0) {
            GameUtils.playSound(GameAssets.reboundSound);
            velocity.dx *= -1;
        }
    }

    public void setVelocity(float dx, float dy) {
        velocity.dx = dx;
        velocity.dy = dy;
    }

    //=============================位置移动===============================
    public void snapToGrid(int column, int row) {
        // Row 0 sits highest: y counts down from boardHeight by whole rows, and x adds the scaled
        // side margin, the inset and baseX to the column offset.
        setPosition(
                GameScreen.cellSize * column + Config.sideMargin * Config.scale + Config.ballInset * Config.scale + baseX,
                BubbleBoard.boardHeight - ((row + 1) * GameScreen.rowHeight + Config.ballInset * Config.scale)
        );
    }

    public void setImageIndex(int imageIndex) {
        TextureRegionDrawable drawable = new TextureRegionDrawable(GameAssets.ballRegionsByKey.get("" + imageIndex));
        setDrawable(drawable);
        index = imageIndex;
    }

    //============================控制方法===============================
    public void setGridPosition(int column, int row) {
        // Must run before snapToGrid, which reads baseX; placeAt keeps that order.
        baseX = locked ? 0 : halfSize;
        col = column;
        this.row = row;
    }

    public void placeAt(int col, int row, boolean locked) {

        setLocked(locked);
        setVelocity(0, 0);
        setGridPosition(col, row);
        snapToGrid(col, row);
    }

    public void init(int index, boolean locked) {
        this.index = index;
        setWidth(GameScreen.cellSize);
        setHeight(GameScreen.cellSize);
        setOrigin(getWidth() / 2, getHeight() / 2);
        // Scaling is about the centre origin set just above.
        setScale(1.1f);
        halfSize = GameScreen.cellSize / 2;
        this.locked = locked;

    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelected() {
        return selected;
    }


    public void setLocked(boolean locked) {
        this.locked = locked;
    }


    @Override
    public Object clone() {
        return copy();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Moves once per frame, after the actions have run.
        move();
    }

    public float getCenterY() {
        return getY() + GameScreen.cellSize / 2;
    }


    class Velocity implements Cloneable {
        float dx, dy;

        public Velocity copy() {
            Velocity velocity = null;
            try {
                velocity = (Velocity) super.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            return velocity;
        }

        @Override
        public Object clone() {
            return copy();
        }
    }
}
