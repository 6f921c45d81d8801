package com.crashlytics.android;

/**
 * Stand-in for the Crashlytics kit that Myapplication hands to Fabric.with: no crash reporting
 * here.
 */
public class Crashlytics {
}
