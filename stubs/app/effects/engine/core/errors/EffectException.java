package app.effects.engine.core.errors;

/**
 * Part of the stand-in for the Android ffmpeg library (see EffectManager). Thrown by prepare when
 * ffmpeg is not supported here.
 */
public class EffectException extends Exception {

    public EffectException(String message) {
        super(message);
    }
}
