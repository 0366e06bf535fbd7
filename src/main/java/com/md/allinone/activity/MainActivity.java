/*
 * Runs a single-screen web app inside a WebView, with a button bar, file downloads and uploads,
 * location and camera or microphone permission handling for pages, and banner, interstitial and
 * rewarded ads. onCreate picks an ad mode from launch extras only when a certain other package is
 * installed, builds the ads, configures the WebView and registers listener objects that each
 * receive this activity. A page request that needs a runtime permission parks its callback, URL or
 * PermissionRequest in a field. The matching result in onRequestPermissionsResult or
 * onActivityResult then completes it through downloadFile, openFileChooser,
 * invokeGeolocationCallback or the grant methods, which clear the parked state. applyLayout and
 * updateWebLayout move the menu, web area and ad container between portrait and landscape
 * arrangements.
 */
package com.md.allinone.activity;

import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import app.main.data.AppPrefs;
import app.main.ui.binding.ActivityMainBinding;
import app.main.listeners.AdShowTask;
import app.main.listeners.BackClickListener;
import app.main.listeners.BannerAdListener;
import app.main.listeners.BlobDownloadInterface;
import app.main.listeners.BrowserChromeClient;
import app.main.listeners.BrowserViewClient;
import app.main.listeners.DownloadStartListener;
import app.main.listeners.ForwardClickListener;
import app.main.listeners.InterstitialAdListener;
import app.main.listeners.MenuClickListener;
import app.main.listeners.OpenHomeClickListener;
import app.main.listeners.OpenUrlClickListener;
import app.main.listeners.OrientationTask;
import app.main.listeners.ReloadClickListener;
import app.main.listeners.RewardedAdCallback;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.md.allinone.R;
import com.md.base.BaseActivity;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.IUnityBannerListener;
import com.unity3d.services.banners.UnityBanners;
import com.unity3d.services.banners.view.BannerPosition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class MainActivity extends BaseActivity {

    /**
     * Generated binding for activity_main; every view access in this class goes through it, so it
     * must be set before any method here touches a view.
     */
    public ActivityMainBinding binding;
    /**
     * NONE is 0, the same value the adMode comment gives to mixed ads, so an activity launched
     * without the mode extras takes the mixed rotation path in onCreate.
     */
    public static final int NONE = 0;

    /**
     * Callback for a pending page file upload; onActivityResult answers it for request 102 and
     * nulls it, and resetWebState also clears it.
     */
    public ValueCallback<Uri[]> fileChooserCallback;
    /**
     * Download parameters read by downloadFile; an empty downloadUrl makes downloadFile do
     * nothing, and resetWebState sets all four back to empty strings.
     */
    public String downloadUrl = "";
    public String mimeType = "";
    public String userAgent = "";
    /**
     * WebRTC capture request held while camera or microphone permission is asked for;
     * heldResources decides what is granted from it, and it is set to null once granted.
     */
    public PermissionRequest pendingPermissionRequest;

    public String contentDisposition = "";

    // View components
    public View customView;
    public WebChromeClient.CustomViewCallback customViewCallback;
    public int originalSystemUiVisibility;
    public int originalOrientation;

    // Trackers
    public int pageStatus = 0;
    public int loadCount = 0;

    /**
     * Set only in mode 0 when the rotation count is 3, and in mode 1 when adModeSecondary is 1.
     */
    public InterstitialAd interstitialAd;
    /**
     * Set in mode 0 when the rotation count is 2, and in mode 1 when adModeSecondary is anything
     * other than 1.
     */
    public RewardedAd rewardedAd;

    /**
     * Set by initAds before Unity initialization, so a second call does nothing even while
     * UnityAds.isInitialized still reports false.
     */
    public boolean adsInitialized = false;
    public boolean adShown = false;



    public int adMode = NONE;  // 0 mixed ads, 1 AdMob, 2 Unity
    public int adModeSecondary = NONE;  // with AdMob: 1 interstitial, otherwise rewarded


    /**
     * Geolocation answer held until the location permission result arrives;
     * invokeGeolocationCallback runs it only when an origin is also stored, then clears both.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin = "";

    /**
     * Shared AppPrefs instance, created in onCreate if none exists; its preferences hold the
     * init_ads rotation counter.
     */
    public AppPrefs prefs;


    /**
     * Asset lookups are answered by the activity's Resources object instead of the default context
     * path.
     */
    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Request codes come in pairs: each odd code is answered here after a permission dialog, and
     * the next even code is handled in onActivityResult, both leading to the same action (1001 and
     * 1002 download, 1003 and 1004 upload, 1005 and 1006 location, 1007 and 1008 camera, 1009 and
     * 1010 microphone, 1011 and 1012 camera or microphone).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {

            case 1001:
                // Both of the first two results must be granted; on denial notifyStorageResult
                // gets true here, while the upload case below passes false.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    downloadFile();
                } else {
                    notifyStorageResult(true);
                }
                break;

            case 1003:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    openFileChooser();
                } else {
                    notifyStorageResult(false);
                }
                break;

            // ===== GEOLOCATION =====
            case 1005:
                // Only the first result is checked; a granted location permission lets the held
                // geolocation callback allow the stored origin.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    invokeGeolocationCallback();
                } else {
                    onLocationDenied();
                }
                break;

            // ===== WEBRTC CAMERA =====
            case 1007:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    grantPendingRequest();
                } else {
                    onCameraDenied();
                }
                break;

            // ===== WEBRTC AUDIO =====
            case 1009:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    grantPendingMediaRequest();
                } else {
                    onAudioDenied();
                }
                break;

            // Camera and microphone may be asked for together; either one held is enough, and
            // heldResources then grants only the resources whose permission exists. If both are
            // denied nothing happens and the request stays pending.
            case 1011:
                if (hasCameraPermission() || hasAudioPermission()) {
                    grantPendingMediaRequest();
                }
                break;

        }
    }


    /**
     * Even request codes re-check the permission after the started activity returns and continue
     * only if it is now held; otherwise nothing happens. Code 102 carries the file chooser result.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case 1002:
                if (hasStoragePermission()) {
                    downloadFile();
                }
                break;

            case 1004:
                if (hasStoragePermission()) {
                    openFileChooser();
                }
                break;

            // ===== GEO RESULT =====
            case 1006:
                // Location is rechecked here directly against ACCESS_FINE_LOCATION rather than
                // through a helper method.
                if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")
                        == PackageManager.PERMISSION_GRANTED) invokeGeolocationCallback();
                break;

            // ===== CAMERA RESULT =====
            case 1008:
                if (hasCameraPermission()) grantPendingRequest();
                break;

            case 1010:
                if (hasAudioPermission()) grantPendingMediaRequest();
                break;

            case 1012:
                if (hasCameraPermission() || hasAudioPermission()){
                    grantPendingMediaRequest();
                }
                break;


            // Only the single URI from getData is passed to the page.
            case 102:
                // A canceled or empty choice is answered with null, so the page's upload ends.
                fileChooserCallback.onReceiveValue(resultCode == RESULT_OK && data != null ? new Uri[]{data.getData()} : null);
                fileChooserCallback = null;
                break;



        }
    }


    /**
     * Allows the stored origin with retain set to false, so the WebView does not remember the
     * decision and asks again on the next request. Clearing both fields afterwards makes each
     * stored callback run at most once.
     */
    public final void invokeGeolocationCallback() {

        if (geolocationCallback != null && !geolocationOrigin.isEmpty()) {
            geolocationCallback.invoke(
                    geolocationOrigin,
                    true,
                    false
            );
            geolocationCallback = null;
            geolocationOrigin = "";
        }
    }

    /**
     * Grants the held WebRTC request with only the resources heldResources lets through, then
     * drops it. If grant throws IllegalStateException the exception is swallowed and the field
     * keeps the request.
     */
    public final void grantPendingRequest() {

        try {
            if (pendingPermissionRequest != null) {
                pendingPermissionRequest.grant(heldResources());
                pendingPermissionRequest = null;
            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }

    // Only the requested resources whose runtime permission is held are granted to the page.
    private String[] heldResources() {
        List<String> held = new ArrayList<>();
        for (String resource : pendingPermissionRequest.getResources()) {
            // Video capture needs camera permission, audio capture needs microphone permission,
            // and any other resource passes unchecked; for example, a request for video and audio
            // with only the microphone allowed yields just the audio resource.
            if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE) ? hasCameraPermission()
                    : !resource.equals(PermissionRequest.RESOURCE_AUDIO_CAPTURE) || hasAudioPermission()) {
                held.add(resource);
            }
        }
        return held.toArray(new String[0]);
    }

    /**
     * Same steps as grantPendingRequest; called after microphone results and after the combined
     * camera-or-microphone results.
     */
    public final void grantPendingMediaRequest() {

        try {
            if (pendingPermissionRequest != null) {
                pendingPermissionRequest.grant(heldResources());
                pendingPermissionRequest = null;
            }
        } catch (IllegalStateException e) {
            e.getMessage();
        }
    }


    /**
     * Ordinary URLs go to the system DownloadManager with the WebView's cookies for that URL and
     * the stored user agent, so the server sees the same session as the page. URLs starting with
     * blob exist only inside the page and are fetched there by injected JavaScript instead.
     */
    public final void downloadFile() {
        if (!downloadUrl.isEmpty()) {
            if (!downloadUrl.startsWith("blob")) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
                request.setMimeType(mimeType);
                request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(downloadUrl));
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                // Title and saved file name come from guessFileName with the same inputs, so the
                // notification shows the name the file is stored under in the public Downloads
                // directory.
                request.setTitle(URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(downloadUrl, contentDisposition, mimeType));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(this, "Downloading File", Toast.LENGTH_LONG).show();
            } else {
                // Blob URLs are read in the page and passed back as base64 data
                String blobUrl = downloadUrl;
                // The script fetches the blob, turns it into a data URL with FileReader and passes
                // it to Android.getBase64FromBlobData, the BlobDownloadInterface registered under
                // the name Android in onCreate; only a 200 status leads to that call. The URL goes
                // through toJsStringLiteral so no character in it can end the quoted string.
                String base64Url = blobUrl.startsWith("blob") ?
                        "javascript: var xhr = new XMLHttpRequest();" +
                                "xhr.open('GET', " + toJsStringLiteral(blobUrl) + ", true);" +
                                "xhr.setRequestHeader('Content-type','application/image');" +
                                "xhr.responseType = 'blob';" +
                                "xhr.onload = function(e) {" +
                                "    if (this.status == 200) {" +
                                "        var blobPdf = this.response;" +
                                "        var reader = new FileReader();" +
                                "        reader.readAsDataURL(blobPdf);" +
                                "        reader.onloadend = function() {" +
                                "            base64data = reader.result;" +
                                "            Android.getBase64FromBlobData(base64data);" +
                                "        }" +
                                "    }" +
                                "};" +
                                "xhr.send();"
                        : "javascript: console.log('It is not a Blob URL');";

                // A javascript: URL runs the script in the currently loaded page.
                binding.webView.loadUrl(base64Url);
            }

        }
    }

    private static String toJsStringLiteral(String value) {
        StringBuilder sb = new StringBuilder(value.length() + 2).append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c < 128 && Character.isLetterOrDigit(c)) || c == ':' || c == '/' || c == '.' || c == '-') {
                sb.append(c);
            } else {
                // Locale.ROOT keeps the hex digits in ASCII form whatever the device locale is.
                sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }

    /**
     * Asks for any openable file of any MIME type through a chooser; the answer returns to
     * onActivityResult as request 102, which uses fileChooserCallback.
     */
    public final void openFileChooser() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, i);
        startActivityForResult(chooser, 102);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        // The layout is inflated again here, and binding refers to the views of this second
        // inflation, which replaces the one set on the line above.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);



        // The preferences holder is created only once; later activity instances reuse the same
        // object.
        if (AppPrefs.instance == null) {
            AppPrefs.instance = new AppPrefs(this);
        }
        prefs = AppPrefs.instance;


        // Launch extras are honored only when getPackageInfo finds the named package; otherwise
        // NameNotFoundException leaves the flag false and both ad modes stay NONE.
        PackageManager packageManager = getPackageManager();
        boolean pagoInstalled = false;
        try {
            packageManager.getPackageInfo("com.pago.pago", PackageManager.GET_ACTIVITIES);
            pagoInstalled = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        if (pagoInstalled) {
            // Extras arrive as strings and are parsed with Integer.parseInt, so a non-numeric
            // value throws NumberFormatException here.
            adMode = getIntent() != null && getIntent().hasExtra("mer_m") ?
                    Integer.parseInt(getIntent().getStringExtra("mer_m"))
                    : NONE;

            adModeSecondary = getIntent() != null && getIntent().hasExtra("mer_s") ?
                    Integer.parseInt(getIntent().getStringExtra("mer_s"))
                    : NONE;

            // mer_t is a delay in seconds: a value of 5 posts AdShowTask to run after 5000 ms on
            // the main thread's Handler.
            if(getIntent() != null && getIntent().hasExtra("mer_t")){
                new Handler().postDelayed(new AdShowTask(this), (1000L * Integer.parseInt(getIntent().getStringExtra("mer_t"))));
            }
        }



        // Only a landscape start calls applyLayout; portrait keeps the layout as inflated.
        if (currentOrientation()==Configuration.ORIENTATION_LANDSCAPE){
            applyLayout(currentOrientation());
        }


        // Modes 0 and 1 show an AdMob banner in adContainer; mode 2 only starts Unity Ads, and any
        // other value starts no ads.
        if (adMode == 0 || adMode == 1) {
            MobileAds.initialize(this);
            AdView adView = new AdView(this);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            binding.adContainer.addView(adView);
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);


            if (adMode == 0) {
                // Rotates between interstitial, Unity banner and rewarded ads on each launch
                int chance = prefs.preferences.getInt("init_ads", 1);

                if(chance == 3){
                    prefs.preferences.edit()
                            .putInt("init_ads", 1)
                            .apply();

                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    interstitialAd.setAdListener(new InterstitialAdListener(MainActivity.this));
                }else{
                    if (chance == 2) {
                        rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
                        RewardedAdLoadCallback callback = new RewardedAdCallback(MainActivity.this);
                        AdRequest adRequest = new AdRequest.Builder().build();
                        rewardedAd.loadAd(adRequest, callback);
                    } else if (chance == 1) {
                        initAds();
                    }

                    chance++;
                    prefs.preferences.edit()
                            .putInt("init_ads", chance)
                            .apply();
                }
            } else if (adMode == 1) {
                if (adModeSecondary==1){
                    interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                    interstitialAd.loadAd(new AdRequest.Builder().build());
                }else {
                    rewardedAd = new RewardedAd(this, "YOUR_REWARDED_AD_UNIT_ID");
                    RewardedAdLoadCallback callback = new RewardedAdCallback(MainActivity.this);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    rewardedAd.loadAd(adRequest, callback);
                }
            }


            // The banner listener is attached after the full-screen ad setup, once per launch in
            // modes 0 and 1.
            adView.setAdListener(new BannerAdListener(MainActivity.this));

        } else if (adMode == 2) {
            // Unity only: no AdMob banner is added in this mode.
            initAds();
        }


        // Apply WebView settings
        WebSettings settings = binding.webView.getSettings();

