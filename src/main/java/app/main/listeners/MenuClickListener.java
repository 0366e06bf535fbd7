package app.main.listeners;

import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.md.allinone.R;
import com.md.allinone.activity.MainActivity;

/**
 * Builds and shows the main popup menu, anchored to the clicked view.
 */
public final class MenuClickListener implements View.OnClickListener {
    public final MainActivity activity;

    @Override
    public final void onClick(View view) {
        // PopupMenu gets the clicked view as the anchor its popup needs.
        PopupMenu popupMenu = new PopupMenu(this.activity, view);
        popupMenu.getMenuInflater().inflate(R.menu.main_menu, popupMenu.getMenu());
        // Menu item clicks go to MenuItemListener.
        popupMenu.setOnMenuItemClickListener(new MenuItemListener(this.activity));
        // Shows the popup; fails when it has no anchor view
        popupMenu.show();
    }

    public MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
}
