/*
 * Generic BaseAdapter that keeps its own item list and a single row layout, and leaves filling
 * each row to subclasses through bindView. getView inflates the layout only when no recycled view
 * is given, stores an MBaseViewHolder in the view's tag, and reuses that holder afterwards.
 * MBaseViewHolder caches child views by id, so repeated binds of the same row skip findViewById.
 */
package com.zenretec.ui.usage.adapter;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter
{
    /**
     * Owned by the adapter; replaceItems copies element references into it, so later changes to
     * the caller's list do not reach it.
     */
    private final List<T> items = new ArrayList<>();

    @LayoutRes
    private final int layoutResId;

    public BaseListAdapter(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public List<T> getItems()
    {
        return items;
    }

    /**
     * Null or empty input clears the adapter. It notifies on every call, so the list redraws even
     * when nothing changed.
     */
    public void replaceItems(List<T> newItems)
    {
        items.clear();
        if (!CollectionUtils.isEmpty(newItems))
        {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return items.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // Position doubles as the id, so ids follow list order and shift after replaceItems or
        // removals.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        MBaseViewHolder viewHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            viewHolder = new MBaseViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        else
        {
            // A reused view carries the holder that was set when it was inflated.
            viewHolder = (MBaseViewHolder)convertView.getTag();
        }
        T _item = (T) getItem(position);
        // bindView is never called with a null item or holder.
        if (viewHolder != null && _item != null)
        {
            bindView(viewHolder, _item);
        }
        return convertView;
    }

    public abstract void bindView(MBaseViewHolder vh, T item);

    public static class MBaseViewHolder extends RecyclerView.ViewHolder
    {
        private final SparseArray<View> views = new SparseArray<>();

        private View rootView;

        private int itemPosition;

        public MBaseViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
        }

        public int getItemPosition()
        {
            return itemPosition;
        }

        public <T extends View> T findView(@IdRes int resId)
        {
            // Checks the cache first. On a miss it searches the row once and stores the result, so
            // an id that was found is not searched again for this row.
            T t = (T) views.get(resId);
            if (t == null)
            {
                t = rootView.findViewById(resId);
                views.put(resId, t);
            }
            return t;
        }

        public void setItemPosition(int itemPosition) {
            this.itemPosition = itemPosition;
        }

        /**
         * Returns the holder so several setText calls can be chained.
         */
        public MBaseViewHolder setText(@IdRes int viewId, CharSequence value)
        {
            TextView view = findView(viewId);
            view.setText(value);
            return this;
        }
    }
}
