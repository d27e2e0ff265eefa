/*
 * A group that lets the player buy a prop with gold, shown as a buy icon or as a tick once the
 * prop is active. If the prop is already active at construction, only the tick is shown and no
 * listener is added. Otherwise pressing shows the pressed image, and dragging switches between
 * pressed and normal depending on whether the pointer is over the icon. Releasing over the icon
 * either spends the price, activates the prop and switches to the tick, or opens a buy-gold window
 * in the parent group when gold is short. After a purchase the unlocked flag stops further presses
 * from changing the icon.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

class PropUnlockButton extends Group
{
	/**
	 * Stays 0 until a purchase succeeds in this button, then is set to 1.
	 */
	int unlocked;
	final int stateLocked = 0, stateUnlocked = 1;
	
	Image icon;
	Group parentGroup;
	TextureRegionDrawable normalDrawable, pressedDrawable, activeDrawable;
	
	
	public PropUnlockButton(final int price, final int propId, Group pGroup)
	{
		this.parentGroup = pGroup;
		
		this.pressedDrawable = new TextureRegionDrawable(GameAssets.buyButtonRegions[1]);
		this.normalDrawable = new TextureRegionDrawable(GameAssets.buyButtonRegions[0]);
		activeDrawable = new TextureRegionDrawable(GameAssets.btnTickRegion);
		
		if (GameUtils.strength.isStrength(GameUtils.strength.getPropOrder(propId)))
		{
			icon = new Image(activeDrawable);
			addActor(icon);
		}
		else
		{
			icon = new Image(normalDrawable);
			addActor(icon);
			
			
			addListener(new ClickListener(){
				
				@Override
				public boolean touchDown(InputEvent event, float x, float y,
						int pointer, int button) 
				{
					// touchDown must return true, as below, for the listener to receive
					// touchDragged and touchUp.
					super.touchDown(event, x, y, pointer, button);
					
					//playSound
					GameUtils.playSound(GameAssets.selectSound);
					
					if (unlocked == 0)
						icon.setDrawable(pressedDrawable);
					
	                return true;
				}
				
				@Override
				public void touchDragged(InputEvent event, float x, float y, int pointer) {
					super.touchDragged(event, x, y, pointer);
					if (unlocked == 0)
					{
						// The icon sits at the group's origin, so the listener's local coordinates
						// can be passed straight to the icon's hit test.
						if (icon.hit(x, y, true) != null)
						{
							icon.setDrawable(pressedDrawable);
						}else {
							icon.setDrawable(normalDrawable);
						}
					}
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
					if (unlocked == 0)
					{
						if (icon.hit(x, y, true) != null)
						{
							// The purchase happens only on a release over the icon with enough
							// gold, and the price is subtracted from the shared gameInfo.
							if (GameUtils.gameInfo.x_gold >= price)
							{
								GameUtils.gameInfo.x_gold -= price;
								GameUtils.strength.setActive(propId);
								// The icon is resized because the tick image may differ in size
								// from the buy button.
								icon.setSize(activeDrawable.getMinWidth(), activeDrawable.getMinHeight());
								icon.setDrawable(activeDrawable);
								
								unlocked = 1;
							}else {
								// When gold is short, the buy-gold window is added to the parent
								// group and the button returns to its normal image.
								parentGroup.addActor(DialogFactory.createBuyGoldWindow()); 
								icon.setDrawable(normalDrawable);
							}
						}
					}
				}
			});
		}
	}
}
