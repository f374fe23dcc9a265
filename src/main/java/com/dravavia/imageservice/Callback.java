/*
 * Receives the outcome of an operation as a result object plus an Error.
 */
package com.dravavia.imageservice;

public interface Callback {
    void onComplete(Object object, Error error);
}
