/*
 * Finds each view once in the constructor and reflects one nullable Boolean as the progress bar's
 * visibility. setIsLoading and invalidateAll mark the binding dirty under the lock on this, then
 * call requestRebind, which has the data binding framework run executeBindings later. That pass
 * reads the flag and clears dirty under the same lock, then sets the view outside it.
 */
package app.main.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.md.allinone.R;

/**
 * The binding of R.layout.activity_main, written by hand in the form the data binding compiler
 * gives: its views, and the loading flag that shows the progress bar while a page loads.
 */
public class ActivityMainBinding extends ViewDataBinding {
    public final WebView webView;
    public final RelativeLayout webArea;
    public final ProgressBar progressBar;
    public final TextView offlineView;
    public final Button openUrlButton;
    public final FrameLayout adContainer;
    public final LinearLayoutCompat menuLayout;
    public final Button homeButton;
    public final Button reloadButton;
    public final Button backButton;
    public final Button forwardButton;
    public final Button menuButton;

    private Boolean isLoading;
    private boolean dirty;

    public ActivityMainBinding(DataBindingComponent component, View root) {
        // Zero observed fields, which is why onFieldChange has nothing to handle.
        super(component, root, 0);
        webView = root.findViewById(R.id.webView);
        webArea = root.findViewById(R.id.webArea);
        progressBar = root.findViewById(R.id.progressBar);
        offlineView = root.findViewById(R.id.offlineView);
        openUrlButton = root.findViewById(R.id.openUrlButton);
        // The container field is looked up by R.id.adView, and the menu below it by
        // R.id.llWebMenu.
        adContainer = root.findViewById(R.id.adView);
        menuLayout = root.findViewById(R.id.llWebMenu);
        homeButton = root.findViewById(R.id.homeButton);
        reloadButton = root.findViewById(R.id.reloadButton);
        backButton = root.findViewById(R.id.backButton);
        forwardButton = root.findViewById(R.id.forwardButton);
        menuButton = root.findViewById(R.id.menuButton);
        // Tags the root so the framework can find this binding from the view.
        setRootTag(root);
        // Queues a first pass while isLoading is still null, so the progress bar starts hidden.
        invalidateAll();
    }

    public void setIsLoading(Boolean isLoading) {
        synchronized (this) {
            this.isLoading = isLoading;
            dirty = true;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        boolean loading;
        synchronized (this) {
            // Null counts as not loading; only TRUE shows the bar.
            loading = Boolean.TRUE.equals(isLoading);
            dirty = false;
        }
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirty = true;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirty;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No layout variables exist, so every id is refused.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
