// Stand-in for AppCompatActivity's context-available listener: the delegate needs no set-up here.
package g;

import android.app.Activity;
import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

public final class o_2 implements OnContextAvailableListener {
    public o_2(Activity activity) {
    }

    @Override
    public void onContextAvailable(Context context) {
    }
}
