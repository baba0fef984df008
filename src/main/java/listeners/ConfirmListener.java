package listeners;

/**
 * The answer to a yes/no confirmation dialog (app.popups.ConfirmDialog).
 */
public interface ConfirmListener {
    void onConfirm();

    void onCancel();
}
