/*
 * Checks runtime permissions through ContextCompat and asks for them through one helper, which
 * chooses between the system prompt and a rationale dialog. It also gives toast notices for
 * refusals. Callers pick the request method for what the page needs. The answer comes back under
 * the code used here, either as a permission result or as an activity result from the settings
 * page.
 */
package com.md.base;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Permission checks and requests for the pages the activity shows. A request is asked of the
 * system with its odd code; once the user has refused it before, the rationale dialog sends the
 * user to the app's settings page with the even code that follows it.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Order matters: request checks only the first entry for a rationale.
     */
    private static final String[] STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        // Both storage permissions must be held.
        return granted(STORAGE[0]) && granted(STORAGE[1]);
    }

    public boolean hasCameraPermission() {
        return granted("android.permission.CAMERA");
    }

    public boolean hasAudioPermission() {
        return granted("android.permission.RECORD_AUDIO");
    }

    /**
     * Gives a Configuration.ORIENTATION_* value.
     */
    public int currentOrientation() {
        return getResources().getConfiguration().orientation;
    }

    private void request(String[] permissions, int requestCode) {
        // Only permissions[0] decides; for location, 1005 becomes 1006 when a rationale is due.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
            showPermissionRationale(requestCode + 1);
        } else {
            ActivityCompat.requestPermissions(this, permissions, requestCode);
        }
    }

    // true for a download (1001), false for the file chooser (1003)
    public void requestStoragePermission(boolean forDownload) {
        // The rationale codes are then 1002 for a download and 1004 for the chooser.
        request(STORAGE, forDownload ? 1001 : 1003);
    }

    public void requestLocationPermission() {
        request(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1005);
    }

    public void requestCameraPermission() {
        request(new String[]{"android.permission.CAMERA"}, 1007);
    }

    public void requestAudioPermission() {
        request(new String[]{"android.permission.RECORD_AUDIO"}, 1009);
    }

    public void showPermissionRationale(int requestCode) {
        // Settings starts the app details page for a result with the given code, so the activity
        // hears back when the user returns; Cancel only closes the dialog.
        new AlertDialog.Builder(this)
                .setMessage("This page needs a permission that was refused. Allow it in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", getPackageName(), null)), requestCode))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void notice(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Shows only a denial text, picked by the same flag that chose the request code.
     */
    public void notifyStorageResult(boolean forDownload) {
        notice(forDownload ? "Storage permission denied: the file was not downloaded"
                : "Storage permission denied: no file can be chosen");
    }

    public void onLocationDenied() {
        notice("Location permission denied");
    }

    public void onCameraDenied() {
        notice("Camera permission denied");
    }

    public void onAudioDenied() {
        notice("Microphone permission denied");
    }
}
