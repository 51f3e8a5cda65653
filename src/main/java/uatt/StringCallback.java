/*
 * Listener for one string result; UattConfigManager passes it the saved config.
 */
package uatt;

public interface StringCallback {
    void result(String result);
}
