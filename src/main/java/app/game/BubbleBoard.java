package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * The group that holds the bubbles. Its y is the board's scroll offset: bubbles sit at board-local
 * y, and while the level runs the board descends toward the shooter.
 */
public class BubbleBoard extends Group {
    /**
     * rows × rowHeight, set by GameScreen.loadLevel. Row 0 lies just below it, in board-local y.
     */
    public static int boardHeight;
    /**
     * 0 fast, 1 normal, 2 slow: the column read from this level's row of Config.levelRatios.
     */
    int speedMode = 0;
    GameScreen.GameState state;
    boolean locked;
    boolean stopped;
    /**
     * Distance descended in the last frame, and in total.
     */
    float step;
    float scrolled;

    public BubbleBoard(GameScreen.GameState state) {
        this.state = state;
    }

    public void setSpeedMode(int speedMode) {
        this.speedMode = speedMode;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        step = 0;
        // A combo slide or wave lift runs as an action on this group. Ice clears those actions, so
        // a flag left set without one no longer holds the board.
        boolean sliding = (state.dropping || !state.boardMoveDone) && getActions().size > 0;
        if (!stopped && !locked && !state.paused && !state.gameOver && !state.iceActive && state.started && !sliding) {
            // The ratios are design pixels per frame at 60 frames a second.
            step = Config.levelRatios[state.level][speedMode] * 60 * Config.scale * delta;
            setY(getY() - step);
            scrolled += step;
        }
    }

    /**
     * The board's y in screen terms. The look-ahead probe (ahead true) gets it one frame on, with
     * the descent moved one more step.
     */
    public float getScrollOffset(boolean ahead) {
        return ahead ? getY() - step : getY();
    }

    /**
     * Whole rows descended since the level started.
     */
    public int getScrollRows() {
        return (int) (scrolled / GameScreen.rowHeight);
    }

    public void lockBoard() {
        locked = true;
    }

    public void unlockBoard() {
        locked = false;
    }

    public void setBoardStopped(boolean stopped) {
        this.stopped = stopped;
    }
}
