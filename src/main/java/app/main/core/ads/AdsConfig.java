package app.main.core.ads;

/**
 * Whether screens show their banner ads.
 */
public class AdsConfig {

    public static boolean isAdEnabled() {
        return true;
    }
}
