/*
 * The result arrives as Object and must be cast to the type the load produces.
 */
package loading;

/**
 * Result of an asynchronous load: the text or bitmap on success, the exception on failure. Both
 * are called on the main thread.
 */
public abstract class ImageLoadCallback {
    public abstract void onSuccess(Object result);

    public abstract void onFailure(Exception e);
}
