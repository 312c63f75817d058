package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaveTest extends GameTest {
    @Test
    public void theBackButtonReturnsToTheMenuAndAKeyEndsTheGame() throws Exception {
        startGame(false);
        openLevel(0);
        click(20, Gdx.graphics.getHeight() / 2f); // the back button, half off the left edge
        assertTrue(onRender(() -> screen() instanceof MenuScreen));

        openLevel(0);
        pressKey();
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
    }
}
