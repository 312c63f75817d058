/*
 * Opens level 2 from the menu and checks that the screen holds what the third line of levels.txt
 * describes. The expected tiles come from Level itself, not from constants.
 */
package com.galsatix.sokobanmini.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.galsatix.sokobanmini.levels.Level;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;

public class ChooseLevelTest extends GameTest {
    @Test
    public void clickingALevelsButtonOpensThatLevelAsLevelsTxtGivesIt() throws Exception {
        startGame(false);
        // Index 2 is the third line, which matches openLevel(2), the third button.
        String line = Gdx.files.internal("levels.txt").readString().split("\\r?\\n")[2];
        int[][] tiles = new Level(line).getLevel();
        SokobanScreen level = openLevel(2);

        Set<Vector2> boxes = new HashSet<>(), goals = new HashSet<>();
        Vector2 player = null;
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 8; y++) {
                int tile = tiles[x][y];
                // Tile codes: 2 is a box, 1 a goal, 3 a box on a goal (so it counts as both), 5
                // the player and 4 a wall.
                if (tile == 2 || tile == 3)
                    boxes.add(new Vector2(x, y));
                if (tile == 1 || tile == 3)
                    goals.add(new Vector2(x, y));
                if (tile == 5)
                    player = new Vector2(x, y);
                // The screen's grid keeps only the walls; boxes, goals and the player live in
                // their own collections, so every other cell must read 0.
                assertEquals(tile == 4 ? 4 : 0, level.currentLevel[x][y]);
            }
        assertEquals(2, level.currentLevelNumber);
        assertEquals(player, level.actorPosition);
        assertEquals(boxes, new HashSet<>(level.boxes));
        assertEquals(goals, new HashSet<>(level.end));
    }
}
