/*
 * Pluggable sink that Log2 forwards to, taking a tag and varargs message.
 */
package log;

public interface Logger2 {
    void i(String tag, Object... msg);
    void d(String tag, Object... msg);
    void w(String tag, Object... msg);
    void e(String tag, Object... msg);
}
