/*
 * Starts the game in phone mode, where a key takes a level back to the menu and a long press on
 * the level ends the game.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import java.awt.event.InputEvent;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneLeaveTest extends GameTest {
    @Test
    public void onAPhoneAKeyReturnsToTheMenuAndALongPressEndsTheGame() throws Exception {
        startGame(true);
        openLevel(0);
        pressKey();
        assertTrue(onRender(() -> screen() instanceof MenuScreen));

        openLevel(0);
        mouseTo(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Holding the button 1.5 s without moving the pointer makes a long press rather than a tap
        // or swipe; the game thread should then end within 10 s.
        Thread.sleep(1500);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
    }
}
