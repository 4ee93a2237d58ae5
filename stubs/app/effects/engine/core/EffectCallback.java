package app.effects.engine.core;

/**
 * Part of the stand-in for the Android ffmpeg library (see EffectManager). Told whether {@link
 * EffectManager#prepare(EffectCallback)} found a runnable ffmpeg.
 */
public class EffectCallback {

    /** ffmpeg can run. */
    public void onSuccess() {
    }

    /** ffmpeg can't run on this device. */
    public void onFailure() {
    }
}
