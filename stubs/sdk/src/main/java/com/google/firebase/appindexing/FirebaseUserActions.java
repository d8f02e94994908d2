// Stand-in for Firebase App Indexing's FirebaseUserActions: user actions are not reported (no back end).
package com.google.firebase.appindexing;

import android.content.Context;

public class FirebaseUserActions {
    private static FirebaseUserActions instance;

    public static synchronized FirebaseUserActions getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseUserActions();
        }
        return instance;
    }

    public void start(Action action) {
    }

    public void end(Action action) {
    }
}
