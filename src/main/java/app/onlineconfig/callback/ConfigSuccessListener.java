package app.onlineconfig.callback;

/** Told when an online config load has a result. */
public interface ConfigSuccessListener {
    /**
     * The method takes no arguments, so the listener learns only that a result arrived.
     */
    void onLoadResult();
}
