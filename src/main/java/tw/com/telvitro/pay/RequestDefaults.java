/*
 * Holds only the fallback request id, -1.
 */
package tw.com.telvitro.pay;

/**
 * Values used when a market billing response leaves a field out.
 */
public final class RequestDefaults {
	public static final long DEFAULT_REQUEST_ID = -1;

	private RequestDefaults() {
	}
}
