/*
 * Checks both ways of leaving a level on the desktop. The back button returns to the menu and
 * frees the level's graphics resources. A key ends the game, and the application then unregisters
 * from the EventBus.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.glutils.GLFrameBuffer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LeaveTest extends GameTest {
    static String resourcesInUse() throws Exception {
        // The managed-status strings of textures, meshes and frame buffers joined together; equal
        // strings at two moments mean the same resources are alive.
        return onRender(() -> Texture.getManagedStatus() + Mesh.getManagedStatus() + GLFrameBuffer.getManagedStatus());
    }

    @Test
    public void theBackButtonReturnsToTheMenuAndAKeyEndsTheGame() throws Exception {
        startGame(false);
        openLevel(0);
        click(20, Gdx.graphics.getHeight() / 2f); // the back button, half off the left edge
        assertTrue(onRender(() -> screen() instanceof MenuScreen));
        // The baseline is taken on the menu after one visit, so a second visit and exit must leave
        // exactly the same resources.
        String menuResources = resourcesInUse();
        openLevel(0);
        click(20, Gdx.graphics.getHeight() / 2f);
        assertEquals("the level's resources are freed", menuResources, resourcesInUse());

        openLevel(0);
        Object game = Gdx.app.getApplicationListener();
        // On the desktop a key ends the whole game, so the game thread should finish within the
        // join's 10 s.
        pressKey();
        gameThread.join(10000);
        assertFalse(gameThread.isAlive());
        assertFalse(EventBus.getDefault().isRegistered(game));
    }
}
