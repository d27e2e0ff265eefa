package com.norladex.bubbleshootsaga;

import app.game.Config;

/**
 * Props bought in the strength shop, saved as JSON in local strength.txt. A prop's order is the
 * index of its id in Config.propIds; bought[order] is 1 once it is bought.
 */
public class Strength {
	public int[] bought = new int[6];

	/**
	 * Effect by order, before and after buying: 2 rows of ceiling offset, 3 ice seconds, 4 rows
	 * popped upward by the 26/56 ball, 5 rows a wave lifts the board. Orders 0 and 1 have none.
	 */
	static final int[] baseEffects = {0, 0, 0, 5, 3, 3};
	static final int[] boughtEffects = {0, 0, 1, 10, 5, 5};

	Strength() {
	}

	public boolean isStrength(int order) {
		return bought[order] == 1;
	}

	public int getEffect(int order) {
		return isStrength(order) ? boughtEffects[order] : baseEffects[order];
	}

	/**
	 * -1 for an id that is not a prop.
	 */
	public int getPropOrder(int propId) {
		for (int i = 0; i < Config.propIds.length; i++) {
			if (Config.propIds[i] == propId) {
				return i;
			}
		}
		return -1;
	}

	public void setActive(int propId) {
		bought[getPropOrder(propId)] = 1;
	}
}
