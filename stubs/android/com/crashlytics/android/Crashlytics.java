package com.crashlytics.android;

/**
 * Stand-in for Crashlytics' crash reporting kit, which is not served here. Fabric.with takes it
 * and reports nothing.
 */
public class Crashlytics {
}
