// Stand-in for Dagger's DoubleCheck as Play Core ships it: a provider that creates its value once.
package m8;

public class c_2 implements InstanceProvider {
    private final Object provider;
    private Object instance;

    /** provider: an InstanceProvider. */
    public c_2(Object provider) {
        this.provider = provider;
    }

    public synchronized Object zza() {
        if (instance == null) {
            instance = ((InstanceProvider) provider).provide();
        }
        return instance;
    }

    @Override
    public Object provide() {
        return zza();
    }
}
