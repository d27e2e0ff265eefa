/*
 * Drives whole rounds through the Device harness to check winning, losing and pausing. Each test
 * starts from PlayJobsTest.start and opens level 0 with GameDriver.open. It then taps named
 * regions or fixed screen points, advances time with waitSeconds or frame, and asserts on
 * GameUtils.gameInfo, the saved data and the images shown. hitKey and loseRound are the shared
 * moves: one ends a round at the key, the other by pushing the board down until the revive window
 * shows. Both leave the following window for the caller to work with.
 */
package app.game;

import static app.game.GameDriver.board;
import static app.game.GameDriver.open;
import static app.game.GameDriver.shows;
import static app.game.GameDriver.waitForShooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norladex.bubbleshootsaga.Device;
import com.norladex.bubbleshootsaga.MainActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 13 (win), 14 (lose) and 15 (pause). */
@RunWith(RobolectricTestRunner.class)
public class WinLoseJobsTest {
    static void hitKey(Device device, GameScreen game) {
        // A tiny board of two 2s and the key (40) in cell (4, 0), so a single shot decides the
        // round.
        board(game, "2 2 . . 40 . . . .");
        game.shooter.getSelectedItem().setImageIndex(5);
        // Aims 10 px left of the key's cell centre on row 0; the 2.6 s wait covers the flight and
        // the opening of the win window.
        device.tap(GameDriver.x(4, 0) - 10, GameDriver.y(game, 0));
        device.waitSeconds(2.6f);
    }

    static GameScreen loseRound(Device device, GameScreen game) {
        // Moves the board down by exactly the distance its bottom sits above 216. For example, a
        // bottom at 400 moves it by 184, so the lowest bubble ends at 216, where the test expects
        // the round to be lost.
        game.board.setY(game.board.getY() - (game.getBottomY(false) - 216));
        device.waitSeconds(0.6f);
        assertTrue(game.state.gameOver && shows(device, "revive_bg.png"));
        // Closing the revive offer is what leads on to the fail window that the callers check.
        device.tap(device.findRegion("close_0"));
        return game;
    }

    @Test
    public void winSavesProgressAndOffersNextRetryAndClose() throws Exception {
        Device device = PlayJobsTest.start();
        // HP is set below the cap of 10 so that the win's one-HP reward shows as 6.
        GameUtils.gameInfo.x_HP = 5;
        GameUtils.gameInfo.x_active_count = 0;
        GameUtils.gameInfo.getLevInfo(0).maxScore[0] = 0;
        GameUtils.gameInfo.getLevInfo(0).starNum[0] = 0;
        // Zeroing level 0's record and the stored best score makes any positive score a new
        // record.
        Config.prefs.putInteger("best_score", 0).flush();
        GameScreen game = open(device, 0);
        hitKey(device, game);
        int score = game.state.score;
        assertTrue(score > 0 && shows(device, "completeLetter"));
        device.waitSeconds(0.3f);
        assertTrue(shows(device, "new_record") && shows(device, "bigstar_0"));
        assertEquals(6, GameUtils.gameInfo.x_HP);
        assertEquals(score, GameUtils.gameInfo.getScoreInLevel(0));
        assertEquals(1, GameUtils.gameInfo.getStarsInLevel(0));
        assertEquals(1, GameUtils.gameInfo.x_active_count);
        int total = GameUtils.gameInfo.getTotalScore();
        assertEquals(total, Config.prefs.getInteger("best_score", 0));
        // The best score sits in a private field of a private holder, so it is read by reflection
        // and must equal the total score.
        Field holder = MainActivity.class.getDeclaredField("bestScoreHolder");
        holder.setAccessible(true);
        Object best = holder.get(device.activity);
        Field bestScore = best.getClass().getDeclaredField("bestScore");
        bestScore.setAccessible(true);
        assertEquals(total, bestScore.getInt(best));

        // Retry costs one HP and restarts the level; a lower score shows the score and best, not a record.
        device.tap(device.findRegion("btn_retry_0"));
        // One frame lets the screen change before currentScreen is read.
        device.frame();
        GameScreen again = waitForShooter(device, (GameScreen) device.currentScreen());
        assertNotSame(game, again);
        assertEquals(5, GameUtils.gameInfo.x_HP);
        // loadGameInfo reads the save again, so this proves the star was written out and not only
        // held in memory.
        assertEquals(1, GameUtils.loadGameInfo().getStarsInLevel(0));
        // A record above any reachable score makes the second win show the best score instead of
        // new_record.
        GameUtils.gameInfo.getLevInfo(0).maxScore[0] = 99999;
        hitKey(device, again);
        assertTrue(shows(device, "bestScoreLetter") && !shows(device, "new_record"));
        assertTrue(device.actors().stream().anyMatch(a -> "99999".equals(Device.text(a))));

        // Next opens the map with the next level's window.
        device.tap(device.findRegion("btn_next_0"));
        device.waitSeconds(0.5f);
        assertTrue(device.currentScreen() instanceof LevelScreen);
        assertTrue(shows(device, "btn_start_0") && shows(device, "level_bg.png"));
    }

