package tw.com.telvitro.ui;

import android.view.View;

/**
 * Plain data holder for a list entry: its type, label, index and view.
 */

final class ItemHolder2 {
    public String label;
    public int type;
    public int index;
    public View view;
    

}
