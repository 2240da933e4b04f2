// Stand-in for Firebase Authentication (a sign-in service, not served here): anonymous sign-in only,
// done in the process. Each signInAnonymously() makes a new user with a fresh uid and makes it the
// current user (so one process can act as two users one after the other). It belongs to the default
// FirebaseApp of the real firebase-common, which, as for the real SDK, must have been initialized.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.security.SecureRandom;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final String UID_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private final SecureRandom random = new SecureRandom();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() { return INSTANCE; }

    public FirebaseApp getApp() { return FirebaseApp.getInstance(); }

    public synchronized FirebaseUser getCurrentUser() { return currentUser; }

    /**
     * A new user on each call; Firebase instead returns an anonymous user already signed in.
     */
    public synchronized Task<AuthResult> signInAnonymously() {
        StringBuilder uid = new StringBuilder();
        for (int i = 0; i < 28; i++) uid.append(UID_CHARS.charAt(random.nextInt(UID_CHARS.length())));
        currentUser = new FirebaseUser(uid.toString());
        return Tasks.forResult(new AuthResult(currentUser));
    }
}
