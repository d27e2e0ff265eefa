package app.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.files.FileHandle;

/**
 * The game: sets up Config for the screen, loads every asset and the saved progress, then starts
 * on the menu. Screens call the Android side through host.
 */
public class MainGame extends Game {
    public static GameHost host;
    public static MainGame instance;
    public static int screenIndex;
    public static boolean signedIn;

    private Screen nextScreen;

    /**
     * Runs before Gdx.app exists, so it only keeps the host; Config is first touched in create.
     */
    public MainGame(GameHost host) {
        MainGame.host = host;
        instance = this;
    }

    @Override
    public void create() {
        Config.screenWidth = Gdx.graphics.getWidth();
        Config.screenHeight = Gdx.graphics.getHeight();
        Config.scale = Config.screenWidth / 480f;
        // Index 0 holds the high-resolution folders, 1 the low-resolution ones.
        int dirIndex = Config.screenWidth >= 480 ? 0 : 1;
        Config.atlasDir = Config.atlasDirs[dirIndex];
        Config.backgroundDir = Config.backgroundDirs[dirIndex];
        Gdx.input.setCatchKey(Input.Keys.BACK, true);

        GameAssets.loadTextures();
        GameAssets.assetManager.finishLoading();
        GameAssets.loadMenuRegions();
        GameAssets.loadMapRegions();
        GameAssets.loadBuyDialogRegions();
        GameAssets.loadGameRegions();
        GameAssets.loadBallRegions();
        GameAssets.assignSounds();
        GameAssets.loadFontDrawables();

        copyDefault("info.txt");
        copyDefault("strength.txt");
        GameUtils.gameInfo = GameUtils.loadGameInfo();
        GameUtils.strength = GameUtils.loadStrength();
        setScreen(new MenuScreen(this));
    }

    /**
     * On the first run the local save starts as a copy of the default shipped in assets.
     */
    private static void copyDefault(String name) {
        FileHandle local = Gdx.files.local(name);
        if (!local.exists()) {
            Gdx.files.internal(name).copyTo(local);
        }
    }

    /**
     * Called from inside a screen's actions, whose hide() disposes that screen's stages, so the
     * change waits for the start of the next frame.
     */
    public void beginTransition(Screen screen) {
        nextScreen = screen;
    }

    @Override
    public void render() {
        if (nextScreen != null) {
            Screen screen = nextScreen;
            nextScreen = null;
            setScreen(screen);
        }
        super.render();
    }

    @Override
    public void dispose() {
        super.dispose();
        GameAssets.disposeAll();
    }
}
