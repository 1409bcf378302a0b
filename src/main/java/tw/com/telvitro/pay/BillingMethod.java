/*
 * Only purchase-information requests are listed, so no other billing call can be named through
 * this type.
 */
package tw.com.telvitro.pay;

/**
 * Market billing request methods; each name is the method string the service expects.
 */
public enum BillingMethod {
	GET_PURCHASE_INFORMATION
}
