// Stand-in for Firebase's GmsRpc (a type that library code copied into the app names).
package ra;

public class HttpRequest {
}
