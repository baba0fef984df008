package listeners;

/**
 * A time picked in a time picker dialog.
 */
public interface TimeSelectListener {
    void onTimeSelected(String time);
}
