/*
 * Holds three private static intent action strings, one each for scan, create and history.
 */
package tw.com.telvitro.ui;

public final class IntentActions {
	
	private static String SCAN_ACTION = "tw.com.quickmarklite.SCAN";
	private static String CREATE_ACTION = "tw.com.quickmarklite.CREATE";
	private static String HISTORY_ACTION = "tw.com.quickmarklite.HISTORY";
}
