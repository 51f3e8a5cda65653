/*
 * Generic async result: onSuccess carries the value, and onFailed carries an error code and
 * message.
 */
package announcement;

public interface LoadCallback<T> {
    void onSuccess(T response);
    void onFailed(String errorCode, String message);
}
