/*
 * Launches through the desktop launcher and checks that the menu has one button per line of
 * levels.txt; trim drops trailing newlines so no empty last line is counted.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StartTest extends GameTest {
    @Test
    public void theLauncherOpensTheMenuWithAButtonPerLevel() throws Exception {
        startGame(false);
        int levels = Gdx.files.internal("levels.txt").readString().trim().split("\\r?\\n").length;
        assertEquals(levels, menuButtons().size);
    }
}
