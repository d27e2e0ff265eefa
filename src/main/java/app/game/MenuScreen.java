/*
 * Main menu screen that builds its whole stage in the constructor, not in show, and registers
 * itself as the host's sign-in listener. Its buttons open the level screen, a help dialog, the
 * rate page, sign-in and the leaderboard, around a title and three bobbing animal images. The
 * shared MainGame.signedIn flag is read once per build and updated by onResult, and it decides how
 * the sign-in button looks and what the ranks button does. A pending login timestamp opens a daily
 * reward window once. hide disposes the stage and background.
 */
package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class MenuScreen implements Screen, BooleanListener {
    GameStage2 stage;
    Texture background;
    Game game;

    ImageButton googleButton;

    public MenuScreen(Game game) {
        this.game = game;
        // onResult changes googleButton, which buildUi creates in the next step.
        MainGame.host.setSignInListener(this);
        buildUi();
    }

    public void buildUi() {
        MainGame.host.showBanner();
        this.stage = new GameStage2(Config.screenWidth, Config.screenHeight, false);

        this.background = GameUtils.loadTexture("menu_bg.png");

        this.stage.addActor(new Image(this.background));
        BobbingImage title = new BobbingImage(GameAssets.menuTitleRegion);
        // The title is centred horizontally: x = (screenWidth - width) / 2.
        title.placeAt((Config.screenWidth - title.getWidth()) / 2, 480 * Config.scale);
        title.setPulsing(true);
        title.setAmplitudeRatio(0.005F);

        ImageButton playBtn = new ImageButton(GameAssets.playButtonRegion);
        playBtn.setAction(new Action() {
            public boolean act(float dt) {
                // Opens the level screen with no target level, so it shows the page of the last
                // open level.
                MenuScreen.this.game.setScreen(new LevelScreen(MenuScreen.this.game));
                return true;
            }
        });
        playBtn.setPosition((Config.screenWidth - playBtn.getWidth()) / 2, 280 * Config.scale);

        ImageButton helpBtn = new ImageButton(GameAssets.helpButtonRegions[0], GameAssets.helpButtonRegions[1]);


        ImageButton rateBtn = new ImageButton(GameAssets.rateButtonRegions[0], GameAssets.rateButtonRegions[1]);

        helpBtn.setPosition(370 * Config.scale, 90 * Config.scale);
        // Rate sits directly above help, 10 * scale higher than help's top edge.
        rateBtn.setPosition(helpBtn.getX(), helpBtn.getTop() + 10 * Config.scale);

        helpBtn.setAction(new Action() {
            public boolean act(float delta) {
                MenuScreen.this.stage.addActor(DialogFactory.createHelpWindow());
                return true;
            }
        });
        rateBtn.setAction(new Action() {
            public boolean act(float delta) {
                MainGame.host.openRatePage();
                return true;
            }
        });
        BobbingImage panda = new BobbingImage(GameAssets.menuPandaRegion);

        panda.placeAt(220 * Config.scale, 100 * Config.scale);
        BobbingImage tiger = new BobbingImage(GameAssets.menuTigerRegion);

        tiger.placeAt(20 * Config.scale, 300 * Config.scale);
        BobbingImage pig = new BobbingImage(GameAssets.menuPigRegion);

        pig.placeAt(350 * Config.scale, 330 * Config.scale);

        // signedIn is read from the host once per menu build and later updated by onResult.
        MainGame.signedIn = MainGame.host.hasSignedIn();

        // The same region is used for the up and pressed looks; region 0 replaces it when the
        // player is signed in.
        this.googleButton = new ImageButton(GameAssets.googleButtonRegions[1]);

        this.googleButton.setAction(new Action() {
            public boolean act(float dt) {
                // The flag is checked again at tap time, because onResult may have changed it
                // after the screen was built.
                if (!MainGame.signedIn) {
                    GameUtils.signIn();
                }

                return true;
            }
        });
        // While signedIn is true the button shows its disabled image and ignores taps.
        // Otherwise it is live and taps call signIn.
        if (MainGame.signedIn) {
            this.googleButton.setDisabledImage(GameAssets.googleButtonRegions[0]);
        } else {
            this.googleButton.enable();
        }

        // Uses one region, so the ranks button does not change look when pressed.
        ImageButton ranksBtn = new ImageButton(GameAssets.ranksRegion);

        ranksBtn.setAction(new Action() {
            public boolean act(float dt) {
                // Ranks open only while signedIn is true; otherwise they sign in first.
                if (MainGame.signedIn) {
                    MainGame.host.showLeaderboard();
                } else {
                    GameUtils.signInForLeaderboard();
                }
                return true;
            }
        });
        ranksBtn.setPosition(10 * Config.scale, 100 * Config.scale);
        this.googleButton.setPosition(10 * Config.scale, 190 * Config.scale);
        this.stage.addActor(title);
        this.stage.addActor(playBtn);
        this.stage.addActor(helpBtn);
        this.stage.addActor(rateBtn);
        this.stage.addActor(panda);
        this.stage.addActor(tiger);
        this.stage.addActor(pig);

        this.stage.addActor(this.googleButton);
        this.stage.addActor(ranksBtn);

        if (GameAssets.bgMusicAlt.isPlaying()) {
            GameAssets.bgMusicAlt.pause();
            GameAssets.bgMusicAlt.stop();
        }
        this.stage.setKeyListener(new GameStage2.KeyListener() {
            public void onKey(int keyCode) {
                // Back or backslash close an open help dialog first. Only with none open does the
                // host exit the game.
                if ((keyCode == Input.Keys.BACK) || (keyCode == Input.Keys.BACKSLASH)) {
                    if (MenuScreen.this.stage.getRoot().findActor("help_dialog") != null)
                        MenuScreen.this.stage.getRoot().findActor("help_dialog").remove();
                    else
                        MainGame.host.exitGame();
                }
            }
        });
        if (MainGame.host.getLoginTimestamp() > 0L) {
            // The reward window gets the login timestamp, and the value is then set to -1 so later
            // menu builds skip it until the host stores a positive one again.
            this.stage.addActor(DialogFactory.createDailyRewardWindow(MainGame.host.getLoginTimestamp()));
            MainGame.host.setLoginTimestamp(-1L);
        }
        Gdx.input.setInputProcessor(this.stage);
        GameUtils.applyMusicSetting(GameAssets.bgMusic);
    }

    @Override
    public void onResult(boolean failed) {
        // A failed sign-in clears signedIn, which re-enables the button.
        MainGame.signedIn = !failed;
        if (MainGame.signedIn) {
            this.googleButton.setDisabledImage(GameAssets.googleButtonRegions[0]);
        } else {
            this.googleButton.enable();
        }
    }

    public void dispose() {
        this.stage.dispose();
        this.background.dispose();
    }

    public void hide() {
        // All setup happens in the constructor and show does nothing, so after hide a new
        // MenuScreen is needed to show the menu again.
        dispose();
    }

    public void pause() {
        GameAssets.bgMusic.pause();
        GameAssets.bgMusic.stop();
        GameUtils.saveData();
    }

    public void render(float delta) {
        Gdx.gl.glClearColor(0.0F, 0.0F, 0.0F, 1.0F);
        // Clears the colour buffer to opaque black before the stage draws.
        Gdx.gl.glClear(16384);
        GameUtils.init();
        this.stage.act();
        this.stage.draw();
    }

    public void resize(int width, int height) {
    }

    public void resume() {
        GameUtils.applyMusicSetting(GameAssets.bgMusic);
    }

    public void show() {
    }
}
