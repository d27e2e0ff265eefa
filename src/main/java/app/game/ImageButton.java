/*
 * Image that acts as a push button, showing its down drawable while pressed and its up drawable
 * otherwise. When the touch is released over the button, it plays the select sound and adds its
 * Action to itself, so the stage runs it on the following acts. The enabled flag gates the
 * drawable swaps and the action. setDisabledImage clears it and shows another region, while enable
 * sets it again and restores the up look.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class ImageButton extends Image {
	Drawable upDrawable;
	Drawable downDrawable;
	Action action = null;
	boolean enabled = true;
	
	/**
	 * The same instance as this, reachable by name inside the anonymous listener for hit tests and
	 * adding the action.
	 */
	ImageButton self = this;

	public ImageButton (TextureAtlas.AtlasRegion region) {
		this(new TextureRegionDrawable(region), new TextureRegionDrawable(region));
	}
	
	public ImageButton (TextureAtlas.AtlasRegion region, TextureAtlas.AtlasRegion pressedRegion) {
		this(new TextureRegionDrawable(region), new TextureRegionDrawable(pressedRegion));		
	}
	
	public ImageButton (Drawable upDrawable, Drawable downDrawable) {
		super(upDrawable);
		
		this.upDrawable = upDrawable;
		this.downDrawable = downDrawable;
		
		this.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
				if(enabled)
					setDrawable(ImageButton.this.downDrawable);
				// Returning true even when disabled keeps this listener as the target for the drag
				// and release of this touch.
				return true;
			}

			@Override
			public void touchDragged(InputEvent event, float x, float y,
					int pointer) {
				super.touchDragged(event, x, y, pointer);
				if(enabled) {
					// The listener gets x and y in this button's own coordinates, so hit reports
					// whether the finger is still over the button.
					if(self.hit(x, y, true) != null)
						setDrawable(ImageButton.this.downDrawable);
					else
						setDrawable(ImageButton.this.upDrawable);
				}
			}

			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
				if(enabled) {
					if(self.hit(x, y, true) != null) {
						if(action != null) {
							GameUtils.playSound(GameAssets.selectSound);
							// The same Action instance is added on each release; the actions set
							// in this document return true from act, so each runs once.
							self.addAction(action);
						}
					}
					setDrawable(ImageButton.this.upDrawable);
				}
				
			}			
		});
	}
	
	public void enable() {
		enabled = true;
		setDrawable(upDrawable);
	}
	
	public void setDisabledImage(TextureRegion region) {
		enabled = false;
		setDrawable(new TextureRegionDrawable(region));
	}

	public void setAction(Action action) {
		this.action = action;
	}	
}
