package shift;

/**
 * Start and end of a shift, as the server sends them.
 */
public class ShiftInterval {
    public String startDate;
    public String endDate;
}
