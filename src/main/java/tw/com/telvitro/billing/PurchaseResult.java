/*
 * The two outcomes passed to BillingCallback's purchase and restore methods.
 */
package tw.com.telvitro.billing;

/**
 * Outcome of a purchase or restore request.
 */
public enum PurchaseResult {
	RESULT_OK,
	RESULT_USER_CANCELED
}
