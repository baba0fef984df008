package app.printing;

/**
 * The outcome of a receipt print (PrintTask): the printer's name, or why it failed.
 */
public interface PrintCallback {
    void onSuccess(String printerName);

    void onError(String message);
}
