/*
 * Level-select screen built from two map pages: earlyGroup holds indexes below 14 and lateGroup
 * those from 14 on. It also has shop, sound and music buttons, plus a bar with gold, HP and the
 * timer to the next HP. show creates the stage, textures, pages, buttons, dialogs and back-key
 * handling, so render and dispose rely on it having run; hide saves the game and then disposes.
 * Each frame render refreshes the labels, then runs and draws the stage. Only one page is visible
 * and touchable at a time.
 */
package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class LevelScreen implements Screen {
    Game game;
    /**
     * Level used only to pick which map page opens; noLevel means no request.
     */
    int requestedLevel = noLevel;
    /**
     * Sentinel meaning no level, shared by level, requestedLevel and the missingLevel argument of
     * arrangeLevels.
     */
    public static int noLevel = -1;
    /**
     * When set, show opens this level's window, or the lack-stars check when fromLevelEnd is true,
     * and arrangeLevels uses it to choose the page.
     */
    int level = noLevel;
    /**
     * Counts calls to update in steps of 0.1, not real seconds, so the timer label changes about
     * every tenth frame.
     */
    float timer = 0;
    GameStage2 stage;
    Texture background;
    Texture frame;
    Group levelRoot;
    Group earlyGroup;
    Group lateGroup;
    ImageButton menuButton;
    ActionButton soundToggle;
    ActionButton musicToggle;
    boolean fromLevelEnd;
    LevelScreen self;

    public LevelScreen(Game game) {
        this(game, noLevel, false);
    }

    public LevelScreen(Game game, int level) {
        // level stays noLevel here, so no level window opens and only requestedLevel affects the
        // page.
        this(game, noLevel, false);

        this.requestedLevel = level;
    }

    public LevelScreen(Game game, int targetLevel, boolean isFromLevelEnd) {
        this.game = game;
        this.level = targetLevel;
        this.fromLevelEnd = isFromLevelEnd;
        this.self = this;
    }

    private void updateGold() {
        // The label is centred on x = 75 * scale from its current width; with scale 1 and a width
        // of 30 it lands at x = 45.
        DialogFactory.goldLabel.setText("" + GameUtils.gameInfo.x_gold);
        DialogFactory.goldLabel.setPosition(75 * Config.scale - DialogFactory.goldLabel.getWidth() / 2, 43 * Config.scale);
    }

    /**
     * Needs the stage that show creates; the three buttons are added after the map pages and
     * frame, so they are drawn over them and receive taps first.
     */
    private void buildButtons() {
        this.menuButton = new ImageButton(GameAssets.shopButtonRegions[0], GameAssets.shopButtonRegions[1]);
        this.menuButton.setPosition(400 * Config.scale, 650 * Config.scale);
        this.menuButton.setAction(new Action() {
            public boolean act(float dt) {
                // A new strength window is built on every tap and added to the stage root.
                LevelScreen.this.stage.addActor(DialogFactory.createStrengthWindow(LevelScreen.this.stage.getRoot()));
                return true;
            }
        });
        this.soundToggle = new ActionButton(GameAssets.soundButtonRegions[0], GameAssets.soundButtonRegions[1]);
        // The toggle starts from the saved setting; true is used when none is stored.
        this.soundToggle.setToggled(Config.prefs.getBoolean("sound_on", true));
        this.soundToggle.setAction(new Action() {
            public boolean act(float dt) {
                LevelScreen.this.soundToggle.setToggled(!LevelScreen.this.soundToggle.toggled);
                // The new state is stored and flushed at once, so it survives the app closing.
                Config.prefs.putBoolean("sound_on", LevelScreen.this.soundToggle.toggled);
                Config.prefs.flush();
                return true;
            }
        });
        this.soundToggle.setPosition(80 * Config.scale, 650 * Config.scale);
        this.musicToggle = new ActionButton(GameAssets.musicButtonRegions[0], GameAssets.musicButtonRegions[1]);
        this.musicToggle.setToggled(Config.prefs.getBoolean("music_on", true));
        this.musicToggle.setAction(new Action() {
            public boolean act(float dt) {
                LevelScreen.this.musicToggle.setToggled(!LevelScreen.this.musicToggle.toggled);
                Config.prefs.putBoolean("music_on", LevelScreen.this.musicToggle.toggled);
                // Turning music on starts a looping play only if it is not already playing;
                // turning it off pauses and stops it only if it was playing.
                if (LevelScreen.this.musicToggle.toggled) {
                    if (!GameAssets.bgMusic.isPlaying()) {
                        GameAssets.bgMusic.setLooping(true);
                        GameAssets.bgMusic.play();
                    }
                } else if (GameAssets.bgMusic.isPlaying()) {
                    GameAssets.bgMusic.pause();
                    GameAssets.bgMusic.stop();
                }
                Config.prefs.flush();
                return true;
            }
        });
        this.musicToggle.setPosition(10 * Config.scale, 650 * Config.scale);
        this.stage.addActor(this.menuButton);
        this.stage.addActor(this.soundToggle);
        this.stage.addActor(this.musicToggle);
        Group playerInfoGroup = DialogFactory.createGoldStatusBar(this.stage.getRoot());
        // The status bar is aligned to the top edge: its y is the screen height minus its own
        // height.
        playerInfoGroup.setPosition(0.0F, Config.screenHeight - playerInfoGroup.getHeight());
        this.stage.addActor(playerInfoGroup);
    }

    public void update() {
        this.timer += 0.1F;
        if (this.timer >= 1.0F) {
            this.timer = 0.0F;
            // A value of -1 means there is no countdown, so the timer label is hidden instead of
            // showing a time.
            int secondsLeft = GameUtils.getSecondsToNextHp();
            if (secondsLeft == -1) {
                DialogFactory.timerLabel.setVisible(false);
            } else {
                DialogFactory.timerLabel.setVisible(true);
                DialogFactory.timerLabel.setText(GameUtils.formatTimeLeft(secondsLeft));
            }
        }
        // HP is refreshed on every call, unlike the timer label.
        DialogFactory.hpLabel.setText(GameUtils.gameInfo.x_HP + "");
    }

    /**
     * Index 1 brings back the early page and any other value the late page. The page being left is
     * made transparent first, and then the action in the same sequence moves touch to the other
     * page and makes it opaque, so taps never reach a hidden page.
     */
    public void showGroup(int index) {
        if (index == 1) {
            this.lateGroup.addAction(Actions.sequence(Actions.alpha(0.0F), new Action() {
                public boolean act(float delta) {
                    LevelScreen.this.lateGroup.setTouchable(Touchable.disabled);
                    LevelScreen.this.earlyGroup.setTouchable(Touchable.enabled);
                    LevelScreen.this.earlyGroup.addAction(Actions.alpha(1.0F));
                    return true;
                }
            }));
        } else {
            this.earlyGroup.addAction(Actions.sequence(Actions.alpha(0.0F), new Action() {
                public boolean act(float delta) {
                    LevelScreen.this.earlyGroup.setTouchable(Touchable.disabled);
                    LevelScreen.this.lateGroup.setTouchable(Touchable.enabled);
                    LevelScreen.this.lateGroup.addAction(Actions.alpha(1.0F));
                    return true;
                }
            }));
        }
    }

    public void arrangeLevels(int lastOpenIndex, int missingLevel) {
        // Page choice order: missingLevel, then requestedLevel, then the given index. For example,
        // index 13 opens the early page and 14 the late one.
        if (missingLevel != noLevel)
            lastOpenIndex = GameUtils.findLevelIndex(missingLevel);
        else if (this.requestedLevel != noLevel) {
            lastOpenIndex = GameUtils.findLevelIndex(this.requestedLevel);
        }
        // indexes from 14 on belong to the second map page
        this.earlyGroup.addAction(Actions.alpha(lastOpenIndex < 14 ? 1 : 0));
        this.lateGroup.addAction(Actions.alpha(lastOpenIndex < 14 ? 0 : 1));
        // Touchability follows alpha so the transparent page does not take taps meant for the
        // visible one.
        this.earlyGroup.setTouchable(lastOpenIndex < 14 ? Touchable.enabled : Touchable.disabled);
        this.lateGroup.setTouchable((lastOpenIndex >= 14) ? Touchable.enabled : Touchable.disabled);
    }

    public void setButtonsVisible(boolean isVisible) {
        this.menuButton.setVisible(isVisible);
        this.soundToggle.setVisible(isVisible);
        this.musicToggle.setVisible(isVisible);
    }

    public void dispose() {
        // Frees the stage and the two textures loaded in show, so show must have run first.
        this.stage.dispose();
        this.background.dispose();
        this.frame.dispose();
    }

    public void hide() {
        // Progress is saved before the stage and textures are freed.
        GameUtils.saveData();
        dispose();
    }

    public void pause() {
        // Music is stopped and data saved whenever the app is paused; resume reapplies the music
        // setting.
        GameAssets.bgMusic.pause();
        GameAssets.bgMusic.stop();
        GameUtils.saveData();
    }

    public void render(float delta) {
        // Gold is updated after draw, so a gold change is shown on the following frame.
        GameUtils.init();
        update();
        this.stage.act();
        this.stage.draw();
        updateGold();
    }

    public void resize(int width, int height) {
    }

    public void resume() {
        GameUtils.applyMusicSetting(GameAssets.bgMusic);
    }

    public void show() {
        // The count of open levels is capped at 17: with bossLevAll 5 it becomes 6, and with 20 it
        // stays 17.
        int lastOpenIndex = 17;

        this.stage = new GameStage2(Config.screenWidth, Config.screenHeight, false);

        MainGame.host.showBanner();
        MainGame.host.hideNativeAd();
        this.levelRoot = new Group();
        this.background = GameUtils.loadTexture("yinying.png");
        this.frame = GameUtils.loadTexture("waikuang.png");
        // levelRoot is added before the background and frame images, so those draw over the map.
        // They are made untouchable so taps pass through to the pages.
        this.stage.addActor(this.levelRoot);
        Image backgroundImage = new Image(this.background);
        Image frameImage = new Image(this.frame);

        backgroundImage.setTouchable(Touchable.disabled);
        frameImage.setTouchable(Touchable.disabled);
        this.stage.addActor(backgroundImage);
        this.stage.addActor(frameImage);

        int openLevel = GameUtils.gameInfo.x_bossLevAll + 1;
        if (openLevel <= 17) {
            lastOpenIndex = openLevel;
        }
        this.earlyGroup = new Group();
        this.earlyGroup.addActor(new Image(GameAssets.mapRegions[0]));
        // Both pages get the same open count and this screen, and each is told its page number, 0
        // or 1.
        this.earlyGroup.addActor(new LevelMapPage(lastOpenIndex, this.self, 0));
        this.levelRoot.addActor(this.earlyGroup);
        this.lateGroup = new Group();
        this.lateGroup.addActor(new Image(GameAssets.mapRegions[1]));
        this.lateGroup.addActor(new LevelMapPage(lastOpenIndex, this.self, 1));
        this.levelRoot.addActor(this.lateGroup);

        // The map opens on the page of the last open node, whose index is one below the count.
        arrangeLevels(lastOpenIndex - 1, this.level);

        buildButtons();
        if (this.fromLevelEnd) {
            // After a level ends, the lack-stars window shows when the level is the first one, or
            // when the previous level has fewer stars than its threshold. For example, 10 stars
            // against a threshold of 12 gives -2, so the window opens.
            int levelIndex = GameUtils.findLevelIndex(this.level);
            if (((levelIndex >= 1) && (GameUtils.gameInfo.getStarInLarlev(levelIndex - 1) - Config.starThresholds[(levelIndex - 1)] < 0)) || (levelIndex == 0)) {
                this.self.stage.addActor(DialogFactory.createLackStarsWindow(levelIndex));
            }
        } else if (this.level != noLevel) {
            // The top buttons are hidden while the level window is open, and the window is placed
            // in whichever page arrangeLevels left touchable.
            setButtonsVisible(false);
            if (this.earlyGroup.getTouchable() == Touchable.enabled)
                this.earlyGroup.addActor(DialogFactory.createLevelWindow(this.level, this.self));
            else {
                this.lateGroup.addActor(DialogFactory.createLevelWindow(this.level, this.self));
            }
        }
        // The alternate track is stopped so only the background music plays here.
        if (GameAssets.bgMusicAlt.isPlaying()) {
            GameAssets.bgMusicAlt.pause();
            GameAssets.bgMusicAlt.stop();
        }
        this.stage.setKeyListener(new GameStage2.KeyListener() {
            public void onKey(int keyCode) {
                // Back or backspace close the strength dialog first. Next they close the large
                // level window if no level window is over it. With a level window open nothing
                // happens; otherwise the menu returns.
                if ((keyCode == Input.Keys.BACK) || (keyCode == Input.Keys.BACKSPACE)) {
                    if (LevelScreen.this.stage.getRoot().findActor("strength_dialog") != null) {
                        LevelScreen.this.stage.getRoot().findActor("strength_dialog").remove();
                    } else if ((LevelScreen.this.stage.getRoot().findActor("largelevel_window") != null) && (LevelScreen.this.stage.getRoot().findActor("level_window") == null)) {
                        LevelScreen.this.stage.getRoot().findActor("largelevel_window").remove();
                    } else {
                        if (LevelScreen.this.stage.getRoot().findActor("level_window") != null)
                            return;
                        LevelScreen.this.game.setScreen(new MenuScreen(LevelScreen.this.game));
                    }
                }
            }
        });
        // The stage takes input only after all of its actors and the key listener are in place.
        Gdx.input.setInputProcessor(this.stage);
        GameUtils.applyMusicSetting(GameAssets.bgMusic);
    }
}
