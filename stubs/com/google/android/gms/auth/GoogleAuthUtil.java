// Stand-in for Play services' GoogleAuthUtil, part of the device's sign-in service, which is not rebuilt here: it
// hands out one OAuth access token per account and scope, random and kept in the stand-in's preferences; the stand-in
// server's Google APIs take it as that account's key.
package com.google.android.gms.auth;

import android.accounts.Account;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GoogleAuthUtil {
    /**
     * Never throws, even on the main thread, where Play services' getToken throws
     * IllegalStateException.
     */
    public static synchronized String getToken(Context context, Account account, String scope) {
        SharedPreferences tokens = context.getSharedPreferences("com.google.android.gms.auth.tokens", 0);
        String key = account.name + " " + scope;
        String token = tokens.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            tokens.edit().putString(key, token).apply();
        }
        return token;
    }
}
