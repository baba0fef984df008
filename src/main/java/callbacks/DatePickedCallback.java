package callbacks;

/**
 * A picked date, once as shown to the user and once in the form sent to the server.
 */
public interface DatePickedCallback {
    void onDatePicked(String readableDate, String serverDate);
}
