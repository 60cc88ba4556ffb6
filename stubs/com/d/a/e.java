// Stand-in for the colour picker's colour-selected listener.
package com.d.a;

public interface e {
    void a(int color);
}
