package app.game;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Pool;

import java.util.HashMap;

/**
 * Shows a string as a row of glyph images from one of GameAssets' digit maps, one key per
 * character. A character without a glyph is skipped. The label's width follows the text, so
 * callers can centre it with getWidth right after setText.
 */
public class GlyphLabel extends Group {
    HashMap<String, TextureRegionDrawable> glyphs;
    float glyphScale;
    /**
     * Glyph images are reused from one text to the next.
     */
    Pool<Image> imagePool;

    public GlyphLabel(HashMap<String, TextureRegionDrawable> glyphs, int initialCapacity, int maxCapacity) {
        this(glyphs, initialCapacity, maxCapacity, 1f);
    }

    /**
     * @param initialCapacity glyph images made up front
     * @param maxCapacity most glyph images kept for reuse
     * @param glyphScale size of each glyph relative to its region
     */
    public GlyphLabel(HashMap<String, TextureRegionDrawable> glyphs, int initialCapacity, int maxCapacity, float glyphScale) {
        this.glyphs = glyphs;
        this.glyphScale = glyphScale;
        this.imagePool = new Pool<Image>(initialCapacity, maxCapacity) {
            @Override
            protected Image newObject() {
                return new Image();
            }
        };
    }

    public void setText(String text) {
        for (Actor glyph : getChildren()) {
            imagePool.free((Image) glyph);
        }
        clearChildren();
        float x = 0;
        float height = 0;
        for (int i = 0; i < text.length(); i++) {
            TextureRegionDrawable drawable = glyphs.get(String.valueOf(text.charAt(i)));
            if (drawable == null) continue;
            Image glyph = imagePool.obtain();
            glyph.setDrawable(drawable);
            glyph.setSize(drawable.getMinWidth() * glyphScale, drawable.getMinHeight() * glyphScale);
            glyph.setPosition(x, 0);
            addActor(glyph);
            x += glyph.getWidth();
            height = Math.max(height, glyph.getHeight());
        }
        setSize(x, height);
    }
}
