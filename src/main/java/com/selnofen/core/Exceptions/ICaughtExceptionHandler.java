/*
 * Single-method handler contract that takes a Throwable to process.
 */
package com.selnofen.core.Exceptions;

/**
 * Receives the exceptions passed to CaughtExceptionManager.handleException, on its handler thread.
 */
public interface ICaughtExceptionHandler {

    void handleException(Throwable ex);
}
