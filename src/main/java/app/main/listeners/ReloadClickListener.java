/*
 * Click handler that reloads the WebView's current page directly, without going through the
 * activity's loadPage.
 */
package app.main.listeners;

import android.view.View;

import com.md.allinone.activity.MainActivity;

public final class ReloadClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View v) {
        this.activity.binding.webView.reload();
    }

    public ReloadClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
