/*
 * Click handler; a null or empty current URL, as before any page has loaded, sends the home page
 * through loadPage instead.
 */
package app.main.listeners;

import android.view.View;

import com.md.allinone.activity.MainActivity;

/**
 * Reloads the current URL by calling loadPage, falling back to the home page.
 */
public final class OpenUrlClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        if (this.activity.binding.webView.getUrl() == null || this.activity.binding.webView.getUrl().isEmpty()) {
            this.activity.loadPage("https://developer-site.example/allinone.html");
            return;
        }
        // A URL that is present goes through loadPage rather than WebView.reload, so it takes the
        // same load path as the home button.
        this.activity.loadPage(this.activity.binding.webView.getUrl());
    }

    public OpenUrlClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
