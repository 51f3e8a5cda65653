/*
 * Carries whether a config response was applied and whether cached parameters were reused.
 */
package app.onlineconfig;

public class ApplyResult {
    public boolean success;
    public boolean cacheHit;

    public ApplyResult(boolean success, boolean cacheHit) {
        this.success = success;
        this.cacheHit = cacheHit;
    }
}
