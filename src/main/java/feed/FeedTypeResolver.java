/*
 * resolve returns its argument, so isSupported is true only when feedType equals appType.
 */
package feed;

/**
 * The feed dialect that a handler parses is the app type itself.
 */
public final class FeedTypeResolver {
    public static int resolve(int appType) {
        return appType;
    }

    public static boolean isSupported(int appType, int feedType) {
        return resolve(appType) == feedType;
    }
}
