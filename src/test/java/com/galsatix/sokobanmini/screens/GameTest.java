/*
 * Test base that starts the game on a thread of its own and drives it from the test thread. Each
 * read of game state goes through onRender, which posts a callable to the render thread and waits
 * up to 10 s for its result. waitFor polls such reads until they hold. Input is real: Robot mouse
 * and key events placed by adding the window's desktop position to libGDX window coordinates. Each
 * test calls startGame first, which sets the static gameThread and robot, and quit ends the
 * application after the class.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;
import com.galsatix.sokobanmini.SokobanMain;
import com.galsatix.sokobanmini.desktop.DesktopLauncher;

import org.junit.AfterClass;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.fail;

/**
 * Runs one game in its window (Surefire gives each test class a JVM of its own, as Gdx holds one
 * application) and plays it as a player does, with java.awt.Robot.
 */
public abstract class GameTest {
    static Thread gameThread;
    static Robot robot;

    /** The desktop game starts from its launcher; the phone mode has none. */
    static void startGame(boolean phone) throws Exception {
        // Lwjgl3 keeps preferences under user.home: the tests keep theirs apart, and fresh.
        File home = new File("target/test-home");
        // Deleting the saved levels file means no level starts out solved; on a fresh run the file
        // is absent and delete just returns false.
        new File(home, ".prefs/levels").delete();
        // Set before the game thread starts, so the game never sees the real home directory.
        System.setProperty("user.home", home.getAbsolutePath());
        gameThread = new Thread(() -> {
            if (phone)
                new Lwjgl3Application(new SokobanMain(true), new Lwjgl3ApplicationConfiguration());
            else
                DesktopLauncher.main(new String[0]);
        });
        gameThread.start();
        robot = new Robot();
        // Gdx.app is set when the application starts on the game thread, and onRender needs it;
        // this wait has no time limit.
        while (Gdx.app == null)
            Thread.sleep(50);
        // The game must open on the menu, and every helper below assumes it.
        waitFor(() -> screen() instanceof MenuScreen);
    }

    @AfterClass
    public static void quit() throws Exception {
        // Some tests have already ended the game, so exit is called only if the thread still runs;
        // join then waits at most 10 s.
        if (gameThread.isAlive())
            Gdx.app.exit();
        gameThread.join(10000);
    }

    static Object screen() {
        return ((Game) Gdx.app.getApplicationListener()).getScreen();
    }

    static <T> T onRender(Callable<T> call) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // If the render loop has stopped, get throws a TimeoutException after 10 s; a failure
        // inside the callable comes back as an ExecutionException.
        return result.get(10, TimeUnit.SECONDS);
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // 100 tries 100 ms apart, plus the time each read takes, so a condition gets at least
        // about 10 s before the test fails.
        for (int i = 0; i < 100; i++) {
            if (onRender(condition))
                return;
            Thread.sleep(100);
        }
        fail("timed out");
    }

    /** Moves the mouse to a point of the window, in libGDX screen coordinates (y down). */
    static void mouseTo(float x, float y) throws Exception {
        Lwjgl3Window window = ((Lwjgl3Graphics) Gdx.graphics).getWindow();
        int[] origin = onRender(() -> new int[]{window.getPositionX(), window.getPositionY()});
        // The window position is its client area's top-left on the desktop, and both systems put y
        // downward, so a plain offset converts the point.
        robot.mouseMove(origin[0] + Math.round(x), origin[1] + Math.round(y));
    }

    /** Ends with a pause, so that the game has taken the input when it returns. */
    static void settle() throws Exception {
        robot.waitForIdle();
        Thread.sleep(500);
    }

    static void click(float x, float y) throws Exception {
        mouseTo(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
    }

    /** A quick mouse drag from the middle of the window, 120 pixels toward (dx, dy), y down. */
    static void swipe(int dx, int dy) throws Exception {
        float x = Gdx.graphics.getWidth() / 2f, y = Gdx.graphics.getHeight() / 2f;
        mouseTo(x, y);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        // Eight steps of 15 pixels 10 ms apart end 120 pixels away in about 80 ms.
        for (int i = 1; i <= 8; i++) {
            Thread.sleep(10);
            mouseTo(x + dx * 15 * i, y + dy * 15 * i);
        }
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        settle();
    }

    static void pressKey() throws Exception {
        mouseTo(Gdx.graphics.getWidth() / 2f, Gdx.graphics.getHeight() / 2f);
        robot.keyPress(KeyEvent.VK_SPACE);
        robot.keyRelease(KeyEvent.VK_SPACE);
        settle();
    }

    static Array<Actor> menuButtons() throws Exception {
        // peek returns the last actor added, which in MenuScreen is the button table, added after
        // the background; its children are the buttons in level order.
        return onRender(() -> ((Table) ((MenuScreen) screen()).stage.getActors().peek()).getChildren());
    }

    /** Clicks the menu's button for a level and waits for that level's screen. */
    static SokobanScreen openLevel(int index) throws Exception {
        // The index is zero-based, so button 0 is the one labelled 1.
        Actor button = menuButtons().get(index);
        // The button's centre is turned from stage coordinates into screen coordinates with y
        // down, which is what click expects.
        Vector2 center = onRender(() -> button.localToScreenCoordinates(new Vector2(button.getWidth() / 2, button.getHeight() / 2)));
        click(center.x, center.y);
        waitFor(() -> screen() instanceof SokobanScreen);
        return (SokobanScreen) screen();
    }
}
