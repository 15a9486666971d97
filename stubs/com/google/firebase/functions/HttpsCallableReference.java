// Stand-in for com.google.firebase.functions.HttpsCallableReference (Cloud Functions client, not
// served): "isUserExists" is answered from the users of the in-memory Firestore; any other call
// has no backend to reach, and its task fails.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        if (name.equals("isUserExists")) {
            Object email = ((Map<?, ?>) data).get("userEmail");
            boolean exists = false;
            for (DocumentSnapshot user : FirebaseFirestore.getInstance().collection("users").get().getResult()) {
                exists |= email != null && email.equals(user.getString("email"));
            }
            return Tasks.forResult(new HttpsCallableResult(Collections.singletonMap("isUserExists", exists)));
        }
        return Tasks.forException(new IllegalStateException("No Cloud Functions backend for " + name));
    }
}
