/*
 * Builds an alert from AppVersion.getNewerVersion(), with its name in the title and its content as
 * the message. Only when a version is known does an Update button appear. Its click either hands
 * the URL to a viewer or enqueues a DownloadManager request and records the request's id in
 * AppPreferences, under a key that holds the version code.
 */
package com.pridatra.catchtoy.update;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.pridatra.catchtoy.R;
import com.pridatra.catchtoy.helper.AppPreferences;
import com.pridatra.catchtoy.util.AppUtils;

/**
 * Offers the newer version. "Update" downloads it with DownloadManager; the next start of the app
 * then installs it (AppVersion.hasNewVersion / installUpdate).
 */
public class UpdateDialogFragment extends DialogFragment {

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public UpdateDialogFragment() {
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final NewVersionInfo info = AppVersion.getNewerVersion();
        // With no newer version the title gets an empty name and the message stays empty, leaving
        // only the Later button.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.update_dialog_title, info == null ? "" : info.getVersionName()))
                .setMessage(info == null ? "" : info.getContent())
                .setNegativeButton(R.string.update_dialog_later, null);
        if (info != null) {
            builder.setPositiveButton(R.string.update_dialog_update, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    download(info);
                }
            });
        }
        return builder.create();
    }

    private void download(NewVersionInfo info) {
        // The application context is used because the dialog closes on the click, while the
        // download and the toast go on.
        Context context = getActivity().getApplicationContext();
        Uri uri = Uri.parse(info.getUrl());
        if (!AppUtils.isDownloadManagerEnabled(context)) {
            // Without the system downloader the browser fetches the APK.
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setTitle(getString(R.string.app_name) + " " + info.getVersionName());
        request.setMimeType(AppVersion.APK_MIME_TYPE);
        // The APK lands in the app's external Downloads folder; versionCode 12 gives
        // catchtoy-12.apk.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                "catchtoy-" + info.getVersionCode() + ".apk");
        long id = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        // The id is stored as text under DOWNLOAD_ID_KEY plus the version code, so each version
        // keeps its own download id.
        AppPreferences.getInstance().putString(AppVersion.DOWNLOAD_ID_KEY + info.getVersionCode(), String.valueOf(id));
        Toast.makeText(context, R.string.update_downloading, Toast.LENGTH_SHORT).show();
    }
}
