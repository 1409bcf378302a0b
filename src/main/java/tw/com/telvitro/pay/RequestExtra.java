/*
 * Two extra keys a request can carry: its nonce and its notification ids.
 */
package tw.com.telvitro.pay;

/**
 * Keys of the extra fields of a market billing request.
 */
public enum RequestExtra {
	NONCE,
	NOTIFY_IDS
}
