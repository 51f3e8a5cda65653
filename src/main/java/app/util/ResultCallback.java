package app.util;

/** Told the result of an asynchronous call. */
public interface ResultCallback<T> {
    /**
     * Nothing here fixes the thread this runs on or forbids a null result.
     */
    void onResult(T result);
}
