// Stand-in for the Admob banner size; g is the one size the app asks for.
package com.google.android.gms.ads;

public enum AdSize {
    g
}
