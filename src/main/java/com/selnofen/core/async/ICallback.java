/*
 * Single-method callback, generic in the type of result it receives.
 */
package com.selnofen.core.async;

/**
 * Receives the result of an asynchronous operation.
 */
public interface ICallback<T> {

    void onFinished(T result);
}
