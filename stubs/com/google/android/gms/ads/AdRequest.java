// Stand-in for the Admob ad request; there is no ad server, so the test device ids given to
// Builder.addTestDevice are not kept.
package com.google.android.gms.ads;

/**
 * The no-fill code is package-private here, while Admob's is public.
 */
public class AdRequest {
    /** The error code an ad listener gets when no ad came. */
    static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
