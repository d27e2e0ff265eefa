/*
 * Builds one page of the level map as a scene2d group: a rotating icon that switches pages, a node
 * for each level slot of the page, and, on page 1, drifting clouds and a label. The page index
 * picks both the icon anchor and the slice of nodePositions drawn. Slots below unlockedCount
 * become clickable buttons showing a star total; the rest show a locked image. Clicking an
 * unlocked node checks the star total of the previous large level against Config.starThresholds
 * and opens either a level-select window or a not-enough-stars window.
 */
package app.game;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * One of two map pages, chosen by page (0 or 1). anchorPositions and nodeSlots have only two rows,
 * and the range of nodes drawn follows from page.
 */
public class LevelMapPage extends Group {
    /**
     * Slots with an index below this are drawn unlocked; the slot at unlockedCount - 1 is marked
     * as current.
     */
    int unlockedCount;
    LevelScreen screen;
    /**
     * Seventeen design-space (x, y) pairs, one per node index, multiplied by Config.scale when
     * placed; page 0 reads entries 0–13 and page 1 reads 14–16.
     */
    int[][] nodePositions = new int[][]{{68, 229}, {143, 158}, {260, 125}, {335, 183}, {385, 233}, {327, 278}, {236, 320}, {340, 401}, {278, 473}, {344, 540}, {222, 557}, {65, 505}, {80, 435}, {100, 365}, {340, 118}, {260, 120}, {180, 155}};
    int[][] anchorPositions = new int[][]{{20, 345}, {400, 120}};
    int[] nodeSlots = new int[]{14, 17};

    /**
     * Stacks two doorRegions images, with the second offset by (20, 10) × scale and spun in place.
     */
    class SpinnerIcon extends Group {
        public SpinnerIcon() {
            Image dotImage = new Image(GameAssets.doorRegions[0]);
            addActor(dotImage);
            Image spinnerImage = new Image(GameAssets.doorRegions[1]);
            addActor(spinnerImage);
            spinnerImage.setPosition(dotImage.getX() + (Config.scale * 20.0f), dotImage.getY() + (Config.scale * 10.0f));
            // The origin is the rotation centre, so the image turns about its own point (20, 20) ×
            // scale, one full turn per second, with no end.
            spinnerImage.setOrigin(Config.scale * 20.0f, Config.scale * 20.0f);
            spinnerImage.addAction(Actions.forever(Actions.rotateBy(360.0f, 1.0f)));
        }
    }

    public LevelMapPage(int unlockedCount, LevelScreen screen, int page) {
        this.screen = screen;
        setSize(Config.screenWidth, Config.screenHeight);
        this.unlockedCount = unlockedCount;
        // Together with nodeSlots this picks the half-open node range: 0 to 14 on page 0, and 14
        // to 17 on page 1.
        int loopStart = page == 0 ? 0 : 14;
        // These page-1 actors are added first, so scene2d draws them beneath the icon and nodes
        // added later.
        if (page == 1) {
            CloudActor centerCloud = new CloudActor(GameAssets.cloudRegion);
            centerCloud.setStartPosition((Config.screenWidth - centerCloud.getWidth()) / 2.0f, Config.scale * 200.0f);
            centerCloud.setSpeed(0.02f);
            centerCloud.setLooping(true);
            addActor(centerCloud);
            CloudActor leftCloud = new CloudActor(GameAssets.cloudRegion);
            // The side clouds sit 50 and 100 × scale below the middle cloud's top edge.
            leftCloud.setStartPosition(0.0f, centerCloud.getTop() - (Config.scale * 50.0f));
            leftCloud.setSpeed(0.02f);
            leftCloud.setLooping(true);
            addActor(leftCloud);
            CloudActor rightCloud = new CloudActor(GameAssets.cloudRegion);
            rightCloud.setStartPosition(Config.scale * 200.0f, centerCloud.getTop() - (Config.scale * 100.0f));
            rightCloud.setSpeed(0.02f);
            rightCloud.setLooping(true);
            addActor(rightCloud);
            Image label = new Image(GameAssets.comingSoonRegion);
            label.setPosition(Config.scale * 65.0f, Config.scale * 300.0f);
            addActor(label);
        }
        SpinnerIcon img2 = new SpinnerIcon();
        img2.setPosition(this.anchorPositions[page][0] * Config.scale, this.anchorPositions[page][1] * Config.scale);
        img2.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                GameUtils.playSound(GameAssets.menuSound);
                LevelMapPage.this.screen.showGroup(page);
            }
        });
        addActor(img2);
        for (int k = loopStart; k < this.nodeSlots[page]; k++) {
            // Example: with unlockedCount 3, slots 0–2 get buttons, slot 2 is current, and slots
            // from 3 up are locked.
            if (k < this.unlockedCount) {
                Image bg = new Image(GameAssets.hjRegions[0]);
                bg.setPosition(this.nodePositions[k][0] * Config.scale, this.nodePositions[k][1] * Config.scale);
                boolean isCurrent = k == this.unlockedCount + (-1);
                BounceButton img3 = new BounceButton(GameAssets.mapPopRegion, isCurrent);
                // Centres the button over the background horizontally and raises it 25 × scale
                // above the background's bottom.
                img3.setPosition((bg.getX() + (bg.getWidth() / 2.0f)) - (img3.getWidth() / 2.0f), bg.getY() + (Config.scale * 25.0f));
                GlyphLabel scoreGlyph = new GlyphLabel(GameAssets.addScoreDrawables, 8, 16, 0.7f);
                scoreGlyph.setText(GameUtils.gameInfo.getStarsInTotal(k));
                scoreGlyph.scaleBy(-0.1f);
                scoreGlyph.setPosition((img3.getWidth() - scoreGlyph.getWidth()) / 2.0f, Config.scale * 30.0f);
                img3.addActor(scoreGlyph);
                addActor(bg);
                addActor(img3);
                // The anonymous listener needs an effectively final copy of k, because k changes
                // on every pass.
                int levelIndex = k;
                ClickListener levelClick = new ClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        super.touchDown(event, x, y, pointer, button);
                        GameUtils.playSound(GameAssets.menuSound);
                        // A large level opens once the previous one has collected enough stars
                        if (levelIndex >= 1 && GameUtils.gameInfo.getStarInLarlev(levelIndex - 1) - Config.starThresholds[levelIndex - 1] >= 0 || levelIndex == 0) {
                            // The select window is added to this page, while the lack-stars window
                            // goes onto the screen's stage; both paths consume the touch.
                            Group panel = DialogFactory.createLevelSelectWindow(levelIndex, LevelMapPage.this.screen);
                            LevelMapPage.this.addActor(panel);
                            return true;
                        }
                        Group panel2 = DialogFactory.createLackStarsWindow(levelIndex);
                        LevelMapPage.this.screen.stage.addActor(panel2);
                        return true;
                    }
                };
                // One listener instance serves both the background and the button, so touching
                // either opens the same window.
                bg.addListener(levelClick);
                img3.addListener(levelClick);
            } else {
                // Locked slots get only an image and no listener, so they do not react to touches.
                Image img4 = new Image(GameAssets.hjRegions[1]);
                img4.setPosition(this.nodePositions[k][0] * Config.scale, this.nodePositions[k][1] * Config.scale);
                addActor(img4);
            }
        }
    }
}
