// Stand-in for the Google API client: does nothing but let the code run (it never connects).
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

/** Google Play services client. */
public class GoogleApiClient {

    /** Builds a client. */
    public static class Builder {

        public Builder(Context context) {
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder enableAutoManage(Activity activity, Object unresolvedConnectionFailedListener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient();
        }
    }
}
