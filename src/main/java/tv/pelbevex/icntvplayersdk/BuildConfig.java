package tv.pelbevex.icntvplayersdk;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "tv.pelbevex.icntvplayersdk";
    public static final String BUILD_TYPE = "debug";
    public static final String FLAVOR = "noplugin";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "2.0.5";
    // Fields from default config.
    public static final boolean USE_PLUGIN = false;
    public static final String GIT_REVISION = "d549e08";
}
