package app.platform;

import app.build.BuildInfo;
import random.ThreadLocalRandomSource;

public abstract class PlatformSupport {
    /**
     * Chosen once when the class is first initialized; the choice then holds for the life of the
     * process.
     */
    public static final PlatformRandom platformImpl;
    public static final Track instance = new Track();

    static {
        // The fallback implementation is only used when the SDK level is known and below 34.
        Integer sdk = BuildInfo.sdkInt;
        platformImpl = sdk != null && sdk.intValue() < 34 ? new RandomProvider() : new ThreadLocalRandomSource();
    }
}
