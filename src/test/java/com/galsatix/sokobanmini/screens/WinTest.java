/*
 * Solves level 0 with two swipes to the right and checks the result. The win is saved at once
 * under the key "0". The game returns to the menu on its own 3 to 6 seconds later, with level 0
 * green and level 1 still white.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class WinTest extends GameTest {
    static Color levelColor(int index) throws Exception {
        return ((TextButton) menuButtons().get(index)).getStyle().fontColor;
    }

    @Test
    public void solvingALevelSavesItAndTheMenuReturnsMarkingIt() throws Exception {
        startGame(false);
        assertEquals(Color.WHITE, levelColor(0));
        openLevel(0);
        swipe(1, 0);
        // One swipe is not yet a win, so nothing is saved.
        assertFalse(onRender(() -> Gdx.app.getPreferences("levels").getBoolean("0")));
        // The clock starts before the winning swipe, so the measured wait includes that swipe and
        // its 500 ms settle.
        long won = System.currentTimeMillis();
        swipe(1, 0); // the box reaches the goal
        assertTrue(onRender(() -> Gdx.app.getPreferences("levels").getBoolean("0")));

        waitFor(() -> screen() instanceof MenuScreen);
        long waited = System.currentTimeMillis() - won;
        // The menu must come back after a delay of about 3 s, not at once and not much later.
        assertTrue("menu after " + waited + " ms", waited >= 3000 && waited < 6000);
        assertEquals(Color.GREEN, levelColor(0));
        assertEquals(Color.WHITE, levelColor(1));
    }
}
