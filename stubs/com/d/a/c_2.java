// Stand-in for the colour picker's wheel settings: only the wheel types the app names.
package com.d.a;

public class c_2 {

    /** The wheel type. */
    public enum a {
        FLOWER, CIRCLE
    }
}
