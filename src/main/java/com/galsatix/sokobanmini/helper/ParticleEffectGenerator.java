/*
 * Builds one particle emitter in code, with a single sprite from particle.png, and plays it as
 * repeated bursts. Each frame the caller calls update with a position, which moves the effect,
 * restarts it once the previous burst has finished and advances it by delta. Render then draws the
 * particles as they stand. The texture is created here and freed by dispose.
 */
package com.galsatix.sokobanmini.helper;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

/**
 * Fireworks: bursts of particles flying out in all directions and fading within a second.
 */
public class ParticleEffectGenerator {
    private Texture particleTexture;
    /**
     * The effect starts with no emitters; the constructor adds the only one.
     */
    private ParticleEffect effect = new ParticleEffect();

    public ParticleEffectGenerator() {
        particleTexture = new Texture("particle.png");
        ParticleEmitter emitter = new ParticleEmitter();
        // A burst is the 40 particles the emitter keeps alive during its short duration.
        emitter.setMaxParticleCount(40);
        emitter.setSprites(new Array<Sprite>(new Sprite[]{new Sprite(particleTexture)}));
        emitter.setMinParticleCount(40);
        emitter.getDuration().setLow(100);
        // Life is in milliseconds, so a particle lasts at most one second, while the emitter
        // spawns for only 100 ms of each burst.
        emitter.getLife().setHigh(1000);
        emitter.getXScale().setHigh(8);
        emitter.getVelocity().setActive(true);
        emitter.getVelocity().setHigh(50, 250);
        emitter.getAngle().setActive(true);
        // Speeds of 50 to 250 and angles over the full 0 to 360 degrees send particles out in
        // every direction.
        emitter.getAngle().setHigh(0, 360);
        emitter.getTransparency().setHigh(1);
        // Transparency runs from full at the start of a particle's life (timeline 0) to zero at
        // its end (timeline 1), so each particle fades out steadily.
        emitter.getTransparency().setScaling(new float[]{1, 0});
        emitter.getTransparency().setTimeline(new float[]{0, 1});
        effect.getEmitters().add(emitter);
    }

    public void render(SpriteBatch batch, float delta) {
        // Delta is unused here: the particles move only in update, so render draws the state left
        // by the last update.
        effect.draw(batch);
    }

    /**
     * New particles spawn at screenLoc, so each burst starts where it was last given.
     */
    public void update(float delta, Vector3 screenLoc) {
        effect.setPosition(screenLoc.x, screenLoc.y);
        // Because update restarts a completed effect, calling it every frame loops the bursts with
        // no gap.
        if (effect.isComplete())
            effect.start();
        effect.update(delta);
    }

    public void dispose() {
        particleTexture.dispose();
    }
}
