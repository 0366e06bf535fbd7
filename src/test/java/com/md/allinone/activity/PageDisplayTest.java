/*
 * Robolectric tests for how the activity shows pages: the progress bar while a page loads,
 * fullscreen video from the chrome client, the layout for each orientation, and the lifecycle
 * calls passed to the WebView. Work that goes through the binding or is posted to the main looper
 * is applied only after idle lets 100 ms of queued work run.
 */
package com.md.allinone.activity;

import static com.md.allinone.activity.BrowsingTest.web;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.md.allinone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PageDisplayTest {

    private static void idle() {
        // Runs queued main-thread work, such as the binding's pending pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void progressBarShowsWhileThePageLoads() {
        MainActivity activity = BrowsingTest.start();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        // Below 100 the bar shows the progress; at 100 it is hidden.
        chrome.onProgressChanged(activity.binding.webView, 40);
        idle();
        assertEquals(40, activity.binding.progressBar.getProgress());
        assertEquals(View.VISIBLE, activity.binding.progressBar.getVisibility());
        chrome.onProgressChanged(activity.binding.webView, 100);
        idle();
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void fullscreenVideoCoversTheWindowAndIsRestored() {
        MainActivity activity = BrowsingTest.start();
        WebChromeClient chrome = web(activity).getWebChromeClient();
        View decor = activity.getWindow().getDecorView();
        // Portrait is set before the show so that the later restore can be checked against it.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        int flags = decor.getSystemUiVisibility();
        int[] hidden = {0};
        View video = new View(activity);
        chrome.onShowCustomView(video, () -> hidden[0]++);
        assertSame(decor, video.getParent());
        // The fullscreen flags asserted here replace the saved ones while the video covers the
        // window.
        assertEquals(3846, decor.getSystemUiVisibility());

        // A turn while the video shows does not stick. Hiding restores the orientation saved at
        // show time and the saved flags, and calls the page's callback once.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        chrome.onHideCustomView();
        assertNull(video.getParent());
        assertEquals(flags, decor.getSystemUiVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        assertEquals(1, hidden[0]);

        // A second show while one is active ends the first, calling its callback, and does not
        // attach the new view.
        chrome.onShowCustomView(video, () -> hidden[0]++);
        View second = new View(activity);
        chrome.onShowCustomView(second, () -> { });
        assertNull(video.getParent());
        assertNull(second.getParent());
        assertEquals(2, hidden[0]);
    }

    private static void assertLandscape(MainActivity activity) {
        // In landscape the menu runs vertically at full height and the page area sits left of it.
        // No rule places the page area or the WebView above anything, and the ad container is
        // hidden.
        assertEquals(LinearLayoutCompat.VERTICAL, activity.binding.menuLayout.getOrientation());
        assertEquals(RelativeLayout.LayoutParams.MATCH_PARENT, activity.binding.menuLayout.getLayoutParams().height);
        RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) activity.binding.webArea.getLayoutParams();
        // getRules with a layout direction resolves start and end rules, so LEFT_OF is read as it
        // applies left to right.
        assertEquals(R.id.llWebMenu, area.getRules(View.LAYOUT_DIRECTION_LTR)[RelativeLayout.LEFT_OF]);
        assertEquals(0, area.getRule(RelativeLayout.ABOVE));
        assertEquals(0, ((RelativeLayout.LayoutParams) activity.binding.webView.getLayoutParams()).getRule(RelativeLayout.ABOVE));
        assertEquals(View.GONE, activity.binding.adContainer.getVisibility());
    }

    @Test
    public void turningMovesTheBarToTheSideAndBack() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The same instance is checked after the change, so the activity adapts in place and
        // reloads the page once.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        assertLandscape(activity);
        assertEquals(1, web(activity).getReloadInvocations());

        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        // Back in portrait the menu lies flat under the page area, the WebView sits above the ad
        // container, and the ad container shows again.
        assertEquals(LinearLayoutCompat.HORIZONTAL, activity.binding.menuLayout.getOrientation());
        RelativeLayout.LayoutParams area = (RelativeLayout.LayoutParams) activity.binding.webArea.getLayoutParams();
        assertEquals(0, area.getRules(View.LAYOUT_DIRECTION_LTR)[RelativeLayout.LEFT_OF]);
        assertEquals(R.id.llWebMenu, area.getRule(RelativeLayout.ABOVE));
        assertEquals(R.id.adView, ((RelativeLayout.LayoutParams) activity.binding.webView.getLayoutParams()).getRule(RelativeLayout.ABOVE));
        assertEquals(View.VISIBLE, activity.binding.adContainer.getVisibility());
    }

    @Test
    @Config(qualifiers = "land")
    public void startedInLandscapeIsLaidOutForIt() {
        assertLandscape(BrowsingTest.start());
    }

    @Test
    public void pauseResumeAndDestroyReachTheWebView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        activity.downloadUrl = "https://webapp.example/file.zip";
        // Pause and resume are passed on to the WebView.
        controller.pause();
        assertTrue(web(activity).wasOnPauseCalled());
        controller.resume();
        assertTrue(web(activity).wasOnResumeCalled());
        // Destroy clears the download URL and the history, then destroys the WebView.
        controller.pause().stop().destroy();
        assertEquals("", activity.downloadUrl);
        assertTrue(web(activity).wasClearHistoryCalled());
        assertTrue(web(activity).wasDestroyCalled());
    }
}
