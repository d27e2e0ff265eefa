/*
 * Supplies the game's shared settings as static fields: screen size, a scale factor that layout
 * code multiplies design coordinates by, paired asset folder names, a preferences store, and
 * tables of per-level, per-page and price numbers that other classes read by index. Apart from the
 * sums in LayoutOffsets, nothing here computes. Values are either fixed when the class initializes
 * or left as mutable statics for other code to assign. Initializing the class calls Gdx.app, so it
 * must not be touched before the libGDX application exists.
 */
package app.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

public class Config {
    /**
     * Stays 0 until assigned; LevelMapPage and LevelPageGroup multiply design positions by it, so
     * a node at x=68 with scale 1.5 lands at 102, and with scale still 0 every such position
     * collapses to the origin.
     */
    public static float scale;
    /**
     * Like screenWidth, defaults to 0; LevelMapPage sizes itself from these two and centers its
     * middle cloud using screenWidth.
     */
    public static int screenHeight;
    public static int screenWidth;

     /**
      * Each field is boardTop plus a fixed offset, computed once when this nested class first
      * initializes. Because boardTop is a non-final static, the offsets take whatever value it
      * holds at that moment and do not follow later changes. With boardTop 79: baseY 214, hintY
      * 229, footerY 289, buttonY 310, menuY 429, titleY 583.
      */
     public static final class LayoutOffsets {
        public static final int baseY = boardTop + 135;
        public static final int buttonY = boardTop + 231;
        public static final int footerY = boardTop + 210;
        public static final int hintY = boardTop + 150;
        public static final int menuY = boardTop + 350;
        public static final int titleY = boardTop + 504;
    }

