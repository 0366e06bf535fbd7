/*
 * Robolectric tests for what the activity does when a page asks for a download, a file, the
 * location, the camera or the microphone. Each case is run with the permission held and without
 * it. The test reads the request code the activity asked with, then feeds back a result through
 * onRequestPermissionsResult or through the settings page's activity result. It then checks what
 * the page or the DownloadManager received. Request is a small PermissionRequest that records what
 * was granted.
 */
package com.md.allinone.activity;

import static com.md.allinone.activity.BrowsingTest.start;
import static com.md.allinone.activity.BrowsingTest.web;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.util.Pair;
import android.webkit.CookieManager;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.appcompat.app.AlertDialog;

import app.main.listeners.BlobDownloadInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagePermissionsTest {
    /**
     * Permission names as the activity requests them; the two capture names are the WebView
     * resources a page asks for.
     */
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    static final String CAMERA = "android.permission.CAMERA";
    static final String AUDIO = "android.permission.RECORD_AUDIO";
    static final String VIDEO_CAPTURE = "android.webkit.resource.VIDEO_CAPTURE";
    static final String AUDIO_CAPTURE = "android.webkit.resource.AUDIO_CAPTURE";
    /**
     * 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED, one value per permission asked.
     */
    static final int[] GRANTED = {0, 0};
    static final int[] DENIED = {-1, -1};

    static class Request extends PermissionRequest {
        final String[] resources;
        /**
         * Stays null until grant is called; deny leaves it as it is.
         */
        String[] granted;

        Request(String... resources) {
            this.resources = resources;
        }

        @Override
        public Uri getOrigin() {
            return null;
        }

        @Override
        public String[] getResources() {
            return resources;
        }

        @Override
        public void grant(String[] resources) {
            granted = resources;
        }

        @Override
        public void deny() {
        }
    }

    private static void grant(MainActivity activity, String... permissions) {
        // Granted in the shadow application, so checkSelfPermission sees them.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
    }

    private static int lastRequestCode(MainActivity activity) {
        return shadowOf(activity).getLastRequestedPermission().requestCode;
    }

    // Opens the app's settings page from the rationale dialog, and gives what was started for it
    private static ShadowActivity.IntentForResult acceptRationale(MainActivity activity) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the work the click queued on the main looper run before the started activities are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = null;
        // Drains every started-for-result intent and keeps the last one for the settings page,
        // skipping any others.
        for (ShadowActivity.IntentForResult next; (next = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            settings = Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.intent.getAction()) ? next : settings;
        }
        return settings;
    }

    private static WebChromeClient chrome(MainActivity activity) {
        return web(activity).getWebChromeClient();
    }

    private static void download(MainActivity activity, String url) {
        // Calls the WebView's download listener as the page would, with a disposition naming
        // report.pdf, a PDF type and a length of 10.
        web(activity).getDownloadListener().onDownloadStart(url, "agent/1",
                "attachment; filename=\"report.pdf\"", "application/pdf", 10);
    }

    private static ShadowDownloadManager downloads(MainActivity activity) {
        // The shadow of the system DownloadManager, which records each enqueued request.
        return shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @Test
    public void downloadWithStoragePermissionGoesToTheDownloadManager() {
        MainActivity activity = start();
        grant(activity, READ, WRITE);
        // A cookie set for the URL must travel with the download, next to the user agent, as
        // request headers.
        CookieManager.getInstance().setCookie("https://webapp.example/report", "session=1");
        download(activity, "https://webapp.example/report");
        assertEquals(1, downloads(activity).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads(activity).getRequest(0));
        assertEquals("https://webapp.example/report", request.getUri().toString());
        assertEquals("report.pdf", request.getTitle());
        assertEquals("application/pdf", request.getMimeType());
        // The file goes to the public Downloads folder under the name from the disposition.
        assertTrue(request.getDestination().getPath().endsWith("/" + Environment.DIRECTORY_DOWNLOADS + "/report.pdf"));
        assertTrue(request.getRequestHeaders().contains(new Pair<>("User-Agent", "agent/1")));
        assertTrue(request.getRequestHeaders().contains(new Pair<>("cookie", "session=1")));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageThenStartsOrTellsOfTheDenial() {
        MainActivity activity = start();
        download(activity, "https://webapp.example/report");
        // Without storage, the download asks for both storage permissions under 1001 and waits.
        assertEquals(1001, lastRequestCode(activity));
        assertArrayEquals(new String[]{READ, WRITE}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        activity.onRequestPermissionsResult(1001, new String[]{READ, WRITE}, DENIED);
        // A refusal drops the waiting download and tells the user.
        assertEquals(0, downloads(activity).getRequestCount());
        assertEquals("Storage permission denied: the file was not downloaded", ShadowToast.getTextOfLatestToast());

        grant(activity, READ, WRITE);
        // A grant starts the download that was held back.
        activity.onRequestPermissionsResult(1001, new String[]{READ, WRITE}, GRANTED);
        assertEquals(1, downloads(activity).getRequestCount());
    }

    @Test
    public void refusedBeforeTheRationaleLeadsThroughTheSettingsPage() {
        MainActivity activity = start();
        // A rationale for READ, the first storage permission, sends the request to the dialog
        // instead of the system prompt.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        download(activity, "https://webapp.example/report");
        ShadowActivity.IntentForResult settings = acceptRationale(activity);
        // 1001 plus one, opening this app's details page.
        assertEquals(1002, settings.requestCode);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        grant(activity, READ, WRITE);
        // The result code is not what counts: after the grant, even RESULT_CANCELED from the
        // settings page starts the download.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(1, downloads(activity).getRequestCount());
    }

    @Test
    public void blobDownloadIsReadInThePageAndSavedThroughTheBridge() throws Exception {
        MainActivity activity = start();
        grant(activity, READ, WRITE);
        // For a blob: URL no DownloadManager request is made; instead a javascript: URL is loaded
        // that hands the blob's data to the bridge.
        web(activity).getDownloadListener().onDownloadStart("blob:https://webapp.example/1234", "agent/1", "", "text/plain", 5);
        String script = web(activity).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:"));
        assertTrue(script.contains("Android.getBase64FromBlobData(base64data)"));
        assertEquals(0, downloads(activity).getRequestCount());

        ((BlobDownloadInterface) web(activity).getJavascriptInterface("Android"))
                .getBase64FromBlobData("data:text/plain;base64,aGVsbG8=");
        // The bridge names the file from the blob URL's last segment and the text/plain type,
        // giving 1234.txt.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "1234.txt");
        assertEquals("hello", new String(Files.readAllBytes(saved.toPath())));
        assertEquals("Downloading File", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileUploadReturnsThePickedFileToThePage() {
        MainActivity activity = start();
        grant(activity, READ, WRITE);
        List<Uri[]> picked = new ArrayList<>();
        // picked collects every value the page's callback gets, including null.
        chrome(activity).onShowFileChooser(activity.binding.webView, picked::add, null);
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(102, chooser.requestCode);
        Intent content = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        assertTrue(content.hasCategory(Intent.CATEGORY_OPENABLE));

        Uri file = Uri.parse("content://files/1");
        // An OK result with data reaches the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(file));
        assertArrayEquals(new Uri[]{file}, picked.get(0));

        chrome(activity).onShowFileChooser(activity.binding.webView, picked::add, null);
        // A canceled pick still calls back, with null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, picked.size());
        assertNull(picked.get(1));
    }

    @Test
    public void fileUploadWithoutStorageAsksAndTellsOfADenial() {
        MainActivity activity = start();
        chrome(activity).onShowFileChooser(activity.binding.webView, uris -> { }, null);
        // The chooser uses 1003, the storage code for a file pick.
        assertEquals(1003, lastRequestCode(activity));
        activity.onRequestPermissionsResult(1003, new String[]{READ, WRITE}, DENIED);
        assertEquals("Storage permission denied: no file can be chosen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void locationPromptIsGrantedWithThePermissionOrAskedFor() {
        MainActivity activity = start();
        String[] allowed = {null};
        // The callback joins origin and allow into one string so both can be checked; retain is
        // not looked at.
        chrome(activity).onGeolocationPermissionsShowPrompt("https://webapp.example", (origin, allow, retain) -> allowed[0] = origin + allow);
        assertEquals(1005, lastRequestCode(activity));
        activity.onRequestPermissionsResult(1005, new String[]{LOCATION}, DENIED);
        // After a refusal the page has not been called back.
        assertNull(allowed[0]);
        assertEquals("Location permission denied", ShadowToast.getTextOfLatestToast());

        // A later grant result answers the prompt still held from the first call.
        activity.onRequestPermissionsResult(1005, new String[]{LOCATION}, GRANTED);
        assertEquals("https://webapp.exampletrue", allowed[0]);

        grant(activity, LOCATION);
        allowed[0] = null;
        // With the permission already held, the prompt is answered at once and nothing is asked.
        chrome(activity).onGeolocationPermissionsShowPrompt("https://webapp.example", (origin, allow, retain) -> allowed[0] = origin + allow);
        assertEquals("https://webapp.exampletrue", allowed[0]);
    }

    @Test
    public void cameraAndMicrophoneRequestsAreGrantedWithTheirPermissions() {
        MainActivity activity = start();
        Request video = new Request(VIDEO_CAPTURE);
        // VIDEO_CAPTURE maps to CAMERA under 1007, and AUDIO_CAPTURE to RECORD_AUDIO under 1009.
        chrome(activity).onPermissionRequest(video);
        assertEquals(1007, lastRequestCode(activity));
        activity.onRequestPermissionsResult(1007, new String[]{CAMERA}, DENIED);
        assertEquals("Camera permission denied", ShadowToast.getTextOfLatestToast());
        grant(activity, CAMERA);
        activity.onRequestPermissionsResult(1007, new String[]{CAMERA}, GRANTED);
        // Only after a grant is the request granted, with the resource the page asked for.
        assertArrayEquals(new String[]{VIDEO_CAPTURE}, video.granted);

        Request audio = new Request(AUDIO_CAPTURE);
        chrome(activity).onPermissionRequest(audio);
        assertEquals(1009, lastRequestCode(activity));
        activity.onRequestPermissionsResult(1009, new String[]{AUDIO}, DENIED);
        assertEquals("Microphone permission denied", ShadowToast.getTextOfLatestToast());

        grant(activity, AUDIO);
        // With the microphone held, a new request is granted at once.
        chrome(activity).onPermissionRequest(audio);
        assertArrayEquals(new String[]{AUDIO_CAPTURE}, audio.granted);
    }

    @Test
    public void requestForBothAsksForBothOrShowsTheRationale() {
        MainActivity activity = start();
        Request both = new Request(VIDEO_CAPTURE, AUDIO_CAPTURE);
        chrome(activity).onPermissionRequest(both);
        // Asking for both uses 1011, with RECORD_AUDIO first.
        assertEquals(1011, lastRequestCode(activity));
        assertArrayEquals(new String[]{AUDIO, CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(1011, new String[]{AUDIO, CAMERA}, DENIED);
        // With both refused nothing is granted.
        assertNull(both.granted);
        grant(activity, AUDIO);
        // With only the microphone held, only AUDIO_CAPTURE is granted from a mixed result.
        activity.onRequestPermissionsResult(1011, new String[]{AUDIO, CAMERA}, new int[]{0, -1});
        assertArrayEquals(new String[]{AUDIO_CAPTURE}, both.granted);

        // Both permissions are set to want a rationale, and the microphone is no longer held.
        shadowOf(activity.getApplication()).denyPermissions(AUDIO);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(AUDIO, true);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        Request again = new Request(VIDEO_CAPTURE, AUDIO_CAPTURE);
        chrome(activity).onPermissionRequest(again);
        // One rationale dialog is shown, not one per permission.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowActivity.IntentForResult settings = acceptRationale(activity);
        // 1011 plus one; when the settings page returns, the camera grant alone gives
        // VIDEO_CAPTURE.
        assertEquals(1012, settings.requestCode);
        grant(activity, CAMERA);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertArrayEquals(new String[]{VIDEO_CAPTURE}, again.granted);
    }

    @Test
    public void canceledRequestIsDropped() {
        MainActivity activity = start();
        Request video = new Request(VIDEO_CAPTURE);
        chrome(activity).onPermissionRequest(video);
        // A canceled request is forgotten, so a later result grants it nothing.
        chrome(activity).onPermissionRequestCanceled(video);
        activity.onRequestPermissionsResult(1007, new String[]{CAMERA}, GRANTED);
        assertNull(video.granted);
    }
}
