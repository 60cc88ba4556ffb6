// Stand-in for the colour picker's OK listener.
package com.d.a.a;

import android.content.DialogInterface;

public interface a {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
