package com.prisalor.app;

/**
 * Answer of an asynchronous call, delivered on the main thread.
 */
public interface AsyncCallback<T> {

    void onResult(T result);

    void onError(String errorMessage, Throwable e);
}
