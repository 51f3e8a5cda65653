package condition;

/** The condition the welcome (splash) task runs on: the channel the SDK resolved. */
public class ConditionResult {
    /**
     * Set once by the constructor and not checked for null.
     */
    public final String channel;

    public ConditionResult(String channel) {
        this.channel = channel;
    }
}
