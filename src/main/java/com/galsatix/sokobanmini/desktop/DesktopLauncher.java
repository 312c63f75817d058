/*
 * Starts the desktop game with the LWJGL3 backend and a default window, passing false so
 * SokobanMain runs without the phone mode.
 */
package com.galsatix.sokobanmini.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.galsatix.sokobanmini.SokobanMain;

public class DesktopLauncher {
    public static void main(String[] args) {
        new Lwjgl3Application(new SokobanMain(false), new Lwjgl3ApplicationConfiguration());
    }
}
