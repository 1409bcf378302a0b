/*
 * Holds the four values a result row keeps as its view tag: label, type, index and view.
 */
package tw.com.telvitro.ui;

import android.view.View;

/**
 * The tag of a result row: its type, label, title resource (index) and view.
 */

final class ResultRowHolder {
    public String label;
    public int type;
    public int index;
    public View view;
    

}
