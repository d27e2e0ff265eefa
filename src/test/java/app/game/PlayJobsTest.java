package app.game;

import static app.game.GameDriver.board;
import static app.game.GameDriver.id;
import static app.game.GameDriver.open;
import static app.game.GameDriver.shoot;
import static app.game.GameDriver.shows;
import static app.game.GameDriver.waitForShooter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.norladex.bubbleshootsaga.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 9 (play), 10 (special balls) and 16 (in-game props). */
@RunWith(RobolectricTestRunner.class)
public class PlayJobsTest {
    static Device start() {
        Device device = new Device();
        if (device.findRegion("btn_sure_0") != null) {
            device.tap(device.findRegion("btn_sure_0"));
        }
        GameUtils.gameInfo.x_HP = 10;
        GameUtils.gameInfo.x_gold = 1000;
        GameUtils.gameInfo.x_waveNum = 0;
        GameUtils.gameInfo.x_deepSeaBombNum = 0;
        GameUtils.gameInfo.x_energy = 0;
        GameUtils.strength.bought = new int[6];
        return device;
    }

    /** Level 1 from the menu: aim, wall bounce, swap, a popping shot that drops loose bubbles, then the key. */
    @Test
    public void playLevelOneFromTheMenu() {
        Device device = start();
        device.tap(device.findRegion("btn_play"));
        device.waitSeconds(0.3f);
        device.tap(device.findRegion("map_pop"));
        device.waitSeconds(0.5f);
        device.tap(device.findRegion("normal"));
        device.waitSeconds(0.5f);
        device.tap(device.findRegion("btn_start_0"));
        device.waitSeconds(1.2f);
        GameScreen game = waitForShooter(device, (GameScreen) device.currentScreen());
        assertEquals(40, id(game, 4, 0));

        // Aim low to the right: the arrow turns, the ball bounces off the right wall.
        game.shooter.getSelectedItem().setImageIndex(5);
        Sprite ball = game.shooter.getSelectedItem();
        device.tap(470, 215);
        assertEquals(-60, game.shooter.aimArrow.getRotation(), 0.5f);
        float right = 0;
        boolean bounced = false;
        for (int i = 0; i < 40 && ball.getParent() != null; i++) {
            device.frame();
            right = Math.max(right, ball.getX());
            bounced |= ball.getX() < right - 30;
        }
        assertTrue(right > 400 && bounced);
        waitForShooter(device, game);

        // Swap exchanges the loaded and the next ball.
        int loaded = game.shooter.getSelectedItem().index, next = game.shooter.nextItem.index;
        device.tap(device.findRegion("swap_0"));
        device.waitSeconds(0.4f);
        assertEquals(next, game.shooter.getSelectedItem().index);
        assertEquals(loaded, game.shooter.nextItem.index);

        // A 2 under the 2s pops the group; the bubbles hung on it fall; score and a link banner show.
        assertEquals(1, id(game, 0, 1));
        shoot(device, game, 2, 4, 4);
        assertEquals(0, id(game, 0, 0) + id(game, 3, 3) + id(game, 0, 1) + id(game, 0, 3));
        assertTrue(game.state.score > 1000);
        assertTrue(shows(device, "link_6"));
        device.waitSeconds(0.5f);
        assertEquals("" + game.state.score, Device.text(game.scoreLabel));

        // A ball that reaches the key wins the level.
        game.shooter.getSelectedItem().setImageIndex(6);
        device.tap(212, GameDriver.y(game, 0));
        device.waitSeconds(2.5f);
        assertTrue(game.state.gameOver);
        assertTrue(shows(device, "completeLetter"));
    }

