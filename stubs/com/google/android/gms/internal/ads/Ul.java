// Compile-only stand-in for an internal type of the mobile ads library (minified name Ul).
package com.google.android.gms.internal.ads;

import java.util.ArrayList;

public class Ul {
    public lm a;
    public ArrayList b;
    public long c;
    public km d;
    public Fl e;
}
