/*
 * Static helpers for the game, grouped around two shared static fields, strength and gameInfo,
 * that hold the player's saved state. Callers fill gameInfo, for example from loadGameInfo, before
 * calling the methods that read it: HP regeneration, time formatting, best-score saving and
 * per-level max score. saveData writes both fields back as JSON to local files. Level numbering
 * maps a global level id onto pages whose sizes come from Config.levelsPerPage. The rest covers
 * texture loading, sound and music gated by preferences, and predicates that classify integer ball
 * type ids.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Json;
import com.norladex.bubbleshootsaga.GameInfo;
import com.norladex.bubbleshootsaga.GameInfo.LevInfo;
import com.norladex.bubbleshootsaga.Level;
import com.norladex.bubbleshootsaga.Strength;

public class GameUtils {
    /**
     * Written to strength.txt by saveData only when non-null.
     */
    public static Strength strength;
    /**
     * Written to info.txt by saveData only when non-null.
     */
    public static GameInfo gameInfo;
    
    /**
     * Euclidean distance between two points.
     */
    public static float distance(float x1, float y1, float x2, float y2){
  	  return (float) Math.sqrt( (x1-x2)*(x1-x2) +(y1-y2)*(y1-y2));
    }
    
    
    
    
	/**
	 * Returns -1 when HP is at its cap of 10. Otherwise, for each full interval that has passed
	 * since x_HP_second, it adds one HP through applyHpChange and returns the seconds left over.
	 * The interval is re-read for each new HP value. For example, with a constant interval of 600
	 * and 1300 seconds elapsed, two HP are added and 100 is returned.
	 */
	public static int getSecondsToNextHp() 
	{
		if(gameInfo.x_HP == 10) {
			return -1;
		}
		long now = System.currentTimeMillis()/1000;
		
		// If the clock reads earlier than the stored timestamp, the baseline is reset to now so
		// the elapsed time is never negative.
		if(now < gameInfo.x_HP_second) {
			gameInfo.x_HP_second = now;
		}

		int temp = (int)(now - gameInfo.x_HP_second);
		// restore one HP for every full interval that has elapsed
		while(temp-Config.hpIntervals[gameInfo.x_HP] >= 0) {
			temp -= Config.hpIntervals[gameInfo.x_HP];
			
			DialogFactory.applyHpChange(1, null);
			if(gameInfo.x_HP == 10) {
				return -1;
			}
		}
		return temp;
	}

	public static int getDailyRewardGold(int day) {
		// Days are 1-based and anything above 7 gets the seventh day's gold. Day 9 reads
		// dailyRewardGold[6], and day 0 or below throws.
		int cappedDay =day>7?7:day;
		
		return Config.dailyRewardGold[cappedDay-1];
    	 
    }
    /**
     * Subtracts the sizes of the first nodenum pages, turning a global level number into an index
     * within page nodenum. With page sizes {12, 15}, nodenum 1 and lessonNumber 20 give 8.
     */
    public static int remainingInLevelGroup(int nodenum ,int lessonNumber){
		for (int i = 0; i < nodenum; i++) {
			lessonNumber -= Config.levelsPerPage[i];
		}
		return lessonNumber;
    }



	/**
	 * Returns 0 when hasMorePages is false. Otherwise it starts at one star, gives two when the
	 * score is strictly above the first limit and three when it is strictly above the second.
	 */
	public static int getStarRating(int curLevel, int curScore, boolean hasMorePages) 
	{
		int curStarId = 0;
		if(hasMorePages) 
		{
			curStarId = 1;
			if(curScore > Config.levelLimits[curLevel][1]) 
			{
				curStarId = 3;
			}else if(curScore > Config.levelLimits[curLevel][0]) 
			{
				curStarId = 2;
			}
		}
		
		return curStarId;
	}

	public static Texture loadTexture(String path) {
		// Paths are resolved under Config.backgroundDir, the folder for the screen's resolution.
		Texture temp = new Texture(Gdx.files.internal(Config.backgroundDir+path));
		// Linear filtering keeps textures smooth when they are scaled.
		temp.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		return temp;
	}
	public static TextureRegion loadTextureRegion(String path) 
	{
		return new TextureRegion(loadTexture(path));
	}
	public static Image loadImage(String path) 
	{
		return new Image(loadTextureRegion(path));
	}


	/**
	 * Reads info.txt from local storage and upgrades older level arrays in place. A 12-entry array
	 * is grown to 14, and the next check then grows it to 17, so both older sizes end at 17
	 * entries.
	 */
	public static GameInfo loadGameInfo() 
	{
		FileHandle file = Gdx.files.local("info.txt");
		String levelStr = file.readString();
        Json json = new Json();
        GameInfo save;
        save = json.fromJson(GameInfo.class, levelStr);

		if(save.levs.length == 12)
		{
			LevInfo[] infoNew = new LevInfo[14];
			for (int i = 0; i < 12; i++)
			{
				infoNew[i] = save.levs[i];
			}
			LevInfo info = new LevInfo(13, 13);
			LevInfo info2 = new LevInfo(14, 15);
			infoNew[12] = info;
			infoNew[13] = info2;
			save.levs = infoNew;
		}

		//关卡更新了
		if(save.levs.length == 14)
		{
			LevInfo[] infoNew = new LevInfo[17];
			for (int i = 0; i < 14; i++) {
				infoNew[i] = save.levs[i];
			}
			LevInfo info = new LevInfo(15, 14);
			LevInfo info2 = new LevInfo(16, 14);
			LevInfo info3 = new LevInfo(17, 14);
			infoNew[14] = info;
			infoNew[15] = info2;
			infoNew[16] = info3;
			save.levs = infoNew;
			return save;
		}
		
		
		
        
		return save;
	}
	
	public static Level loadLevel(int levelId) 
	{
		FileHandle file = Gdx.files.internal("level/leva_"+levelId+".txt");
		String levelStr = file.readString();
        Json json = new Json();
        Level level = json.fromJson(Level.class, levelStr);
        level.calNum();
		return level;
	}
	public static Strength loadStrength() 
	{
		// Returns the parsed object without assigning it to the strength field; the caller does
		// that.
		FileHandle file = Gdx.files.local("strength.txt");
		String levelStr = file.readString();
        Json json = new Json();
        return  json.fromJson(Strength.class, levelStr);
		
	}



	/**
	 * Formats the seconds left in the current HP interval as zero-padded mm:ss. For example, an
	 * interval of 600 with 75 seconds used gives 525, which is "08:45".
	 */
	public static String formatTimeLeft(int usedSeconds) {
		int value = Config.hpIntervals[gameInfo.x_HP]-usedSeconds;
		int min = value/60;
		int second = value%60;
		String minStr = min<10?"0"+min:""+min;
		String secondStr = second<10?"0"+second:""+second;
		return minStr+":"+secondStr;
	}



	/**
	 * Stores the score and submits it to the host only when the total is strictly higher than the
	 * stored best_score preference.
	 */
	public static void saveBestScore()
	{
		int historyScore = Config.prefs.getInteger("best_score", 0);
		int curScore = gameInfo.getTotalScore();
		if(curScore > historyScore) 
		{
			Config.prefs.putInteger("best_score", curScore);
			Config.prefs.flush();
			
		    // 上报最高积分
			MainGame.host.submitScore(curScore);
		}
	}

	public static void applyMusicSetting(Music sound)
	{
		// Music defaults to on. When it is on, looping playback at full volume starts only if the
		// track is not already playing, so repeated calls do not restart it.
		if(Config.prefs.getBoolean("music_on", true)) 
		{
			if(!sound.isPlaying()) 
			{
				sound.setLooping(true);
				sound.setVolume(1f);
				sound.play();
			}
		}else 
		{
			if(sound.isPlaying()) 
			{
				sound.pause();
				sound.stop();
			}
		}
	}



	public static void playSound(Sound sound) {
		// Plays only when the sound_on preference is true, which is the default.
		if(Config.prefs.getBoolean("sound_on", true)) 
		{
			sound.play();
		}
	}




	public static void centerOrigin(Actor logo) {
		logo.setOrigin(logo.getWidth()/2, logo.getHeight()/2);
	}



	public static void logMessage(String text) {
		Gdx.app.log("BubbleSaga", text);
	}
	
	public static boolean isStoneBall(int type) {
		return type == 28;
	}
	
	/**
	 * Finds the page holding a zero-based global level id. With page sizes {12, 15}, id 11 gives 0
	 * and id 12 gives 1. The loop has no bound, so an id past the last page indexes beyond
	 * levelsPerPage and throws.
	 */
	public static int findLevelIndexFromTotal(int totalId) {
		int leftId = totalId;
		for(int i = 0; ; i++) {
			leftId -= Config.levelsPerPage[i];
			if(leftId < 0) {
				return i;
			}
		}
	}




	/**
	 * Overwrites each file, since append is false, and writes each one only when its field is
	 * non-null.
	 */
	public static void saveData() {

    	FileHandle file = Gdx.files.local("strength.txt");
    	Json json = new Json();

        if(strength!=null) {
        	file.writeString(json.toJson(strength), false);
        }
        FileHandle pageFile = Gdx.files.local("info.txt");
        if(gameInfo != null)
        {
        	pageFile.writeString(json.toJson(GameUtils.gameInfo), false);
        }
	}












	public static void loopSound(Sound sound) {
		// Loops only when the sound_on preference is true, which is the default.
		if(Config.prefs.getBoolean("sound_on", true)) 
		{
			sound.loop();
		}
	}




	public static boolean isWoodBall(int type) {
		return type == 27;
	}




	/**
	 * Converts the global level into a page index and an index within that page, then reads that
	 * page's maxScore entry.
	 */
	public static int getMaxScoreForLevel(int curLevel) {
		int pg = GameUtils.findLevelIndex(curLevel);
		int levId = GameUtils.remainingInLevelGroup(pg, curLevel);
		return GameUtils.gameInfo.getLevInfo(pg).maxScore[levId];
	}




	public static void init() 
	{
	}




	/**
	 * Level 167 always returns true. Any other level returns true only when the next level falls
	 * on a later page, meaning this level is the last one on its page.
	 */
	public static boolean hasMoreLevels(int curLevel) 
	{
		if(curLevel == 167)
		{
			return true;
		}else 
		{
			int curPage = GameUtils.findLevelIndex(curLevel);
			return GameUtils.findLevelIndex(curLevel+1) > curPage;
		}
	}


	/**
	 * Does the same page lookup as findLevelIndexFromTotal and has the same unbounded loop.
	 */
	public static int findLevelIndex(int totalId) {

		int leftId = totalId;
		for(int i = 0; ; i++) {
			leftId -= Config.levelsPerPage[i];
			if(leftId < 0) {
				return i;
			}
		}
	}

    
    



	public static void signIn() {
		MainGame.host.signIn(1);
		
	}
	
	public static boolean isBossBall(int type) 
	{
		boolean isBoss = false;
		// Linear scan of Config.bossBallIds that stops at the first match.
		for(int i = 0; i < Config.bossBallIds.length; i++) 
		{
			if(type == Config.bossBallIds[i]) 
			{
				isBoss = true;
				break;
			}

		}
		return isBoss;

	}
	
	public static void signInForLeaderboard() {
		MainGame.host.signIn(2);
		
	}
	
	public static boolean isKeyBall(int type) {
		return type == 40;
	}

	public static boolean isPassThroughBall(int type) {
		return type == 38;
	}

	public static boolean isUnmatchableBall(int type) {
		return type == 35;
	}

	public static boolean isEnergyBall(int type) {
		return type == 36;
	}

	public static boolean isEmptyBall(int type) {
		return type == 33;
	}	

	public static boolean isGoldBall(int type) {
		return type == 34;
	}	
	
	public static boolean isColorChangeBall(int type) {
		return type == 32;
	}	
	
	public static boolean isStopBall(int type) {
		return type == 41;
	}	

	public static boolean isRainbowBall(int type) {
		return type == 25;
	}
	
	/**
	 * Ice, bomb, color-bomb and piercing balls each match two ids that differ by 30.
	 */
	public static boolean isIceBall(int type) {
		return type == 29 || type ==59;
	}	

	public static boolean isBombBall(int type) {
		return type == 31 || type ==61;
	}		

	public static boolean isColorBombBall(int type) {
		return type == 26 || type ==56;
	}	

	public static boolean isPiercingBall(int type) {
		return type == 30 || type ==60;
	}
	
	public static boolean isSplitBall(int type) {
		// Ids 9 through 16, inclusive.
		return type >= 9 && type <= 16;
	}

	public static boolean isColorBall(int type) {
		// Ids 1 through 8, inclusive.
		return type >= 1 && type <= 8;
	}	

}
