package com.obbeto.clockworkrage;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
