package app.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A bar of stars that runs down (or fills up) over a given time. Its width follows the shown
 * share of the full region, so 5 of 10 seconds on a 300 px bar counting down shows 150 px.
 */
public class StarBar extends Actor {
    TextureRegion region = new TextureRegion(GameAssets.starsRegion);
    float fullWidth;
    float duration;
    float elapsed;
    boolean countDown;
    boolean running;

    public StarBar() {
        fullWidth = region.getRegionWidth();
        setSize(fullWidth, region.getRegionHeight());
    }

    /**
     * @param seconds time the bar takes to run its full length
     * @param countDown true runs the bar from full to empty, false fills it from empty
     */
    public void start(int seconds, boolean countDown) {
        this.duration = seconds;
        this.countDown = countDown;
        this.elapsed = 0;
        this.running = true;
        updateWidth();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (running) {
            elapsed += delta;
            if (elapsed >= duration) {
                elapsed = duration;
                running = false;
            }
            updateWidth();
        }
    }

    private void updateWidth() {
        float rate = elapsed / duration;
        if (countDown) rate = 1 - rate;
        setWidth(fullWidth * rate);
        region.setRegionWidth((int) getWidth());
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(region, getX(), getY(), getWidth(), getHeight());
    }
}
