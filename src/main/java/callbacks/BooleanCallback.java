/*
 * Single-method listener that hands one boolean result back to its caller.
 */
package callbacks;

/**
 * 一个布尔值回调
 */
public interface BooleanCallback {

    void onResult(boolean result);

}
