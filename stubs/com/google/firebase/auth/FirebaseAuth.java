// Stand-in for Firebase Auth, a sign-in service that is not rebuilt here: e-mail accounts kept in memory, tasks
// that complete at once, and auth-state listeners called on the main thread.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    /**
     * Failures carry these messages in plain Exceptions, where Firebase uses typed ones such as
     * FirebaseAuthInvalidUserException and FirebaseAuthWeakPasswordException.
     */
    static final String NO_USER = "There is no account with this e-mail address.";
    static final String WRONG_PASSWORD = "The password is wrong.";
    static final String BAD_EMAIL = "The e-mail address is badly formatted.";
    static final String EMAIL_IN_USE = "The e-mail address is already used by another account.";
    static final String WEAK_PASSWORD = "The password must be at least 6 characters long.";

    private static final FirebaseAuth instance = new FirebaseAuth();

    /** Accounts by lower-cased e-mail address. */
    final Map<String, FirebaseUser> accounts = new HashMap<>();
    private final List<AuthStateListener> listeners = new ArrayList<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    /** The listener is told at once of the current state, then of each change. */
    public synchronized void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        setCurrentUser(null);
    }

    /**
     * Sends no e-mail; it succeeds only when the account exists.
     */
    public synchronized Task<Void> sendPasswordResetEmail(String email) {
        return accounts.containsKey(key(email)) ? Tasks.forResult(null) : Tasks.forException(new Exception(NO_USER));
    }

    public synchronized Task<FirebaseUser> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = accounts.get(key(email));
        if (user == null) {
            return Tasks.forException(new Exception(NO_USER));
        }
        if (!user.password.equals(password)) {
            return Tasks.forException(new Exception(WRONG_PASSWORD));
        }
        user.signedInAt = SystemClock.elapsedRealtime();
        setCurrentUser(user);
        return Tasks.forResult(user);
    }

    public synchronized Task<FirebaseUser> createUserWithEmailAndPassword(String email, String password) {
        String error = checkEmail(email);
        if (error == null) {
            error = checkPassword(password);
        }
        if (error != null) {
            return Tasks.forException(new Exception(error));
        }
        // Accounts and the signed-in user live only in memory and are lost on restart; Firebase
        // restores the signed-in user.
        FirebaseUser user = new FirebaseUser(this, UUID.randomUUID().toString().replace("-", ""), email, password);
        accounts.put(key(email), user);
        setCurrentUser(user);
        return Tasks.forResult(user);
    }

    synchronized void setCurrentUser(FirebaseUser user) {
        if (user == currentUser) {
            return;
        }
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onAuthStateChanged(this));
        }
    }

    /** The error for an e-mail address that is malformed or taken, or null. */
    String checkEmail(String email) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return BAD_EMAIL;
        }
        return accounts.containsKey(key(email)) ? EMAIL_IN_USE : null;
    }

    static String checkPassword(String password) {
        return password == null || password.length() < 6 ? WEAK_PASSWORD : null;
    }

    static String key(String email) {
        return String.valueOf(email).toLowerCase(Locale.ROOT);
    }
}
