/*
 * Receives either the parsed result or a failure code with its message.
 */
package net.rentarex;

public interface ResponseCallback<T> {

    void onSuccess(T response);

    void onFailed(String code, String msg);
}
