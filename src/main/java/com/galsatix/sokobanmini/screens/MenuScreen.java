/*
 * Shows the level menu: a blurred background and a table of numbered buttons, one per level, built
 * each time the screen is shown. LevelReader supplies only the level count. Saved preferences
 * colour solved levels. A click posts a StartLevelEvent carrying the zero-based level index on the
 * EventBus. Each show creates the stage, font and texture, and hide disposes them, so show and
 * hide must alternate.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galsatix.sokobanmini.levels.LevelReader;
import com.galsatix.sokobanmini.messages.StartLevelEvent;

import org.greenrobot.eventbus.EventBus;

public class MenuScreen extends AbstractGameScreen {
    /**
     * Number of buttons per row; the last row may be shorter.
     */
    private static final int COLUMNS = 5;

    /**
     * Package-private so tests can reach the button table through the stage.
     */
    Stage stage;
    private BitmapFont font;
    private Texture backgroundTexture;

    public MenuScreen(Game game) {
        super(game);
    }

    @Override
    public void show() {
        font = new BitmapFont();
        // A scale of 3 enlarges the default bitmap font so the level numbers fill their buttons.
        font.getData().setScale(3);
        backgroundTexture = new Texture("bg_blur.png");
        stage = new Stage(new ScreenViewport());
        Image background = new Image(backgroundTexture);
        background.setFillParent(true);
        stage.addActor(background);

        LevelReader levelReader = new LevelReader();
        int count = levelReader.getLevelCount();
        // The reader is needed only for the count, so it is disposed at once.
        levelReader.dispose();

        // COLUMNS buttons a row, each cell sized so that every row fits the window. Solved levels
        // (the key SokobanScreen writes on a win) are green.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        // With a 640x480 window and 12 levels: rows = 3, and size = min(640 / 6, 480 / 4) =
        // min(106.7, 120) = 106.7. The spare column or row leaves a margin of one cell.
        float size = Math.min(Gdx.graphics.getWidth() / (COLUMNS + 1f), Gdx.graphics.getHeight() / (rows + 1f));
        Preferences prefs = Gdx.app.getPreferences("levels");
        Table table = new Table();
        table.setFillParent(true);
        for (int i = 0; i < count; i++) {
            // A final copy of i, so each listener posts the index of its own button.
            final int index = i;
            // Each button gets its own style because fontColor differs per level; a shared style
            // would give every button the same colour.
            TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
            style.font = font;
            // The key is the zero-based index as a string; a level with no saved key reads false
            // and stays white.
            style.fontColor = prefs.getBoolean("" + index) ? Color.GREEN : Color.WHITE;
            TextButton levelButton = new TextButton("" + (index + 1), style);
            // SokobanMain opens the level when it receives the event.
            levelButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    EventBus.getDefault().post(new StartLevelEvent(index));
                }
            });
            table.add(levelButton).size(size);
            // Starts a new row after every fifth button, so 12 levels give rows of 5, 5 and 2.
            if ((i + 1) % COLUMNS == 0)
                table.row();
        }
        stage.addActor(table);
        // The stage must receive input, or the buttons never see clicks.
        Gdx.input.setInputProcessor(stage);
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        stage.act(delta);
        stage.draw();
    }

    @Override
    public void resize(int width, int height) {
        // True recentres the camera, so the stage origin stays at the window's bottom-left after a
        // resize.
        stage.getViewport().update(width, height, true);
    }

    /**
     * The menu is built anew each time it is shown, so leaving it frees it.
     */
    @Override
    public void hide() {
        dispose();
    }

    @Override
    public void pause() {
    }

    @Override
    public void dispose() {
        // Disposing the stage also disposes its batch, and the font and texture are freed
        // separately, which balances what show created.
        stage.dispose();
        font.dispose();
        backgroundTexture.dispose();
    }
}
