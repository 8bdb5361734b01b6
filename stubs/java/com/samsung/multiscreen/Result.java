/*
 * Stand-in for Samsung Multiscreen's Result (outside code no registry serves).
 */
package com.samsung.multiscreen;

public interface Result<T> {

    void onSuccess(T result);

    void onError(Error error);
}
