/*
 * Each generate call draws a 64-bit value from one shared SecureRandom and records it in a set
 * until release removes it. Both methods lock the class, so the set is never changed by two
 * threads at once.
 */
package tw.com.telvitro.pay;

import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;

/**
 * Draws the random nonces that tie a purchase-information reply to its request, and keeps the
 * ones still outstanding until they are released.
 */
public final class NonceGenerator {
	private static final SecureRandom random = new SecureRandom();
	private static final Set<Long> known = new HashSet<Long>();

	private NonceGenerator() {
	}

	public static synchronized long generate() {
		long nonce = random.nextLong();
		known.add(nonce);
		return nonce;
	}

	public static synchronized void release(long nonce) {
		// Releasing a value that was never generated, or one already released, changes nothing.
		known.remove(nonce);
	}
}
