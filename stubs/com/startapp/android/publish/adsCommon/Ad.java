// Stand-in for the Startapp ad type: what a listener is told about.
package com.startapp.android.publish.adsCommon;

public interface Ad {
}
