/*
 * Builds the confirmation dialog that appears before an app ad's download starts. The caller shows
 * the returned Dialog and receives the choice through the listener.
 */
package com.lannevel.union.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.banner.AdInfo;

public final class UnionSDKDialog {

    public interface OnDownloadDialogBtnClickListener {
        void onDownload();

        void onCancel();
    }

    /**
     * Builds, but does not show, the dialog that asks before an app ad is downloaded. It shows
     * the app's name and icon from adInfo, and each button closes it after calling the listener.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo adInfo) {
        // The app icon is the dialog's only custom view.
        ImageView icon = new ImageView(context);
        // Glide loads the icon asynchronously, so the dialog can appear before the image does.
        Glide.with(context).load(adInfo.iconUrl).into(icon);
        // adInfo must be non-null because its fields are read here and above.
        return new AlertDialog.Builder(context)
                .setTitle(adInfo.appName)
                .setView(icon)
                .setMessage(R.string.download_dialog_message)
                .setPositiveButton(R.string.download_dialog_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener must be non-null when a button is tapped; AlertDialog
                        // dismisses itself after this callback returns.
                        listener.onDownload();
                    }
                })
                .setNegativeButton(R.string.download_dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onCancel();
                    }
                })
                .create();
    }
}
