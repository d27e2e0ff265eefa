package app.game;

/**
 * Weights for GameStage.getNewColor. Its candidates are the board's colors followed by the tier's
 * itemPool, and tier t's pool has t entries (startBubbles for 1 to finalBubbles for 6). Each pool
 * entry gets the tier's special share and the colors split the rest evenly.
 */
public class DropRateTable {
    /**
     * Share of one pool entry out of 10000, by tier. Tier 0 has no pool and no table.
     */
    private final int[] specialRates = {0, 400, 350, 300, 250, 220, 200};

    /**
     * Ascending thresholds out of 10000, one per candidate, the last being 10000. Tier 1 with size
     * 2 gives {9600, 10000}. A tier outside 1..6, or a size with no color left, has no table and
     * gives an empty array.
     */
    public float[] getThresholds(int tier, int size) {
        if (tier < 1 || tier >= specialRates.length || size <= tier) {
            return new float[0];
        }
        int colors = size - tier;
        float colorRate = (10000 - tier * specialRates[tier]) / (float) colors;
        float[] thresholds = new float[size];
        float sum = 0;
        for (int i = 0; i < size; i++) {
            sum += i < colors ? colorRate : specialRates[tier];
            thresholds[i] = sum;
        }
        thresholds[size - 1] = 10000;
        return thresholds;
    }
}
