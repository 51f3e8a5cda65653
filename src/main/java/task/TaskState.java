package task;

/** What a running chain lets its interceptors do. */
public class TaskState {
    public interface Resumable {
        /**
         * Queues the interceptor after the ones already waiting in the chain.
         */
        void resume(TaskFlow.Interceptor interceptor);
    }
}
