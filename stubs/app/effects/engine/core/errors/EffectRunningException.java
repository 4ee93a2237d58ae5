package app.effects.engine.core.errors;

/**
 * Part of the stand-in for the Android ffmpeg library (see EffectManager). Thrown when a command
 * is started while another one still runs.
 */
public class EffectRunningException extends Exception {

    public EffectRunningException(String message) {
        super(message);
    }
}
