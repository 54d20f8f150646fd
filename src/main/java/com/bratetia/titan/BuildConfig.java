package com.bratetia.titan;

public final class BuildConfig {
  public final static boolean DEBUG=true;
}
