/*
 * Button group that shows one icon and can hop it forever in a fading three-step bounce. Releasing
 * a touch plays the select sound and runs clickAction, but only when one is set. The icon must be
 * installed before the bounce is built, because the hop height comes from the group's height.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class BounceButton extends Group {
  private Image icon;
  private Action clickAction = null;
  private float bounceRatio = 0.15f;
  private float bounceDuration = 0.5f;

  public BounceButton (TextureRegion texture, boolean bounce) {
    setIcon(texture);
    if (bounce) {
      // With an 80 px icon the hops rise 12, 6 and 2.4 px, taking 0.5, 0.25 and about 0.17 s each
      // way, so one cycle lasts about 1.83 s.
      float bounceAmount = bounceRatio * getHeight();
      Interpolation t1 = Interpolation.sineOut;
      Interpolation t2 = Interpolation.sineIn;
      MoveByAction up1 = Actions.moveBy(0, bounceAmount, bounceDuration, t1);
      MoveByAction down1 = Actions.moveBy(0, -bounceAmount, bounceDuration, t2);
      MoveByAction up2 = Actions.moveBy(0, bounceAmount * 0.5f, bounceDuration / 2f, t1);
      MoveByAction down2 = Actions.moveBy(0, -bounceAmount * 0.5f, bounceDuration / 2f, t2);
      MoveByAction up3 = Actions.moveBy(0, bounceAmount * 0.2f, bounceDuration / 3f, t1);
      MoveByAction down3 = Actions.moveBy(0, -bounceAmount * 0.2f, bounceDuration / 3f, t2);
      SequenceAction seq = new SequenceAction();
      // Each up move is matched by an equal down move, so the repeated sequence ends where it
      // started and never drifts.
      seq.addAction(up1);
      seq.addAction(down1);
      seq.addAction(up2);
      seq.addAction(down2);
      seq.addAction(up3);
      seq.addAction(down3);
      addAction(Actions.forever(seq));
    }
    addListener(new ClickListener() {
      @Override
      public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
        // Returning true claims the touch so touchUp is delivered.
        super.touchDown(event, x, y, pointer, button);
        return true;
      }

      @Override
      public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
        super.touchUp(event, x, y, pointer, button);
        if (clickAction != null) {
          GameUtils.playSound(GameAssets.selectSound);
          addAction(clickAction);
        }
      }
    });
  }

  public void setIcon (TextureRegion icon_) {
    icon = new Image(new TextureRegionDrawable(icon_));
    addActor(icon);
    // The group takes the icon's size so getHeight reflects it and the origin lands at its centre.
    setSize(icon.getWidth(), icon.getHeight());
    setOrigin(getWidth() / 2, getHeight() / 2);
  }
}
