/*
 * Shares a ShareInfo through the system chooser. Type 1 loads the image with Glide, writes it as a
 * JPEG into the cache through saveBitmap and sends its FileProvider content URI. Any other type
 * sends the title and URL as plain text at once. The image path is asynchronous, so its chooser
 * opens only once the bitmap is ready.
 */
package com.pridatra.catchtoy.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.pridatra.catchtoy.AppContext;
import com.pridatra.catchtoy.bean.ShareInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shares through the system chooser.
 */
public class ShareUtils {
    private static final String TAG = ShareUtils.class.getSimpleName();
    /** Needs the FileProvider of this authority in the manifest, with res/xml/share_paths. */
    private static final String FILE_PROVIDER = ".fileprovider";

    /**
     * Type 1 shares the image at img (loaded first), any other type the title and url as text.
     */
    public static void share(final ShareInfo info, final Activity activity) {
        if (info.getType() == 1) {
            // The chooser opens later, from onResourceReady; if the image fails to load, that
            // callback is not called and nothing is shared.
            Glide.with(activity).asBitmap().load(info.getImg()).into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    // The current time in milliseconds names the file, so each share writes a new
                    // file rather than overwriting the last one.
                    String uri = saveBitmap(resource, System.currentTimeMillis() + ".jpg");
                    if (uri == null) {
                        // A failed save ends the share without any message to the user; saveBitmap
                        // has already logged the error.
                        return;
                    }
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("image/jpeg");
                    sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
                    activity.startActivity(Intent.createChooser(sendIntent, info.getTitle()));
                }
            });
        } else {
            // A title of Win and a url of u give the text "Win u"; an empty title leaves the url
            // alone.
            String text = TextUtils.isEmpty(info.getTitle()) ? info.getUrl() : info.getTitle() + " " + info.getUrl();
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, info.getTitle());
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            activity.startActivity(Intent.createChooser(sendIntent, info.getTitle()));
        }
    }

    /**
     * Writes the bitmap as a JPEG into the cache's share folder and returns its content:// URI as
     * a string, or null if it could not be written.
     */
    public static String saveBitmap(Bitmap bitmap, String fileName) {
        Context context = AppContext.getInstance();
        File dir = new File(context.getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Writes the JPEG at quality 90. The finally block closes the stream on every path,
            // including the early null return.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Logger.error(TAG, "Save bitmap failed: " + e.getMessage());
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Logger.error(TAG, "Close failed: " + e.getMessage());
                }
            }
        }
        // getUriForFile throws, rather than returning null, if the share folder is not among the
        // provider's configured paths.
        return FileProvider.getUriForFile(context, context.getPackageName() + FILE_PROVIDER, file).toString();
    }
}
