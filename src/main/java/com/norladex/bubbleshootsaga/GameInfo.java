package com.norladex.bubbleshootsaga;

import app.game.Config;
import app.game.GameUtils;

/**
 * Persisted player progress. levs holds one LevInfo per level group.
 */
public class GameInfo {
	public LevInfo[] levs;
	public int[] todayDefeatBoss;
	public int x_diamond;// 钻石
	public int x_lossDiamond;
	public int x_bombNum;// 炸弹数量
	public int x_steelNum;// 钢弹数量
	public long x_HP_second;// 体力恢复时间
	public int x_HP;// 体力
	public int x_gold;// 金币数量
	public int x_energy;// 回复条
	public String x_today;
	public int x_todayBuy;// 今日购买回复条次数
	public int x_todayScore;
	public int x_mulNum;
	public int x_gameAllScore;// 总分值
	public int x_bestScore;
	public int x_shootBubAll;// 发射气泡总数
	public int x_overEye;
	public int x_bossLevAll;// 历史闯关到的
	public int x_sucShootNum;// 成功发射数量
	public int x_active_count;
	public int x_gameTime;//当前总游戏时间
	public int x_lockAllLevsByMoney = 1;
	public int x_buyOneDota;
	public int x_conNum;
	public int x_waveNum;
	public int x_bubble_evaluate;
	public int x_bubble_evaluateNO9;
	public int x_bubble_evaluateNO16;
	public int x_failBubAll;
	public int x_deepSeaBombNum;
	public int x_twoStar;
	public int x_introduce;
	public int x_intro_defeat;
	public int x_intro_bomb;
	public int x_intro_energy;
	public int x_intro_boss;
	public int x_intro_rebound;
	public int x_intro_steel;
	public int x_intro_mul;
	public int x_intro_bubV;
	public int x_intro_ice;
	public int x_intro_bub9;
	public int x_intro_bub17;
	public int x_intro_bub27;
	public int x_intro_bub28;
	public int x_intro_bub29;
	public int x_intro_bub30;
	public int x_intro_bub31;
	public int x_intro_bub32;
	public int x_intro_bub34;
	public int x_intro_bub35;
	public int x_intro_bub38;
	public int x_intro_bub41;
	public int x_intro_lar1;
	public int x_intro_lar2;
	public int x_intro_lar3;
	public int x_intro_lar4;
	public int x_intro_lar5;
	public int x_intro_lar6;
	public int x_intro_lar7;
	public int x_intro_lar8;
	public int x_intro_lar9;
	public int x_intro_lar10;
	public int x_intro_lar11;
	public int x_intro_lar12;
	public int x_intro_click;
	public int x_intro_menu;
	public int x_intro_score;
	public int x_intro_prop;
	public int x_intro_buy;
	public int x_intro_key;
	public int x_unlock_bub30;
	public int x_unlock_bub31;
	public int x_unlock_bub26;
	public int x_unlock_bub29;
	public int x_unlock_bub35;
	public int x_unlock_bub36;
	public int x_fresh_hj;
	public int x_fresh_prop;
	public int x_fresh_propScore;
	public int x_fresh_every;
	public int x_fresh_play;
	public int x_fresh_play2;
	public int x_fresh_failStre;
	public int x_fresh_rebound;
	public int x_fresh_click1;
	public int x_fresh_click2;
	public int x_fresh_useProp;

	GameInfo() {
	}

	public static class LevInfo {
		public int x_starNum;
		public int x_nineopen;
		public int x_nineGold;
		public int LarLev;
		public int[] finishInfo;
		public int[] starNum;
		public int[] maxScore;
		public int[] todayScore;
		public int[] curScore;

		public LevInfo() {
		}
		/**
		 * Only finishInfo, maxScore and starNum are sized, with count entries each; todayScore and
		 * curScore stay null.
		 */
		public LevInfo(int levId, int count) {
			this.LarLev = levId;
			finishInfo = new int[count];
			maxScore = new int[count];
			starNum = new int[count];
			x_starNum = 0;
		}
		/**
		 * Overwrites maxScore without comparing, so callers must only pass a higher score, as
		 * saveScore does. Stars only ever rise, and the total is recomputed only when they do.
		 */
		public void updateMaxScore(int subLevId, int score, int star) {
			maxScore[subLevId] = score;
			if (star > starNum[subLevId]) {
				starNum[subLevId] = star;
				updateStarNum();
			}
		}
		public void updateStarNum() {
			int sum = 0;
			for (int i = 0; i < starNum.length; i++) {
				sum = sum + starNum[i];
			}
			x_starNum = sum;
		}
	}

