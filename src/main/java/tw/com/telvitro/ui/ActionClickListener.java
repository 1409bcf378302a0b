/*
 * Click listener base class that ignores the clicked view and runs performAction on every click. A
 * subclass supplies the action and is built around the ItemHolder of the list row it serves.
 */
package tw.com.telvitro.ui;

import android.view.View;

/**
 * {@link View.OnClickListener} bound to the {@link ItemHolder} of a list row.
 * Subclasses provide an implementation for {@link #performAction()}.
 */
public abstract class ActionClickListener implements View.OnClickListener {

    private ItemHolder holder;

    /**
     * Create listener with reference to the {@link ItemHolder} of the element that should respond to the click.
     * @param holder to view containing items
     */
    public ActionClickListener(ItemHolder holder) {
        this.holder = holder;
    }

    public void onClick(View v) {
        performAction();
    }

    /**
     * Subclasses must implement this method to perform the action.
     */
    public abstract void performAction();

}
