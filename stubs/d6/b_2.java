// Stand-in for Play services' GoogleSignInResult: a status and, on success, the account.
package d6;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public final class b_2 {
    public final Status a;
    public final GoogleSignInAccount b;

    public b_2(GoogleSignInAccount account, Status status) {
        this.b = account;
        this.a = status;
    }
}
