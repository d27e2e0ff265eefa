package app.game;

import com.norladex.bubbleshootsaga.Device;

/** Test helpers around a running GameScreen: open a level, lay out a small board, shoot by tapping. */
class GameDriver {
    static GameScreen open(Device device, int level) {
        MainGame.instance.beginTransition(new GameScreen(MainGame.instance, level, false));
        device.frame();
        return waitForShooter(device, (GameScreen) device.currentScreen());
    }

    /** Pumps frames until the next ball is loaded and a shot is allowed (or the round is over). */
    static GameScreen waitForShooter(Device device, GameScreen game) {
        for (int i = 0; i < 100 && !game.state.gameOver && !(game.state.canShoot() && game.shooter.ready); i++) {
            device.waitSeconds(0.05f);
        }
        return game;
    }

    /**
     * Replaces the board with the given rows (ids or "."), row 0 first, and puts row 0 at
     * y = 700 on screen.
     */
    static void board(GameScreen game, String... rows) {
        for (int c = 0; c < game.columns; c++) {
            for (int r = 0; r < game.rows; r++) {
                if (game.bubbles[c][r] != null) {
                    game.bubbles[c][r].remove();
                    game.bubbles[c][r] = null;
                }
            }
        }
        for (int r = 0; r < rows.length; r++) {
            String[] ids = rows[r].trim().split("\\s+");
            for (int c = 0; c < ids.length; c++) {
                if (!ids[c].equals(".")) {
                    Sprite bubble = new Sprite(Integer.parseInt(ids[c]), r % 2 == 0);
                    bubble.setGridPosition(c, r);
                    bubble.snapToGrid(c, r);
                    game.bubbles[c][r] = bubble;
                    game.board.addActor(bubble);
                }
            }
        }
        game.board.clearActions();
        game.board.setY(700 - BubbleBoard.boardHeight + GameScreen.rowHeight - GameScreen.cellSize / 2f);
    }

    static int id(GameScreen game, int column, int row) {
        return game.bubbles[column][row] == null ? 0 : game.bubbles[column][row].index;
    }

    /** Screen centre of a cell. */
    static float x(int column, int row) {
        return Config.sideMargin + column * GameScreen.cellSize + (row % 2) * GameScreen.cellSize / 2f + GameScreen.cellSize / 2f;
    }

    static float y(GameScreen game, int row) {
        return game.board.getY() + BubbleBoard.boardHeight - (row + 1) * GameScreen.rowHeight + GameScreen.cellSize / 2f;
    }

    /** Loads a ball of the given id (0 keeps the served one), taps the cell's centre and waits for the next ball. */
    static void shoot(Device device, GameScreen game, int ball, int column, int row) {
        if (ball > 0) {
            game.shooter.getSelectedItem().setImageIndex(ball);
        }
        device.tap(x(column, row), y(game, row));
        waitForShooter(device, game);
    }

    static boolean shows(Device device, String region) {
        return device.findRegion(region) != null;
    }
}
