package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaveTest extends GameTest {
    @BeforeClass
    public static void start() throws Exception {
        startGame(false);
    }

    @Test
    public void theBackButtonReturnsToTheMenuAndAKeyEndsTheGame() throws Exception {
        openLevel(0);
        click(20, Gdx.graphics.getHeight() / 2f); // the back button, half off the left edge
        assertTrue(onRender(() -> screen() instanceof MenuScreen));

        openLevel(0);
        pressKey();
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
    }
}
