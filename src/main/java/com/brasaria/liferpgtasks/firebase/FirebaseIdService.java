/*
 * Logs the new instance ID token each time Firebase reports a token refresh; in this code the
 * token goes only to the debug log.
 */
package com.brasaria.liferpgtasks.firebase;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseIdService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Log.d(FirebaseIdService.class.getSimpleName(), "Refreshed token: " + refreshedToken);
    }
}
