package shift;

/**
 * The current shift of the signed-in user: its id, state ("Running", "Ended") and interval.
 */
public class ShiftInfo {
    public boolean flag;
    public String message;
    public String id;
    public String status;
    public String title;
    public ShiftInterval interval;
}
