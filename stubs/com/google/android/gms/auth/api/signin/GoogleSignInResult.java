// Stand-in for Play services' GoogleSignInResult: a status and, on success, the account.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
    private final Status status;
    private final GoogleSignInAccount signInAccount;

    public GoogleSignInResult(GoogleSignInAccount account, Status status) {
        this.signInAccount = account;
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }

    public GoogleSignInAccount getSignInAccount() {
        return signInAccount;
    }
}
