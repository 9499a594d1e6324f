// Stand-in for androidx.lifecycle.viewmodel.CreationExtras: extras for creating view models (none here).
package androidx.lifecycle.viewmodel;

public abstract class CreationExtras {
    public static final class Empty extends CreationExtras {
        public static final Empty INSTANCE = new Empty();
    }
}
