/*
 * Button built as a Group holding one Image, with a checked state that freezes it. While
 * unchecked, a press shows the pressed drawable, and a drag swaps between pressed and up as the
 * finger enters or leaves the image. A release over the image plays the menu sound and adds the
 * action to the inner image. While checked, touches neither change the look nor run the action,
 * and setChecked shows checkedDrawable or upDrawable. Both drawables come from the same region, so
 * checked and up look alike.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ToggleButton extends Group {
    TextureRegionDrawable upDrawable;
    TextureRegionDrawable pressedDrawable;
    TextureRegionDrawable checkedDrawable;
    Image image;
    Action action;
    boolean checked = false;

    public ToggleButton(TextureAtlas.AtlasRegion region, TextureAtlas.AtlasRegion pressedRegion) {
        this.pressedDrawable = new TextureRegionDrawable(pressedRegion);
        this.checkedDrawable = new TextureRegionDrawable(region);

        setup(region);
    }

    private void setup(TextureRegion region) {
        this.upDrawable = new TextureRegionDrawable(region);
        this.image = new Image(region);
        // The group takes the image's size so that touches on the image fall inside the group's
        // bounds.
        this.setSize(this.image.getWidth(), this.image.getHeight());
        this.addActor(this.image);
        this.addListener(new ClickListener()
        {
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);

                if (!ToggleButton.this.checked) {
                    ToggleButton.this.image.setDrawable(ToggleButton.this.pressedDrawable);
                }

                // Returning true keeps this listener as the target for the drag and release of
                // this touch, even when the button is checked.
                return true;
            }

            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);

                if (!ToggleButton.this.checked) {
                    // The image sits at the group's origin, so the group-local x and y the
                    // listener receives can be used directly for the image hit test.
                    if (ToggleButton.this.image.hit(x, y, true) != null)
                        ToggleButton.this.image.setDrawable(ToggleButton.this.pressedDrawable);
                    else {
                        ToggleButton.this.image.setDrawable(ToggleButton.this.upDrawable);
                    }
                }

            }

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);

                if (!ToggleButton.this.checked) {
                    if (ToggleButton.this.image.hit(x, y, true) != null) {
                        // The sound plays on any release over the image, even when no action is
                        // set.
                        GameUtils.playSound(GameAssets.menuSound);
                        if (ToggleButton.this.action != null) {
                            // The action is run by the inner image, not the group, so it acts on
                            // the image.
                            ToggleButton.this.image.addAction(ToggleButton.this.action);
                        }
                    }
                    ToggleButton.this.image.setDrawable(ToggleButton.this.upDrawable);
                }
            }
        });
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Changes the look at once; for unchecked the up look is restored, even if it was pressed.
        this.image.setDrawable(this.checked ? this.checkedDrawable : this.upDrawable);
    }
}
