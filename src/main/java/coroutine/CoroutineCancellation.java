/*
 * Java wrappers around kotlinx.coroutines Job utilities. They cancel a context's job or its
 * children, create a job under an optional parent, attach a child, and cancel a Future when a
 * continuation is cancelled. The *Default forms read bit 0 of a Kotlin default mask, and when it
 * is set they pass null instead of the given exception or parent.
 */
package coroutine;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.CancellableContinuation;
import kotlinx.coroutines.ChildHandle;
import kotlinx.coroutines.ChildJob;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineCancellation {

    public static void cancelContextDefault(CoroutineContext coroutineContext, CancellationException cancellationException, int mask, Object marker) {
        JobKt.cancel(coroutineContext, (mask & 1) != 0 ? null : cancellationException);
    }

    @NotNull
    public static final ChildHandle attachChild(@NotNull Job job, @NotNull ChildJob child) {
        return job.attachChild(child);
    }

    public static CompletableJob getHandleDefault(Job job, int mask, Object marker) {
        // With bit 0 set the new job has no parent. Otherwise it becomes a child of job, so
        // cancelling job also cancels it.
        return JobKt.Job((mask & 1) != 0 ? null : job);
    }

    public static final void cancelContext(@NotNull CoroutineContext coroutineContext, @Nullable CancellationException cancellationException) {
        JobKt.cancel(coroutineContext, cancellationException);
    }

    public static final void bindFuture(@NotNull CancellableContinuation<?> continuation, @NotNull Future<?> future) {
        JobKt.cancelFutureOnCancellation(continuation, future);
    }

    public static final void cancelJob(@NotNull Job job) {
        // A null cause makes kotlinx.coroutines build its default CancellationException.
        job.cancel((CancellationException) null);
    }

    public static final void cancelChildren(@NotNull CoroutineContext coroutineContext) {
        JobKt.cancelChildren(coroutineContext, (CancellationException) null);
    }

    @NotNull
    public static final CompletableJob getHandle(@Nullable Job parent) {
        return JobKt.Job(parent);
    }
}
