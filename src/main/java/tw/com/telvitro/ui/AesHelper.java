/*
 * Turns a password and a string into uppercase hex ciphertext, and turns such hex back into the
 * string. encrypt and decrypt both derive a 128-bit key from the password bytes with deriveKey,
 * then run the JCE "AES" cipher; hex encoding lets the ciphertext travel as a String. Decryption
 * recovers the text only when deriveKey yields the same key bytes for the same password. Strings
 * become bytes, and bytes become strings, with the platform default charset in both directions.
 */
package tw.com.telvitro.ui;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class to perform AES encryption and decryption.
 * 
 */
public final class AesHelper {
    /**
     * Index 0 to 15 picks the digit for one nibble, so all output is uppercase.
     */
    private static final String HEX_CHARS = "0123456789ABCDEF";

    /**
     * Encrypts a plaintext using the provided password.
     * 
     * @param password to encrypt with
     * @param plaintext string to encrypt
     * @return encrypted plaintext
     * @throws InvalidKeyException if key not right length
     * @throws NoSuchAlgorithmException if can't instantiate cipher
     * @throws BadPaddingException if can't do cipher
     * @throws IllegalBlockSizeException if can't do cipher
     * @throws NoSuchPaddingException thrown by Cipher.getInstance()
     */
    public static String encrypt(final String password, final String plaintext)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        // String.getBytes uses the platform default charset, which decrypt must share to rebuild
        // the same text.
        byte[] rawKey = deriveKey(password.getBytes());
        byte[] result = encryptBytes(rawKey, plaintext.getBytes());
        return bytesToHex(result);
    }

    /**
     * Appends a hex byte to a string buffer.
     * 
     * @param buf The String buffer
     * @param b the byte
     */
    private static void appendHexByte(final StringBuffer buf, final byte b) {
        // Masking after the shift drops the sign extension of negative bytes. For example, 0x3C
        // gives 3 and C, and -1 (0xFF) shifts to -1, masks to 15 and gives FF.
        buf.append(HEX_CHARS.charAt((b >> 4) & 0x0f)).append(HEX_CHARS.charAt(b & 0x0f));
    }

    /**
     * Derives a 128 bit key from the given password.
     * 
     * @param seed seed
     * @return key
     * @throws NoSuchAlgorithmException if can't instantiate {@code KeyGenerator}
     */
    private static byte[] deriveKey(final byte[] seed) throws NoSuchAlgorithmException {
        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // The KeyGenerator draws its 128 bits from this seeded generator, so encrypt and decrypt
        // get the same key only while the generator's output depends on the seed alone.
        SecureRandom secRandom = SecureRandom.getInstance("SHA1PRNG");
        secRandom.setSeed(seed);
        keyGen.init(128, secRandom);
        SecretKey key = keyGen.generateKey();
        // getEncoded returns the 16 raw key bytes that encryptBytes and decryptBytes wrap in a
        // SecretKeySpec.
        return key.getEncoded();
    }

    /**
     * Encrypts a plain byte array.
     * 
     * @param keyBytes encryption key
     * @param input plain byte array
     * @return encrypted byte array
     * @throws InvalidKeyException if keys not right length
	 * @throws NoSuchAlgorithmException if can't instantiate cipher
	 * @throws BadPaddingException if can't do cipher
	 * @throws IllegalBlockSizeException if can't do cipher
	 * @throws NoSuchPaddingException thrown by Cipher.getInstance()
	 */
    private static byte[] encryptBytes(final byte[] keyBytes, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        // The bare "AES" transformation leaves mode and padding to the provider, so decryptBytes
        // must ask for the same string.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] result = cipher.doFinal(input);
        return result;
    }

    /**
     * Returns a string representation of the given byte array.
     * 
     * @param input byte array
     * 
     * @return A {@code String} containing the hexadecimal representation of the input byte array
     */
    private static String bytesToHex(final byte[] input) {
        String result;

        // A null array yields an empty string rather than an exception.
        if (input == null) {
            result = "";
        } else {
            // Two hex digits per byte, so a 16-byte block becomes 32 characters.
            StringBuffer buf = new StringBuffer(input.length * 2);

            for (int ix = 0; ix < input.length; ++ix) {
                AesHelper.appendHexByte(buf, input[ix]);
            }

            result = buf.toString();
        }

        return result;
    }

    /**
     * Decrypts a hex-string of ciphertext using the provided password.
     * 
     * @param password to decrypt ciphertext with
     * @param hexCiphertext to decrypt
     * @return plaintext
     * @throws InvalidKeyException if key not right length
	 * @throws NoSuchAlgorithmException if can't instantiate cipher
	 * @throws BadPaddingException if can't do cipher
	 * @throws IllegalBlockSizeException if can't do cipher
	 * @throws NoSuchPaddingException thrown by Cipher.getInstance()
	 */
    public static String decrypt(final String password, final String hexCiphertext)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        byte[] rawKey = deriveKey(password.getBytes());
        // hexCiphertext is expected in the form bytesToHex writes, two digits per byte.
        byte[] encrypted = hexToBytes(hexCiphertext);
        byte[] result = decryptBytes(rawKey, encrypted);
        // Bytes become text with the platform default charset, mirroring encrypt.
        return new String(result);
    }

    /**
     * Converts a serialized string representation of a byte array to a real byte array.
     * 
     * @param input string
     * 
     * @return byte array
     */
    private static byte[] hexToBytes(final String input) {
        // An odd-length input drops its last character, so "3CF" gives one byte.
        int length = input.length() / 2;
        byte[] result = new byte[length];

        for (int ix = 0; ix < length; ++ix) {
            // Each pair is parsed in base 16, in either case, and byteValue wraps: "FF" gives 255
            // and then -1. A pair that isn't hex throws NumberFormatException.
            Integer b = Integer.valueOf(input.substring(2 * ix, 2 * ix + 2), 16);
            result[ix] = b.byteValue();
        }

        return result;

    }

    /**
     * Decrypts an encrypted byte array.
     * 
     * @param keyBytes encryption key
     * @param input encrypted byte array
     * @return decrypted byte array
     * @throws InvalidKeyException if keys not right length
	 * @throws NoSuchAlgorithmException if can't instantiate cipher
	 * @throws BadPaddingException if can't do cipher
	 * @throws IllegalBlockSizeException if can't do cipher
	 * @throws NoSuchPaddingException thrown by Cipher.getInstance()
	 */

    private static byte[] decryptBytes(final byte[] keyBytes, final byte[] input)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        SecretKey key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        // Same key bytes and transformation string as encryptBytes, in DECRYPT_MODE.
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] result = cipher.doFinal(input);
        return result;
    }

    /**
     * Returns the hex-string representation of the given input string.
     * 
     * @param input string
     * @return A serialized string representing the string's bytes
     */
    private static String stringToHex(final String input) {
        // Hex of the string's default-charset bytes; for example "A" gives "41".
        return AesHelper.bytesToHex(input.getBytes());
    }

    /**
     * Converts a serialized string representation of a byte array to its textual form.
     * 
     * @param input A string
     * @return A string representing the input string
     */
    private static String hexToString(final String input) {
        // Reverse of stringToHex: "41" gives "A".
        return new String(hexToBytes(input));
    }
}
