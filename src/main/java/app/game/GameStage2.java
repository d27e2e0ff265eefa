/*
 * Stage scaled to a fixed virtual size with a StretchViewport, which also passes every key press
 * to an optional KeyListener after the stage has handled it.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class GameStage2 extends Stage {
	private KeyListener keyListener;
	
	public GameStage2 (int vWidth, int vHeight, boolean stretch) {
		super(new StretchViewport(vWidth, vHeight));
	}
	
	public void setKeyListener (KeyListener listener) {
		this.keyListener = listener;
	}
	
	interface KeyListener {
		void onKey(int keyCode);
	}
	
	/*
	 * stage key listener
	 */
	@Override
	public boolean keyDown (int keyCode) {
		boolean handled = super.keyDown(keyCode);
		
		if(keyListener != null) {
			// The listener runs even when an actor has already handled the key, and its result
			// does not change the returned flag.
			keyListener.onKey(keyCode);
		}
		
		return handled;
	}
}
