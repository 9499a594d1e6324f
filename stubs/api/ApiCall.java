// Stand-in for okhttp3.Call (readable name): a request that has been handed to the client.
package api;

public interface ApiCall {
}
