/*
 * Tests the strength shop, the HP bar and its refill countdown, the sound and music switches, and
 * saved progress, using the Device harness and the helpers of MapJobsTest. Prices and HP steps are
 * read from gold and HP before and after each tap. Every prop bought here takes 320 gold: 400 to
 * 80, 320 to 0 and 500 to 180. Restart tests build a second Device and check that it reads back
 * the values written in the first run.
 */
package com.norladex.bubbleshootsaga;

import static com.norladex.bubbleshootsaga.MapJobsTest.all;
import static com.norladex.bubbleshootsaga.MapJobsTest.startRewarded;
import static com.norladex.bubbleshootsaga.MapJobsTest.play;
import static com.norladex.bubbleshootsaga.MapJobsTest.regions;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norladex.bubbleshootsaga.GameInfo.LevInfo;

import app.game.Config;
import app.game.GameAssets;
import app.game.GameScreen;
import app.game.GameUtils;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest {
    /** Job 8: buy a prop for gold (tick), buy-gold when short, and the bought wave prop shows in the game. */
    @Test
    public void strengthShopBuysPropsThatChangeTheGame() {
        Device device = startRewarded();
        GameUtils.gameInfo.x_gold = 400;
        play(device);
        device.tap(device.findRegion("btn_shop_0"));
        // There are six props, each with a buy button; a bought prop's button is replaced by a
        // tick, so five buttons remain after one buy.
        List<Actor> buy = regions(device, "btn_buy_0");
        assertEquals(6, buy.size());
        device.tap(buy.get(5));
        assertEquals(80, GameUtils.gameInfo.x_gold);
        assertTrue(GameUtils.strength.isStrength(5));
        assertEquals(5, all(device, "btn_buy_0").size());
        assertNotNull(device.findRegion("btn_tick"));
        // The old button actor is tapped again and gold stays at 80, so there is no second charge.
        device.tap(buy.get(5));
        assertEquals(80, GameUtils.gameInfo.x_gold);
        // 80 gold is short of prop 0's price, so the buy-gold window opens.
        device.tap(buy.get(0));
        assertEquals(80, GameUtils.gameInfo.x_gold);
        assertFalse(GameUtils.strength.isStrength(0));
        assertNotNull(device.findRegion("buygold_bg.png"));
        device.tap(device.findRegion("btn_back_0"));
        device.frame();
        assertNull(device.findRegion("buygold_bg.png"));
        // Back closes the shop; level 1 is then started so the bought prop can be seen in the
        // game.
        device.back();
        assertNull(device.findRegion("strength_bg.png"));

        device.tap(regions(device, "hj_0").get(0));
        device.frame();
        device.tap(MapJobsTest.text(device, "1"));
        assertTrue(device.waitUntil(() -> device.findRegion("btn_start_0") != null, 5));
        device.tap(device.findRegion("btn_start_0"));
        assertTrue(device.waitUntil(() -> device.currentScreen() instanceof GameScreen, 30));
        device.frame();
        assertNotNull(device.findRegion("ball_67"));
    }

    /**
     * Returns the first text of the form two digits, colon, two digits, or null when no countdown
     * shows; full HP hides it.
     */
    static String timer(Device device) {
        List<String> timers = all(device, "\\d\\d:\\d\\d");
        return timers.isEmpty() ? null : timers.get(0);
    }

    /** Job 6: HP refills a step per interval with a countdown; buy HP with gold (buy-gold when short); add-gold. */
    @Test
    public void hpBarRefillsCountsDownAndBuysHp() {
        Device device = startRewarded();
        GameUtils.gameInfo.x_HP = 5;
        // 632 s have passed at HP 5. One 630 s step gives HP 6 and leaves 2 s of the next 720 s
        // step, so after 1.5 s the countdown reads about 11:56; 11 or 12 minutes are accepted.
        GameUtils.gameInfo.x_HP_second = System.currentTimeMillis() / 1000 - 632;
        GameUtils.gameInfo.x_gold = 50;
        play(device);
        assertTrue(device.waitUntil(() -> timer(device) != null, 5));
        assertEquals(6, GameUtils.gameInfo.x_HP);
        assertEquals(List.of("50", "6"), all(device, "\\d+"));
        device.waitSeconds(1.5f);
        String shown = timer(device);
        assertTrue(shown, shown.matches("1[12]:\\d\\d"));
        // Comparing the strings works because both are zero-padded mm:ss of equal width, so the
        // smaller time sorts first.
        assertTrue(device.waitUntil(() -> timer(device).compareTo(shown) < 0, 5));

        // swapball opens buy-HP while HP is below full. With 50 gold the buy fails and buy-gold
        // opens instead.
        device.tap(device.findRegion("swapball"));
        assertNotNull(device.findRegion("buyhp_bg.png"));
        device.tap(device.findRegion("btn_sure_0"));
        assertEquals(6, GameUtils.gameInfo.x_HP);
        assertNotNull(device.findRegion("buygold_bg.png"));
        device.tap(device.findRegion("btn_back_0"));
        // With 150 gold the buy fills HP to 10 and takes 100 gold, leaving 50.
        GameUtils.gameInfo.x_gold = 150;
        device.tap(device.findRegion("btn_sure_0"));
        assertEquals(10, GameUtils.gameInfo.x_HP);
        assertEquals(50, GameUtils.gameInfo.x_gold);
        assertNull(device.findRegion("buyhp_bg.png"));
        // At 10 HP the countdown goes away, and swapball no longer opens buy-HP.
        assertTrue(device.waitUntil(() -> timer(device) == null, 5));
        assertEquals(List.of("50", "10"), all(device, "\\d+"));
        device.tap(device.findRegion("swapball"));
        assertNull(device.findRegion("buyhp_bg.png"));

        device.tap(device.findRegion("add_0"));
        assertNotNull(device.findRegion("buygold_bg.png"));
    }

    /** Rule: several intervals passed refill several steps (each step's own length); a clock set back restarts the step. */
    @Test
    public void hpRefillTiming() {
        Device device = startRewarded();
        long now = System.currentTimeMillis() / 1000;
        GameUtils.gameInfo.x_HP = 3;
        // Trace: from HP 3, steps of 450 s and 540 s fit into 1000 s, giving HP 5 with 10 s into
        // the next step.
        GameUtils.gameInfo.x_HP_second = now - (450 + 540 + 10);
        play(device);
        assertTrue(device.waitUntil(() -> timer(device) != null, 5));
        assertEquals(5, GameUtils.gameInfo.x_HP);
        // A refill time an hour in the future makes the countdown restart at the full 630 s step
        // of HP 5, shown as 10:30, with no HP added.
        GameUtils.gameInfo.x_HP_second = now + 3600;
        assertTrue(device.waitUntil(() -> "10:30".equals(timer(device)), 5));
        assertEquals(5, GameUtils.gameInfo.x_HP);
        // Moving the time back by that hour plus the steps from HP 5 to 10 (630 to 990 s) leaves
        // HP 10 and no countdown.
        GameUtils.gameInfo.x_HP_second -= 3600 + 630 + 720 + 810 + 900 + 990;
        assertTrue(device.waitUntil(() -> timer(device) == null, 5));
        assertEquals(10, GameUtils.gameInfo.x_HP);
    }

    /** Job 7: the switches turn music and sound off, and stay off after a restart. */
    @Test
    public void soundAndMusicSwitchesKeptAcrossRestarts() {
        Device device = startRewarded();
        // Both switches are set on and flushed first, so this run starts with music playing.
        Config.prefs.putBoolean("sound_on", true);
        Config.prefs.putBoolean("music_on", true);
        Config.prefs.flush();
        play(device);
        assertTrue(GameAssets.bgMusic.isPlaying());
        // The _0 buttons turn music and sound off. After a restart the off state shows as _1
        // buttons, and tapping btn_music_1 turns music back on and shows btn_music_0.
        device.tap(device.findRegion("btn_music_0"));
        device.frame();
        assertFalse(GameAssets.bgMusic.isPlaying());
        device.tap(device.findRegion("btn_sound_0"));
        device.frame();
        assertFalse(Config.prefs.getBoolean("sound_on", true));

        // The new Device reads the switches back: music stays off on the menu and on the map.
        device = new Device();
        assertFalse(GameAssets.bgMusic.isPlaying());
        play(device);
        assertFalse(GameAssets.bgMusic.isPlaying());
        assertNotNull(device.findRegion("btn_sound_1"));
        device.tap(device.findRegion("btn_music_1"));
        device.frame();
        assertTrue(GameAssets.bgMusic.isPlaying());
        assertNotNull(device.findRegion("btn_music_0"));
    }

    /** Rule: a prop costs exactly its price (gold equal to it buys); bought props show ticks when the shop opens again. */
    @Test
    public void propBoughtAtExactPriceStaysBought() {
        Device device = startRewarded();
        // Exactly 320 gold buys prop 2, leaving 0 gold and opening no buy-gold window.
        GameUtils.gameInfo.x_gold = 320;
        play(device);
        device.tap(device.findRegion("btn_shop_0"));
        device.tap(regions(device, "btn_buy_0").get(2));
        assertEquals(0, GameUtils.gameInfo.x_gold);
        assertNull(device.findRegion("buygold_bg.png"));
        device.tap(device.findRegion("close_0"));
        device.frame();
        device.tap(device.findRegion("btn_shop_0"));
        assertEquals(5, all(device, "btn_buy_0").size());
        // Tapping the tick of a bought prop opens no buy-gold window.
        device.tap(device.findRegion("btn_tick"));
        assertNull(device.findRegion("buygold_bg.png"));
        // bought holds one entry per prop, and it is 1 only for prop 2.
        assertEquals(List.of(0, 0, 1, 0, 0, 0), java.util.Arrays.stream(GameUtils.strength.bought).boxed().toList());
    }

    /** Job 17: gold, stars, props and unlocked levels survive a restart; saves of 12 or 14 groups grow to 17. */
    @Test
    public void progressKeptAcrossRestartsAndOldSavesGrow() {
        Device device = startRewarded();
        GameUtils.gameInfo.x_gold = 500;
        GameUtils.gameInfo.x_active_count = 1;
        LevInfo first = GameUtils.gameInfo.getLevInfo(0);
        first.starNum[0] = 3;
        first.maxScore[0] = 60000;
        // updateStarNum makes the group's total 3, read after the restart as 3/12.
        first.updateStarNum();
        play(device);
        device.tap(device.findRegion("btn_shop_0"));
        // Prop 0 takes 320 of the 500 gold, leaving 180. The two backs close the shop and leave
        // the map before the next Device is built.
        device.tap(regions(device, "btn_buy_0").get(0));
        device.back();
        device.back();
        device.frame();

        device = new Device();
        assertEquals(180, GameUtils.gameInfo.x_gold);
        assertTrue(GameUtils.strength.isStrength(0));
        play(device);
        assertEquals(List.of("3/12"), all(device, ".*/.*"));
        device.tap(regions(device, "hj_0").get(0));
        device.frame();
        // Cards 2 and 1 show with their scores, then gold 180 and HP 10.
        assertEquals(List.of("2", "0", "1", "60000", "180", "10"), all(device, "\\d+"));

        for (int groups : new int[] {12, 14}) {
            // Arrays.copyOf cuts the save to 12 or 14 groups. Loading on the new Device must grow
            // it back to 17 groups, each with LarLev i+1 and Config.levelsPerPage entries, while
            // group 1's 3 stars and the gold stay.
            GameUtils.gameInfo.levs = Arrays.copyOf(GameUtils.gameInfo.levs, groups);
            GameUtils.saveData();
            new Device();
            assertEquals(17, GameUtils.gameInfo.levs.length);
            int[] sizes = new int[17];
            for (int i = 0; i < 17; i++) {
                assertEquals(i + 1, GameUtils.gameInfo.levs[i].LarLev);
                sizes[i] = GameUtils.gameInfo.levs[i].starNum.length;
            }
            assertArrayEquals(Config.levelsPerPage, sizes);
            assertEquals(3, GameUtils.gameInfo.getStarInLarlev(0));
            assertEquals(180, GameUtils.gameInfo.x_gold);
        }
    }
}