	public boolean getFinishInfo(int levId) {
		int larlev = GameUtils.findLevelIndex(levId);
		int sublev = GameUtils.remainingInLevelGroup(larlev, levId);
		return getLevInfo(larlev).finishInfo[sublev] == 1;
	}

	/**
	 * LarLev is 1-based while larlev is 0-based: larlev 0 matches the group whose LarLev is 1.
	 * Returns null when nothing matches, and the callers below then throw a NullPointerException.
	 */
	public LevInfo getLevInfo(int larlev) {
		for (int i = 0; i < levs.length; i++) {
			if (larlev == levs[i].LarLev - 1) {
				return levs[i];
			}
		}
		return null;
	}

	public int getScoreInLevel(int levId) {
		int larlev = GameUtils.findLevelIndex(levId);
		int sublev = GameUtils.remainingInLevelGroup(larlev, levId);
		return getLevInfo(larlev).maxScore[sublev];
	}
	
	public int getStarInLarlev(int larlev) {
		return getLevInfo(larlev).x_starNum;
	}
	
	/**
	 * Finds the group with findLevelIndexFromTotal, unlike the other lookups, which use
	 * findLevelIndex.
	 */
	public int getStarsInLevel(int levId) {
		int larlev = GameUtils.findLevelIndexFromTotal(levId);
		int sublev = GameUtils.remainingInLevelGroup(larlev, levId);
		return getLevInfo(larlev).starNum[sublev];
	}
	
	public String getStarsInTotal(int larlev) {
		// Each sub-level can earn three stars, so a group of 15 sub-levels gives "x/45".
		int maxStars = getLevInfo(larlev).starNum.length * 3;
		int x_stars = getLevInfo(larlev).x_starNum;
		return x_stars + "/" + maxStars;
	}
	
	public int getTotalScore() {
		int res = 0;
		// Groups 0 to 16 are summed, so all 17 must be present in levs.
		for(int i=0;i<17;i++) {
			for(int j=0;j<getLevInfo(i).maxScore.length;j++) {
				res = res + getLevInfo(i).maxScore[j];
			}
			
		}
		return res;
	}
	
	/**
	 * The finish flag is set on the first pass and never cleared. Returns true only when the score
	 * beats the stored maximum. A passed level with a lower score keeps its old stars.
	 */
	public boolean saveScore(int totalLevId, int score, boolean isLevPassed) {
		int larlev = GameUtils.findLevelIndex(totalLevId);
		int sublev = GameUtils.remainingInLevelGroup(larlev, totalLevId);
		if (getLevInfo(larlev).finishInfo[sublev] != 1 && isLevPassed) {
			getLevInfo(larlev).finishInfo[sublev] = 1;
		}
		if (score > getLevInfo(larlev).maxScore[sublev]) {
			getLevInfo(larlev).updateMaxScore(sublev, score, GameUtils
					.getStarRating(totalLevId, score, isLevPassed));
			return true;
		}
		return false;
	}
	
	/**
	 * 新关解锁
	 * 
	 * @param levId
	 *            过关关卡Id
	 */
	public void updateLevs(int levId) {
		// levId + 1 is the number of unlocked levels. x_active_count only grows.
		int tmp = levId + 1;
		if (tmp > x_active_count) {
			x_active_count = tmp;
		}
		// 更新boss关等级
		int sum = tmp;
		int res = 0;
		// Counts the pages that are fully covered, at most 17. If the first two pages held 20
		// levels each and tmp is 45, then 45-20=25 gives 1, 25-20=5 gives 2, and the next
		// subtraction goes negative, so res is 2.
		for (int i = 0; i < Config.levelsPerPage.length; i++) {
			sum = sum - Config.levelsPerPage[i];
			if (sum >= 0) {
				res++;
			} else {
				break;
			}
		}
		if (res > x_bossLevAll) {
			x_bossLevAll = res;
		}
	}
}
