/*
 * Listener told of completion via onComplete or of cancellation via onCancel.
 */
package app.core;

public interface ResultCallback {
    void onComplete();

    void onCancel();
}
