/*
 * Image that circles an anchor point and can pulse its width in step with that motion. placeAt
 * fixes the anchor and the radius, and act recomputes the position on every call from the phase,
 * so placeAt must run first or the image sits at 0,0. Releasing a touch queues clickAction when
 * one is set.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BobbingImage extends Image {
  // image that circles around its anchor position, optionally pulsing in width
  private float anchorX;
  private float anchorY;
  private float amplitude;

  private Action clickAction = null;
  private float amplitudeRatio = .05f;
  /**
   * MathUtils.random with an int argument yields 0 or 1, so instances start up to one radian apart
   * on their circle.
   */
  private float phase = MathUtils.random(1);
  private boolean pulsing = false;
  TextureRegionDrawable drawable;

  public BobbingImage (TextureRegion region) {
    super(region);

    drawable = new TextureRegionDrawable(region);

    // A centred origin makes the width pulse grow evenly on both sides.
    setOrigin(getWidth() / 2, getHeight() / 2);
    addListener(new ClickListener() {
      @Override
      public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        super.touchDown(event, x, y, pointer, button);
        return true;
      }

      @Override
      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);

        if (clickAction != null) addAction(clickAction);
      }
    });
  }

  public void setAmplitudeRatio (float amplitudeRatio) {
    this.amplitudeRatio = amplitudeRatio;
    placeAt(anchorX, anchorY);
  }

  public void placeAt (float anchorX, float anchorY) {
    super.setPosition(anchorX, anchorY);
    // The radius follows the current width: a 100 px wide image with ratio .05 circles 5 px away,
    // one loop per 2π seconds of phase.
    this.amplitude = getWidth() * amplitudeRatio;
    this.anchorX = anchorX;
    this.anchorY = anchorY;
  }

  public void setPulsing (boolean pulsing) {
    this.pulsing = pulsing;
    if (!this.pulsing) setScale(1f);
  }

  @Override
  public void act (float delta) {
    super.act(delta);
    phase += delta;

    setPosition(anchorX + amplitude * MathUtils.sin(phase), anchorY + amplitude * MathUtils.cos(phase));
    if (pulsing) {
      setScale(1 + 0.02f * MathUtils.sin(phase), 1);
    }
  }
}
