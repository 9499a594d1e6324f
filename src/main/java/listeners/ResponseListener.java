/*
 * onResponse receives the data with the URL it came from; onError carries no detail.
 */
package listeners;

/**
 * Told by RemoteDataCache when the data of a requested URL arrives, or when its load fails.
 */
public interface ResponseListener {
    void onResponse(String data, String url);

    void onError();
}
