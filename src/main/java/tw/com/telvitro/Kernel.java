/*
 * Loads the native library once, when the class is initialised, and records in loaded whether that
 * worked. dispatch then routes each call to one of three native string routines.
 */
package tw.com.telvitro;

public class Kernel {

    public static boolean loaded = true;

    static {
        try {
            System.loadLibrary("telvitro");
        } catch (UnsatisfiedLinkError ule) {
            loaded = false;
        } catch (Exception e) {
            loaded = false;
        }
    }

    /**
     * decFlag picks the routine: 0 uses enc and the int arguments, 1 uses enText and encode with
     * key and ivcs1, 2 uses enText with key, and any other value returns an empty string.
     */
    public final String dispatch(byte[] enc, int key, int ivcs1, int ivs, int in, int rout, int decFlag, String enText, String encode) {
        if (decFlag == 0) {
            return decoder(enc, key, ivcs1, ivs, in, rout);
        } else if (decFlag == 1) {
            return encDecoder(enText, encode, key, ivcs1);
        } else if (decFlag == 2) {
            return encoder(enText, key);
        } else {
            return "";
        }
    }

    // native kernel methods
    private native String decoder(byte[] enc, int iv, int cs1, int cs2, int in, int out);

    private native String encDecoder(String enc, String b, int iv, int cs1);

    private native String encoder(String src, int lang);

    // util method
    public native int chmod(String path);

}
