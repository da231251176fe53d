/*
 * Stand-in for Google's AdRequest: carries nothing; AdView's stand-in takes it.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
