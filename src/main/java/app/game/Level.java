/*
 * Holds one level's tuning, taken by index from parallel tables, and two HUD actors: a row of life
 * icons and a timer bar. TimerBar.act runs the clock on each call, filling toward the next boss
 * step and asking GameScreen to spawn boss patterns and random rows. getPattern and getPointValue
 * read the step it has reached. The inner classes are non-static so they share the level's state,
 * step index and rows.
 */
package app.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

public class Level {
  public class LifeBar extends Group {
    int count;
    Image[] icons;

    public LifeBar (int count) {
      this.count = count;
      icons = new Image[count];
      for (int i = 0; i < count; i++) {
        icons[i] = new Image(GameAssets.bossHpRegions[0]);
        // Icons sit 37 px apart, scaled by Config.scale.
        icons[i].setPosition(37 * i * Config.scale, 0);
        addActor(icons[i]);
      }
    }

    /**
     * Icons with index below lives show region 0 and the rest show region 1; with count 3 and
     * lives 1, icon 0 keeps region 0 while icons 1 and 2 switch. Zero or negative lives switch
     * every icon.
     */
    public void setLives (int lives) {
      for (int i = 0; i < count; i++) {
        int sub = 0;
        if (i >= lives)
          sub = 1;
        icons[i].setDrawable(new TextureRegionDrawable(GameAssets.bossHpRegions[0 + sub]));
      }
    }

  }

  public class TimerBar extends Actor {
    float x;
    float y;
    float width;
    float height;
    float progress;
    float spawnTimer;

    TextureRegion fillRegion = new TextureRegion(GameAssets.bossProgressRegions[1]);
    TextureRegion frameRegion = new TextureRegion(GameAssets.bossProgressRegions[0]);

    public TimerBar () {
      // The frame region's full width is kept so act can crop that region to the current progress.
      setDimensions(frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
    }

    public void setOffset (float x, float y) {
      this.x = x;
      this.y = y;
    }

    @Override
    public void act (float delta) {
      // Pausing skips the actor's own actions, and the checks below also stop both clocks while
      // paused.
      if (!state.paused)
        super.act(delta);

      // Progress gains a fixed share per call and ignores delta, so fill time assumes 60 calls a
      // second: a 5 second step needs 300 calls. It advances only in danger, outside ice and while
      // nothing is popped, and stops once every entry in fillRow has been used.
      if (state.danger && !state.gameOver && !state.paused &&
          !state.iceActive && stepIndex < fillRow.length && state.poppedCount == 0) {
        progress += 1.0f / (fillRow[stepIndex] * 60);

        if (progress >= 1f) {
          progress = 1f;
          // When canShoot is false, progress holds at 1 and the spawn is retried on each later
          // call; after the last step progress stays at 1.
          if (state.canShoot()) {
            state.aiming = true;
            game.spawnBossPattern();
            stepIndex++;
            if (stepIndex < fillRow.length)
              progress = 0f;
          }
        }
      }

      if (!state.gameOver && !state.paused && !state.iceActive) {
        // Row spawning runs apart from the danger check; with spawnTime 9 a row arrives every 540
        // calls, and the timer restarts at 0 rather than carrying over the excess.
        spawnTimer += 1.0f / (spawnTime * 60);
        if (spawnTimer >= 1.0f) {
          spawnTimer = 0;
          game.spawnRandomRow();
        }
      }

      // The frame region is cut to the filled width: a 200 px bar at progress .25 shows 50 px. Its
      // width is recomputed from the stored full width on each call, so the cuts do not compound.
      frameRegion.setRegionWidth((int) (width * progress));
    }

    public void setDimensions (float width, float height) {
      this.width = width;
      this.height = height;
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
      // Drawing uses the offset from setOffset, not the actor's position, and ignores parentAlpha;
      // the frame sits one pixel above the fill.
      batch.draw(fillRegion, x, y, fillRegion.getRegionWidth(), fillRegion.getRegionHeight());
      batch.draw(frameRegion, x, y + 1, frameRegion.getRegionWidth(), frameRegion.getRegionHeight());
    }
  }

