package app.popups;

/**
 * Generic callback whose payloads are plain Objects, so receivers must cast them.
 */
public interface DataCallback {
    void onData(final Object object);

    void onError(final Object object);
}
