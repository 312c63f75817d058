/*
 * Checks that Level turns a 36-character string into an 8x8 matrix whose border is 4 and whose 6x6
 * interior takes the digits row by row.
 */
package com.galsatix.sokobanmini.levels;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LevelTest {
    @Test
    public void theBorderIsWallAndTheInteriorFollowsTheStringInOrder() {
        String interior = "012345123450234501345012450123501234";
        int[][] matrix = new Level(interior).getLevel();
        for (int i = 0; i < 8; i++)
            for (int j = 0; j < 8; j++) {
                boolean border = i == 0 || j == 0 || i == 7 || j == 7;
                // Cell (2,3), for example, reads character (2-1)*6 + 3-1 = 8 of the string.
                int expected = border ? 4 : interior.charAt((i - 1) * 6 + j - 1) - '0';
                assertEquals("cell " + i + "," + j, expected, matrix[i][j]);
            }
    }
}
