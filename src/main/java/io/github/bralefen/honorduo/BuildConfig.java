package io.github.bralefen.honorduo;

public final class BuildConfig {
    public static final String VERSION_NAME = "1.1.16";
    public static final int VERSION_CODE = 177;
    public static final String BUILD_TYPE = "release";
    public static final String APPLICATION_ID = "io.github.honorduoone";
    public static final boolean DEBUG = false;
    /** Slug of the source repository. */
    public static final String REPO_SLUG = "example-dev/HonorDuo";
}
