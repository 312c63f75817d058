/*
 * Turns libGDX fling and long-press gestures into four-way direction callbacks. The public class
 * is itself a GestureDetector, and its listener is a private adapter that wraps the caller's
 * DirectionListener. Each fling calls exactly one of onUp, onDown, onLeft or onRight.
 */
package com.galsatix.sokobanmini;

import com.badlogic.gdx.input.GestureDetector;

public class SimpleGestureListener extends GestureDetector {
    public enum Direction{UP, DOWN, LEFT, RIGHT};

    public interface DirectionListener {
        void onUp();
        void onDown();
        void onLeft();
        void onRight();
        void onLongPress();
    }

    public SimpleGestureListener (DirectionListener directionListener) {
        super(new DirectionGestureListener(directionListener));
    }

    private static class DirectionGestureListener extends GestureDetector.GestureAdapter {
        DirectionListener directionListener;

        public DirectionGestureListener(DirectionListener directionListener) {
            this.directionListener = directionListener;
        }

        @Override
        public boolean longPress(float x, float y) {
            directionListener.onLongPress();
            return super.longPress(x, y);
        }

        @Override
        public boolean fling (float velocityX, float velocityY, int button) {
            // The larger velocity component picks the axis. A tie such as (5, -5) falls to the
            // vertical branch and here calls onUp.
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0)
                    directionListener.onRight();
                else
                    directionListener.onLeft();
            } else {
                // Positive velocityY is reported as onDown.
                if (velocityY > 0)
                    directionListener.onDown();
                else
                    directionListener.onUp();
            }
            // The adapter's default result is false, so the event is left unconsumed.
            return super.fling(velocityX, velocityY, button);
        }
    }
}
