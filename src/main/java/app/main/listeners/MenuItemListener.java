/*
 * Handles the popup menu's items by item id: some open external apps through intents, others reset
 * the web state and load a fixed page in the in-app WebView. Each handled item returns true even
 * when its action throws, since exceptions are caught and dropped; unknown ids return false so the
 * click is not consumed.
 */
package app.main.listeners;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.md.allinone.R;
import com.md.allinone.activity.MainActivity;

public class MenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public MenuItemListener(MainActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_app:
                try {
                    // Opens the developer's store listing page; a missing viewer is caught and
                    // ignored.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            case R.id.menu_contact:
                String[] recipients = {"support@developer-site.example"};
                // ACTION_SENDTO with a mailto: URI limits the chooser to mail apps, with the
                // address, the app name as subject and a starter body filled in.
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_TEXT, "Email message goes here:");
                try {
                    this.activity.startActivity(Intent.createChooser(intent, "Send mail..."));
                } catch (ActivityNotFoundException ignored) {
                    // Without any mail app, a web mail page is opened in a browser instead.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://mail.google.com/")));
                }
                return true;
            case R.id.menu_policy:
                try {
                    // Policy and terms items both reset the web state before loading their page in
                    // the in-app WebView.
                    this.activity.resetWebState();
                    this.activity.loadPage("https://developer-site.example/bookmarkprivacy.html");
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            case R.id.menu_rate:
                try {
                    // The store link is built from the running package name, so it follows
                    // whatever package the app is installed under.
                    this.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + this.activity.getPackageName())));
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            case R.id.menu_share:
                try {
                    // Shares the same package-based store link as plain text through a chooser
                    // titled with lbl_share_app.
                    Intent intent2 = new Intent(Intent.ACTION_SEND);
                    intent2.setType("text/plain");
                    intent2.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.app_name));
                    intent2.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + this.activity.getPackageName());
                    this.activity.startActivity(Intent.createChooser(intent2, this.activity.getString(R.string.lbl_share_app)));
                } catch (Exception ignored) {
                }
                return true;
            case R.id.menu_term:
                try {
                    this.activity.resetWebState();
                    this.activity.loadPage("https://developer-site.example/bookmarkterm.html");
                } catch (Exception e) {
                    e.getMessage();
                }
                return true;
            default:
                return false;
        }
    }
}
