package app.main.listeners;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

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
        Objects.requireNonNull(activity2);
        // PopupMenu gets the clicked view as the anchor its popup needs.
        PopupMenu popupMenu = new PopupMenu(activity2, view);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        // Menu item clicks go to MenuItemListener.
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(activity2));
        // Shows the popup; fails when it has no anchor view
        popupMenu.show();
    }

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
