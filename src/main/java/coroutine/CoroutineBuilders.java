/*
 * Java-callable wrappers around kotlinx.coroutines BuildersKt for async, launch, runBlocking and
 * withContext. Each plain form forwards its arguments unchanged. Each *Default form takes a
 * Kotlin-style default-argument mask and swaps in the default for every argument whose bit is set
 * before it forwards the call. The marker argument of the *Default forms is never read.
 */
package coroutine;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Deferred;
import kotlinx.coroutines.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineBuilders {

    // The *Default forms take Kotlin's default-argument mask: bit 0 the context, bit 1 the start.
    private static CoroutineContext context(CoroutineContext context, int mask) {
        // Only bit 0 is tested here, so mask 2 keeps the caller's context, while mask 1 or 3
        // yields EmptyCoroutineContext.INSTANCE.
        return (mask & 1) != 0 ? EmptyCoroutineContext.INSTANCE : context;
    }

    private static CoroutineStart start(CoroutineStart start, int mask) {
        // Only bit 1 is tested here, so mask 1 keeps the caller's start, while mask 2 or 3 yields
        // CoroutineStart.DEFAULT.
        return (mask & 2) != 0 ? CoroutineStart.DEFAULT : start;
    }

    /**
     * The raw Function2 goes through without generic checks, and the result is the Deferred
     * returned by BuildersKt.async.
     */
    public static Deferred asyncDefault(CoroutineScope scope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 function2, int mask, Object marker) {
        return BuildersKt.async(scope, context(coroutineContext, mask), start(coroutineStart, mask), function2);
    }

    @NotNull
    public static final <T> Deferred<T> async(@NotNull CoroutineScope scope, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) {

        return BuildersKt.async(scope, context, start, block);
    }

    public static Job launchDefault(CoroutineScope scope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 function2, int mask, Object marker) {
        return BuildersKt.launch(scope, context(coroutineContext, mask), start(coroutineStart, mask), function2);
    }

    @NotNull
    public static final Job launch(@NotNull CoroutineScope scope, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        return BuildersKt.launch(scope, context, start, block);
    }

    /**
     * Only bit 0 applies because runBlocking takes no start argument. The call blocks the current
     * thread until the block completes and can throw InterruptedException.
     */
    public static Object runBlockingDefault(CoroutineContext coroutineContext, Function2 function2, int mask, Object marker) throws InterruptedException {
        return BuildersKt.runBlocking(context(coroutineContext, mask), function2);
    }

    public static final <T> T runBlocking(@NotNull CoroutineContext context, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        return BuildersKt.runBlocking(context, block);
    }

    /**
     * Suspending call exposed to Java: the caller supplies the continuation. Under Kotlin's
     * suspend convention the return value is either the block's result or the COROUTINE_SUSPENDED
     * marker.
     */
    @Nullable
    public static final <T> Object withContextSuspend(@NotNull CoroutineContext coroutineContext, @NotNull Function2<? super CoroutineScope, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> function2, @NotNull kotlin.coroutines.Continuation<? super T> continuation) {
        return BuildersKt.withContext(coroutineContext, function2, continuation);
    }
}
