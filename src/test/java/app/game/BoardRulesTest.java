/*
 * Checks play rules on a live GameScreen under Robolectric. Each play test starts the device
 * through PlayJobsTest.start, opens a level with GameDriver, lays out a small board and shoots or
 * taps. It then reads scores, grid ids, shown regions or actor positions. Some tests first write
 * static state such as GameUtils.strength or the random seed.
 */
package app.game;

import static app.game.GameDriver.board;
import static app.game.GameDriver.id;
import static app.game.GameDriver.open;
import static app.game.GameDriver.shoot;
import static app.game.GameDriver.shows;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.MathUtils;
import com.norladex.bubbleshootsaga.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules the play jobs rest on: matching, settling, scoring, combos, the boss's steps, strength effects, drop rates. */
@RunWith(RobolectricTestRunner.class)
public class BoardRulesTest {
    @Test
    public void matchingSettlingAndScores() {
        Device device = PlayJobsTest.start();
        GameScreen game = open(device, 0);

        // Two of a colour and the shot: no pop, only the settle's 100.
        board(game, "1 . . 4 . . . . 40");
        int score = game.state.score;
        shoot(device, game, 4, 3, 1);
        assertEquals("4 4", id(game, 3, 0) + " " + id(game, 3, 1));
        assertEquals(score + 100, game.state.score);

        // Three pop: 600 + 100. Four pop: 1100 + 100, a second combo within two seconds (banner),
        // and a chain of four (link banner).
        device.waitSeconds(2.2f);
        assertEquals(0, game.state.comboTier);
        board(game, "1 1 . 2 2 2 . . 40", ". . . . . . . . .");
        score = game.state.score;
        // Ball 1 at (0, 1) meets the two 1s of row 0: three pop, giving 600 plus the settle's 100.
        shoot(device, game, 1, 0, 1);
        assertEquals(score + 700, game.state.score);
        score = game.state.score;
        shoot(device, game, 2, 3, 1);
        assertEquals(score + 1200, game.state.score);
        assertEquals(0, id(game, 3, 0) + id(game, 4, 0) + id(game, 5, 0));
        assertTrue(shows(device, "con_2") && shows(device, "link_1"));

        // Three bubbles hung only on the popped group fall: settle scores 100 * 3 * 4 + 100.
        board(game, "3 3 . . . . . . 40", "5", "5", "6");
        score = game.state.score;
        shoot(device, game, 3, 2, 0);
        assertEquals(0, id(game, 0, 1) + id(game, 0, 2) + id(game, 0, 3));
        // The 600 is the pop of three 3s, and 1300 is the settle with column 0's three hanging
        // bubbles falling.
        assertEquals(score + 600 + 1300, game.state.score);

        // A served-ball script without a closing 0 serves its last id too.
        game.shooter.sequenceIndex = 0;
        game.shooter.sequenceDone = false;
        game.shooter.setSequence(new int[] {31, 26});
        game.shooter.spawnNextItem();
        assertEquals(31, game.shooter.nextItem.index);
        game.shooter.spawnNextItem();
        assertEquals(26, game.shooter.nextItem.index);
    }

    /** A flying ball beside a bubble in the row below it attaches (the lower neighbours' distance). */
    @Test
    public void shotAttachesNextToTheRowBelow() {
        Device device = PlayJobsTest.start();
        GameScreen game = open(device, 0);
        String[][] boards = {{". . . . 5 . . . 40", ". . 1 5 . . . . ."}, {"5 . . . . . . . 40", "5 1 . . . . . . ."}};
        float[] xs = {150, 110};
        for (int i = 0; i < 2; i++) {
            board(game, boards[i]);
            // The cell is checked before any frame runs, so it must be chosen inside tryShootAt
            // itself. Paused stays set until then and is cleared before waitForShooter pumps
            // frames.
            game.state.paused = true;
            game.shooter.getSelectedItem().setImageIndex(2);
            game.tryShootAt(xs[i], game.getLimitY(false) - 30, false);
            assertEquals(2, id(game, 2, 0));
            game.state.paused = false;
            GameDriver.waitForShooter(device, game);
        }
    }

