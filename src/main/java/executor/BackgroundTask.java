package executor;

/** A named piece of work for TaskExecutor. */
public abstract class BackgroundTask implements Runnable {
    /**
     * Package-private so TaskExecutor can put the name into sampled reports.
     */
    final String name;

    public BackgroundTask(String name) {
        this.name = name;
    }

    public abstract void execute();

    @Override
    public void run() {
        execute();
    }
}
