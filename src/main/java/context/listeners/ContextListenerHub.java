package context.listeners;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the current context and hands it to registered listeners.
 * A listener added while a context is available is called right away.
 */
public final class ContextListenerHub {
    private final Set listeners = new CopyOnWriteArraySet();
    private volatile Context context;

    public final void addListener(OnContextAvailableListener listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");
        Context cached = this.context;
        if (cached != null) {
            listener.onContextAvailable(cached);
        }
        listeners.add(listener);
    }

    /** Clear the cached context. */
    public final void clearContext() {
        this.context = null;
    }

    /** Cache the context for later listeners, then pass it to all registered ones. */
    public final void dispatchContext(Context ctx) {
        Intrinsics.checkNotNullParameter(ctx, "context");
        this.context = ctx;
        for (OnContextAvailableListener listener : (Set<OnContextAvailableListener>) listeners) {
            listener.onContextAvailable(ctx);
        }
    }
}
