package location;

/**
 * Created with LeaderboardManager; nothing reads it.
 */
public final class LocationCache {
}
