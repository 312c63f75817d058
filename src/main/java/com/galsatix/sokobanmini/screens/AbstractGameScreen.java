/*
 * Base for screens that keeps the owning Game in a protected field. Subclasses must implement
 * render, resize, show, hide and pause, while resume and dispose default to doing nothing.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;

public abstract class AbstractGameScreen implements Screen {
    protected Game game;

    public AbstractGameScreen(Game game) {
        this.game = game;
    }

    public abstract void render(float deltaTime);
    public abstract void resize(int width, int height);
    public abstract void show();
    public abstract void hide();
    public abstract void pause();

    public void resume() {

    }

    public void dispose() {

    }
}