    /**
     * The three folder arrays are parallel two-entry pairs, so an index of 0 or 1 picks the
     * matching "-h" or "-l" folder in each of them.
     */
    public static final String[] atlasDirs = {"atlas-h/", "atlas-l/"};
    public static final String[] backgroundDirs = {"bg-h/", "bg-l/"};
    public static final String[] loadingDirs = {"loading-h/", "loading-l/"};
    /**
     * Created during class initialization; if Gdx.app is not yet set this throws, initialization
     * fails, and every later use of Config, including LayoutOffsets which reads boardTop, fails as
     * well.
     */
    public static Preferences prefs = Gdx.app.getPreferences("BubbleShoot");
    /**
     * These ints are plain mutable statics with no range checks here; boardTop also feeds
     * LayoutOffsets, but only its value at that class's first use.
     */
    public static int ballInset = 0;
    public static int sideMargin = 10;
    public static int cellGap = 10;
    public static int boardTop = 79;
    public static int extraRows = 20;
    public static int boardBaseY = 575;
    public static int goldPerBubble = 20;
    public static int dropStep = 50;
    /**
     * After the first pair, each entry is its basePropIds partner plus 30 (61 = 31 + 30). The first
     * pair is equal at 25.
     */
    public static final int[] propIds = {25, 61, 60, 59, 56, 67};
    /**
     * Has the same length (6) as propIds, so one index reads both arrays.
     */
    public static final int[] basePropIds = {25, 31, 30, 29, 26, 37};
    /**
     * Ten entries: the first is 320 and the other nine are 480.
     */
    public static final int[] stageHeights = {320, 480, 480, 480, 480, 480, 480, 480, 480, 480};
    /**
     * Has 17 entries. LevelPageGroup takes entry pageIndex as that page's level count and sums the
     * earlier entries to find its first level, so page 1 starts at level index 4 and page 2 at 9;
     * changing one entry renumbers every later page.
     */
    public static final int[] levelsPerPage = {4, 5, 6, 6, 7, 7, 8, 9, 10, 11, 12, 13, 13, 15, 14, 14, 14};
    /**
     * Has 16 entries. LevelMapPage opens large level k only when large level k-1 holds at least
     * entry k-1 stars, e.g. level 3 needs 10. Its nodes go up to index 16, so the highest entry
     * read is index 15, the last one.
     */
    public static final int[] starThresholds = {6, 8, 10, 12, 15, 16, 18, 19, 21, 23, 24, 24, 28, 26, 26, 26};
    /**
     * Ten entries rising in steps of 90: entry i equals 90 × (i + 2), from 180 to 990.
     */
    public static final int[] hpIntervals = {180, 270, 360, 450, 540, 630, 720, 810, 900, 990};
    /**
     * Seven entries in rising order, from 100 to 1000.
     */
    public static final int[] dailyRewardGold = {100, 200, 350, 500, 650, 800, 1000};
    /**
     * Entry i equals 100 × (i + 1) + 1, giving 17 entries, the same count as levelsPerPage.
     */
    public static final int[] bossBallIds = {101, 201, 301, 401, 501, 601, 701, 801, 901, 1001, 1101, 1201, 1301, 1401, 1501, 1601, 1701};
    /**
     * Ten entries, all equal to 320.
     */
    public static final int[] propUnlockPrices = {320, 320, 320, 320, 320, 320, 320, 320, 320, 320};
    /**
     * Each row is a pair of two ints, read by level index.
     */
    public static int[][] levelLimits = {new int[]{41000, 52600}, new int[]{70400, 94000}, new int[]{72000, 87000}, new int[]{65000, 81000}, new int[]{76000, 97000}, new int[]{84300, 108000}, new int[]{72800, 94000}, new int[]{71000, 89000}, new int[]{89900, 99000}, new int[]{93000, 117000}, new int[]{78900, 95100}, new int[]{100000, 119200}, new int[]{94800, 121000}, new int[]{119000, 139500}, new int[]{117000, 139000}, new int[]{113200, 139000}, new int[]{118000, 135000}, new int[]{153000, 168000}, new int[]{148000, 168500}, new int[]{178000, 204000}, new int[]{163200, 185000}, new int[]{149000, 173000}, new int[]{149200, 173000}, new int[]{144000, 167000}, new int[]{119100, 145500}, new int[]{154000, 189000}, new int[]{165000, 189000}, new int[]{149000, 178500}, new int[]{205000, 258000}, new int[]{193000, 237000}, new int[]{173000, 214000}, new int[]{142000, 178500}, new int[]{193000, 237000}, new int[]{173000, 214000}, new int[]{142000, 178500}, new int[]{175000, 218000}, new int[]{173000, 214000}, new int[]{111000, 154000}, new int[]{139000, 179500}, new int[]{155000, 195000}, new int[]{154000, 206000}, new int[]{127000, 174000}, new int[]{146000, 189000}, new int[]{165000, 214000}, new int[]{135000, 184000}, new int[]{106000, 154000}, new int[]{139000, 168000}, new int[]{133000, 177000}, new int[]{211000, 254000}, new int[]{145000, 193300}, new int[]{133000, 177000}, new int[]{211000, 254000}, new int[]{145000, 193300}, new int[]{143900, 186200}, new int[]{158000, 199000}, new int[]{158000, 199000}, new int[]{151000, 192000}, new int[]{133300, 176000}, new int[]{169000, 212500}, new int[]{106000, 153000}, new int[]{172000, 217500}, new int[]{179600, 229900}, new int[]{139900, 179000}, new int[]{145000, 185000}, new int[]{175000, 213000}, new int[]{185000, 216000}, new int[]{195000, 220000}, new int[]{245000, 292000}, new int[]{124000, 172000}, new int[]{195000, 240000}, new int[]{236100, 271000}, new int[]{223000, 266000}, new int[]{103000, 160000}, new int[]{253000, 294000}, new int[]{252000, 295000}, new int[]{167000, 225000}, new int[]{248000, 289000}, new int[]{100000, 152000}, new int[]{250000, 299000}, new int[]{255000, 202000}, new int[]{202200, 254500}, new int[]{225000, 267000}, new int[]{202000, 256800}, new int[]{325000, 359000}, new int[]{145000, 192000}, new int[]{200000, 250000}, new int[]{235000, 271000}, new int[]{265000, 315000}, new int[]{325000, 365000}, new int[]{236000, 284000}, new int[]{79100, 110900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{79100, 110900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{223000, 255000}, new int[]{245000, 285000}, new int[]{222000, 285000}, new int[]{237000, 245000}, new int[]{248000, 289000}, new int[]{200000, 152000}, new int[]{250000, 299000}, new int[]{255000, 202000}, new int[]{202200, 254500}, new int[]{225000, 267000}, new int[]{202000, 256800}, new int[]{325000, 359000}, new int[]{245000, 292000}, new int[]{200000, 250000}, new int[]{235000, 271000}, new int[]{265000, 315000}, new int[]{325000, 365000}, new int[]{236000, 284000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{223000, 255000}, new int[]{245000, 285000}, new int[]{223000, 255000}, new int[]{245000, 285000}, new int[]{223000, 255000}, new int[]{245000, 285000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}, new int[]{216000, 275000}, new int[]{179100, 210900}, new int[]{229000, 277000}};
    /**
     * Each row holds exactly three floats, read by level index.
     */
    public static float[][] levelRatios = {new float[]{0.42f, 0.15f, 0.12f}, new float[]{0.42f, 0.15f, 0.12f}, new float[]{0.43f, 0.14f, 0.06f}, new float[]{0.57f, 0.15f, 0.12f}, new float[]{0.57f, 0.16f, 0.12f}, new float[]{0.58f, 0.15f, 0.12f}, new float[]{0.57f, 0.16f, 0.12f}, new float[]{0.43f, 0.14f, 0.06f}, new float[]{0.57f, 0.16f, 0.13f}, new float[]{0.58f, 0.17f, 0.13f}, new float[]{0.57f, 0.16f, 0.12f}, new float[]{0.56f, 0.17f, 0.13f}, new float[]{0.56f, 0.16f, 0.12f}, new float[]{0.57f, 0.17f, 0.13f}, new float[]{0.44f, 0.14f, 0.06f}, new float[]{0.55f, 0.16f, 0.12f}, new float[]{0.57f, 0.16f, 0.12f}, new float[]{0.56f, 0.16f, 0.13f}, new float[]{0.57f, 0.16f, 0.12f}, new float[]{0.56f, 0.15f, 0.11f}, new float[]{0.44f, 0.18f, 0.15f}, new float[]{0.59f, 0.18f, 0.13f}, new float[]{0.58f, 0.175f, 0.13f}, new float[]{0.63f, 0.175f, 0.13f}, new float[]{0.62f, 0.18f, 0.13f}, new float[]{0.58f, 0.175f, 0.13f}, new float[]{0.62f, 0.18f, 0.13f}, new float[]{0.62f, 0.175f, 0.13f}, new float[]{0.5f, 0.18f, 0.15f}, new float[]{0.63f, 0.185f, 0.13f}, new float[]{0.63f, 0.19f, 0.13f}, new float[]{0.654f, 0.185f, 0.13f}, new float[]{0.63f, 0.19f, 0.13f}, new float[]{0.63f, 0.185f, 0.13f}, new float[]{0.654f, 0.19f, 0.13f}, new float[]{0.63f, 0.185f, 0.13f}, new float[]{0.5f, 0.19f, 0.15f}, new float[]{0.63f, 0.185f, 0.14f}, new float[]{0.63f, 0.19f, 0.135f}, new float[]{0.654f, 0.185f, 0.14f}, new float[]{0.63f, 0.19f, 0.13f}, new float[]{0.63f, 0.185f, 0.14f}, new float[]{0.654f, 0.19f, 0.13f}, new float[]{0.63f, 0.185f, 0.14f}, new float[]{0.63f, 0.19f, 0.13f}, new float[]{0.51f, 0.2f, 0.155f}, new float[]{0.654f, 0.19f, 0.14f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.687f, 0.19f, 0.14f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.654f, 0.19f, 0.14f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.687f, 0.19f, 0.14f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.51f, 0.19f, 0.155f}, new float[]{0.654f, 0.19f, 0.14f}, new float[]{0.687f, 0.195f, 0.14f}, new float[]{0.654f, 0.19f, 0.145f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.654f, 0.19f, 0.145f}, new float[]{0.654f, 0.195f, 0.14f}, new float[]{0.687f, 0.19f, 0.145f}, new float[]{0.51f, 0.2f, 0.16f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.717f, 0.2f, 0.15f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.717f, 0.2f, 0.15f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.687f, 0.2f, 0.15f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.717f, 0.2f, 0.15f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.717f, 0.2f, 0.15f}, new float[]{0.687f, 0.195f, 0.15f}, new float[]{0.687f, 0.2f, 0.15f}, new float[]{0.52f, 0.21f, 0.16f}, new float[]{0.68f, 0.2f, 0.16f}, new float[]{0.68f, 0.195f, 0.16f}, new float[]{0.67f, 0.2f, 0.165f}, new float[]{0.68f, 0.195f, 0.16f}, new float[]{0.68f, 0.2f, 0.16f}, new float[]{0.68f, 0.195f, 0.16f}, new float[]{0.67f, 0.2f, 0.165f}, new float[]{0.68f, 0.195f, 0.16f}, new float[]{0.68f, 0.2f, 0.16f}, new float[]{0.68f, 0.195f, 0.16f}, new float[]{0.64f, 0.2f, 0.165f}, new float[]{0.67f, 0.195f, 0.16f}, new float[]{0.52f, 0.21f, 0.16f}, new float[]{0.64f, 0.21f, 0.17f}, new float[]{0.66f, 0.205f, 0.16f}, new float[]{0.67f, 0.21f, 0.175f}, new float[]{0.68f, 0.205f, 0.17f}, new float[]{0.67f, 0.21f, 0.165f}, new float[]{0.67f, 0.205f, 0.17f}, new float[]{0.67f, 0.21f, 0.17f}, new float[]{0.68f, 0.205f, 0.165f}, new float[]{0.8f, 0.21f, 0.16f}, new float[]{0.8f, 0.225f, 0.15f}, new float[]{0.817f, 0.2f, 0.15f}, new float[]{0.887f, 0.235f, 0.15f}, new float[]{0.817f, 0.2f, 0.15f}, new float[]{0.887f, 0.235f, 0.15f}, new float[]{0.887f, 0.2f, 0.15f}, new float[]{0.82f, 0.23f, 0.16f}, new float[]{0.88f, 0.2f, 0.16f}, new float[]{0.88f, 0.235f, 0.16f}, new float[]{0.87f, 0.2f, 0.165f}, new float[]{0.88f, 0.235f, 0.16f}, new float[]{0.88f, 0.22f, 0.16f}, new float[]{0.88f, 0.245f, 0.16f}, new float[]{0.87f, 0.22f, 0.165f}, new float[]{0.88f, 0.245f, 0.16f}, new float[]{0.88f, 0.22f, 0.16f}, new float[]{0.88f, 0.255f, 0.16f}, new float[]{0.84f, 0.22f, 0.165f}, new float[]{0.87f, 0.255f, 0.16f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.88f, 0.22f, 0.165f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.82f, 0.21f, 0.16f}, new float[]{0.84f, 0.25f, 0.17f}, new float[]{0.86f, 0.22f, 0.16f}, new float[]{0.87f, 0.25f, 0.175f}, new float[]{0.88f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.165f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}, new float[]{0.87f, 0.25f, 0.17f}};
    /**
     * Each of these six arrays repeats the one before it and appends one id, growing from one
     * entry to six; the ids 25, 31 and 29 also occur in basePropIds.
     */
    public static int[] startBubbles = {25};
    public static int[] extraBubbles = {25, 31};
    public static int[] stageBubbles = {25, 31, 25};
    public static int[] pageBubbles = {25, 31, 25, 29};
    public static int[] bonusBubbles = {25, 31, 25, 29, 35};
    public static int[] finalBubbles = {25, 31, 25, 29, 35, 25};
    /**
     * Six entries in rising order.
     */
    public static int[] tierStartLevels = {4, 16, 30, 47, 56, 64};
    /**
     * Four values in rising order.
     */
    public static float[] flyDurations = {0.1f, 0.2f, 0.25f, 0.3f};
    /**
     * backgroundDir, atlasDir and userTag are null until assigned.
     */
    public static String backgroundDir;
    public static String atlasDir;
    /**
     * Two entries; ballUnlockLevels and iconSize below are two-entry arrays as well.
     */
    public static int[] ballPrices = {240, 140};
    /**
     * Both entries start at 0 and stay so until other code writes them.
     */
    public static int[] ballUnlockLevels = new int[2];
    public static String userTag;
    public static int[] iconSize = {42, 37};

}
