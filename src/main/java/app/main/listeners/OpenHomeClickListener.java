package app.main.listeners;

import android.view.View;

import com.md.allinone.activity.MainActivity;

/**
 * Sends the WebView back to the fixed home page.
 */
public final class OpenHomeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        // resetWebState runs before loadPage, so the load starts from the state it sets up.
        this.activity.resetWebState();
        this.activity.loadPage("https://developer-site.example/allinone.html");
    }

    public OpenHomeClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
