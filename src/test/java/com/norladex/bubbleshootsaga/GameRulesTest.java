package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Json;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.game.DialogFactory;
import app.game.GameUtils;

/** The rules the jobs rest on: level lookup, stars and unlocks, HP refill, prices, old saves, props. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {

    @Test
    public void levelLookupAcrossGroups() {
        new Device();
        // Groups hold 4, 5, 6 ... 14 levels; total ids run from 0 to 167.
        int[][] cases = {{0, 0, 0}, {3, 0, 3}, {4, 1, 0}, {8, 1, 4}, {9, 2, 0}, {110, 12, 12}, {111, 13, 0}, {167, 16, 13}};
        for (int[] c : cases) {
            assertEquals(c[1], GameUtils.findLevelIndex(c[0]));
            assertEquals(c[1], GameUtils.findLevelIndexFromTotal(c[0]));
            assertEquals(c[2], GameUtils.remainingInLevelGroup(c[1], c[0]));
        }
        // A group's last level (the boss) has more levels after it; 167 is the last of all.
        assertTrue(GameUtils.hasMoreLevels(3));
        assertFalse(GameUtils.hasMoreLevels(2));
        assertFalse(GameUtils.hasMoreLevels(4));
        assertTrue(GameUtils.hasMoreLevels(110));
        assertFalse(GameUtils.hasMoreLevels(166));
        assertTrue(GameUtils.hasMoreLevels(167));
    }

    @Test
    public void starRatingScoresAndUnlocks() {
        new Device();
        GameInfo info = GameUtils.gameInfo;
        // Level 0's limits are 41000 and 52600; a score equal to a limit stays below it.
        assertEquals(1, GameUtils.getStarRating(0, 41000, true));
        assertEquals(2, GameUtils.getStarRating(0, 41001, true));
        assertEquals(2, GameUtils.getStarRating(0, 52600, true));
        assertEquals(3, GameUtils.getStarRating(0, 52601, true));
        assertEquals(0, GameUtils.getStarRating(0, 99999, false));
        // Level 5 is group 1's second level; its limits are 84300 and 108000.
        assertTrue(info.saveScore(5, 90000, true));
        assertTrue(info.getFinishInfo(5));
        assertEquals(90000, info.getScoreInLevel(5));
        assertEquals(2, info.getStarsInLevel(5));
        assertEquals("2/15", info.getStarsInTotal(1));
        // A lower score keeps the best score and stars; a higher one with fewer stars keeps the stars.
        assertFalse(info.saveScore(5, 50000, true));
        assertEquals(90000, info.getScoreInLevel(5));
        assertTrue(info.saveScore(5, 100000, false));
        assertEquals(100000, info.getScoreInLevel(5));
        assertEquals(2, info.getStarInLarlev(1));
        // A lost level with a score is not finished.
        info.saveScore(6, 1000, false);
        assertFalse(info.getFinishInfo(6));
        // Passing a group's last level counts the group as done: groups 1 to 17 open the next node.
        info.updateLevs(2);
        assertEquals(0, info.x_bossLevAll);
        assertEquals(3, info.x_active_count);
        info.updateLevs(3);
        assertEquals(1, info.x_bossLevAll);
        info.updateLevs(110);
        assertEquals(13, info.x_bossLevAll);
        info.updateLevs(167);
        assertEquals(17, info.x_bossLevAll);
        assertEquals(168, info.x_active_count);
        // Replaying an early level lowers neither.
        info.updateLevs(3);
        assertEquals(17, info.x_bossLevAll);
        assertEquals(168, info.x_active_count);
    }

    @Test
    public void hpRefillTimingAndLimits() {
        Device device = new Device();
        GameInfo info = GameUtils.gameInfo;
        long now = System.currentTimeMillis() / 1000;
        // From HP 8 the next step takes 900 s: 200 s in, 11:40 are left.
        info.x_HP = 8;
        info.x_HP_second = now - 200;
        int used = GameUtils.getSecondsToNextHp();
        assertTrue(used >= 200 && used <= 201);
        assertEquals("11:40", GameUtils.formatTimeLeft(200));
        // 1000 s: one step (900 s) done, 100 s into the next (990 s).
        info.x_HP_second = now - 1000;
        used = GameUtils.getSecondsToNextHp();
        assertEquals(9, info.x_HP);
        assertTrue(used >= 100 && used <= 101);
        // 2000 s: both steps done, full; full HP has no countdown.
        info.x_HP = 8;
        info.x_HP_second = now - 2000;
        assertEquals(-1, GameUtils.getSecondsToNextHp());
        assertEquals(10, info.x_HP);
        // A clock set back restarts the interval now.
        info.x_HP = 0;
        info.x_HP_second = now + 5000;
        assertTrue(GameUtils.getSecondsToNextHp() <= 1);
        assertTrue(info.x_HP_second <= now + 1);
        assertEquals("03:00", GameUtils.formatTimeLeft(0));
        // At 0 a spend fails and offers HP for sale; at 10 a gain stays at 10. Both write the host's keys.
        Group parent = new Group();
        assertFalse(DialogFactory.applyHpChange(-1, parent));
        assertEquals(0, info.x_HP);
        assertEquals(1, parent.getChildren().size);
        info.x_HP = 10;
        assertTrue(DialogFactory.applyHpChange(1, parent));
        assertEquals(10, info.x_HP);
        info.x_HP = 9;
        assertTrue(DialogFactory.applyHpChange(10, parent));
        assertEquals(10, info.x_HP);
        assertTrue(DialogFactory.applyHpChange(-10, parent));
        assertEquals(0, info.x_HP);
        assertEquals(0, device.activity.getSharedPreferences("BubbleShoot", 0).getInt("current_hp", -1));
    }

    @Test
    public void dailyRewardGoldByDay() {
        new Device();
        int[] expected = {100, 200, 350, 500, 650, 800, 1000, 1000, 1000};
        for (int day = 1; day <= 9; day++) {
            assertEquals(expected[day - 1], GameUtils.getDailyRewardGold(day));
        }
    }

    /** Writes the shipped save cut to the given number of groups, with progress in group 0, and restarts. */
    private static GameInfo restartWithOldSave(int groups) {
        new Device();
        Json json = new Json();
        GameInfo old = GameUtils.gameInfo;
        old.levs = Arrays.copyOf(old.levs, groups);
        old.levs[0].updateMaxScore(1, 60000, 3);
        old.x_gold = 777;
        Gdx.files.local("info.txt").writeString(json.toJson(old), false);
        GameUtils.gameInfo = null;
        new Device();
        return GameUtils.gameInfo;
    }

    @Test
    public void oldSavesWithTwelveOrFourteenGroupsGrowToSeventeen() {
        for (int groups : new int[] {12, 14}) {
            GameInfo info = restartWithOldSave(groups);
            assertEquals(17, info.levs.length);
            assertEquals(777, info.x_gold);
            assertEquals(60000, info.getScoreInLevel(1));
            assertEquals(3, info.getStarInLarlev(0));
            int[] sizes = {13, 15, 14, 14, 14};
            for (int group = 12; group < 17; group++) {
                assertNotNull(info.getLevInfo(group));
                assertEquals(sizes[group - 12], info.getLevInfo(group).maxScore.length);
                assertEquals("0/" + 3 * sizes[group - 12], info.getStarsInTotal(group));
            }
            // Levels in the added groups are read like any other.
            assertEquals(0, info.getScoreInLevel(167));
            assertEquals(60000, info.getTotalScore());
        }
    }

    @Test
    public void strengthEffectsBeforeAndAfterBuying() {
        new Device();
        Strength strength = GameUtils.strength;
        Arrays.fill(strength.bought, 0);
        // Prop ids 25, 61, 60, 59, 56, 67 are orders 0 to 5.
        assertEquals(2, strength.getPropOrder(60));
        assertEquals(5, strength.getPropOrder(67));
        assertEquals(-1, strength.getPropOrder(26));
        int[] base = {0, 0, 0, 5, 3, 3};
        int[] bought = {0, 0, 1, 10, 5, 5};
        int[] ids = {25, 61, 60, 59, 56, 67};
        for (int order = 0; order < 6; order++) {
            assertFalse(strength.isStrength(order));
            assertEquals(base[order], strength.getEffect(order));
            strength.setActive(ids[order]);
        }
        // Bought props are saved and still bought after a restart.
        GameUtils.saveData();
        new Device();
        for (int order = 0; order < 6; order++) {
            assertTrue(GameUtils.strength.isStrength(order));
            assertEquals(bought[order], GameUtils.strength.getEffect(order));
        }
    }
}
