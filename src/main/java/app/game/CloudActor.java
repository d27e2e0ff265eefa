package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * A cloud drifting sideways to the right. A looping cloud that leaves the right edge comes back
 * in from the left edge.
 */
public class CloudActor extends Image {
    float speed;
    boolean looping;

    public CloudActor(TextureRegion region) {
        super(region);
    }

    public void setStartPosition(float x, float y) {
        setPosition(x, y);
    }

    /**
     * @param speed share of the screen width crossed per second: 0.02 takes 50 s to cross
     */
    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        float x = getX() + speed * Config.screenWidth * delta;
        if (looping && x > Config.screenWidth) {
            x = -getWidth();
        }
        setX(x);
    }
}
