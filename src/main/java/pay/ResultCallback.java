/*
 * A single-method callback that receives one result of type T.
 */
package pay;

public interface ResultCallback<T> {
    void result(T result);
}