    @Test
    public void loseOffersRetryShopAndClose() {
        Device device = PlayJobsTest.start();
        MainGame.screenIndex = 0;
        GameScreen game = open(device, 0);
        // A fixed score gives the fail window a text that can be matched.
        game.state.score = 1234;
        loseRound(device, game);
        assertTrue(shows(device, "failLetter") && shows(device, "progressLetter"));
        assertTrue(device.actors().stream().anyMatch(a -> "1234".equals(Device.text(a))));
        device.waitSeconds(0.7f);
        device.tap(device.findRegion("btn_retry_0"));
        device.frame();
        GameScreen again = waitForShooter(device, (GameScreen) device.currentScreen());
        assertNotSame(game, again);
        // A retry from the fail window costs one HP: 10 from start goes down to 9.
        assertEquals(9, GameUtils.gameInfo.x_HP);

        loseRound(device, again);
        device.waitSeconds(0.7f);
        device.tap(device.findRegion("btn_shop_0"));
        assertTrue(shows(device, "strength_bg.png"));
        // This fixed point is expected to close the strength window and leave the fail window
        // under it.
        device.tap(409, 629);
        assertTrue(!shows(device, "strength_bg.png") && shows(device, "failLetter"));
        device.tap(device.findRegion("close_0"));
        device.frame();
        assertTrue(device.currentScreen() instanceof LevelScreen);
    }

    @Test
    public void pauseWindowBackKeyAndLeavingTheApp() {
        Device device = PlayJobsTest.start();
        GameScreen game = open(device, 0);
        game.state.score = 6000;
        // This fixed point is the pause button. The check below expects pausing to take 1000 off
        // the 6000 score.
        device.tap(445, 717);
        assertTrue(game.state.paused && shows(device, "word_pause"));
        assertEquals(5000, game.state.score);
        device.waitSeconds(1f);
        device.tap(device.findRegion("btn_resume_0"));
        assertFalse(game.state.paused);
        // Resuming must remove the pause window actor, not just hide it.
        assertNull(game.uiStage.getRoot().findActor("pause_window"));

        // The back key toggles the pause: the first press opens the window and the second press
        // closes it.
        device.back();
        assertTrue(game.state.paused && shows(device, "word_pause"));
        device.back();
        assertFalse(game.state.paused || shows(device, "word_pause"));

        GameUtils.gameInfo.x_gold = 4321;
        // Leaving must pause the round and save; reading back 4321 from the save proves the gold
        // was written.
        device.leave();
        assertTrue(game.state.paused);
        assertEquals(4321, GameUtils.loadGameInfo().x_gold);
        device.controller.restart().resume();
        device.waitSeconds(1f);

        device.tap(device.findRegion("btn_menu_0"));
        assertTrue(shows(device, "exit_dialog.png"));
        device.tap(device.findRegion("close_0"));
        assertFalse(shows(device, "exit_dialog.png"));
        // Retry, once confirmed, ends on the level map here rather than restarting the round.
        device.tap(device.findRegion("btn_retry_0"));
        device.tap(device.findRegion("btn_sure_0"));
        device.waitSeconds(0.5f);
        assertTrue(device.currentScreen() instanceof LevelScreen);
        assertTrue(shows(device, "level_bg.png"));
    }

}
