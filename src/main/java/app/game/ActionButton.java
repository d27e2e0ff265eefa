/*
 * An Image that swaps between two atlas regions. It is first drawn with the on region, and
 * setToggled picks the drawable from the flag. A click plays the select sound and then, if
 * setAction has stored an action, adds that action to this button so it runs as the button acts.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A two-state switch: the on image while toggled, the off image otherwise. Each tap runs the
 * action, which flips the state through setToggled.
 */
public class ActionButton extends Image {
    TextureRegionDrawable onDrawable;
    TextureRegionDrawable offDrawable;
    Action action;
    public boolean toggled;

    public ActionButton(TextureAtlas.AtlasRegion on, TextureAtlas.AtlasRegion off) {
        super(on);
        this.onDrawable = new TextureRegionDrawable(on);
        this.offDrawable = new TextureRegionDrawable(off);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameUtils.playSound(GameAssets.selectSound);
                // With no action set, a tap only plays the sound.
                if (ActionButton.this.action != null) {
                    addAction(ActionButton.this.action);
                }
            }
        });
    }

    public void setToggled(boolean toggled) {
        this.toggled = toggled;
        setDrawable(toggled ? this.onDrawable : this.offDrawable);
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
