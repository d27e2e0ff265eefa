/*
 * Holds a level's grid bubbles and served bubbles as flat arrays with line counts. calNum sets
 * ballsNum to the number of non-zero entries in the grid array, treating 0 as an empty cell.
 */
package com.norladex.bubbleshootsaga;

public class Level {
	public Levballs levballs = new Levballs();
	public Serveballs serveballs = new Serveballs();

	public static class Levballs {
		public int lines;
		public int ballsNum;
		public int[] balls;

		Levballs() {
		}

		int oneline;
		int[][] rowBalls;
	}

	public static class Serveballs {
		public int lines;
		public int[] balls;

		Serveballs() {
		}

		int oneline;
		int[][] rowBalls;
	}

	public void calNum() {
		int num = 0;
		for (int i = 0; i < levballs.balls.length; i++) {
			if (levballs.balls[i] != 0) {
				num++;
			}
		}
		levballs.ballsNum = num;
	}
}
