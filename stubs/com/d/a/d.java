// Stand-in for the colour picker's colour-changed listener.
package com.d.a;

public interface d {
    void a(int color);
}
