// Stand-in for the type of Play Core's update manager as its provider gives it.
package l8;

public interface ServiceInstance {
}
