package com.example.launchertutorialapp;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.Glitter.Launcher.For.Girls.Cute.Launcher.Themes";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "comGlitterLauncherForGirlsCuteLauncherThemes";
  public static final int VERSION_CODE = 18;
  public static final String VERSION_NAME = "2.2.14";
}
