/*
 * Produces a value on call for one of four kinds: a kd lookup, a WorkProcessor database query, a
 * blocking CacheLoader reload, or a reflective method call. extra serves as an output list, an old
 * cache value or an argument array, depending on the branch.
 */
package app.dispatch;

import androidx.work.impl.WorkDatabase;

import com.google.common.cache.CacheLoader;
import com.google.common.util.concurrent.SimpleTimeLimiter;
import com.inmobi.media.N4_2;
import com.inmobi.media.kd;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import work.WorkProcessor;

public final class ResultCallable implements Callable {
    public final int kind;
    public final Object target;
    public final Object extra;
    public final Object argument;

    public ResultCallable(final WorkProcessor processor, final ArrayList tags, final String id) {
        this.kind = 1;
        this.target = processor;
        this.extra = tags;
        this.argument = id;
    }

    @Override
    public final Object call() throws Exception {
        switch (this.kind) {
            case 0:
                return kd.a((kd)this.target, (String)this.argument, (N4_2)this.extra);
            case 1: {
                final WorkProcessor processor = (WorkProcessor)this.target;
                final WorkDatabase database = processor.workDatabase;
                final String id = (String)this.argument;
                // The tags for id are appended to the list held in extra, so whoever passed that
                // list sees them after call; the returned value comes from a separate query on the
                // same database.
                final ArrayList tags = database.k().getTags(id);
                ((ArrayList)this.extra).addAll(tags);
                return database.j().i(id);
            }
            case 2:
                // get blocks until the future from reload completes, with argument as the key and
                // extra as the old value.
                return ((CacheLoader)this.target).reload(this.argument, this.extra).get();
            default: {
                final Method method = (Method)this.target;
                try {
                    // argument is the receiver, which Method.invoke ignores for static methods,
                    // and extra is the argument array; other reflection failures propagate from
                    // call unchanged.
                    return method.invoke(this.argument, (Object[])this.extra);
                }
                catch (InvocationTargetException thrownByInvokedMethod) {
                    SimpleTimeLimiter.b(thrownByInvokedMethod, false);
                    throw null;
                }
            }
        }
    }

    public ResultCallable(final Object target, final Object argument, final Object extra, final int kind) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }
}
