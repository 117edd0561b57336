package com.teltenix.wepower;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "lvbu.wang.spain.lvbuforeignmobile";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "spain";
  public static final int VERSION_CODE = 40307;
  public static final String VERSION_NAME = "4.3.7";
}
