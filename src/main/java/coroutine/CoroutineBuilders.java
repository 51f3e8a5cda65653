package coroutine;

import kotlin.Unit;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CoroutineBuilders {

    public static DeferredJob asyncDefault(ToastUtil scope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 function2, int i, Object obj) {
        return PayVerifyCallback.asyncDefault(scope, coroutineContext, coroutineStart, function2, i, obj);
    }

    @NotNull
    public static final <T> DeferredJob<T> async(@NotNull ToastUtil withDispatcher, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super ToastUtil, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) {

        return PayVerifyCallback.async(withDispatcher, context, start, block);
    }

    public static CoroutineJob launchDefault(ToastUtil scope, CoroutineContext coroutineContext, CoroutineStart coroutineStart, Function2 function2, int i, Object obj) {
        return PayVerifyCallback.launchDefault(scope, coroutineContext, coroutineStart, function2, i, obj);
    }

    @NotNull
    public static final CoroutineJob launch(@NotNull ToastUtil withDispatcher, @NotNull CoroutineContext context, @NotNull CoroutineStart start, @NotNull Function2<? super ToastUtil, ? super kotlin.coroutines.Continuation<? super Unit>, ? extends Object> block) {
        return PayVerifyCallback.launch(withDispatcher, context, start, block);
    }

    public static Object runBlockingDefault(CoroutineContext coroutineContext, Function2 function2, int i, Object obj) throws InterruptedException {
        return BlockingRunner.runBlockingDefault(coroutineContext, function2, i, obj);
    }

    public static final <T> T runBlocking(@NotNull CoroutineContext context, @NotNull Function2<? super ToastUtil, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> block) throws InterruptedException {
        return BlockingRunner.runBlocking(context, block);
    }

    @Nullable
    public static final <T> Object withContextSuspend(@NotNull CoroutineContext coroutineContext, @NotNull Function2<? super ToastUtil, ? super kotlin.coroutines.Continuation<? super T>, ? extends Object> function2, @NotNull kotlin.coroutines.Continuation<? super T> continuation) {
        return PayVerifyCallback.withContextSuspend(coroutineContext, function2, continuation);
    }
}
