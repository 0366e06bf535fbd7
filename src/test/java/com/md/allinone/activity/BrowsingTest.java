/*
 * Robolectric tests for the browsing shell around the WebView. They cover the first load and an
 * offline start, the retry button and button bar, the back key, which links leave the app, SSL
 * errors and the popup menu. Most checks read the ShadowWebView through web, which records the
 * last loaded URL and counts back, forward and reload calls. The start and web helpers are shared
 * with the other test classes.
 */
package com.md.allinone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.md.allinone.R;

import app.main.listeners.MenuItemListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowsingTest {
    /**
     * The target of home and of a retry with no page loaded; the first load at start goes to a
     * different page.
     */
    static final String HOME = "https://developer-site.example/allinone.html";

    static MainActivity start() {
        // setup runs create, start and resume, with no intent extras.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.binding.webView);
    }

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void startLoadsTheStartPage() {
        MainActivity activity = start();
        assertEquals("https://webapp.example/allinone.html", web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.binding.webView.getVisibility());
        // The WebView refuses mixed content.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, activity.binding.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void offlineStartShowsTheOfflineViewAndRetryLoadsOnceOnline() {
        // Saved so the network can be put back mid-test; a null active network makes the activity
        // see itself as offline.
        NetworkInfo online = connectivity().getActiveNetworkInfo();
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.binding.webView.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.offlineView.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.openUrlButton.getVisibility());
        assertEquals(activity.getString(R.string.msg_no_internet), ShadowToast.getTextOfLatestToast());
        assertNull(web(activity).getLastLoadedUrl());

        shadowOf(connectivity()).setActiveNetworkInfo(online);
        // With no page loaded yet, retry falls back to HOME and swaps the views back.
        activity.binding.openUrlButton.performClick();
        assertEquals(HOME, web(activity).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.binding.webView.getVisibility());
        assertEquals(View.GONE, activity.binding.openUrlButton.getVisibility());
    }

    @Test
    public void retryReloadsTheCurrentPage() {
        MainActivity activity = start();
        activity.binding.webView.loadUrl("https://webapp.example/page2.html");
        // With a current page, retry loads that URL again instead of HOME.
        activity.binding.openUrlButton.performClick();
        assertEquals("https://webapp.example/page2.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void buttonBar() {
        MainActivity activity = start();
        activity.downloadUrl = "https://webapp.example/file.zip";
        // With no history, back and forward call nothing.
        activity.binding.backButton.performClick();
        activity.binding.forwardButton.performClick();
        assertEquals(0, web(activity).getGoBackInvocations());
        assertEquals(0, web(activity).getGoForwardInvocations());

        // After two history entries the back call goes through, which leaves a page ahead for
        // forward.
        visitTwoPages(activity);
        activity.binding.backButton.performClick();
        assertEquals(1, web(activity).getGoBackInvocations());
        activity.binding.forwardButton.performClick();
        assertEquals(1, web(activity).getGoForwardInvocations());

        activity.binding.reloadButton.performClick();
        assertEquals(1, web(activity).getReloadInvocations());

        // Home clears the history and the download URL, which is set above to prove the reset,
        // before loading HOME.
        activity.binding.homeButton.performClick();
        assertTrue(web(activity).wasClearHistoryCalled());
        assertEquals("", activity.downloadUrl);
        assertEquals(HOME, web(activity).getLastLoadedUrl());
    }

    private static void visitTwoPages(MainActivity activity) {
        // Two entries make canGoBack true on the shadow.
        web(activity).pushEntryToHistory("https://webapp.example/allinone.html");
        web(activity).pushEntryToHistory("https://webapp.example/page2.html");
    }

    private static void pressBack(MainActivity activity) {
        // Sends a whole press, down then up, so the back key is seen whichever of the two events
        // the activity acts on.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void backKeyGoesBackThenFinishesAtTheFirstPage() {
        MainActivity activity = start();
        visitTwoPages(activity);
        pressBack(activity);
        assertEquals(1, web(activity).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // At the first page there is no history left, so the activity finishes.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksLoadWebPagesAndSendOtherSchemesToOtherApps() {
        MainActivity activity = start();
        WebViewClient client = web(activity).getWebViewClient();
        // Web pages over https and http stay in the WebView, so the client returns false.
        assertFalse(client.shouldOverrideUrlLoading(activity.binding.webView, "https://webapp.example/a.html"));
        assertFalse(client.shouldOverrideUrlLoading(activity.binding.webView, "http://webapp.example/a.html"));

        String store = "https://play.google.com/store/apps/details?id=x";
        // A store link is handled outside the WebView: true is returned, and an ACTION_VIEW intent
        // carries the URL.
        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, store));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(store, started.getDataString());

        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, "tel:123"));
        assertEquals("tel:123", shadowOf(activity).getNextStartedActivity().getDataString());

        // From here startActivity throws when no app can take the intent. The client still returns
        // true without throwing, and the WebView stays on the start page.
        shadowOf(activity.getApplication()).checkActivities(true);
        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, "mailto:a@b.example"));
        assertTrue(client.shouldOverrideUrlLoading(activity.binding.webView, store));
        assertEquals("https://webapp.example/allinone.html", web(activity).getLastLoadedUrl());
    }

    @Test
    public void sslErrorCancelsTheLoad() {
        MainActivity activity = start();
        boolean[] canceled = {false};
        SslErrorHandler handler = new SslErrorHandler() {
            @Override
            public void cancel() {
                canceled[0] = true;
            }
        };
        // Even with a null error the handler is canceled.
        web(activity).getWebViewClient().onReceivedSslError(activity.binding.webView, handler, null);
        assertTrue(canceled[0]);
    }

    private static Intent clickMenuItem(MainActivity activity, int position) {
        // Opens the popup each time. The menu is the ListView inside it, and the result is the
        // next started intent, or null when an item loads a page instead.
        activity.binding.menuButton.performClick();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        list.performItemClick(null, position, list.getItemIdAtPosition(position));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void popupMenu() {
        MainActivity activity = start();
        // Items by position: 0 the developer page, 1 an email chooser, 2 the privacy page in the
        // WebView, 3 this app's listing, 4 a share of that listing, 5 the terms page.
        Intent apps = clickMenuItem(activity, 0);
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Developer", apps.getDataString());

        Intent contact = clickMenuItem(activity, 1);
        // The contact item wraps a SENDTO mailto: intent in a chooser, with an address, the app
        // name as subject and a starter text.
        assertEquals(Intent.ACTION_CHOOSER, contact.getAction());
        Intent mail = contact.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertEquals("support@developer-site.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(activity.getString(R.string.app_name), mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Email message goes here:", mail.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(clickMenuItem(activity, 2));
        assertEquals("https://developer-site.example/bookmarkprivacy.html", web(activity).getLastLoadedUrl());

        String listing = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        assertEquals(listing, clickMenuItem(activity, 3).getDataString());

        Intent share = clickMenuItem(activity, 4);
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals(listing, send.getStringExtra(Intent.EXTRA_TEXT));

        assertNull(clickMenuItem(activity, 5));
        assertEquals("https://developer-site.example/bookmarkterm.html", web(activity).getLastLoadedUrl());
        // An item with id 1 is not handled by the listener.
        assertFalse(new MenuItemListener(activity).onMenuItemClick(new RoboMenuItem(1)));
    }
}
