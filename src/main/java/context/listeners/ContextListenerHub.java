package context.listeners;

import android.content.Context;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import pa.s_2;

/**
 * Keeps the current context and hands it to registered listeners.
 * A listener added while a context is available is called right away.
 */
public final class ContextListenerHub {
    private final Set listeners = new CopyOnWriteArraySet();
    private volatile Context context;

    public final void addListener(ContextListener listener) {
        s_2.f(listener, "listener");
        Context cached = this.context;
        if (cached != null) {
            listener.onContext(cached);
        }
        listeners.add(listener);
    }

    /** Clear the cached context. */
    public final void clearContext() {
        this.context = null;
    }

    /** Cache the context for later listeners, then pass it to all registered ones. */
    public final void dispatchContext(Context ctx) {
        s_2.f(ctx, "context");
        this.context = ctx;
        for (ContextListener listener : (Set<ContextListener>) listeners) {
            listener.onContext(ctx);
        }
    }
}
