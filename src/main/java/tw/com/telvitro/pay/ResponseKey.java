/*
 * Names the one response field listed here, the request id.
 */
package tw.com.telvitro.pay;

/**
 * Keys of the fields of a market billing response.
 */
public enum ResponseKey {
	REQUEST_ID
}
