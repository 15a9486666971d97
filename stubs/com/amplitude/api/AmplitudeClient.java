// Stand-in for com.amplitude.api.AmplitudeClient (Amplitude Android SDK, not served): events and
// user properties are only written to the log, nothing is sent.
package com.amplitude.api;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AmplitudeClient {
    private static final String TAG = "AmplitudeClient";

    AmplitudeClient() {}

    public AmplitudeClient initialize(Context context, String apiKey) {
        return this;
    }

    public AmplitudeClient disableLocationListening() {
        return this;
    }

    public AmplitudeClient enableForegroundTracking(Application app) {
        return this;
    }

    public void logEvent(String eventType, JSONObject eventProperties) {
        Log.d(TAG, "Event " + eventType + (eventProperties == null ? "" : " " + eventProperties));
    }

    public void identify(Identify identify) {
        Log.d(TAG, "Identify " + identify.userPropertiesOperations);
    }
}