    @Test
    public void bossDropRollAndSteps() {
        Device device = PlayJobsTest.start();
        GameScreen game = open(device, 3);
        Level boss = game.boss;
        int[] counts = new int[boss.dropRow.length];
        // Seeding makes the 10100 rolls repeatable. With 101 outcomes at about 100 each, index 0
        // gets 2100 (21 outcomes) and each 20-wide band gets 2000, within 250.
        MathUtils.random.setSeed(7);
        for (int i = 0; i < 10100; i++) {
            counts[boss.rollDrop()]++;
        }
        // Rolls 0..100: 0 and 81..100 give index 0, each other band of 20 its index.
        assertEquals(2100, counts[0], 250);
        for (int i = 1; i < counts.length; i++) {
            assertEquals(2000, counts[i], 250);
        }

        game.state.danger = true;
        int before = BossJobsTest.count(game);
        // act(0) passes no time, so the bar moves by calls alone. The loop makes fillRow[0] * 60 +
        // 1 calls; that must finish step 0, reset progress to 0 and add pointRow[0] bubbles.
        for (int i = 0; i <= boss.fillRow[0] * 60; i++) {
            boss.timerBar.act(0);
        }
        assertEquals(1, boss.stepIndex);
        assertEquals(0, boss.timerBar.progress, 0.001f);
        assertEquals(before + boss.pointRow[0], BossJobsTest.count(game));
        for (int step = 1; step < boss.fillRow.length; step++) {
            // No frames run between steps, so flyingCount is zeroed by hand before each later step
            // and before the last call.
            game.state.flyingCount = 0;
            for (int i = 0; i <= boss.fillRow[step] * 60; i++) {
                boss.timerBar.act(0);
            }
        }
        game.state.flyingCount = 0;
        boss.timerBar.act(0);
        assertEquals(boss.fillRow.length, boss.stepIndex);
        assertEquals(1, boss.timerBar.progress, 0.001f);
    }

    @Test
    public void strengthEffectsInPlay() {
        Device device = PlayJobsTest.start();
        for (int bought = 0; bought < 2; bought++) {
            // Orders 2, 4 and 5 are bought together on the second pass. Order 4 shows as ball 56
            // rather than 26, and order 5 as a lift of 5 rows rather than 3.
            GameUtils.strength.bought = new int[] {0, 0, bought, 0, bought, bought};
            GameUtils.gameInfo.x_waveNum = 1;
            GameUtils.gameInfo.x_deepSeaBombNum = 1;
            GameScreen game = open(device, 2);
            assertEquals(bought == 1 ? 56 : 26, game.shooter.getSelectedItem().index);
            // Stopping the board keeps its own descent out of the measured lift.
            game.board.setBoardStopped(true);
            float before = game.board.getY();
            device.tap(game.shooter.waveButton);
            device.waitSeconds(1.5f);
            assertEquals((bought == 1 ? 5 : 3) * GameScreen.rowHeight, game.board.getY() - before, 0.5f);
            device.tap(game.shooter.bombIcon);
            assertEquals(bought == 1 ? 60 : 30, game.shooter.getSelectedItem().index);
        }
    }

    @Test
    public void dropRateThresholds() {
        DropRateTable table = new DropRateTable();
        assertArrayEquals(new float[] {9600, 10000}, table.getThresholds(1, 2), 0.01f);
        // Tier 3, size 5: two colours share 10000 - 3 * 300 = 9100, so 4550 each. Three pool
        // entries then add 300 each.
        assertArrayEquals(new float[] {4550, 9100, 9400, 9700, 10000}, table.getThresholds(3, 5), 0.01f);
        assertEquals(0, table.getThresholds(0, 3).length);
        assertEquals(0, table.getThresholds(7, 9).length);
        assertEquals(0, table.getThresholds(4, 4).length);
    }
}
