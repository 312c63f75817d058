/*
 * Runs one level of a grid box-pushing puzzle in 3D. show builds the textures, camera, lighting
 * and a LevelReader, then init lifts the actor, box and target cells out of the level grid into
 * position lists and builds one static box model per cell. Swipes reach moveActor, which checks
 * the grid and the box list, pushes through moveBox and then asks checkEndLevel whether every box
 * sits on a target. render draws the background, the static cells and fresh per-frame boxes for
 * targets, boxes and actor, freeing those models at the end of the same frame. The first winning
 * move plays a sound, saves the level in preferences and returns to MenuScreen three seconds
 * later, while initEnd gates render, hide and dispose.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.PerspectiveCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttributes;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g3d.Environment;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.Model;
import com.badlogic.gdx.graphics.g3d.ModelBatch;
import com.badlogic.gdx.graphics.g3d.ModelInstance;
import com.badlogic.gdx.graphics.g3d.attributes.ColorAttribute;
import com.badlogic.gdx.graphics.g3d.environment.DirectionalShadowLight;
import com.badlogic.gdx.graphics.g3d.utils.ModelBuilder;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.galsatix.sokobanmini.SimpleGestureListener;
import com.galsatix.sokobanmini.SokobanMain;
import com.galsatix.sokobanmini.helper.ParticleEffectGenerator;
import com.galsatix.sokobanmini.levels.LevelReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SokobanScreen extends AbstractGameScreen {

    /**
     * Level grid indexed [x][y]; init overwrites the actor, box and target cells with 0, which
     * moveActor treats as the only walkable value.
     */
    int[][] currentLevel;
    /**
     * init, render and dispose loop over exactly 8 by 8 cells, so a level grid must have at least
     * that size.
     */
    ModelInstance[][] currentLevelModelInstance = new ModelInstance[8][8];
    /**
     * Box cells in grid units; moveBox changes these vectors in place, and contains relies on
     * Vector2.equals comparing x and y exactly.
     */
    List<Vector2> boxes = new ArrayList<Vector2>();
    /**
     * Target cells, filled by init and not changed by moves.
     */
    List<Vector2> end = new ArrayList<Vector2>();
    Vector2 actorPosition;
    /**
     * Passed to LevelReader.getLevel and used as the preferences key; level 0 also shows the swipe
     * hint.
     */
    int currentLevelNumber = 0;
    LevelReader levelReader;
    private SpriteBatch spritebatch;
    private SpriteBatch spriteFont;
    private BitmapFont font;
    private Texture buttonTexture;
    private Texture winTexture;
    private Texture backgroundTexture;
    private Texture howtoTexture;
    private Stage stage;
    private ImageButton button;
    private PerspectiveCamera camera;
    private ModelBatch modelBatch;
    private ModelBuilder modelBuilder;
    private Environment environment;
    private DirectionalShadowLight shadowLight;
    /**
     * Models made by draw3DBox during one render call, freed by disposeModels at the end of that
     * call.
     */
    List<Model> listModels = new ArrayList<Model>();
    private ClickListener eventListener;
    /**
     * Set by the first move that completes the level; it keeps later moves from replaying the
     * sound and scheduling more menu timers, and turns on particles in render.
     */
    boolean win;

    private Sound oggSound;

    private Game game;
    /**
     * True only from the end of show until dispose starts.
     */
    boolean initEnd;
    /**
     * Becomes true on any swipe, even a blocked one, which hides the level 0 hint.
     */
    private boolean isFirstSwipe;

    /**
     * Only stores the game and level; every resource is created in show.
     */
    public SokobanScreen(Game game, int level) {
        super(game);
        this.game = game;
        currentLevelNumber = level;
        initEnd = false;
        isFirstSwipe = false;
    }

    private ParticleEffectGenerator particleGenerator;
    private Random random;


    /**
     * Needs levelReader and modelBuilder, which show creates first. A cell holding 3 adds its
     * position to both boxes and end, so that box starts on its target.
     */
    private void init() {
        oggSound = Gdx.audio.newSound(Gdx.files.internal("ic_fireworks.ogg"));

        random = new Random();
        particleGenerator = new ParticleEffectGenerator();
        // init writes cleared cells back into the array returned here.
        this.currentLevel = levelReader.getLevel(currentLevelNumber).getLevel();

        // show calls init each time, so the lists are emptied to keep pieces from an earlier show.
        this.boxes.clear();
        this.end.clear();

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (currentLevel[x][y] == 5) {
                    this.actorPosition = new Vector2(x, y);
                    this.currentLevel[x][y] = 0;
                } else if (currentLevel[x][y] == 2) {
                    this.boxes.add(new Vector2(x, y));
                    this.currentLevel[x][y] = 0;
                } else if (currentLevel[x][y] == 3) {
                    this.boxes.add(new Vector2(x, y));
                    this.end.add(new Vector2(x, y));
                    this.currentLevel[x][y] = 0;
                } else if (currentLevel[x][y] == 1) {
                    this.end.add(new Vector2(x, y));
                    this.currentLevel[x][y] = 0;
                }
                // Built after the cell was cleared, so a cell that held a piece gets the model for
                // value 0.
                currentLevelModelInstance[x][y] = createModelInstance(levelReader.getMaterial(currentLevel[x][y]), x, y, levelReader.getDepth(currentLevel[x][y]));
            }
        }
    }

    /**
     * Each cube is 0.1 wide and placed at a tenth of its grid coordinate, so neighbours touch:
     * cell (3,5) sits at (0.3, 0.5, depth). dispose later frees the model through the instance.
     */
    private ModelInstance createModelInstance(Material material, int x, int y, float depth) {
        Model model = modelBuilder.createBox(0.1f, 0.1f, 0.1f,
                material,
                VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates
        );
        return new ModelInstance(model, x / 10f, y / 10f, depth);
    }

    /**
     * The next cell must be 0 in the grid; a box there is pushed only if the cell beyond is also
     * 0, and moveBox then moves both. Example: actor at (2,3) swiping UP with a box at (2,4) and
     * grid[2][5] equal to 0 ends with the box at (2,5) and the actor at (2,4).
     */
    private void moveActor(SimpleGestureListener.Direction direction) {
        isFirstSwipe = true;
        switch (direction) {
            case UP:
                // Cells one and two steps away are read without bounds checks, so levels need
                // non-zero cells around the playfield to keep these reads inside the array.
                if (currentLevel[(int) this.actorPosition.x][(int) this.actorPosition.y + 1] == 0) {
                    Vector2 nextPosition = new Vector2(this.actorPosition.x, this.actorPosition.y + 1);
                    if (boxes.contains(nextPosition)) {
                        if (currentLevel[(int) this.actorPosition.x][(int) this.actorPosition.y + 2] == 0) {
                            moveBox(nextPosition, direction);
                        }
                        // Leaves the switch after a push attempt whether or not the box moved, so
                        // the actor never steps onto a box's cell here.
                        break;
                    } else {
                        this.actorPosition.y++;
                    }
                }
                break;
            case DOWN:
                if (currentLevel[(int) this.actorPosition.x][(int) this.actorPosition.y - 1] == 0) {
                    Vector2 nextPosition = new Vector2(this.actorPosition.x, this.actorPosition.y - 1);
                    if (boxes.contains(nextPosition)) {
                        if (currentLevel[(int) this.actorPosition.x][(int) this.actorPosition.y - 2] == 0) {
                            moveBox(nextPosition, direction);
                        }
                        break;
                    } else {
                        this.actorPosition.y--;
                    }
                }
                break;
            case LEFT:
                if (currentLevel[(int) this.actorPosition.x - 1][(int) this.actorPosition.y] == 0) {
                    Vector2 nextPosition = new Vector2(this.actorPosition.x - 1, this.actorPosition.y);
                    if (boxes.contains(nextPosition)) {
                        if (currentLevel[(int) this.actorPosition.x - 2][(int) this.actorPosition.y] == 0) {
                            moveBox(nextPosition, direction);
                        }
                        break;
                    } else {
                        this.actorPosition.x--;
                    }
                }
                break;
            case RIGHT:
                if (currentLevel[(int) this.actorPosition.x + 1][(int) this.actorPosition.y] == 0) {
                    Vector2 nextPosition = new Vector2(this.actorPosition.x + 1, this.actorPosition.y);
                    if (boxes.contains(nextPosition)) {
                        if (currentLevel[(int) this.actorPosition.x + 2][(int) this.actorPosition.y] == 0) {
                            moveBox(nextPosition, direction);
                        }
                        break;
                    } else {
                        this.actorPosition.x++;
                    }
                }
                break;
        }

        // Runs after every swipe, including blocked ones, so moves made after winning still reach
        // this block.
        if (checkEndLevel()) {
            if (!win) {
                oggSound.play();

                // After 3 seconds the sound stops and the screen change is posted with
                // postRunnable, so it runs on the application's main loop.
                Timer.schedule(new Timer.Task(){
                    @Override
                    public void run() {
                        oggSound.stop();
                        Gdx.app.postRunnable(new Timer.Task() {
                            @Override
                            public void run() {
                                game.setScreen(new MenuScreen(game));
                            }
                        });
                    }
                }, 3);
            }
            // Set after the guard above, so the sound and timer start only once.
            win = true;

            // The key is the level number as text, so finishing level 4 writes true under "4"; it
            // is flushed on each completing move.
            Preferences prefs = Gdx.app.getPreferences("levels");
            prefs.putBoolean("" + this.currentLevelNumber, true);
            prefs.flush();
        }
    }

    /**
     * The caller has already checked the grid cell beyond; this only refuses a push into another
     * box, then moves the box and the actor one step together.
     */
    private void moveBox(Vector2 nextPosition, SimpleGestureListener.Direction direction) {
        for (Vector2 box : boxes) {
            if (box.equals(nextPosition)) {
                switch (direction) {
                    case DOWN:
                        if(!boxes.contains(new Vector2(box.x, box.y - 1))) {
                            box.y--;
                            this.actorPosition.y--;
                        }
                        break;
                    case LEFT:
                        if(!boxes.contains(new Vector2(box.x - 1, box.y))) {
                            box.x--;
                            this.actorPosition.x--;
                        }
                        break;
                    case RIGHT:
                        if(!boxes.contains(new Vector2(box.x + 1, box.y))) {
                            box.x++;
                            this.actorPosition.x++;
                        }
                        break;
                    case UP:
                        if(!boxes.contains(new Vector2(box.x, box.y + 1))) {
                            box.y++;
                            this.actorPosition.y++;
                        }
                        break;
                }
            }
        }
    }

    /**
     * True when each box position is in end; an empty box list also gives true. Each call writes a
     * debug log line.
     */
    private boolean checkEndLevel() {
        for (Vector2 box : boxes) {
            if (!end.contains(box)) {
                Gdx.app.debug("END_LEVEL", "false");
                return false;
            }
        }
        Gdx.app.debug("END_LEVEL", "true");
        return true;
    }


    /**
     * Drawing order matters: background, static cells, targets, boxes, actor, win particles, level
     * 0 hint, then the stage on top.
     */
    @Override
    public void render(float delta) {

        // render can run before show has built the camera, batches and level, or after dispose has
        // freed them, so it draws nothing then.
        if (!initEnd) {
            return;
        }

        // tell the GPU which color to clear the background with
        Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        Gdx.gl.glClearColor(0, 0, 0, 1);
        // The depth buffer is cleared too, so last frame's cubes cannot hide this frame's.
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // tell the camera to update its matrices
        camera.update();

        spritebatch.begin();
        spritebatch.draw(backgroundTexture, 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        spritebatch.end();

        modelBatch.begin(camera);

        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                if (null != currentLevelModelInstance[x][y]) {
                    modelBatch.render(currentLevelModelInstance[x][y], environment);
                }
            }
        }

        // Targets come from end rather than the grid, because init cleared those cells to 0.
        for (Vector2 vector : end) {
            draw3DBox(levelReader.getMaterial(1), (int) vector.x, (int) vector.y, levelReader.getDepth(1));
        }

        for (Vector2 vector : boxes) {
            // A box standing on a target is drawn with the material for code 3, otherwise with the
            // one for code 2.
            if (end.contains(vector)) {
                draw3DBox(levelReader.getMaterial(3), (int) vector.x, (int) vector.y, levelReader.getDepth(3));
            } else {
                draw3DBox(levelReader.getMaterial(2), (int) vector.x, (int) vector.y, levelReader.getDepth(2));
            }
        }

        // Actor uses the material and depth for code 5, its start code in the level grid.
        draw3DBox(levelReader.getMaterial(5), (int) actorPosition.x, (int) actorPosition.y, levelReader.getDepth(5));
        modelBatch.end();

        if (win) {
            spritebatch.begin();
            particleGenerator.render(spritebatch, delta);
            // Each frame passes a random screen point, at depth 60, to the particle generator
            // after drawing it.
            Vector3 screenLoc = new Vector3(random.nextInt(Gdx.graphics.getWidth()),random.nextInt(Gdx.graphics.getHeight()), 60);
            particleGenerator.update(delta, screenLoc);
            spritebatch.end();
        }

        if (currentLevelNumber == 0 && !isFirstSwipe) {
            spritebatch.begin();
            int img_width = howtoTexture.getWidth();
            int img_height = howtoTexture.getHeight();
            // Drawn one image width from the left at double size: a 100 by 80 texture covers x 100
            // to 300 and y 0 to 160.
            spritebatch.draw(howtoTexture, img_width, 0, img_width * 2, img_height * 2);
            spritebatch.end();
        }

        // Freed only after modelBatch.end, since the batch needs the meshes until it has flushed.
        this.disposeModels();

        stage.act(Gdx.graphics.getDeltaTime());
        stage.draw();
    }

    /**
     * Order matters: resources, then LevelReader and init, then input, and initEnd last so render
     * draws only a complete screen.
     */
    public void show() {
        win = false;
        font = new BitmapFont();
        font.setColor(Color.RED);
        buttonTexture = new Texture(Gdx.files.internal("url.png"));
        winTexture = new Texture(Gdx.files.internal("ic_win.png"));
        backgroundTexture = new Texture("bg_blur.png");
        howtoTexture = new Texture("ic_swipe_directions.png");
        spritebatch = new SpriteBatch();
        spriteFont = new SpriteBatch();
        button = new ImageButton(new TextureRegionDrawable(new TextureRegion(buttonTexture)));
        button.setWidth(90);
        button.setHeight(90);
        // The 90 pixel button is centred vertically, y equal to half the height minus 45, with 25
        // pixels off the left edge; it is added to the stage only when not on a phone.
        button.setPosition(-25, Gdx.graphics.getHeight() / 2 - 45);
        stage = new Stage(new ScreenViewport());
        if(!SokobanMain.isPhone) {
            stage.addActor(button);
        }
        Gdx.graphics.setContinuousRendering(true);

        // Field of view is 84 degrees on a phone and 64 otherwise; viewport is half the screen
        // size.
        camera = new PerspectiveCamera(SokobanMain.isPhone ? 84 : 64, Gdx.graphics.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        camera.position.set(0, 0, 1);
        camera.lookAt(0, 0, 0);
        camera.near = 0.1f;
        camera.far = 300.0f;
        // Moved after lookAt, so the camera keeps looking along negative z from above about (0.35,
        // 0.35), the world position of grid coordinate 3.5.
        camera.position.add(SokobanMain.isPhone ? .35f : .3f, .35f, 0);
        camera.update();

        modelBatch = new ModelBatch();
        modelBuilder = new ModelBuilder();
        environment = new Environment();
        environment.set(new ColorAttribute(ColorAttribute.AmbientLight, 0.8f, 0.8f, 0.8f, .5f));
        // Kept in shadowLight so dispose can free it.
        environment.add(shadowLight = new DirectionalShadowLight(512, 128, 60f, 60f, 0.1f, 50f));

        levelReader = new LevelReader();
        init();

        // Events go to gestures, then the key handler, then the stage; an earlier processor that
        // returns true stops the chain.
        InputMultiplexer im = new InputMultiplexer();
        SimpleGestureListener gd = new SimpleGestureListener(new SimpleGestureListener.DirectionListener() {
            @Override
            public void onUp() {
                moveActor(SimpleGestureListener.Direction.UP);
            }

            @Override
            public void onRight() {
                moveActor(SimpleGestureListener.Direction.RIGHT);
            }

            @Override
            public void onLeft() {
                moveActor(SimpleGestureListener.Direction.LEFT);
            }

            @Override
            public void onDown() {
                moveActor(SimpleGestureListener.Direction.DOWN);
            }

            @Override
            public void onLongPress() {
                // Frees everything before exiting; initEnd becomes false, so hide will not dispose
                // a second time.
                dispose();
                Gdx.app.exit();
            }
        });

        im.addProcessor(gd);

        im.addProcessor(new InputAdapter() {
            @Override
            public boolean keyDown(int keycode) {
                // Any key leaves: a phone returns to the menu, other platforms free the screen and
                // exit.
                if (SokobanMain.isPhone) {
                    game.setScreen(new MenuScreen(game));
                } else {
                    dispose();
                    Gdx.app.exit();
                }
                return super.keyDown(keycode);
            }
        });

        im.addProcessor(stage);

        Gdx.input.setInputProcessor(im);
        initEnd = true;
        Gdx.graphics.requestRendering();

        // Lifting a touch on the button returns to the menu; hide removes this listener again.
        eventListener = new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                game.setScreen(new MenuScreen(game));

            }
        };

        button.addListener(eventListener);
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
        // The listener is added in show, so it is removed here to keep repeated shows from
        // stacking listeners. Leaving the screen frees it, unless a key or a long press already
        // has.
        button.removeListener(eventListener);
        if (initEnd) {
            dispose();
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Builds a new Model on every call, renders it, and records it for disposeModels. A frame with
     * three targets and three boxes creates and frees seven models.
     */
    private void draw3DBox(Material material, int x, int y, float z) {
        Model model = modelBuilder.createBox(0.1f, 0.1f, 0.1f,
                material,
                VertexAttributes.Usage.Position | VertexAttributes.Usage.Normal | VertexAttributes.Usage.TextureCoordinates
        );

        ModelInstance modelInstance = new ModelInstance(model, x / 10f, y / 10f, z);
        modelBatch.render(modelInstance, environment);
        listModels.add(model);
    }

    private void disposeModels() {
        for (Model model : listModels) {
            model.dispose();
        }

        listModels.clear();
    }

    /**
     * Frees the 64 static cell models and nulls their slots, then the batches, textures, stage,
     * light, font, particles and sound created in show.
     */
    @Override
    public void dispose() {
        // A key or a long press disposes the screen before the frame's render, which must then
        // draw nothing.
        initEnd = false;
        levelReader.dispose();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                // Each cell instance holds the only reference to the model createModelInstance
                // built for it.
                currentLevelModelInstance[x][y].model.dispose();
                currentLevelModelInstance[x][y] = null;
            }
        }
        stage.dispose();
        buttonTexture.dispose();
        winTexture.dispose();
        modelBatch.dispose();
        shadowLight.dispose();
        backgroundTexture.dispose();
        howtoTexture.dispose();
        spritebatch.dispose();
        spriteFont.dispose();
        font.dispose();
        particleGenerator.dispose();
        oggSound.dispose();
    }

}