// Enable JavaScript
        settings.setJavaScriptEnabled(true);

// Enable loading images automatically
        settings.setLoadsImagesAutomatically(true);

// Set WebView to use Overview Mode
        settings.setLoadWithOverviewMode(true);

// Wide View Port
        settings.setUseWideViewPort(false);

// File Access
        settings.setAllowFileAccess(true);

// Built-in Zoom Controls and Display Zoom Controls
        settings.setBuiltInZoomControls(false);
        // Together with the line above, zoom is fully off: no pinch zoom through built-in controls
        // and no on-screen zoom buttons.
        settings.setDisplayZoomControls(false);

// Enable DOM Storage
        settings.setDomStorageEnabled(true);

// Enable Application Caching
        settings.setAppCacheEnabled(true);

// Set Geolocation Enabled
        settings.setGeolocationEnabled(true);

// Set Mixed Content Mode
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

// Set Application Cache Path
        settings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());

        // Both clients receive this activity, so page events they handle can reach its public
        // fields, such as the parked permission state.
        binding.webView.setWebChromeClient(new BrowserChromeClient(this));
        binding.webView.setWebViewClient(new BrowserViewClient(this));

        // Third-party cookies are accepted for this WebView; downloadFile later passes the cookies
        // stored for a download URL on to DownloadManager.
        CookieManager.getInstance()
                .setAcceptThirdPartyCookies(binding.webView, true);




        binding.webView.setDownloadListener(new DownloadStartListener(this));
        // Exposes BlobDownloadInterface to page JavaScript under the name Android, the name the
        // blob download script in downloadFile calls.
        binding.webView.addJavascriptInterface(new BlobDownloadInterface(this), "Android");
        // loadPage shows the offline view instead of loading when there is no active connection.
        loadPage("https://webapp.example/allinone.html");

        // Each toolbar button gets its own listener object holding this activity.
        binding.homeButton.setOnClickListener(new OpenHomeClickListener(this));
        binding.forwardButton.setOnClickListener(new ForwardClickListener(this));
        binding.backButton.setOnClickListener(new BackClickListener(this));
        binding.openUrlButton.setOnClickListener(new OpenUrlClickListener(this));
        binding.reloadButton.setOnClickListener(new ReloadClickListener(this));
        binding.menuButton.setOnClickListener(new MenuClickListener(this));
    }


    /**
     * Posting through menuLayout with a 100 ms delay runs OrientationTask on the UI thread after
     * the current change has been processed. The WebView reloads on every configuration change,
     * not only on rotation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getResources().getConfiguration().setTo(newConfig);
        binding.menuLayout.postDelayed(new OrientationTask(MainActivity.this, newConfig), 100);
        binding.webView.reload();
    }

    /**
     * Landscape stacks the menu vertically along the end edge at full height, puts the web area to
     * its start and hides adContainer; any other value lays the menu out horizontally at the
     * bottom, puts the web area above it and shows adContainer. It ends with updateWebLayout for
     * the WebView itself.
     */
    public final void applyLayout(int orientation) {
        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) binding.menuLayout.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.menuLayout.setOrientation(LinearLayoutCompat.VERTICAL);
            rp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
            rp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rp.addRule(RelativeLayout.ALIGN_PARENT_END);
            binding.menuLayout.setLayoutParams(rp);
        } else {
            binding.menuLayout.setOrientation(LinearLayoutCompat.HORIZONTAL);
            rp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            rp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            binding.menuLayout.setLayoutParams(rp);
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Buttons get zero height in landscape and zero width in portrait, zero along the axis
            // the menu stacks on, with wrap_content on the other axis.
            LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) binding.homeButton.getLayoutParams();
            lp.height = 0;
            lp.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            binding.homeButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.reloadButton.getLayoutParams();
            lp.height = 0;
            lp.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            binding.reloadButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.backButton.getLayoutParams();
            lp.height = 0;
            lp.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            binding.backButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.forwardButton.getLayoutParams();
            lp.height = 0;
            lp.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            binding.forwardButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.menuButton.getLayoutParams();
            lp.height = 0;
            lp.width = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            binding.menuButton.setLayoutParams(lp);
        } else {
            LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) binding.homeButton.getLayoutParams();
            lp.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            binding.homeButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.reloadButton.getLayoutParams();
            lp.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            binding.reloadButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.backButton.getLayoutParams();
            lp.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            binding.backButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.forwardButton.getLayoutParams();
            lp.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            binding.forwardButton.setLayoutParams(lp);

            lp = (LinearLayoutCompat.LayoutParams) binding.menuButton.getLayoutParams();
            lp.height = LinearLayoutCompat.LayoutParams.WRAP_CONTENT;
            lp.width = 0;
            binding.menuButton.setLayoutParams(lp);
        }

        // webArea is placed relative to the view with id llWebMenu; one rule is added and the
        // opposite one removed so only one placement applies.
        RelativeLayout.LayoutParams wa = (RelativeLayout.LayoutParams) binding.webArea.getLayoutParams();
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            wa.addRule(RelativeLayout.START_OF, R.id.llWebMenu);
            wa.removeRule(RelativeLayout.ABOVE);
        } else {
            wa.removeRule(RelativeLayout.START_OF);
            wa.addRule(RelativeLayout.ABOVE, R.id.llWebMenu);
        }

        binding.webArea.setLayoutParams(wa);


        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            binding.adContainer.setVisibility(View.GONE);
        } else {
            binding.adContainer.setVisibility(View.VISIBLE);
        }

        updateWebLayout(orientation);
    }

    /**
     * Places the WebView like webArea in landscape, but in portrait above the view with id adView
     * rather than above the menu. UnityBannerListener also calls it after inserting a banner.
     */
    public final void updateWebLayout(int orientation) {
        RelativeLayout.LayoutParams lpWeb = (RelativeLayout.LayoutParams) binding.webView.getLayoutParams();



        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lpWeb.removeRule(RelativeLayout.ABOVE);
            lpWeb.addRule(RelativeLayout.START_OF, R.id.llWebMenu);
        } else {
            lpWeb.addRule(RelativeLayout.ABOVE, R.id.adView);
            lpWeb.removeRule(RelativeLayout.START_OF);
        }

        binding.webView.setLayoutParams(lpWeb);
    }

    /**
     * An empty path is treated like no connection: the WebView is hidden and the offline view and
     * openUrlButton are shown with a toast. A null result from getActiveNetworkInfo means there is
     * no active network.
     */
    public final void loadPage(String path) {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo == null || !netInfo.isConnected() || path.isEmpty()) {

            binding.webView.setVisibility(View.GONE);
            binding.offlineView.setVisibility(View.VISIBLE);
            binding.openUrlButton.setVisibility(View.VISIBLE);
            Toast.makeText(this, getString(R.string.msg_no_internet), Toast.LENGTH_LONG).show();

        } else {

            // The header map is empty, so the request carries only the WebView's own headers.
            HashMap<String, String> headers = new HashMap<>();

            binding.webView.loadUrl(path, headers);
            binding.webView.setVisibility(View.VISIBLE);
            binding.offlineView.setVisibility(View.GONE);
            binding.openUrlButton.setVisibility(View.GONE);

        }
    }


    /**
     * The back key steps back in the WebView history and is consumed; only when there is no
     * history does it go to default handling, which can close the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack();
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Drops the upload callback and download parameters and clears the WebView history and child
     * views; pending geolocation and media permission requests are left as they are.
     */
    public final void resetWebState() {
        fileChooserCallback= null;
        downloadUrl= "";
        mimeType= "";
        userAgent= "";
        contentDisposition= "";
        binding.webView.clearHistory();
        binding.webView.removeAllViews();
    }

    /**
     * Same history rule as onKeyDown, for back presses that reach this method.
     */
    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * resetWebState runs while binding and the WebView are still usable; the WebView is destroyed
     * last, after the superclass teardown.
     */
    @Override
    public void onDestroy() {
        resetWebState();
        super.onDestroy();
        binding.webView.destroy();
    }

    /**
     * Forwarding pause and resume lets the WebView suspend and restart its own processing along
     * with the activity.
     */
    @Override
    public void onPause() {
        super.onPause();
        binding.webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.webView.onResume();
    }


    /**
     * Shows a loaded Unity banner in adContainer only when the stored init_ads counter is 2, the
     * value stored right after the rotation in onCreate started Unity from count 1; mode 2 leaves
     * the counter unchanged. Unload and error hide the container, and show, click and hide events
     * are ignored.
     */
    public class UnityBannerListener implements IUnityBannerListener {
        @Override
        public void onUnityBannerLoaded(String placementId, View view) {
            if (prefs.preferences.getInt("init_ads", 1)==2) {
                if (!binding.adContainer.isShown())
                    binding.adContainer.setVisibility(View.VISIBLE);
                // Earlier content such as a previous banner is removed before the new view is
                // added, and the WebView layout is then recomputed for the current orientation.
                binding.adContainer.removeAllViews();
                binding.adContainer.addView(view);
                binding.adContainer.invalidate();
                updateWebLayout(currentOrientation());
            }
        }

        @Override
        public void onUnityBannerUnloaded(String placementId) {
            if (binding.adContainer.isShown())
                binding.adContainer.setVisibility(View.GONE);
        }

        @Override
        public void onUnityBannerShow(String placementId) {

        }

        @Override
        public void onUnityBannerClick(String placementId) {

        }

        @Override
        public void onUnityBannerHide(String placementId) {

        }

        @Override
        public void onUnityBannerError(String message) {
            if (binding.adContainer.isShown())
                binding.adContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs only in mode NONE, which is also the mixed mode 0, or mode 2, and at most once per
     * activity because of adsInitialized. Both listeners are registered before initialize is
     * called, and the third argument turns test mode off.
     */
    public final void initAds() {
        if ((adMode == NONE || adMode == 2) && !UnityAds.isInitialized() && !adsInitialized) {
            adsInitialized = true;
            UnityBanners.setBannerListener(new UnityBannerListener());
            UnityAds.addListener(new UnityAdsListener());
            UnityAds.initialize(this, "YOUR_UNITY_GAME_ID", false, new UnityInitListener());
        }
    }

    /**
     * After initialization succeeds the banner is placed at bottom center and loaded for this
     * activity, arriving through UnityBannerListener; a failure is ignored, leaving no banner.
     */
    public class UnityInitListener implements IUnityAdsInitializationListener {
        @Override
        public void onInitializationComplete() {
            UnityBanners.setBannerPosition(BannerPosition.BOTTOM_CENTER);
            UnityBanners.loadBanner(MainActivity.this, "Banner_Android");
        }

        @Override
        public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {

        }
    }

    /**
     * Registered in initAds, but all four callbacks are empty, so full-screen Unity ad events have
     * no effect here.
     */
    public class UnityAdsListener implements IUnityAdsListener {
        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {

        }

        @Override
        public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {

        }
    }



}
