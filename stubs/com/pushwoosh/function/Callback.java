// Stand-in for Pushwoosh's Callback.
package com.pushwoosh.function;

public interface Callback {
    void process(Result result);
}
