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
        MainActivity mainActivity = this.activity;
        // A null or empty URL means nothing has loaded yet, so the home page is loaded instead.
        if (mainActivity.binding.webView.getUrl() == null || mainActivity.binding.webView.getUrl().isEmpty()) {
            mainActivity.loadPage("https://developer-site.example/allinone.html");
            return;
        }
        mainActivity.loadPage(mainActivity.binding.webView.getUrl());
    }

    public OpenUrlClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
