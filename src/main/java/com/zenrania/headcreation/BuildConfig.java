package com.zenrania.headcreation;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
