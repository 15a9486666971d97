// Stand-in for com.google.firebase.functions.HttpsCallableReference (Cloud Functions client, not
// served). Three calls are answered from the users of the in-memory Firestore: "isUserExists"
// (a user with that email), "isUsernameUnique" (no other user holds that username) and
// "createFriendRequestByUsername" (the user with that username is filed in the current user's
// friends as a request, as the email path files one; an unknown username files none). Any other
// call (the notify calls) has no backend to reach, and its task fails.
package com.google.firebase.functions;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class HttpsCallableReference {
    private final String name;

    HttpsCallableReference(String name) {
        this.name = name;
    }

    public Task<HttpsCallableResult> call(Object data) {
        Map<?, ?> args = (Map<?, ?>) data;
        if (name.equals("isUserExists")) {
            return answer(name, findUser("email", args.get("userEmail")) != null);
        }
        if (name.equals("isUsernameUnique")) {
            DocumentSnapshot holder = findUser("userName", args.get("username"));
            return answer(name, holder == null || holder.getId().equals(FirebaseAuth.getInstance().getCurrentUser().getUid()));
        }
        if (name.equals("createFriendRequestByUsername")) {
            DocumentSnapshot friend = findUser("userName", args.get("friendUsername"));
            if (friend != null) {
                Map<String, Object> request = new HashMap<>();
                request.put("email", friend.getString("email"));
                request.put("nick_name", "");
                request.put("friend_request_status", "REQUESTED_FROM_FRIEND");
                request.put("username", friend.getString("userName"));
                FirebaseFirestore.getInstance().document("users/" + FirebaseAuth.getInstance().getCurrentUser().getUid()
                        + "/friends/" + friend.getString("email")).set(request);
            }
            return answer("isFriendRequestCreated", friend != null);
        }
        return Tasks.forException(new IllegalStateException("No Cloud Functions backend for " + name));
    }

    private static DocumentSnapshot findUser(String field, Object value) {
        for (DocumentSnapshot user : FirebaseFirestore.getInstance().collection("users").get().getResult()) {
            if (value != null && value.equals(user.getString(field))) {
                return user;
            }
        }
        return null;
    }

    private static Task<HttpsCallableResult> answer(String key, boolean value) {
        return Tasks.forResult(new HttpsCallableResult(Collections.singletonMap(key, value)));
    }
}
