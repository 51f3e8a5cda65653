package task;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The chain of interceptors the game activity runs: each one does its step and calls proceed to
 * hand on to the next. An interceptor may queue another at the end of the chain (resume).
 */
public class TaskFlow {
    public interface Interceptor {
        interface Chain {
            void proceed();
        }

        void intercept(Chain chain);
    }

    private static class Flow implements Interceptor.Chain, TaskState.Resumable {
        private final List<Interceptor> interceptors;
        private final Runnable onFinished;
        private int next;

        Flow(Runnable onFinished, Interceptor... interceptors) {
            // Copied into an ArrayList because resume appends, and a list from Arrays.asList alone
            // is fixed in size.
            this.interceptors = new ArrayList<>(Arrays.asList(interceptors));
            this.onFinished = onFinished;
        }

        @Override
        public void proceed() {
            if (next < interceptors.size()) {
                // next moves on before the call, so an interceptor that proceeds at once reaches
                // the following one.
                interceptors.get(next++).intercept(this);
            } else if (next++ == interceptors.size()) {
                onFinished.run();
            }
        }

        @Override
        public void resume(Interceptor interceptor) {
            // Appended after every interceptor already queued; it only runs if added before the
            // chain finishes.
            interceptors.add(interceptor);
        }
    }

    /** Runs the interceptors in turn; onFinished runs once the last one proceeds. */
    public static void run(Runnable onFinished, Interceptor... interceptors) {
        new Flow(onFinished, interceptors).proceed();
    }
}
