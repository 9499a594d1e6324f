// Stand-in for javax.inject.Provider as Play Core ships it.
package m8;

public interface InstanceProvider {
    Object provide();
}
