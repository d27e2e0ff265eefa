/*
 * Drives a level into game over and through its revive offers, and plays a boss level until the
 * boss is beaten. Along the way it checks board positions, gold, prop counts and shown regions.
 * bottomAt places the board's bottom at a chosen screen y, so each phase starts at a known height.
 * count totals the bubbles left in the grid.
 */
package app.game;

import static app.game.GameDriver.open;
import static app.game.GameDriver.shows;
import static app.game.GameDriver.waitForShooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.norladex.bubbleshootsaga.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (descent and game over) and 12 (boss levels). */
@RunWith(RobolectricTestRunner.class)
public class BossJobsTest {
    /**
     * Moves the board by the gap between its bottom and y: a bottom at 500 with y 400 moves it
     * down 100.
     */
    static void bottomAt(GameScreen game, float y) {
        game.board.setY(game.board.getY() - (game.getBottomY(false) - y));
    }

    @Test
    public void descentWarningAndGameOver() {
        Device device = PlayJobsTest.start();
        MainGame.screenIndex = 0;
        GameUtils.gameInfo.x_gold = 300;
        GameScreen game = open(device, 0);
        float before = game.board.getY();
        device.waitSeconds(0.5f);
        assertEquals(0, game.board.speedMode);
        // The expected drop is levelRatios[0][0] * 60 * 0.5 s, with Config.scale left out, within
        // 3.
        assertEquals(Config.levelRatios[0][0] * 60 * 0.5f, before - game.board.getY(), 3f);
        // Moving the bottom to 400 and then 250 switches speedMode to 1 and then 2. Only the
        // second leaves the warning running.
        bottomAt(game, 400);
        device.frame();
        assertEquals(1, game.board.speedMode);
        assertFalse(game.warning.isVisible() && !game.warning.isStopped());
        bottomAt(game, 250);
        device.frame();
        assertEquals(2, game.board.speedMode);
        assertFalse(game.warning.isStopped());

        // At the line: the revive window; reviving costs 240 gold, gives a bomb and lifts the board.
        bottomAt(game, 216);
        device.waitSeconds(0.6f);
        assertTrue(game.state.gameOver && game.warning.isStopped() && shows(device, "revive_bg.png"));
        device.tap(device.findRegion("btn_sure_0"));
        device.waitSeconds(1.2f);
        assertFalse(game.state.gameOver);
        // 300 gold less the 240 revive leaves 60.
        assertEquals(60, GameUtils.gameInfo.x_gold);
        assertEquals(1, GameUtils.gameInfo.x_deepSeaBombNum);
        assertTrue(game.getBottomY(false) > 600);

        // Short of gold the second revive offers gold; with gold it lifts the board again.
        bottomAt(game, 216);
        device.waitSeconds(0.6f);
        assertTrue(shows(device, "revive_bg.png"));
        // With 60 gold the revive falls short, so the gold window opens. After Back and a top-up
        // to 300, the same Sure revives.
        device.tap(device.findRegion("btn_sure_0"));
        assertTrue(shows(device, "buygold_bg.png"));
        device.tap(device.findRegion("btn_back_0"));
        GameUtils.gameInfo.x_gold = 300;
        device.tap(device.findRegion("btn_sure_0"));
        device.waitSeconds(1.2f);
        assertFalse(game.state.gameOver);

        // The third game over, with a video ready: the free-offer window; the video lifts the board
        // and play goes on.
        bottomAt(game, 216);
        device.waitSeconds(0.6f);
        assertTrue(shows(device, "complete_bg.png") && !shows(device, "revive_bg.png"));
        device.tap(device.findRegion("btn_free_0"));
        device.waitSeconds(1.2f);
        assertFalse(game.state.gameOver || shows(device, "complete_bg.png"));
        assertTrue(game.getBottomY(false) > 600);
        // A tap fires the served ball: a new ball is selected, and the board resumes descending
        // below the lifted y.
        Sprite ball = waitForShooter(device, game).shooter.getSelectedItem();
        float lifted = game.board.getY();
        device.tap(240, 600);
        assertNotSame(ball, waitForShooter(device, game).shooter.getSelectedItem());
        assertTrue(game.board.getY() < lifted);

        // Once more: its Close opens the lose window.
        MainGame.screenIndex = 2;
        bottomAt(game, 216);
        device.waitSeconds(0.6f);
        device.tap(device.findRegion("close_0"));
        device.frame();
        assertTrue(shows(device, "failLetter") && !shows(device, "complete_bg.png"));
    }

    @Test
    public void bossLosesLivesSpawnsAndRainsGoldWhenBeaten() {
        Device device = PlayJobsTest.start();
        GameScreen game = open(device, 3);
        assertEquals(101, GameDriver.id(game, 4, 0));
        assertEquals(2, game.boss.remainingLives);
        // Same placement as GameDriver.board, with row 0 at y 700. 0.3 s later danger is set and
        // the boss timer bar has started.
        game.board.setY(700 - BubbleBoard.boardHeight + GameScreen.rowHeight - GameScreen.cellSize / 2f);
        device.waitSeconds(0.3f);
        assertTrue(game.state.danger && game.boss.timerBar.progress > 0);

        int bubbles = count(game);
        // Ball 5 at (5, 4) costs the boss one life and spawns at least four bubbles.
        GameDriver.shoot(device, game, 5, 4, 1);
        assertEquals(1, game.boss.remainingLives);
        assertTrue(shows(device, "bossHp_1"));
        assertTrue(count(game) >= bubbles + 4);

        // The player clears the channel under the boss, then beats it.
        for (int r = 1; r < 4; r++) {
            for (int c = 3; c < 6; c++) {
                // Each cell is taken off the stage and cleared in the grid, so count and later
                // shots see the same board.
                if (game.bubbles[c][r] != null) {
                    game.bubbles[c][r].remove();
                    game.bubbles[c][r] = null;
                }
            }
        }
        int gold = GameUtils.gameInfo.x_gold;
        waitForShooter(device, game);
        game.shooter.getSelectedItem().setImageIndex(5);
        // Ball 5 is aimed 10 px left of cell (4, 0)'s centre and 40 px below row 0, through the
        // cleared channel. The 2.6 s wait covers the last life, 20 or more gold and the complete
        // window.
        device.tap(GameDriver.x(4, 0) - 10, GameDriver.y(game, 0) - 40);
        device.waitSeconds(2.6f);
        assertEquals(0, game.boss.remainingLives);
        assertTrue(GameUtils.gameInfo.x_gold >= gold + 20);
        assertTrue(shows(device, "completeLetter"));
    }

    /**
     * Counts the non-null cells over every column of the grid.
     */
    static int count(GameScreen game) {
        int n = 0;
        for (Sprite[] column : game.bubbles) {
            for (Sprite bubble : column) {
                n += bubble == null ? 0 : 1;
            }
        }
        return n;
    }
}
