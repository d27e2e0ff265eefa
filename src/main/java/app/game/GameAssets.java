/*
 * Queues, loads and then hands out texture atlases, sound effects and background music, all held
 * in static fields that act as one shared cache. loadTextures queues the nine atlases and, through
 * loadSounds, the audio files on a single AssetManager. Once that manager has finished loading,
 * the load*Regions methods, loadFontDrawables and assignSounds fetch each asset by the same path
 * it was queued under. They then copy named regions, digit drawables and sounds into the fields.
 * Every field stays null, and every map stays empty, until the method that sets it has run;
 * disposeAll releases the manager, the atlases and the music at the end.
 */
package app.game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.util.HashMap;

/**
 * All members are static, so the state lives in the class itself and is shared by every reader;
 * nothing here creates an instance.
 */
public class GameAssets {
    
    /**
     * Serves every load and get in this class. It is built once by the static initializer, so the
     * paths queued in loadTextures and loadSounds are the same ones the getters look up.
     */
    public static AssetManager assetManager = new AssetManager();

    /**
     * Digit glyph maps filled by loadFontDrawables. Keys "0" to "9" map to frames 0 to 9 of a font
     * region, and a few maps add symbol keys; get on a character with no entry returns null.
     */
    public static HashMap<String, TextureRegionDrawable> addScoreDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> bigLevelStarDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> bigLevelDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> gameDialogLevelDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> littleLevelGoldDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> progressDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> mapDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> spareDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> newRecordDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> rateScoreDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> scoreNumberDrawables = new HashMap<String, TextureRegionDrawable>();
    public static HashMap<String, TextureRegionDrawable> gameScoreDrawables = new HashMap<String, TextureRegionDrawable>();

    
    /**
     * These six map-screen regions are assigned in loadMapRegions from map.txt, although they are
     * declared ahead of the menu fields.
     */
    public static AtlasRegion lockedRegion;
    public static AtlasRegion currentRegion;
    public static AtlasRegion mapPopRegion;
    public static AtlasRegion btnTickRegion;
    public static AtlasRegion normalRegion;
    public static AtlasRegion comingSoonRegion;

