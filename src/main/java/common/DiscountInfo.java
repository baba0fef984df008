package common;

/**
 * A discount chosen in a discount dialog: its type ("Fixed" or "Percent"), the discount as a
 * percent of the base and as an amount of money (both rounded to 2 decimals by the dialogs).
 */
public class DiscountInfo {
    public final String type;
    public final double percent;
    public final double amount;

    public DiscountInfo(String type, double percent, double amount) {
        this.type = type;
        this.percent = percent;
        this.amount = amount;
    }
}
