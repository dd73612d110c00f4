// Stand-in for ConsentSDK: the user is never in the EEA, so no consent form is shown.
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {

        public static Dialog dialog;

        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String logTag) {
            return this;
        }

        public Builder addPrivacyPolicy(String privacyPolicyUrl) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }

    private ConsentSDK() {
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest();
    }

    /**
     * Reports "outside the EEA" at once in this stub, whereas the real library first checks the
     * user's location.
     */
    public void checkConsent(ConsentCallback callback) {
        callback.onResult(false);
    }
}
