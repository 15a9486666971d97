// Stand-in for com.amplitude.api.Amplitude (Amplitude Android SDK, not served): hands out the one
// client instance.
package com.amplitude.api;

public final class Amplitude {
    private static AmplitudeClient instance;

    private Amplitude() {}

    public static synchronized AmplitudeClient getInstance() {
        if (instance == null) {
            instance = new AmplitudeClient();
        }
        return instance;
    }
}
