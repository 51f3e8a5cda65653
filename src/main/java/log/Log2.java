/*
 * Forwards debug and warn calls to an optional Logger2 held by the single shared instance. Until a
 * logger is assigned, those calls are dropped without any output.
 */
package log;

public final class Log2 {

    public static final Log2 instance = new Log2();

    /**
     *
     * 之后在实际的Log调用前都要做非空判断
     * 如果需要保持原本Log不变，可以继承Logger接口
     * 并在log实际调用过程中做判空操作
     */
    public Logger2 logger;

    public static void debug(String tag, Object... msg) {
        if(instance.logger != null) {
            instance.logger.d(tag, msg);
        }
    }

    public static void warn(String tag, Object... msg) {
        if(instance.logger != null) {
            instance.logger.w(tag, msg);
        }
    }
}
