package tv.melsadex.admob.adapter;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "tv.melsadex.admob.adapter";
  /**
   * @deprecated Use {@code tv.melsadex.admob.adapter.BuildConfig.LIBRARY_PACKAGE_NAME} instead
   */
  @Deprecated
  public static final String APPLICATION_ID = "tv.melsadex.admob.adapter";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 78;
  public static final String VERSION_NAME = "4.9.0";
  public static final String ADMOB_VERSION = "20.1.0";
}