    public static TextureAtlas menuAtlas;
    public static AtlasRegion menuTitleRegion;
    public static AtlasRegion playButtonRegion;
    public static AtlasRegion menuTigerRegion;
    public static AtlasRegion menuPandaRegion;
    public static AtlasRegion menuPigRegion;
    public static AtlasRegion ranksRegion;
    public static AtlasRegion signInButtonRegion;
    /**
     * Each two-slot array holds frames 0 and 1 of one indexed atlas region, filled by fillRegions
     * with count 2.
     */
    public static AtlasRegion[] helpButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] rateButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] googleButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] backButtonRegions = new AtlasRegion[2];
    
    public static TextureAtlas mapAtlas;
    public static AtlasRegion mapTopRegion;
    public static AtlasRegion strengthBgRegion;
    
    public static AtlasRegion[] addButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] soundButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] buyButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] musicButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] shopButtonRegions = new AtlasRegion[2];
    public static AtlasRegion cloudRegion;
    public static AtlasRegion[] yuanBackButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] mapRegions = new AtlasRegion[2];
    public static AtlasRegion[] hjRegions = new AtlasRegion[2];
    public static AtlasRegion[] doorRegions = new AtlasRegion[2];
    
    public static TextureAtlas buyDialogAtlas;
    public static AtlasRegion shadeRegion;
    public static AtlasRegion[] closeRegions = new AtlasRegion[2];
    public static AtlasRegion[] activeRegions = new AtlasRegion[2];
    public static AtlasRegion[] cancelButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] reviveButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] sureButtonRegions = new AtlasRegion[2];
    public static AtlasRegion[] buyButtonDialogRegions = new AtlasRegion[2];
    public static AtlasRegion[] exitSureRegions = new AtlasRegion[2];

    public static TextureAtlas levelDialogAtlas;
    /**
     * Slot i holds leveldialog frame title i+1, so slot 0 is title 1 and slot 11 is title 12.
     */
    public static AtlasRegion[] levelTitleRegions = new AtlasRegion[12];
    public static AtlasRegion heartRegion;
    public static AtlasRegion levelLockRegion;
    public static AtlasRegion propLockRegion;
    public static AtlasRegion levelBubbleRegion;
    public static AtlasRegion levelLetterRegion;
    public static AtlasRegion wordBackgroundRegion;
    public static AtlasRegion[] buyBallRegions = new AtlasRegion[2];
    public static AtlasRegion[] buyWaveRegions = new AtlasRegion[2];
    public static AtlasRegion[] starRegions = new AtlasRegion[2];
    public static AtlasRegion[] bigStarRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnStartRegions = new AtlasRegion[2];

    public static TextureAtlas gameDialogAtlas;
    public static AtlasRegion[] btnMenuRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnFreeRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnNextRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnRetryRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnResumeRegions = new AtlasRegion[2];
    public static AtlasRegion[] gameStarRegions = new AtlasRegion[2];
    public static AtlasRegion bestScoreLetterRegion;
    public static AtlasRegion completeLetterRegion;
    public static AtlasRegion failLetterRegion;
    public static AtlasRegion newRecordRegion;
    public static AtlasRegion scoreRegion;
    public static AtlasRegion progressLetterRegion;
    public static AtlasRegion wordPauseRegion;
    public static AtlasRegion wordLevelRegion;

    public static TextureAtlas bossAtlas;
    public static AtlasRegion bossLeftRegion;
    public static AtlasRegion bossMidRegion;
    public static AtlasRegion bossRightRegion;
    public static AtlasRegion bossGoRegion;
    public static AtlasRegion[] bossProgressRegions = new AtlasRegion[2];
    public static AtlasRegion[] bossHpRegions = new AtlasRegion[2];
    public static AtlasRegion bigSkillRegion;
    public static AtlasRegion littleSkillRegion;
    public static AtlasRegion ballKeyRegion;
    public static AtlasRegion goldRegion;

    public static TextureAtlas gameMainAtlas;
    public static AtlasRegion[] swapRegions = new AtlasRegion[2];
    public static AtlasRegion[] btnYuanPauseRegions = new AtlasRegion[2];
    public static AtlasRegion[] topLineRegions = new AtlasRegion[2];
    /**
     * Slot i holds balls frame (i+1)*100+1, so slot 2 is ball 301. It is filled by loadBallRegions
     * from balls.txt, not from gamemain.
     */
    public static AtlasRegion[] ballRegions = new AtlasRegion[17];
    public static AtlasRegion[] warnLineRegions = new AtlasRegion[2];
    /**
     * Slot k holds gamemain frame con k+2, so con 2 through con 9 fill slots 0 to 7.
     */
    public static AtlasRegion[] conRegions = new AtlasRegion[8];
    /**
     * Slot k holds gamemain frame link k+1.
     */
    public static AtlasRegion[] linkRegions = new AtlasRegion[6];
    public static AtlasRegion shootFrameRegion;
    public static AtlasRegion shootMouthRegion;
    public static AtlasRegion starsRegion;
    public static AtlasRegion steelAngleRegion;
    /**
     * Filled from balls.txt with hb frames 0 to 4 at matching slots.
     */
    public static AtlasRegion[] hbRegions = new AtlasRegion[5];
    public static AtlasRegion downTitleRegion;
    public static AtlasRegion swapBallRegion;
    public static AtlasRegion swapBallAltRegion;
    public static AtlasRegion energyRegion;
    public static AtlasRegion energyFlyRegion;
    public static AtlasRegion bigKeyRegion;
    public static AtlasRegion readyRegion;
    public static AtlasRegion goRegion;
    public static AtlasRegion explodeRegion;

    public static Sound bubbleSpeEnergySound;
    public static Sound nextBubbleJumpSound;
    public static Sound bombComeSound;
    public static Sound bubbleSpeDyeSound;
    public static Sound bubbleSpeSplitSound;
    public static Sound bubbleSpeDownSound;
    public static Sound getStarsSound;

    public static TextureAtlas fontAtlas;
    
    public static TextureAtlas ballsAtlas;

    public static Music bgMusic;
    public static Music bgMusicAlt;

    public static Sound bossComeSound;
    public static Sound bossLarSkillSound;
    public static Sound bubbleComClackSound;
    public static Sound bubbleComShootSound;
    public static Sound bubbleDelSound;
    public static Sound bubbleSpeEmptySound;
    public static Sound bubbleSpeWaveSound;
    public static Sound bubbleSpeWoodSound;
    public static Sound reboundSound;
    public static Sound bubbleSpeStoneSound;
    public static Sound keySound;
    public static Sound bubbleSpeGoldSound;
    public static Sound bombComeSoundB;
    public static Sound iceScreenSound;
    public static Sound bombComeSoundA;
    public static Sound bombSound;
    public static Sound con2Sound;
    public static Sound con3Sound;
    public static Sound con4Sound;
    public static Sound con5Sound;

    /**
     * Keys are decimal strings of the ball frame index: "1" to "42", then "101" to "1701" in steps
     * of 100, plus "56", "59", "60", "61" and "67".
     */
    public static HashMap<String, AtlasRegion> ballRegionsByKey = new HashMap<String, AtlasRegion>();
    /**
     * Slot i holds balls frame jt i+1.
     */
    public static AtlasRegion[] jtRegions = new AtlasRegion[10];
    
    public static Sound readySound;
    public static Sound nearFailSound;
    public static Sound failureSound;
    public static Sound successSound;
    public static Sound menuSound;
    public static Sound selectSound;
    
    /**
     * This only queues loads; nothing here is ready until the manager finishes loading, through
     * update() returning true or finishLoading(). Every load*Regions method and assignSounds calls
     * get and fails on an asset that is not loaded yet, so they must run after that point. The
     * atlas paths carry Config.atlasDir, so it must hold the same value here and at each later
     * get, or the path will not match.
     */
    public static void loadTextures(){
        // Only paths queued here can be fetched later; get on any other path throws because the
        // manager holds no such asset.
        assetManager.load(Config.atlasDir + "font.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "gamemain.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "boss.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "balls.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "menu.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "map.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "buydialog.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "leveldialog.txt", TextureAtlas.class);
        assetManager.load(Config.atlasDir + "gamedialog.txt", TextureAtlas.class);
        
        // Sounds go onto the same manager, so a single finishLoading call or update loop covers
        // atlases and audio together.
        loadSounds();
        
        // Hands the manager to Texture so that managed textures can be reloaded through it when
        // the GL context is lost, as on Android pause and resume.
        Texture.setAssetManager(assetManager);
    }
    
    // Fills regions with the indexed frames 0..count-1 of the named atlas region.
    public static void fillRegions(TextureAtlas atlas, AtlasRegion[] regions, String name, int count){
        // A frame that is absent from the atlas leaves a null slot, because findRegion returns
        // null. A count larger than regions.length throws ArrayIndexOutOfBoundsException, so the
        // two-slot arrays take a count of 2 at most.
        for (int i = 0; i < count; i++) {
            regions[i] = atlas.findRegion(name, i);
        }
    }

    /**
     * Paths here have no atlas folder prefix and must match the get paths in assignSounds
     * character for character, including the extension; sound_readygo is the only .mp3.
     */
    public static void loadSounds(){
        // The two background tracks are queued as Music, which streams from the file. The rest are
        // Sound, which the manager decodes fully into memory.
        assetManager.load("sound/music_bground.ogg", Music.class);
        assetManager.load("sound/music_bground1.ogg", Music.class);
        assetManager.load("sound/sound_bombCome.ogg", Sound.class);
        assetManager.load("sound/sound_bomb.ogg", Sound.class);
        assetManager.load("sound/sound_bossCome.ogg", Sound.class);
        assetManager.load("sound/sound_bossLarSkill.ogg", Sound.class);
        assetManager.load("sound/sound_bubComClack.ogg", Sound.class);
        assetManager.load("sound/sound_bubComShoot.ogg", Sound.class);
        assetManager.load("sound/sound_bubDel.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeDown.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeDye.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeEmpty.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeEnergy.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeGold.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeSplit.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeStone.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeWave.ogg", Sound.class);
        assetManager.load("sound/sound_bubSpeWood.ogg", Sound.class);
        assetManager.load("sound/sound_con2.ogg", Sound.class);
        assetManager.load("sound/sound_con3.ogg", Sound.class);
        assetManager.load("sound/sound_con4.ogg", Sound.class);
        assetManager.load("sound/sound_con5.ogg", Sound.class);
        assetManager.load("sound/sound_failure.ogg", Sound.class);
        assetManager.load("sound/sound_getStars.ogg", Sound.class);
        assetManager.load("sound/sound_iceScreen.ogg", Sound.class);
        assetManager.load("sound/sound_key.ogg", Sound.class);
        assetManager.load("sound/sound_readygo.mp3", Sound.class);
        assetManager.load("sound/sound_rebound.ogg", Sound.class);
        assetManager.load("sound/sound_menu.ogg", Sound.class);
        assetManager.load("sound/sound_nearFailLine.ogg", Sound.class);
        assetManager.load("sound/sound_nextBubJump.ogg", Sound.class);
        assetManager.load("sound/sound_select.ogg", Sound.class);
        assetManager.load("sound/sound_success.ogg", Sound.class);
    }
    /**
     * Needs menu.txt already loaded, since get throws for an asset that is still only queued. Any
     * region name missing from the atlas leaves its field null.
     */
    public static void loadMenuRegions(){
        menuAtlas = assetManager.get(Config.atlasDir + "menu.txt");
        menuTitleRegion = menuAtlas.findRegion("title");
        playButtonRegion = menuAtlas.findRegion("btn_play");
        menuTigerRegion = menuAtlas.findRegion("menu_tiger");
        menuPandaRegion = menuAtlas.findRegion("menu_panda");
        menuPigRegion = menuAtlas.findRegion("menu_pig");
        ranksRegion = menuAtlas.findRegion("ranks");
        signInButtonRegion = menuAtlas.findRegion("signinbtn");
        fillRegions(menuAtlas, helpButtonRegions, "btn_help", 2);
        fillRegions(menuAtlas, rateButtonRegions, "btn_rate", 2);
        fillRegions(menuAtlas, googleButtonRegions, "google", 2);
        fillRegions(menuAtlas, backButtonRegions, "btn_back", 2);
    }
    
    /**
     * Reads map.txt and fills the map-screen fields, including the six region fields declared near
     * the top of the class.
     */
    public static void loadMapRegions(){
        mapAtlas = assetManager.get(Config.atlasDir + "map.txt");
        mapTopRegion = mapAtlas.findRegion("map_top");
        mapPopRegion = mapAtlas.findRegion("map_pop");
        strengthBgRegion = mapAtlas.findRegion("strength_bg");
        currentRegion = mapAtlas.findRegion("current");
        normalRegion = mapAtlas.findRegion("normal");
        lockedRegion = mapAtlas.findRegion("locked");
        btnTickRegion = mapAtlas.findRegion("btn_tick");
        cloudRegion = mapAtlas.findRegion("cloud");
        // The name is matched exactly as written, so it must stay spelled as it appears in the
        // atlas file.
        comingSoonRegion = mapAtlas.findRegion("comming");
        fillRegions(mapAtlas, addButtonRegions, "add", 2);
        fillRegions(mapAtlas, soundButtonRegions, "btn_sound", 2);
        fillRegions(mapAtlas, buyButtonRegions, "btn_buy", 2);
        fillRegions(mapAtlas, musicButtonRegions, "btn_music", 2);
        fillRegions(mapAtlas, shopButtonRegions, "btn_shop", 2);
        fillRegions(mapAtlas, yuanBackButtonRegions, "btn_yuan_back", 2);
        fillRegions(mapAtlas, mapRegions, "map", 2);
        fillRegions(mapAtlas, hjRegions, "hj", 2);
        fillRegions(mapAtlas, doorRegions, "door", 2);
    }
    
    /**
     * Reads buydialog.txt. Each button array gets frames 0 and 1 of its region name.
     */
    public static void loadBuyDialogRegions(){
        buyDialogAtlas = assetManager.get(Config.atlasDir + "buydialog.txt");
        shadeRegion = buyDialogAtlas.findRegion("zhezhao");
        fillRegions(buyDialogAtlas, closeRegions, "close", 2);
        fillRegions(buyDialogAtlas, activeRegions, "active", 2);
        fillRegions(buyDialogAtlas, cancelButtonRegions, "btn_cancel", 2);
        fillRegions(buyDialogAtlas, reviveButtonRegions, "btn_revive", 2);
        fillRegions(buyDialogAtlas, sureButtonRegions, "btn_sure", 2);
        // These come from the buy region of this atlas. They are separate from buyButtonRegions,
        // which come from btn_buy in map.txt.
        fillRegions(buyDialogAtlas, buyButtonDialogRegions, "buy", 2);
        fillRegions(buyDialogAtlas, exitSureRegions, "exit_sure", 2);
    }
    
    /**
     * Fetches four atlases in turn: leveldialog, gamedialog, boss and gamemain. All four must be
     * loaded before this runs. goldRegion is taken from gamemain even though its field sits with
     * the boss fields.
     */
    public static void loadGameRegions(){
        levelDialogAtlas = assetManager.get(Config.atlasDir + "leveldialog.txt");
        // Titles are numbered from 1 in the atlas but stored from slot 0.
        for (int i = 0; i < 12; i++) {
            levelTitleRegions[i] = levelDialogAtlas.findRegion("title", i + 1);
        }
        heartRegion = levelDialogAtlas.findRegion("heart");
        levelLockRegion = levelDialogAtlas.findRegion("levellock");
        propLockRegion = levelDialogAtlas.findRegion("proplock");
        levelBubbleRegion = levelDialogAtlas.findRegion("level_bubble");
        levelLetterRegion = levelDialogAtlas.findRegion("levelLetter");
        wordBackgroundRegion = levelDialogAtlas.findRegion("wordbg");
        fillRegions(levelDialogAtlas, buyBallRegions, "buyball", 2);
        fillRegions(levelDialogAtlas, buyWaveRegions, "buywave", 2);
        fillRegions(levelDialogAtlas, starRegions, "star", 2);
        fillRegions(levelDialogAtlas, bigStarRegions, "bigstar", 2);
        fillRegions(levelDialogAtlas, btnStartRegions, "btn_start", 2);
        
        gameDialogAtlas = assetManager.get(Config.atlasDir + "gamedialog.txt");
        fillRegions(gameDialogAtlas, btnMenuRegions, "btn_menu", 2);
        fillRegions(gameDialogAtlas, btnFreeRegions, "btn_free", 2);
        fillRegions(gameDialogAtlas, btnNextRegions, "btn_next", 2);
        fillRegions(gameDialogAtlas, btnRetryRegions, "btn_retry", 2);
        fillRegions(gameDialogAtlas, btnResumeRegions, "btn_resume", 2);
        // Uses the same star name as starRegions but resolves it in gamedialog.txt, so the two
        // arrays can hold different images.
        fillRegions(gameDialogAtlas, gameStarRegions, "star", 2);
        bestScoreLetterRegion = gameDialogAtlas.findRegion("bestScoreLetter");
        completeLetterRegion = gameDialogAtlas.findRegion("completeLetter");
        failLetterRegion = gameDialogAtlas.findRegion("failLetter");
        newRecordRegion = gameDialogAtlas.findRegion("new_record");
        scoreRegion = gameDialogAtlas.findRegion("score");
        progressLetterRegion = gameDialogAtlas.findRegion("progressLetter");
        wordPauseRegion = gameDialogAtlas.findRegion("word_pause");
        wordLevelRegion = gameDialogAtlas.findRegion("word_level");
    
        bossAtlas = assetManager.get(Config.atlasDir + "boss.txt");
        bossLeftRegion = bossAtlas.findRegion("boss_left");
        bossMidRegion = bossAtlas.findRegion("boss_mid");
        bossRightRegion = bossAtlas.findRegion("boss_right");
        bossGoRegion = bossAtlas.findRegion("boss_go");
        fillRegions(bossAtlas, bossProgressRegions, "bossProgress", 2);
        fillRegions(bossAtlas, bossHpRegions, "bossHp", 2);
        bigSkillRegion = bossAtlas.findRegion("bigskill");
        littleSkillRegion = bossAtlas.findRegion("littleskill");
        
        gameMainAtlas = assetManager.get(Config.atlasDir + "gamemain.txt");
        fillRegions(gameMainAtlas, swapRegions, "swap", 2);
        fillRegions(gameMainAtlas, btnYuanPauseRegions, "btn_yuan_pause", 2);
        fillRegions(gameMainAtlas, topLineRegions, "topLine", 2);
        fillRegions(gameMainAtlas, warnLineRegions, "warnline", 2);
        // i runs from 2 to 9, so con 2 lands in slot 0 and con 9 in slot 7, filling all 8 slots.
        for (int i = 2; i < 10; i++) {
            conRegions[i-2] = gameMainAtlas.findRegion("con", i);
        }
        // i runs from 1 to 6, placing link 1 in slot 0 up to link 6 in slot 5.
        for (int i = 1; i < 7; i++) {
            linkRegions[i-1] = gameMainAtlas.findRegion("link", i);
        }
        shootFrameRegion = gameMainAtlas.findRegion("shootkuang");
        shootMouthRegion = gameMainAtlas.findRegion("shootkou");
        starsRegion = gameMainAtlas.findRegion("stars");
        steelAngleRegion = gameMainAtlas.findRegion("steelAngle");
        downTitleRegion = gameMainAtlas.findRegion("down_title");
        swapBallRegion = gameMainAtlas.findRegion("swapball");
        swapBallAltRegion = gameMainAtlas.findRegion("swapballa");
        energyRegion = gameMainAtlas.findRegion("energy");
        energyFlyRegion = gameMainAtlas.findRegion("energy_fly");
        bigKeyRegion = gameMainAtlas.findRegion("bigkey");
        explodeRegion = gameMainAtlas.findRegion("explode");
        readyRegion = gameMainAtlas.findRegion("ready");
        goRegion = gameMainAtlas.findRegion("go");
        goldRegion = gameMainAtlas.findRegion("gold");
    }
    
    /**
     * Reads balls.txt and builds the ball lookup map together with the ballRegions array and the
     * jt, hb and key regions.
     */
    public static void loadBallRegions(){
        ballsAtlas = assetManager.get(Config.atlasDir + "balls.txt");
        // Keys "1" through "42" point to ball frames 1 to 42.
        for (int i = 1; i < 43; i++) {
            ballRegionsByKey.put(i+"", ballsAtlas.findRegion("ball", i));
        }
        // For i from 1 to 17 the index is i*100+1. For example, i = 5 gives ball 501, stored at
        // slot 4 and under key i+"01" = "501". The key string therefore equals the frame number,
        // and array slot and map key name the same frame.
        for (int i = 1; i < 18; i++) {
            ballRegions[i-1] = ballsAtlas.findRegion("ball", i * 100 + 1);
            ballRegionsByKey.put(i+"01", ballsAtlas.findRegion("ball", i * 100 + 1));
        }
        // These five frames lie above 42 and are added one by one; no other index between 43 and
        // 100 gets a key.
        ballRegionsByKey.put("56", ballsAtlas.findRegion("ball", 56));
        ballRegionsByKey.put("59", ballsAtlas.findRegion("ball", 59));
        ballRegionsByKey.put("60", ballsAtlas.findRegion("ball", 60));
        ballRegionsByKey.put("61", ballsAtlas.findRegion("ball", 61));
        ballRegionsByKey.put("67", ballsAtlas.findRegion("ball", 67));
        // jt frames are numbered from 1, so slot 0 holds jt 1.
        for (int i = 0; i < 10; i++) {
            jtRegions[i] = ballsAtlas.findRegion("jt", i + 1);
        }
        // hb frames start at index 0, unlike jt, which starts at 1.
        for (int i = 0; i < 5; i++) {
            hbRegions[i] = ballsAtlas.findRegion("hb", i);
        }
        ballKeyRegion = ballsAtlas.findRegion("key");
    }
    
    /**
     * AssetManager.get is generic and takes its type from the field it is assigned to. Each path
     * must therefore have been queued with the matching class, Music for the two bgMusic fields
     * and Sound for the rest, or the assignment throws ClassCastException.
     */
    public static void assignSounds(){
        bgMusic = assetManager.get("sound/music_bground.ogg");
        bgMusicAlt = assetManager.get("sound/music_bground1.ogg");
        bubbleSpeEnergySound = assetManager.get("sound/sound_bubSpeEnergy.ogg");
        nextBubbleJumpSound = assetManager.get("sound/sound_nextBubJump.ogg");
        bombComeSound = assetManager.get("sound/sound_bombCome.ogg");
        bubbleSpeDyeSound = assetManager.get("sound/sound_bubSpeDye.ogg");
        bubbleSpeSplitSound = assetManager.get("sound/sound_bubSpeSplit.ogg");
        bubbleSpeDownSound = assetManager.get("sound/sound_bubSpeDown.ogg");
        getStarsSound = assetManager.get("sound/sound_getStars.ogg");
        bossComeSound = assetManager.get("sound/sound_bossCome.ogg");
        bossLarSkillSound = assetManager.get("sound/sound_bossLarSkill.ogg");
        bubbleComClackSound = assetManager.get("sound/sound_bubComClack.ogg");
        bubbleComShootSound = assetManager.get("sound/sound_bubComShoot.ogg");
        bubbleDelSound = assetManager.get("sound/sound_bubDel.ogg");
        bubbleSpeEmptySound = assetManager.get("sound/sound_bubSpeEmpty.ogg");
        bubbleSpeWaveSound = assetManager.get("sound/sound_bubSpeWave.ogg");
        bubbleSpeWoodSound = assetManager.get("sound/sound_bubSpeWood.ogg");
        reboundSound = assetManager.get("sound/sound_rebound.ogg");
        bubbleSpeStoneSound = assetManager.get("sound/sound_bubSpeStone.ogg");
        keySound = assetManager.get("sound/sound_key.ogg");
        bubbleSpeGoldSound = assetManager.get("sound/sound_bubSpeGold.ogg");
        // Uses the same path as bombComeSound, and so does bombComeSoundA below. The manager keeps
        // one asset per path, so all three fields refer to one shared Sound.
        bombComeSoundB = assetManager.get("sound/sound_bombCome.ogg");
        iceScreenSound = assetManager.get("sound/sound_iceScreen.ogg");
        bombComeSoundA = assetManager.get("sound/sound_bombCome.ogg");
        bombSound = assetManager.get("sound/sound_bomb.ogg");
        con2Sound = assetManager.get("sound/sound_con2.ogg");
        con3Sound = assetManager.get("sound/sound_con3.ogg");
        con4Sound = assetManager.get("sound/sound_con4.ogg");
        con5Sound = assetManager.get("sound/sound_con5.ogg");
        readySound = assetManager.get("sound/sound_readygo.mp3");
        nearFailSound = assetManager.get("sound/sound_nearFailLine.ogg");
        failureSound = assetManager.get("sound/sound_failure.ogg");
        successSound = assetManager.get("sound/sound_success.ogg");
        menuSound = assetManager.get("sound/sound_menu.ogg");
        selectSound = assetManager.get("sound/sound_select.ogg");
    }
    
    /**
     * Builds eleven glyph maps from font.txt. Each call creates new TextureRegionDrawable
     * wrappers, and put replaces any entry left from an earlier call.
     */
    public static void loadFontDrawables(){
        fontAtlas = assetManager.get(Config.atlasDir + "font.txt");
        // i runs from 0 to 9, and the key i+"" is the digit's own character. For example, i = 7
        // gives key "7", mapped to frame 7 of each region name.
        for (int i = 0; i < 10; i++) {
            addScoreDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("addscore", i)));
            bigLevelStarDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("biglevelstar", i)));
            bigLevelDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("biglevel", i)));
            littleLevelGoldDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("littlelevelgold", i)));
            gameDialogLevelDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("gamedialoglevel", i)));
            mapDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("map", i)));
            progressDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("progress", i)));
            newRecordDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("newrecord", i)));
            rateScoreDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("ratescore", i)));
            // scoreNumberDrawables take their digits from the unlock frames of the font atlas.
            scoreNumberDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("unlock", i)));
            gameScoreDrawables.put(i+"", new TextureRegionDrawable(fontAtlas.findRegion("gamescore", i)));
        }
        // Symbol glyphs are non-indexed regions added only to these maps: "/" and "%" to
        // bigLevelStar, "x" to littleLevelGold, "/" to addScore, "/" and ":" to newRecord, and "+"
        // to scoreNumber. The other six maps hold digits only.
        bigLevelStarDrawables.put("/", new TextureRegionDrawable(fontAtlas.findRegion("biglevelstar_gang")));
        bigLevelStarDrawables.put("%", new TextureRegionDrawable(fontAtlas.findRegion("biglevelstar_baifen")));
        littleLevelGoldDrawables.put("x", new TextureRegionDrawable(fontAtlas.findRegion("littlelevelgoldx")));
        addScoreDrawables.put("/", new TextureRegionDrawable(fontAtlas.findRegion("addscorexiegang")));
        newRecordDrawables.put("/", new TextureRegionDrawable(fontAtlas.findRegion("newrecordxiegang")));
        newRecordDrawables.put(":", new TextureRegionDrawable(fontAtlas.findRegion("newrecordmaohao")));
        scoreNumberDrawables.put("+", new TextureRegionDrawable(fontAtlas.findRegion("unlockplus")));
    }

    /**
     * Every atlas and music field named here must have been set by its load method first, since a
     * null field throws NullPointerException at its dispose call.
     */
    public static void disposeAll(){
        // clear unloads everything the manager holds and drops any pending loads; dispose then
        // shuts the manager down. assetManager is created only in its static initializer, so
        // nothing in this class replaces it afterward.
        assetManager.clear();
        assetManager.dispose();
        menuAtlas.dispose();
        mapAtlas.dispose();
        ballsAtlas.dispose();
        fontAtlas.dispose();
        gameDialogAtlas.dispose();
        gameMainAtlas.dispose();
        bossAtlas.dispose();
        buyDialogAtlas.dispose();
        bgMusic.dispose();
        bgMusicAlt.dispose();
    }
}
