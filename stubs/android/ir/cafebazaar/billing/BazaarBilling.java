package ir.cafebazaar.billing;

/**
 * Stand-in for Cafe Bazaar's in-app billing, which can't be reached here. No purchase goes
 * through: every purchase answers unpaid, unless a test's own call to setPaid says otherwise.
 */
public class BazaarBilling {

    private static boolean paid = false;

    /**
     * For tests only: nothing in the app calls it.
     */
    public static void setPaid(boolean value) {
        paid = value;
    }

    /**
     * Returns whether the purchase of the product went through.
     */
    public static boolean purchase(String productId) {
        return paid;
    }
}
