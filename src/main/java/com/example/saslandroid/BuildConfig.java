package com.example.saslandroid;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
