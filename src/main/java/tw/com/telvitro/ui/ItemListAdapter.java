/*
 * List adapter base class that shows a List's elements in rows inflated from
 * R.layout.list_item_icon_text, recycling each row's ItemHolder through the row's tag. getView
 * stores the row's element in the holder's data field. Subclasses find the child views once in
 * createViewHolder and fill them for each row in bindViewHolder.
 */
package tw.com.telvitro.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

import tw.com.quickmarklite.R;

public abstract class ItemListAdapter extends BaseAdapter {

    private List items;
    private LayoutInflater inflater;
    private int layoutId;

    public ItemListAdapter(Context context, List items) {
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, not a copy. A null list is replaced by an empty one, so
        // getCount returns 0.
        this.items = items;
        layoutId = R.layout.list_item_icon_text;

        if (items == null) {
            this.items = new ArrayList();
        }
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int index) {
        return items.get(index);
    }

    public long getItemId(int index) {
        // Ids are positions, so an element's id changes whenever the list is reordered or elements
        // before it are removed.
        return index;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a newly inflated row gets a new holder. A recycled row brings back the holder
        // stored in its tag, so createViewHolder runs once per row view while bindViewHolder runs
        // on every call.
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, null);
            ItemHolder holder = createViewHolder(convertView);
            convertView.setTag(holder);
        }

        ItemHolder holder = (ItemHolder) convertView.getTag();
        holder.data = getItem(position);
        bindViewHolder(holder);

        return convertView;
    }

    /**
     * Return an implementation of the ItemHolder for the list item which
     * contains view object which are part of the list elements.
     * @param convertView the view of the current list element
     * @return an implementation of ItemHolder
     */
    protected abstract ItemHolder createViewHolder(View convertView);

    /**
     *
     * @param holder implementation of {@link ItemHolder}
     */
    protected abstract void bindViewHolder(ItemHolder holder);

}