    /** Each special ball or bubble on a small board. */
    @Test
    public void specialBalls() {
        Device device = start();
        GameScreen game = open(device, 0);

        board(game, ". . . . . . . . 40");
        Sprite up = game.shooter.getSelectedItem();
        up.setImageIndex(5);
        device.tap(game.shooter.getAimX(), 500); // straight up: flies to the top row, the next ball comes
        waitForShooter(device, game);
        assertNotSame(up, game.shooter.getSelectedItem());
        assertEquals(5, id(game, 3, 0) + id(game, 4, 0));

        board(game, "1 1 2 2 3 3 . . 40", ". . . . . . . . .");
        shoot(device, game, 25, 2, 1); // rainbow: pops the colour pair it touches
        assertEquals("1 0 0 3", id(game, 1, 0) + " " + id(game, 2, 0) + " " + id(game, 3, 0) + " " + id(game, 4, 0));

        board(game, "1 1 2 2 3 3 . . 40", "2 . . . . . 2 . .");
        shoot(device, game, 26, 2, 1); // 26: pops every bubble of the touched colour
        assertEquals(0, id(game, 2, 0) + id(game, 3, 0) + id(game, 0, 1) + id(game, 6, 1));
        assertEquals(3, id(game, 4, 0));

        board(game, "1 1 28 2 3 3 . . 40", "4 4 . . . 5 . . .");
        shoot(device, game, 31, 2, 1); // bomb: pops its neighbours, never stone
        assertEquals("28 4 0 0 3", id(game, 2, 0) + " " + id(game, 0, 1) + " " + id(game, 1, 1) + " "
                + id(game, 3, 0) + " " + id(game, 4, 0));

        board(game, "1 1 2 2 3 3 . . 40", "4 4 5 . 5 5 . . .");
        shoot(device, game, 30, 2, 0); // steel: pierces what it passes and stays on no cell
        assertEquals("4 0 0 5", id(game, 0, 1) + " " + id(game, 1, 1) + " " + id(game, 2, 1) + " " + id(game, 4, 1));

        board(game, "1 1 2 2 3 3 . . 40", "4 4 11 . . . . . .");
        shoot(device, game, 1, 3, 1); // split 11: becomes 3 and fills its empty neighbours with 3
        assertEquals("3 3 3 1", id(game, 2, 1) + " " + id(game, 2, 2) + " " + id(game, 3, 2) + " " + id(game, 3, 1));

        board(game, "1 1 2 2 3 3 . . 40", "4 4 19 . . . . . .");
        shoot(device, game, 1, 3, 1); // dye 19: becomes 3 and dyes its plain neighbours 3
        assertEquals("3 3 3 3 3", id(game, 2, 1) + " " + id(game, 1, 1) + " " + id(game, 2, 0) + " " + id(game, 3, 0) + " " + id(game, 3, 1));

        board(game, "27 27 27 1 1 . . . 40", ". . . . . . . . .");
        shoot(device, game, 27, 1, 1); // wood: three woods pop like a colour
        assertEquals("0 0 0 1", id(game, 0, 0) + " " + id(game, 1, 0) + " " + id(game, 2, 0) + " " + id(game, 3, 0));

        board(game, "1 1 32 . . . . . 40", ". . . . . . . . .");
        shoot(device, game, 1, 2, 1); // recolour: takes a colour of the board (only 1 here) and matches
        assertEquals(0, id(game, 0, 0) + id(game, 1, 0) + id(game, 2, 0));

        int gold = GameUtils.gameInfo.x_gold;
        board(game, "1 1 . 3 3 3 . . 40", ". . 33 . 34 . . . .");
        shoot(device, game, 1, 2, 0); // empty bursts as the ball passes; the ball matches the 1s
        assertEquals(0, id(game, 2, 1) + id(game, 0, 0) + id(game, 1, 0));
        shoot(device, game, 2, 4, 0); // gold is collected (+20) as the ball passes
        assertNotEquals(34, id(game, 4, 1));
        assertEquals(gold + 20, GameUtils.gameInfo.x_gold);

        board(game, "1 1 . 3 3 3 . . 40", ". . 36 . . . . . .");
        shoot(device, game, 1, 2, 0); // energy flies to the energy bar
        assertEquals(0, id(game, 2, 1));
        device.waitSeconds(2.8f);
        assertEquals(1, GameUtils.gameInfo.x_energy);

        board(game, "1 1 2 2 3 3 . . 40", ". . 41 . . . . . .");
        shoot(device, game, 4, 2, 1); // ice block: breaks with the ball and holds the board two seconds
        assertEquals(0, id(game, 2, 1) + id(game, 2, 2));
        assertTrue(game.board.locked);

        shoot(device, game, 29, 2, 1); // ice shot: freezes the descent, leaves nothing on the board
        float frozenAt = game.board.getY();
        device.waitSeconds(0.5f);
        assertTrue(game.state.iceActive);
        assertEquals(frozenAt, game.board.getY(), 0.01f);
        assertEquals(0, id(game, 2, 1));
        device.waitSeconds(1.5f);
        assertFalse(game.board.locked); // the ice block's hold still ends
    }

    /** Wave lifts the board (buy window at zero), bomb loads the steel ball (buy window at zero), full energy gives a wave. */
    @Test
    public void inGameProps() {
        Device device = start();
        GameUtils.gameInfo.x_waveNum = 1;
        GameUtils.gameInfo.x_deepSeaBombNum = 1;
        GameScreen game = open(device, 0);

        float before = game.board.getY();
        device.tap(game.shooter.waveButton);
        assertEquals(0, GameUtils.gameInfo.x_waveNum);
        device.waitSeconds(1.2f);
        assertTrue(game.board.getY() > before + GameScreen.rowHeight);
        device.tap(game.shooter.waveButton);
        assertTrue(game.state.paused);
        assertTrue(shows(device, "buywave_0"));
        device.tap(device.findRegion("close_0"));
        assertFalse(game.state.paused);

        device.tap(game.shooter.bombIcon);
        assertEquals(30, game.shooter.getSelectedItem().index);
        assertEquals(0, GameUtils.gameInfo.x_deepSeaBombNum);
        assertTrue(game.shooter.bombButton.isVisible() && game.shooter.lockIcon.isVisible());
        device.tap(game.shooter.bombIcon);
        assertTrue(shows(device, "buyball_bg.png"));
        device.tap(device.findRegion("btn_sure_0"));
        assertEquals(3, GameUtils.gameInfo.x_deepSeaBombNum);
        assertFalse(game.state.paused);

        GameUtils.gameInfo.x_energy = 4;
        board(game, "1 1 . 3 3 3 . . 40", ". . 36 . . . . . .");
        shoot(device, game, 1, 2, 0);
        device.waitSeconds(4.5f);
        assertEquals(0, GameUtils.gameInfo.x_energy);
        assertEquals(1, GameUtils.gameInfo.x_waveNum);
        assertNotNull(Device.text(game.shooter.waveLabel));
        assertEquals("1", Device.text(game.shooter.waveLabel));
    }
}
