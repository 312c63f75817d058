/*
 * Walks the player through level 2 with swipes and checks after each one where the player and
 * boxes stand. The swipes check blocking by a wall, a box with a box beyond and a box with a wall
 * beyond, and one successful push. The level is reached from the menu like a player would.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.math.Vector2;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

import static org.junit.Assert.assertEquals;

/**
 * Level 2 of levels.txt: the player at (4,3) has a wall at its right, two boxes in a row at its
 * left, and a box under a wall above (3,4).
 */
public class MoveTest extends GameTest {
    static SokobanScreen level;

    /**
     * Comparing sets makes the check ignore the order of the boxes.
     */
    static void assertBoard(int playerX, int playerY, Vector2... boxes) {
        assertEquals(new Vector2(playerX, playerY), level.actorPosition);
        assertEquals(new HashSet<>(Arrays.asList(boxes)), new HashSet<>(level.boxes));
    }

    @Test
    public void swipesMoveThePlayerAndPushSingleBoxesOntoFloor() throws Exception {
        startGame(false);
        level = openLevel(1);
        Vector2 left = new Vector2(2, 3), middle = new Vector2(3, 3), top = new Vector2(3, 5);
        assertBoard(4, 3, left, middle, top);
        swipe(1, 0); // a wall
        assertBoard(4, 3, left, middle, top);
        swipe(-1, 0); // a box with another box beyond
        assertBoard(4, 3, left, middle, top);
        // A swipe up the window (negative dy, since y is down) moves the player from y 3 to 4, so
        // up on screen is +y on the board.
        swipe(0, -1);
        assertBoard(4, 4, left, middle, top);
        swipe(-1, 0);
        assertBoard(3, 4, left, middle, top);
        // From (3,4) the box at (3,5) would be pushed into the wall at (3,6), so nothing moves.
        swipe(0, -1); // a box with a wall beyond
        assertBoard(3, 4, left, middle, top);
        swipe(0, 1); // a box with floor beyond
        // A swipe down from (3,4) steps the player to (3,3) and pushes that box one cell on to
        // (3,2).
        assertBoard(3, 3, left, new Vector2(3, 2), top);
    }
}
