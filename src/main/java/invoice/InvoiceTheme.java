package invoice;

/**
 * The invoice themes a store can pick in the invoice settings; the name is what is stored.
 */
public enum InvoiceTheme {
    BLUE, GRAY, GREEN, YELLOW, RED, PURPLE, ORANGE
}
