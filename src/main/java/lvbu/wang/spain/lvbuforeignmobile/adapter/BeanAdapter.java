/*
 * Base for list adapters over a List of beans: subclasses give only the item layout and bind, and
 * the BaseAdapter methods read the list by position.
 */
package lvbu.wang.spain.lvbuforeignmobile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

// A list of beans, each shown in one item layout
abstract class BeanAdapter<T> extends BaseAdapter {
    private final Context context;
    /**
     * The caller's list itself is kept, not copied, so changes to it show after
     * notifyDataSetChanged.
     */
    private final List<T> beans;
    private final int layoutId;

    BeanAdapter(Context context, List<T> beans, int layoutId) {
        this.context = context;
        this.beans = beans;
        this.layoutId = layoutId;
    }

    abstract void bind(View item, T bean);

    @Override
    public int getCount() {
        return beans.size();
    }

    @Override
    public Object getItem(int position) {
        return beans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when items are inserted before
        // it.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as it is, so bind must set every view it uses or old values
        // stay.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        bind(convertView, beans.get(position));
        return convertView;
    }
}
