/*
 * Turns a data URL handed over by page script into a file in the public Downloads folder. The MIME
 * type is cut from the URL's header, and the file name is guessed from the activity's current
 * download URL and content disposition. The decoded bytes are written, then a toast is posted to
 * the UI thread, because bridge methods are called off that thread.
 */
package app.main.listeners;

import android.os.Environment;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.md.allinone.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The page's "Android" object: takes a blob: download back from the page as a base64 data URL
 * and saves it into the Downloads folder.
 */
public final class BlobDownloadInterface {
    public final MainActivity activity;

    @JavascriptInterface
    public void getBase64FromBlobData(String dataUrl) throws IOException {
        // data:<mime type>;base64,<data>
        int comma = dataUrl.indexOf(',');
        // For data:text/plain;base64,... this keeps text/plain; a string with no comma makes
        // substring throw.
        String mimeType = dataUrl.substring(dataUrl.indexOf(':') + 1, comma).replace(";base64", "");
        String name = URLUtil.guessFileName(activity.downloadUrl, activity.contentDisposition, mimeType);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        dir.mkdirs();
        // The stream is closed on leaving the block; a failed write throws before any toast is
        // shown.
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(Base64.decode(dataUrl.substring(comma + 1), Base64.DEFAULT));
        }
        activity.runOnUiThread(() -> Toast.makeText(activity, "Downloading File", Toast.LENGTH_LONG).show());
    }

    public BlobDownloadInterface(MainActivity activity) {
        this.activity = activity;
    }
}
