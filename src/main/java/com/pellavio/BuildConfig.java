package com.pellavio;

/**
 * The app's build settings, as a Gradle build would generate them from its buildConfigField lines.
 * imOnline: the IM SDK runs against the online service (SDK logging off); false here, where it runs
 * against the local IM core replacement.
 */
public final class BuildConfig {
  public static final boolean imOnline = false;
}
