/*
 * Bridges page requests from the WebView to the activity: each handler stores the callback or
 * request on an activity field, then answers at once if the runtime permission is held, or starts
 * a permission request whose result the activity handles later. It also drives the progress bar
 * and full-screen video, where onShowCustomView saves the window's UI flags and orientation for
 * onHideCustomView to restore, so the two calls must pair up.
 */
package app.main.listeners;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.md.allinone.R;
import com.md.allinone.activity.MainActivity;

public class BrowserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    @Override
    public void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
        // Clearing the stored request keeps a later permission result from granting a request the
        // page has withdrawn.
        this.activity.pendingPermissionRequest = null;
    }

    public BrowserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        // Falls back to a bundled resource when the WebView offers no default poster.
        return super.getDefaultVideoPoster() == null ? BitmapFactory.decodeResource(this.activity.getApplicationContext().getResources(), R.attr.buttonStyleSmall) : super.getDefaultVideoPoster();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        // Callback and origin are stored before the check because the permission-result path needs
        // them after requestLocationPermission returns.
        this.activity.geolocationCallback = callback;
        this.activity.geolocationOrigin = origin;
        if (ContextCompat.checkSelfPermission(this.activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            this.activity.invokeGeolocationCallback();
        } else {
            this.activity.requestLocationPermission();
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        ((FrameLayout) this.activity.getWindow().getDecorView()).removeView(this.activity.customView);
        this.activity.customView = null;
        this.activity.getWindow().getDecorView().setSystemUiVisibility(this.activity.originalSystemUiVisibility);
        this.activity.setRequestedOrientation(this.activity.originalOrientation);
        this.activity.customViewCallback.onCustomViewHidden();
        this.activity.customViewCallback = null;
    }

    @Override
    public void onPermissionRequest(PermissionRequest permissionRequest) {
        // Below API 23 nothing answers the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String resource : permissionRequest.getResources()) {
                // Camera and microphone requested together: ask for both runtime permissions first
                if (permissionRequest.getResources().length == 2) {
                    // The length check ignores resource, so it decides on the first pass. Example:
                    // hasCameraPermission true and hasAudioPermission false skips the joint
                    // branch, so the loop handles each entry, granting on the video one and
                    // requesting audio on the audio one.
                    if (!this.activity.hasCameraPermission() && !this.activity.hasAudioPermission()) {
                        // One joint request answers the page, so it is stored and asked for once.
                        this.activity.pendingPermissionRequest = permissionRequest;
                        // The rationale path is taken only when the platform wants a rationale for
                        // both permissions; otherwise both are requested directly under code 1011.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.RECORD_AUDIO")
                                && ActivityCompat.shouldShowRequestPermissionRationale(this.activity, "android.permission.CAMERA")) {
                            this.activity.showPermissionRationale(1012);
                            return;
                        }
                        ActivityCompat.requestPermissions(this.activity,
                                new String[]{"android.permission.RECORD_AUDIO", "android.permission.CAMERA"}, 1011);
                        return;
                    }
                }
                // Resources other than video and audio capture are ignored, so a request for only
                // those gets no answer here.
                if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                    this.activity.pendingPermissionRequest = permissionRequest;
                    if (this.activity.hasCameraPermission()) {
                        this.activity.grantPendingRequest();
                    } else {
                        this.activity.requestCameraPermission();
                    }
                } else if (resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE)) {
                    this.activity.pendingPermissionRequest = permissionRequest;
                    if (this.activity.hasAudioPermission()) {
                        this.activity.grantPendingMediaRequest();
                    } else {
                        this.activity.requestAudioPermission();
                    }
                }
            }
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // Returning true tells the WebView the callback will be answered later, by openFileChooser
        // or after the storage-permission result, which is why the callback is kept on the
        // activity.
        this.activity.fileChooserCallback = valueCallback;
        if (this.activity.hasStoragePermission()) {
            this.activity.openFileChooser();
        } else {
            this.activity.requestStoragePermission(false);
        }
        return true;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // newProgress runs from 0 to 100; any value other than exactly 100 counts as still
        // loading.
        this.activity.binding.progressBar.setProgress(newProgress);
        // Sets the binding's loading flag, which shows or hides the progress bar
        this.activity.binding.setIsLoading(newProgress != 100);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        // A second show request while one custom view is up hides the current one and returns, so
        // the new view and its callback are not kept.
        if (this.activity.customView != null) {
            onHideCustomView();
            return;
        }
        this.activity.customView = view;
        this.activity.originalSystemUiVisibility = this.activity.getWindow().getDecorView().getSystemUiVisibility();
        this.activity.originalOrientation = this.activity.getRequestedOrientation();
        this.activity.customViewCallback = callback;
        ((FrameLayout) this.activity.getWindow().getDecorView()).addView(this.activity.customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
    }
}
