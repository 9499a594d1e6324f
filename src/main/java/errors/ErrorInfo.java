/*
 * Plain mutable holder; all three fields start null until set.
 */
package errors;

/** A server error text to look for (match) and the title and message shown for it. */
public class ErrorInfo {
    public String match;
    public String title;
    public String message;
}
