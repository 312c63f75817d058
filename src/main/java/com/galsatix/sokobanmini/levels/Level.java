/*
 * Builds an 8x8 board whose border cells are always 4 and whose 36 inner cells are filled row by
 * row from the string's first 36 characters.
 */
package com.galsatix.sokobanmini.levels;

public class Level {
    int[][] matrix = new int[8][8];

    public Level(String levelString) {
        int count = 0;

        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                if (i == 0 || j == 0 || i == 7 || j == 7)
                    matrix[i][j] = 4;
                else {
                    // A shorter string throws. A letter gives a larger value, for example 'a'
                    // yields 10.
                    matrix[i][j] = Character.getNumericValue(levelString.charAt(count++));
                }
            }
    }

    public int[][] getLevel() {
        return matrix;
    }

}