  /**
   * index must be 0 to 16, since every table holds 17 levels. For each level the fillSeconds,
   * slotPatterns and pointValues rows have equal length, and the dropTable row matches the tileIds
   * row in length.
   */
  public Level(int index, GameScreen game) {
    this.game = game;
    state = game.state;
    lifeCount = lifeCounts[index];
    lifeBar = new LifeBar(lifeCount);
    timerBar = new TimerBar();
    remainingLives = lifeCount;
    spawnTime = spawnSeconds[index];
    rowLimit = rowLimits[index];
    tileIdRow = tileIds[index];
    rarityRow = rarityLimits[index];
    dropRow = dropTable[index];
    fillRow = fillSeconds[index];
    slotPatternRow = slotPatterns[index];
    pointRow = pointValues[index];
    levelNumber = levelNumbers[index];
  }

  public float getX() {
    return originX;
  }

  public float getY() {
    return originY;
  }

  public Sprite getTarget() {
    return listener;
  }

  public int rollDrop() {
    // MathUtils.random with an int returns 0 to 100 inclusive.
    int roll = MathUtils.random(100);

    int id = 0;
    // The first threshold at or above the roll wins: with level 0's {0, 20, 40, 60, 80}, a roll of
    // 35 gives index 2 and a roll of 0 gives index 0. Rolls above the last threshold, 81 to 100
    // here, find nothing and fall back to index 0.
    for (int i = 0; i < dropRow.length; i++) {
      if (dropRow[i] >= roll) {
        id = i;
        break;
      }
    }

    return id;
  }

  public int[] getPattern () {
    // Reads the current step, so stepIndex must be below the row length or the array access
    // throws.
    return slotPatternRow[stepIndex];
  }

  public int getPointValue () {
    return pointRow[stepIndex];
  }

  public void setPosition (float originX, float originY) {
    this.originX = originX;
    this.originY = originY;
  }

  public void setListener (Sprite listener) {
    this.listener = listener;
  }

  public void consume () {
    // Spends one life per call and redraws the bar; nothing here stops the count from going below
    // zero.
    remainingLives--;
    lifeBar.setLives(remainingLives);
  }

  private float originX;
  private float originY;
  private Sprite listener;

  // each level in the game is represented by a series of heuristics:
  // how many lives you have
  // how long it takes between one row spawn

  // constants:
  private int[] lifeCounts = {2, 2, 3, 3, 4, 3, 3, 3, 4, 3, 3, 4, 4, 4, 4, 4, 4};
  private int[] spawnSeconds = {9, 10, 11, 12, 11, 12, 11, 12, 12, 12, 11, 10, 9, 9, 10, 10, 10};
  private int[] rowLimits = {1, 1, 2, 2, 2, 3, 2, 2, 2, 2, 3, 3, 3, 4, 3, 3, 4};

  // types of blocks dropped
  private int[][] tileIds = {{2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6, 27},
      {2, 3, 4, 6, 8, 27},
      {3, 4, 5, 6, 8, 27, 28},
      {2, 3, 4, 5, 6, 27, 28, 32},
      {2, 3, 4, 5, 6, 27, 28, 32},
      {2, 3, 4, 5, 6, 27, 28, 32},
      {2, 3, 4, 5, 6, 27, 28, 32, 41},
      {6, 3, 4, 5, 8, 27, 28, 32, 41},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35},
      {2, 3, 4, 5, 6, 27, 28, 32, 41, 35}
  };

  private int[][] rarityLimits = {{2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 6, 8},
      {3, 4, 5, 6, 8},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {6, 3, 4, 5, 8},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
      {2, 3, 4, 5, 6},
  };

