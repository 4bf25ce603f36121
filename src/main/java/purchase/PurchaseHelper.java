package purchase;

/**
 * Base of the app's purchase helpers (BillingUtils), which work through static methods on
 * PayManager.
 */
public abstract class PurchaseHelper {
}
