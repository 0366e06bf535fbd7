package app.main.listeners;

import android.view.View;

import b.b.h.z0;

import com.md.allinone.R;
import com.md.allinone.activity.MainActivity;

import java.util.Objects;

/**
 * Builds and shows the main popup menu, anchored to the clicked view.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        MainActivity activity2 = this.activity;
        int i = MainActivity.callbackState;
        Objects.requireNonNull(activity2);
        // z0 gets the clicked view as the anchor its popup needs.
        z0 popupMenu = new z0(activity2, view);
        new b.b.g.i(popupMenu.a).inflate(R.menu.main_menu, popupMenu.b);
        // Menu item clicks go to MenuItemListener.
        popupMenu.e = new MenuItemListener(activity2);
        // Shows the popup; fails when it has no anchor view
        if (!popupMenu.d.e()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
