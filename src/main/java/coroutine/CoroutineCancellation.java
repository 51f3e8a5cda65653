package coroutine;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineCancellation {

    public static void cancelContextDefault(CoroutineContext coroutineContext, CancellationException cancellationException, int i, Object obj) {
        JobSupport.cancelContextDefault(coroutineContext, cancellationException, i, obj);
    }

    @NotNull
    public static final ChildJobHandle attachChild(@NotNull CoroutineJob attachChildJob, @NotNull ChildJobHandle child) {
        return JobSupport.attachChild(attachChildJob, child);
    }

    public static JobHandle getHandleDefault(CoroutineJob job, int i, Object obj) {
        return JobSupport.getHandleDefault(job, i, obj);
    }

    public static final void cancelContext(@NotNull CoroutineContext coroutineContext, @Nullable CancellationException cancellationException) {
        JobSupport.cancelContext(coroutineContext, cancellationException);
    }

    public static final void bindFuture(@NotNull StatReporter<?> bindFuture, @NotNull Future<?> future) {
        FutureBinder.bind(bindFuture, future);
    }

    public static final void cancelJob(@NotNull CoroutineJob job) {
        JobSupport.cancelJob(job);
    }

    public static final void cancelChildren(@NotNull CoroutineContext coroutineContext) {
        JobSupport.cancelChildren(coroutineContext);
    }

    @NotNull
    public static final JobHandle getHandle(@Nullable CoroutineJob acquireHandle) {
        return JobSupport.getHandle(acquireHandle);
    }
}
