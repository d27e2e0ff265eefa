package app.game;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * A prop picture that shows its pressed image while held. Callers add the gold icon, the price
 * label and their own ClickListener, which buys only while hit(x, y, true) finds the button; a
 * locked or bought button is untouchable, so it takes no more purchases.
 */
public class PriceButton extends Group {
    TextureRegionDrawable upDrawable;
    TextureRegionDrawable downDrawable;
    Image image;

    public PriceButton(TextureAtlas.AtlasRegion up, TextureAtlas.AtlasRegion down) {
        this.upDrawable = new TextureRegionDrawable(up);
        this.downDrawable = new TextureRegionDrawable(down);
        this.image = new Image(this.upDrawable);
        addActor(this.image);
        setSize(this.image.getWidth(), this.image.getHeight());
        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                super.touchDown(event, x, y, pointer, button);
                PriceButton.this.image.setDrawable(PriceButton.this.downDrawable);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                PriceButton.this.image.setDrawable(PriceButton.this.upDrawable);
            }
        });
    }

    /**
     * The locked prop image stays and no purchase is possible.
     */
    public void setLocked() {
        setTouchable(Touchable.disabled);
    }

    /**
     * A tick over the centre of the prop shows it is bought.
     */
    public void markPurchased() {
        this.image.setDrawable(this.upDrawable);
        Image tick = new Image(GameAssets.btnTickRegion);
        tick.setPosition((getWidth() - tick.getWidth()) / 2, (getHeight() - tick.getHeight()) / 2);
        addActor(tick);
        setTouchable(Touchable.disabled);
    }
}
