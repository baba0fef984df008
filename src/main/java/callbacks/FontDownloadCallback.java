package callbacks;

/**
 * Success or failure of a background job (a download, an upload or a report request).
 */
public interface FontDownloadCallback {
    void onSuccess(Object result);

    void onError(Object error);
}
