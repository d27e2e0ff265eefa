/*
 * Shows a looping frame animation as a scene2d Image, starting on the first key frame at that
 * frame's size. Each draw first renders the current drawable and then, unless stopped, adds the
 * frame delta to stateTime and picks the frame for that time, so a new frame appears on the next
 * draw. reset and setStopped control that clock.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class AnimatedImage extends Image {
	boolean stopped = false;
	/**
	 * Seconds of animation played so far; it grows only inside draw while stopped is false, and
	 * reset sets it back to zero.
	 */
	float stateTime;
	Animation<TextureRegion> animation;
	TextureRegionDrawable firstFrame;
	
	/**
	 * @param frameDuration the time each frame of the animation is shown
	 * @param keyFrames the frames of the animation
	 */
	public AnimatedImage (float frameDuration, TextureRegion ... keyFrames) {
		animation = new Animation<TextureRegion>(frameDuration, keyFrames);
		stateTime = 0f;
		// keyFrames must hold at least one region, because the first one sets the size and the
		// reset image.
		setup(keyFrames[0]);
	}

	private void setup (TextureRegion region) {		
		Image image = new Image(region);
		firstFrame = new TextureRegionDrawable(region);
		setSize(image.getWidth(), image.getHeight());
		setPlayMode(Animation.PlayMode.LOOP);
	}
	
	/**
	 * Shows the first frame again at once rather than waiting for the next draw to pick it.
	 */
	public void reset () {
		stateTime = 0f;
		setDrawable(firstFrame);
	}
	
	public void setPlayMode (Animation.PlayMode playMode) {
		animation.setPlayMode(playMode);
	}
	
	public void setStopped (boolean stopped) {
		this.stopped = stopped;
	}
	
	public boolean isFinished () {
		// The answer depends only on stateTime and the play mode, so it stays true once reached
		// until reset is called.
		return animation.isAnimationFinished(stateTime);
	}
	
	public boolean isStopped () {
		return stopped;
	}
	
	@Override	
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		if (!stopped) {
			stateTime += Gdx.graphics.getDeltaTime();		
			setDrawable(new TextureRegionDrawable(animation.getKeyFrame(stateTime)));
		}
	}

	@Override
	public void setSize(float width, float height) {
		setWidth(width);
		setHeight(height);
	}
}
