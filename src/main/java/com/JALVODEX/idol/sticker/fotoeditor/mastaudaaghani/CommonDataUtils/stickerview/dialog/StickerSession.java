/*
 * Shows messages to the user: toasts for short notices, and AlertDialogs built on
 * AppUtils.getThemedContext for messages, closing messages and update offers. The dialog methods
 * differ only in title, cancelability and what the OK button does.
 */
package com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.AppUtils;
import com.JALVODEX.idol.sticker.fotoeditor.mastaudaaghani.CommonDataUtils.stickerview.StaticUitls.MediaUtils;

/**
 * Messages to the user: a short toast (show with one text) or a plain AlertDialog.
 */
public class StickerSession {

    /**
     * A short toast, for brief notices ("picture not found", "downloaded successfully").
     */
    public void show(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void show(Context context, String title, String message) {
        // The two-string overload goes to showAlert with a title, while the one-string show above
        // makes a toast instead.
        showAlert(context, title, message);
    }

    public void showMessage(Context context, String message) {
        showAlert(context, null, message);
    }

    /**
     * An AlertDialog with an optional title, the message and an OK button.
     */
    public void showAlert(Context context, String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(context));
        if (title != null) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        // A null listener means OK only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        builder.create().show();
    }

    /**
     * An OK dialog; when finishOnOk is set, OK also finishes the activity.
     */
    public void showMessageDialog(final Activity activity, String message, boolean cancelable, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(activity));
        builder.setMessage(message);
        // With cancelable false, back presses and outside taps do nothing, so OK is the only way
        // out.
        builder.setCancelable(cancelable);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The dialog is dismissed before finish so it does not outlive its activity.
                if (finishOnOk) {
                    activity.finish();
                }
            }
        });
        builder.create().show();
    }

    /**
     * Offers the new version: OK opens the store page. Type 1 also has a cancel ("later") button;
     * type 2 is forced, with no cancel button and no dismissing.
     */
    public void showUpdateDialog(final Activity activity, int type, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(AppUtils.getThemedContext(activity));
        builder.setMessage(message);
        // Any type other than 2, not only 1, gives a cancelable dialog with a cancel button.
        builder.setCancelable(type != 2);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // AlertDialog closes itself after a button click, so the forced type 2 dialog
                // disappears once OK opens the store.
                MediaUtils.rateApp(activity);
            }
        });
        if (type != 2) {
            builder.setNegativeButton(android.R.string.cancel, null);
        }
        builder.create().show();
    }
}
