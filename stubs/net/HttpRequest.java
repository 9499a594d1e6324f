// Stand-in for okhttp3.Request (the name http.RequestBuilder builds): the same as requests.HttpRequest.
package net;

public final class HttpRequest extends requests.HttpRequest {
    public HttpRequest(okhttp3.Request request) {
        super(request);
    }
}
