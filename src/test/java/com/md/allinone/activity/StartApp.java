/*
 * Builds MainActivity under Robolectric and prints the URL its WebView last loaded, plus whether
 * the WebView, offline view and retry button are visible, so start-up can be checked without a
 * device.
 */
package com.md.allinone.activity;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric, its host here, and prints what the screen shows:
 * mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // setup() runs create, start and resume, so the visibilities read below are those after
        // start-up.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The shadow records loadUrl calls; with none, the line prints null.
        System.out.println("Loaded: " + shadowOf(activity.binding.webView).getLastLoadedUrl());
        System.out.println("WebView visible: " + (activity.binding.webView.getVisibility() == View.VISIBLE));
        System.out.println("Offline view visible: " + (activity.binding.offlineView.getVisibility() == View.VISIBLE));
        System.out.println("Retry button visible: " + (activity.binding.openUrlButton.getVisibility() == View.VISIBLE));
    }
}
