/*
 * A plain enumeration of four result-action constants, with no fields or methods.
 */
package tw.com.telvitro.barcodereader;

enum ResultAction {
    NATIVE_APP_INTENT,
    PRODUCT_SEARCH_LINK,
    ZXING_LINK,
    NONE
}
