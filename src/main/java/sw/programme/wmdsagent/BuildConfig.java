package sw.programme.wmdsagent;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "sw.programme.wmdsagent";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "product_cipherlab";
    public static final int VERSION_CODE = 20220310;
    public static final String VERSION_NAME = "1.1.43";
}
