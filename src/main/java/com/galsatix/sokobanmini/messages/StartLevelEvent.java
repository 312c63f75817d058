/*
 * Bus event carrying the number of the level to start.
 */
package com.galsatix.sokobanmini.messages;

public class StartLevelEvent {
    int level;
    public StartLevelEvent(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }
}
