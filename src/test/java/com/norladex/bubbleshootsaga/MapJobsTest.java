/*
 * Drives the level map through the Device test harness and checks what its actors show: open and
 * locked nodes, star totals, the node markers, the lack-of-stars window, the level list, the level
 * window and the page doors. Each test first sets fields of the shared GameUtils.gameInfo and then
 * enters the map with play, so the map is built from those values. The helpers all, regions and
 * text search device.actors() by region name or shown text. The other test classes reuse these
 * helpers, along with startRewarded and play.
 */
package com.norladex.bubbleshootsaga;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.norladex.bubbleshootsaga.GameInfo.LevInfo;

import app.game.GameScreen;
import app.game.GameUtils;
import app.game.LevelScreen;
import app.game.MenuScreen;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {
    /** Starts on the menu with today's reward already taken. */
    static Device startRewarded() {
        // The pref is written before the Device is built because the daily check runs when the
        // game starts, as MenuJobsTest shows with a fresh Device. A last_login_time of today's
        // midnight counts as today.
        MenuJobsTest.hostPrefs().edit().putLong("last_login_time", MenuJobsTest.midnight()).commit();
        return new Device();
    }

    /**
     * Taps Play on the menu and runs two frames; callers check the current screen and the map's
     * actors right after, so the switch to the map must be done by then.
     */
    static void play(Device device) {
        device.tap(device.findRegion("btn_play"));
        device.frame();
        device.frame();
    }

    static List<String> all(Device device, String what) {
        List<String> found = new ArrayList<>();
        for (Actor actor : device.actors()) {
            String name = Device.regionName(actor);
            String text = Device.text(actor);
            if (what.equals(name) || text != null && text.matches(what)) {
                found.add(text != null ? text : name);
            }
        }
        return found;
    }

    /** Job 4: open and locked nodes with star totals, bouncing current marker, missing stars, door, back. */
    @Test
    public void mapNodesDoorMissingStarsAndBack() {
        Device device = startRewarded();
        // With two bosses beaten, the asserts below expect three open nodes (hj_0) and eleven
        // locked ones (hj_1) on the first page, fourteen in all.
        GameUtils.gameInfo.x_bossLevAll = 2;
        GameUtils.gameInfo.getLevInfo(0).x_starNum = 7;
        GameUtils.gameInfo.getLevInfo(1).x_starNum = 5;
        play(device);
        assertEquals(LevelScreen.class, device.currentScreen().getClass());
        assertEquals(3, all(device, "hj_0").size());
        assertEquals(11, all(device, "hj_1").size());
        // Only open nodes show a total. 12 and 15 match three stars for each of the 4 levels of
        // group 1 and the 5 levels of group 2, as the level list shows.
        assertEquals(List.of("7/12", "5/15", "0/18"), all(device, ".*/.*"));

        List<Actor> nodes = regions(device, "hj_0");
        List<Actor> markers = regions(device, "map_pop");
        // Marker 0 sits on the first node and marker 2 on the current, third node. After 0.3 s
        // only the current marker must have moved, by more than the 0.5 delta given to
        // assertNotEquals.
        float firstY = y(markers.get(0)), currentY = y(markers.get(2));
        device.waitSeconds(0.3f);
        assertEquals(firstY, y(markers.get(0)), 0.01f);
        assertNotEquals(currentY, y(markers.get(2)), 0.5f);

        // Node 3 needs 8 stars in node 2, which has 5.
        device.tap(nodes.get(2));
        assertNotNull(device.findRegion("lackstars_bg.png"));
        assertEquals(List.of("0", "10", "3"), all(device, "\\d+"));
        device.tap(device.findRegion("btn_sure_0"));
        device.frame();
        assertNull(device.findRegion("lackstars_bg.png"));
        // Node 2 opens its level list (node 1 has 7 of the 6 stars needed); back closes it.
        device.tap(nodes.get(1));
        device.frame();
        assertEquals(5, all(device, "locked").size());
        device.back();
        assertEquals(0, all(device, "locked").size());

        // door_0 flips between the two map pages. map_1 holds three more nodes, all locked with
        // two bosses beaten, and the second tap brings map_0 back.
        device.tap(device.findRegion("door_0"));
        assertTrue(device.waitUntil(() -> device.findRegion("map_1") != null, 5));
        assertNull(device.findRegion("map_0"));
        assertEquals(3, all(device, "hj_1").size());
        device.tap(device.findRegion("door_0"));
        assertTrue(device.waitUntil(() -> device.findRegion("map_0") != null, 5));
        assertNull(device.findRegion("map_1"));

        // Back on the map with no window open returns to the menu after one frame.
        device.back();
        device.frame();
        assertEquals(MenuScreen.class, device.currentScreen().getClass());
    }

    /** Job 5: level cards, the level window's stars, boosts for gold, Start for one HP. */
    @Test
    public void levelListAndLevelWindow() {
        Device device = startRewarded();
        // One boss is beaten and x_active_count is 3. HP is 0 with its refill clock set to now,
        // and the props are at 0 so the buys below can be counted.
        GameUtils.gameInfo.x_bossLevAll = 1;
        GameUtils.gameInfo.x_active_count = 3;
        GameUtils.gameInfo.x_gold = 300;
        GameUtils.gameInfo.x_HP = 0;
        GameUtils.gameInfo.x_HP_second = System.currentTimeMillis() / 1000;
        GameUtils.gameInfo.x_deepSeaBombNum = 0;
        GameUtils.gameInfo.x_waveNum = 0;
        LevInfo first = GameUtils.gameInfo.getLevInfo(0);
        // Level 1 is finished with 3 stars and 60000 points, level 2 with 1 star and 100 points;
        // levels 3 and 4 are untouched.
        first.finishInfo = new int[] {1, 1, 0, 0};
        first.starNum = new int[] {3, 1, 0, 0};
        first.maxScore = new int[] {60000, 100, 0, 0};
        first.x_starNum = 6;
        play(device);
        device.tap(regions(device, "hj_0").get(0));
        device.frame();
        // Cards from level 4 (boss) at the bottom to level 1 on top; the top bar follows.
        assertEquals(List.of("4", "0", "3", "0", "2", "100", "1", "60000", "300", "0"), all(device, "\\d+"));
        assertEquals(List.of("ball_101"), all(device, "ball_101"));
        assertEquals(3, all(device, "key").size());
        // Four bigstar_0 regions: the 3 stars of level 1 plus the 1 star of level 2.
        assertEquals(4, all(device, "bigstar_0").size());
        device.back();
        device.tap(regions(device, "hj_0").get(1));
        device.frame();
        // With only 3 levels active, all five cards of group 2 stay locked.
        assertEquals(5, all(device, "locked").size());
        device.back();
        // Group 2 open: no card covers the number of the card below it, and a tap on 7 opens level 7.
        GameUtils.gameInfo.x_active_count = 8;
        device.tap(regions(device, "hj_0").get(1));
        device.frame();
        // For each card, a point at the middle of its number, one unit below the number's top
        // edge, is mapped into the coordinates of the card's parent and hit-tested there. The hit
        // must land inside the same card, so no other card is drawn over that number.
        for (int level = 5; level <= 9; level++) {
            Actor number = text(device, "" + level), card = number.getParent();
            Vector2 top = card.localToParentCoordinates(number.localToParentCoordinates(new Vector2(number.getWidth() / 2, number.getHeight() - 1)));
            assertTrue(card.getParent().hit(top.x, top.y, true).isDescendantOf(card));
        }
        device.tap(text(device, "7"));
        assertTrue(device.waitUntil(() -> device.findRegion("level_bg.png") != null, 5));
        // Of the texts 5 to 9, only 7 is left: the level window's own number.
        assertEquals(List.of("7"), all(device, "[5-9]"));
        device.tap(device.findRegion("close_0"));
        GameUtils.gameInfo.x_active_count = 3;

        device.tap(regions(device, "hj_0").get(0));
        device.frame();
        device.tap(text(device, "1"));
        assertTrue(device.waitUntil(() -> device.findRegion("level_bg.png") != null, 5));
        assertNull(device.findRegion("btn_shop_0"));
        assertEquals(3, all(device, "bigstar_0").size());
        // Gold, HP and the level number come first, then two x-prefixed amounts. The first of
        // these equals the 240 gold that the ball prop takes below.
        assertEquals(List.of("300", "0", "1", "x240", "x140"), all(device, "x?\\d+"));

        // The ball prop takes 240 gold (300 down to 60) and adds 3 to x_deepSeaBombNum, and a tick
        // replaces its button.
        device.tap(device.findRegion("buyball_0"));
        assertEquals(60, GameUtils.gameInfo.x_gold);
        assertEquals(3, GameUtils.gameInfo.x_deepSeaBombNum);
        assertNotNull(device.findRegion("btn_tick"));
        // With 60 gold the wave prop is not bought, and the buy-gold window opens instead.
        device.tap(device.findRegion("buywave_0"));
        assertEquals(60, GameUtils.gameInfo.x_gold);
        assertEquals(0, GameUtils.gameInfo.x_waveNum);
        assertNotNull(device.findRegion("buygold_bg.png"));
        device.tap(device.findRegion("btn_back_0"));
        device.frame();
        assertNull(device.findRegion("buygold_bg.png"));

        device.tap(device.findRegion("btn_start_0"));
        assertNotNull(device.findRegion("buyhp_bg.png"));
        // Both the level window and the buy-HP window have a close_0. The last one found closes
        // the buy-HP window, as the assert shows, and the level window stays open for the next
        // Start.
        List<Actor> closes = regions(device, "close_0");
        device.tap(closes.get(closes.size() - 1));
        device.frame();
        assertNull(device.findRegion("buyhp_bg.png"));
        GameUtils.gameInfo.x_HP = 1;
        device.tap(device.findRegion("btn_start_0"));
        assertEquals(0, GameUtils.gameInfo.x_HP);
        assertTrue(device.waitUntil(() -> device.currentScreen() instanceof GameScreen, 30));
    }

    /**
     * Returns the first actor, in device.actors() order, whose whole text equals text, or null if
     * there is none.
     */
    static Actor text(Device device, String text) {
        for (Actor actor : device.actors()) {
            if (text.equals(Device.text(actor))) {
                return actor;
            }
        }
        return null;
    }

    /** Rule: finishing groups past 12 opens their nodes, and the map opens on the page of the last open node. */
    @Test
    public void progressOpensNodesPastTwelve() {
        Device device = startRewarded();
        // updateLevs(110) must give 13 beaten bosses, and so 14 open nodes, all of them on map_0.
        GameUtils.gameInfo.updateLevs(110);
        play(device);
        assertEquals(13, GameUtils.gameInfo.x_bossLevAll);
        assertNotNull(device.findRegion("map_0"));
        assertEquals(14, all(device, "hj_0").size());
        device.back();
        // After going back to the menu, play builds the map again. 166 gives 16 bosses, so nodes
        // 15 to 17 are open; they sit on map_1, where the map opens, and each shows 0/42.
        GameUtils.gameInfo.updateLevs(166);
        play(device);
        assertEquals(16, GameUtils.gameInfo.x_bossLevAll);
        assertNotNull(device.findRegion("map_1"));
        assertEquals(List.of("0/42", "0/42", "0/42"), all(device, ".*/.*"));
    }

    /**
     * Collects the actors whose region name equals name exactly, in device.actors() order. Tests
     * index into the result, so this order decides which node or button is meant.
     */
    static List<Actor> regions(Device device, String name) {
        List<Actor> found = new ArrayList<>();
        for (Actor actor : device.actors()) {
            if (name.equals(Device.regionName(actor))) {
                found.add(actor);
            }
        }
        return found;
    }

    /**
     * Gives the stage y of the actor's own origin (its local 0,0), so a bouncing marker changes it
     * while a still one does not.
     */
    static float y(Actor actor) {
        return actor.localToStageCoordinates(new Vector2()).y;
    }
}
