// Stand-in for okhttp3.Call (obfuscated name): the same type as api.ApiCall.
package le;

public interface j_2 extends api.ApiCall {
}
