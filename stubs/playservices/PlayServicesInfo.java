// Stand-in for Play services' version constant (GOOGLE_PLAY_SERVICES_VERSION_CODE).
package playservices;

public final class PlayServicesInfo {
    public static final int VERSION_CODE = 12451000;

    private PlayServicesInfo() {
    }
}
