/*
 * Root libGDX game that opens on the menu screen. It switches to a level screen whenever a
 * StartLevelEvent is posted on the default EventBus, subscribing in create and unsubscribing in
 * dispose.
 */
package com.galsatix.sokobanmini;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.galsatix.sokobanmini.messages.StartLevelEvent;
import com.galsatix.sokobanmini.screens.MenuScreen;
import com.galsatix.sokobanmini.screens.SokobanScreen;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SokobanMain extends Game {
	/**
	 * Static so it can be read without a game reference, and overwritten by each constructor call.
	 */
	public static boolean isPhone;

	public SokobanMain(boolean isPhone) {
        SokobanMain.isPhone = isPhone;
    }

	@Override
	public void create () {
        EventBus.getDefault().register(this);
		setScreen(new MenuScreen(this));
	}

	@Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(final StartLevelEvent event) {
        // The handler runs on the posting thread, so the screen switch is deferred to the render
        // thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                SokobanMain.this.setScreen(new SokobanScreen(SokobanMain.this, event.getLevel()));
            }
        });
	}

	@Override
	public void dispose () {
        super.dispose();
        EventBus.getDefault().unregister(this);
	}
}
