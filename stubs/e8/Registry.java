// Stand-in for a library registry object that the library-copy wrapper holds (its role is unknown; nothing reads it).
package e8;

public class Registry {
}
