// Stand-in for the colour picker dialog builder: hands on to the ambilwarna colour picker dialog.
package com.d.a.a;

import android.content.Context;
import android.content.DialogInterface;

import com.d.a.c_2;
import com.d.a.d;
import com.d.a.e;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Builder for the colour picker. Only the initial colour and the OK and cancel listeners reach the
 * ambilwarna dialog; the other settings have no counterpart there and are ignored.
 */
public class b {

    private final Context context;
    private int initialColor;
    private a positiveListener;
    private DialogInterface.OnClickListener negativeListener;

    private b(Context context) {
        this.context = context;
    }

    public static b a(Context context) {
        return new b(context);
    }

    /** Title. */
    public b a(String title) {
        return this;
    }

    /** Initial colour. */
    public b a(int color) {
        initialColor = color;
        return this;
    }

    /** Wheel type. */
    public b a(c_2.a wheelType) {
        return this;
    }

    /** Wheel density. */
    public b b(int density) {
        return this;
    }

    /** Colour-changed listener. */
    public b a(d listener) {
        return this;
    }

    /** Colour-selected listener. */
    public b a(e listener) {
        return this;
    }

    /** OK button and its listener. */
    public b a(String text, a listener) {
        positiveListener = listener;
        return this;
    }

    /** Cancel button and its listener. */
    public b a(String text, DialogInterface.OnClickListener listener) {
        negativeListener = listener;
        return this;
    }

    public b c(boolean show) {
        return this;
    }

    public b d(boolean show) {
        return this;
    }

    public b a(boolean show) {
        return this;
    }

    public b b(boolean show) {
        return this;
    }

    /** Colour of the colour edit field. */
    public b c(int color) {
        return this;
    }

    /**
     * Builds the dialog. OK reports the chosen colour to the OK listener, with an array holding
     * just that colour; cancel calls the cancel listener.
     */
    public AmbilWarnaDialog a() {
        return new AmbilWarnaDialog(context, initialColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog dialog, int color) {
                if (positiveListener != null) {
                    positiveListener.a(dialog.getDialog(), color, new Integer[]{color});
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog dialog) {
                if (negativeListener != null) {
                    negativeListener.onClick(dialog.getDialog(), DialogInterface.BUTTON_NEGATIVE);
                }
            }
        });
    }
}