  /**
   * Cumulative percent thresholds for rollDrop, one for each entry of the same level's tileIds
   * row.
   */
  private int[][] dropTable = {
      {0, 20, 40, 60, 80},
      {0, 19, 38, 57, 76, 95},
      {0, 19, 38, 57, 76, 95},
      {0, 18, 36, 54, 72, 90, 95},
      {0, 17, 34, 51, 68, 85, 90, 95},
      {0, 17, 34, 51, 68, 85, 90, 95},
      {0, 17, 34, 51, 68, 85, 90, 95},
      {0, 17, 34, 51, 68, 85, 89, 93, 97},
      {0, 17, 34, 51, 68, 85, 89, 93, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 89, 93, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97},
      {0, 17, 34, 51, 68, 85, 88, 91, 94, 97}};

  /**
   * Seconds the timer bar takes to fill before each step, at 60 act calls a second.
   */
  private int[][] fillSeconds = {{5, 5}, {5, 6}, {7, 8, 9}, {7, 9, 11}, {8, 10, 9, 10}, {9, 15, 14},
      {8, 8, 10}, {9, 9, 10}, {8, 8, 9, 10}, {14, 12, 10}, {14, 12, 10}, {12, 11, 10, 9}, {11, 10, 9, 8},
      {11, 10, 9, 8}, {12, 11, 10, 9}, {11, 10, 9, 8}, {11, 10, 9, 8}};

  private int[][][] slotPatterns = new int[][][]{
      {
          {2, 3, 4, 5, 6},
          {2, 3, 4, 5, 6}
      },

      {
          {2, 3, 5, 6},
          {2, 3, 4, 5, 27}
      },

      {
          {2, 3, 4},
          {2, 3, 12, 14},
          {2, 11, 12, 8}
      },

      {
          {3, 4, 6, 27, 28},
          {3, 4, 27, 28},
          {3, 4, 8, 27, 28}
      },

      {
          {2, 3, 4, 5},
          {3, 4, 5, 6, 27},
          {3, 4, 5, 6, 27, 28},
          {2, 3, 5, 6, 27, 28}
      },

      {
          {10, 11, 12, 13, 27, 28},
          {10, 11, 13, 14, 27, 28},
          {10, 12, 13, 14, 27, 28}
      },

      {
          {41, 27, 2, 3},
          {41, 27, 28, 5, 6},
          {41, 28, 2, 3}
      },

      {
          {2, 3, 4, 5, 6, 27},
          {2, 3, 4, 5, 6, 27, 28},
          {2, 3, 4, 5, 6, 28}
      },

      {
          {1, 3, 4, 5, 8, 41},
          {1, 3, 4, 5, 8, 41},
          {41},
          {28, 27, 41}
      },

      {
          {5, 6, 27},
          {27, 28, 6},
          {2, 3, 4, 5, 6, 28}
      },

      {
          {41, 27},
          {10, 11, 27, 28, 41},
          {2, 6, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      },

      {
          {10, 5, 6, 41, 27, 28},
          {10, 11, 5, 6, 41, 28},
          {41, 27, 2, 3},
          {10, 11, 12, 14, 41, 28}
      }
  };

  private int[][] pointValues = {{3, 3}, {3, 3}, {3, 3, 2}, {3, 3, 3}, {4, 3, 2, 3}, {4, 3, 4},
      {4, 5, 4}, {5, 6, 5}, {6, 3, 3, 5}, {5, 3, 6}, {5, 6, 5}, {6, 6, 4, 6}, {6, 6, 5, 6}, {6, 6, 5, 7}, {6, 6, 4, 6},
      {6, 6, 5, 6}, {6, 6, 5, 7}
  };

  private int[] levelNumbers = {1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17};

  /**
   * Index of the current step into fillRow, slotPatternRow and pointRow, advanced by TimerBar.act
   * after each boss pattern spawns.
   */
  int stepIndex = 0;
  public GameScreen game;
  public GameScreen.GameState state;
  public int lifeCount;
  public LifeBar lifeBar;
  public TimerBar timerBar;
  public int remainingLives;
  public int spawnTime;
  public int rowLimit;
  public int[] tileIdRow;
  public int[] rarityRow;
  public int[] dropRow;
  public int[] fillRow;
  public int[][] slotPatternRow;
  public int[] pointRow;
  public int levelNumber;
}
