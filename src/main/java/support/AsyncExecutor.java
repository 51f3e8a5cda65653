/*
 * Holds one cached thread pool shared by bidding work. runOnThreadPool submits a task and returns
 * its Future, whose get gives the result or throws ExecutionException wrapping the task's
 * exception.
 */
package support;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/** The bidding thread pool. */
public class AsyncExecutor {
    private static final ExecutorService pool = Executors.newCachedThreadPool();

    public static <T> Future<T> runOnThreadPool(Callable<T> task) {
        return pool.submit(task);
    }
}
