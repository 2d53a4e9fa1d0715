/*
 * Holds a G0.a_2, a name and an index, all set once by the constructor.
 */
package com.google.android.gms.internal.ads;

public final class ll {

    private final G0.a_2 a;

    private final String b;

    private final int c;

    public ll(G0.a_2 format, String name, int index) {
        this.a = format;
        this.b = name;
        this.c = index;
    }
}
