/*
 * Loads the levels from levels.txt, one per line, and builds six materials from tile0.png to
 * tile5.png. Cell codes select a material through getMaterial, and getDepth gives each code's
 * height offset. dispose frees the textures.
 */
package com.galsatix.sokobanmini.levels;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g3d.Material;
import com.badlogic.gdx.graphics.g3d.attributes.BlendingAttribute;
import com.badlogic.gdx.graphics.g3d.attributes.TextureAttribute;

import java.util.ArrayList;
import java.util.List;

public class LevelReader  {
    private List<Level> levels = new ArrayList<Level>();
    List<Texture> gameBoardTextures = new ArrayList<Texture>();
    List<Material> gameBoardMaterial = new ArrayList<Material>();

    public LevelReader() {

        String in = Gdx.files.internal("levels.txt").readString();

        // Splits on LF or CRLF, so each line becomes one Level either way.
        String lines[] = in.split("\\r?\\n");

        for (String level : lines) {
            levels.add(new Level(level));
        }

        for (int i = 0; i < 6; i++) {
            Texture texture = new Texture("tile" + i + ".png");
            gameBoardTextures.add(texture);
            Material material = new Material(TextureAttribute.createDiffuse(texture));
            // Only tile 5 gets alpha blending, so its transparent pixels let what lies behind show
            // through.
            if (i==5)
                material.set(new BlendingAttribute(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA, 1));
            gameBoardMaterial.add(material);
        }
    }

    public Level getLevel(int level) {
        return levels.get(level);
    }

    public int getLevelCount() {
        return levels.size();
    }

    public Material getMaterial(int id) {
        // Codes above 5 are clamped, so a cell code of 7 draws with tile 5.
        if (id > 5) id = 5;
        return gameBoardMaterial.get(id);
    }

    public void dispose() {
        for (Texture texture : gameBoardTextures)
            texture.dispose();
    }

    /**
     * Codes 2, 3 and 4 are raised by 0.1, and every other code stays at 0.
     */
    public float getDepth(int id) {
        if (id == 2 || id == 3 || id == 4)
            return 0.1f;
        else return 0.0f;
     }
}
