// Stand-in for Pushwoosh's Result: data on success, or the exception.
package com.pushwoosh.function;

public final class Result {
    private final Object data;
    private final Exception exception;

    public Result(Object data, Exception exception) {
        this.data = data;
        this.exception = exception;
    }

    public boolean isSuccess() {
        return exception == null;
    }

    public Exception getException() {
        return exception;
    }

    public Object getData() {
        return data;
    }
}
