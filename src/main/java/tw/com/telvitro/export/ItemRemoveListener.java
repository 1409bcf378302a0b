/*
 * Callback that receives the list position of an item to remove.
 */
package tw.com.telvitro.export;

public interface ItemRemoveListener {
    void removeItem(int position);
}
