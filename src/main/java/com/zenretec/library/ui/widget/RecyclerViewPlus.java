/*
 * Extends RecyclerView with an optional empty view, a relayed scroll callback, and an adapter base
 * class that places header and footer rows around content rows. setAdapter moves dataObserver from
 * the old adapter to the new one. Each full data change on the current adapter then runs
 * updateEmptyView, which switches between the empty view and the list and notifies
 * dataChangeListener. setLayoutManager keeps the manager because setAdapter reads it when the
 * adapter already has headers or footers, so in that case the manager must be set first.
 * HeaderFooterItemAdapter maps each list position to a header, content or footer row and reserves
 * negative view types for headers and footers.
 */
package com.zenretec.library.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

@SuppressWarnings("unchecked")
public class RecyclerViewPlus extends RecyclerView {
    private static final String TAG = RecyclerViewPlus.class.getSimpleName();
    /**
     * Only onChanged is overridden, so notifyDataSetChanged reaches the empty-view logic. Ranged
     * notifications such as notifyItemInserted hit the observer's default no-op callbacks and do
     * not.
     */
    public final AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            onDataChange();
        }
    };
    /**
     * Reference saved by setLayoutManager and read by setAdapter to check the manager's type and
     * set grid span sizes.
     */
    private LayoutManager layoutManager;
    @Nullable
    private View emptyView;
    private OnListViewScrollListener scrollListener;
    private OnDataChangeListener dataChangeListener;

    /**
     * Registered once in every constructor; it only relays events to scrollListener, so replacing
     * scrollListener later needs no re-registration.
     */
    private OnScrollListener internalScrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView,
                                         final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(recyclerView, newState);
            }
        }

        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx,
                               final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
            }
        }
    };

    public RecyclerViewPlus(final Context context) {
        super(context);
        initListeners();
    }

    public RecyclerViewPlus(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initListeners();
    }

    public RecyclerViewPlus(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initListeners();
    }

    private void onDataChange() {
        updateEmptyView();
    }

    /**
     * Does nothing until both an empty view and an adapter exist, which is why both setEmptyView
     * and the observer call it. For a HeaderFooterItemAdapter only content rows count: with two
     * headers and no content the count is 0, so the empty view shows and the list becomes GONE.
     */
    private void updateEmptyView() {
        if (emptyView != null && getAdapter() != null) {
            Adapter adapter = getAdapter();
            final int dataItemCount;
            if (adapter instanceof HeaderFooterItemAdapter) {
                dataItemCount = ((HeaderFooterItemAdapter) adapter).getContentItemCount();
            } else {
                dataItemCount = adapter.getItemCount();
            }

            // The two views are kept opposite: a positive count hides the empty view and shows the
            // list, and zero does the reverse.
            emptyView.setVisibility(dataItemCount > 0 ? GONE : VISIBLE);
            setVisibility(dataItemCount > 0 ? VISIBLE : GONE);
            if (dataChangeListener != null) {
                // Receives true exactly when there are no content rows.
                dataChangeListener.dataChange(dataItemCount <= 0);
            }
        }
    }

    private void initListeners() {
        setOnScrollListener(internalScrollListener);
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // The observer moves with the adapter so the old adapter stops driving the empty view; a
        // null adapter just detaches it.
        Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }

        // Checked once, at this call, against the headers and footers that exist now.
        if (adapter instanceof HeaderFooterItemAdapter
                && ((HeaderFooterItemAdapter) adapter).hasHeaderOrFooter()) {
            if (layoutManager != null) {
                // GridLayoutManager extends LinearLayoutManager, so both pass this outer check and
                // only the grid needs a span lookup; any other manager throws.
                if (layoutManager instanceof LinearLayoutManager) {
                    if (layoutManager instanceof GridLayoutManager) {
                        final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
                        gridManager
                                .setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                    @Override
                                    public int getSpanSize(final int position) {
                                        // Header and footer rows fill a whole row: with 3 spans a
                                        // header position returns 3 and a content position returns
                                        // 1.
                                        return ((HeaderFooterItemAdapter) adapter).isHeaderPosition(position)
                                                || ((HeaderFooterItemAdapter) adapter).isFooterPosition(position) ? gridManager
                                                .getSpanCount() : 1;
                                    }
                                });
                    }
                } else {
                    throw new RuntimeException(
                            "The layoutManager must be the instance of LinearLayoutManager or GridLayoutManager when hasHeaderFooter");
                }
            } else {
                // Reached when the adapter has headers or footers but no layout manager was set
                // yet.
                throw new RuntimeException(
                        "setLayoutManager() must be called before than setAdapter()");
            }
        }
    }

    /**
     * Applies visibility at once if an adapter is already set; passing null makes later updates
     * skip both the views and the listener.
     */
    public void setEmptyView(@Nullable View emptyView) {
        this.emptyView = emptyView;
        updateEmptyView();
    }

    @Override
    public void setLayoutManager(final LayoutManager layout) {
        super.setLayoutManager(layout);
        this.layoutManager = layout;
    }

    public void setListviewScrollListener(
            final OnListViewScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnDataChangeListener(final OnDataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }

    public interface OnDataChangeListener {
        void dataChange(final boolean isEmpty);
    }

    /**
     * Positions run headers first, then getContentItemCount() content rows, then footers.
     * Subclasses work only in content coordinates because the final overrides translate positions.
     * With 2 headers, 5 content rows and 1 footer, the item count is 8: positions 0-1 are headers,
     * 2-6 are content 0-4, and 7 is the footer.
     */
    public static abstract class HeaderFooterItemAdapter extends Adapter {

        // headers and footers get negative view types, counting down from -1
        private int nextViewType;

        /**
         * Keyed by negative view types taken from nextViewType. Headers and footers share that
         * counter, so a key lives in only one of the two arrays, which onCreateViewHolder relies
         * on.
         */
        private SparseArray<ItemViewCreator> headerViews;
        private SparseArray<ItemViewCreator> footerViews;
        private int headerCount;
        private int footerCount;

        public boolean hasHeader() {
            return headerCount > 0;
        }

        public void addFooter(final ItemViewCreator footer) {
            if (footerViews == null) {
                footerViews = new SparseArray<ItemViewCreator>();
            }
            // Pre-decrement, so the first header or footer gets -1, the next -2, and so on;
            // removing one never frees its key.
            footerViews.put(--nextViewType, footer);
            ++footerCount;
            notifyDataSetChanged();
        }

        public void addHeader(final ItemViewCreator header) {
            if (headerViews == null) {
                headerViews = new SparseArray<ItemViewCreator>();
            }
            headerViews.put(--nextViewType, header);
            ++headerCount;
            notifyDataSetChanged();
        }

        public void removeFooter(ItemViewCreator creator) {
            if (footerViews != null) {
                // indexOfValue is a linear search by reference; a creator that is not present is
                // ignored and nothing is notified.
                int index = footerViews.indexOfValue(creator);
                if (index >= 0) {
                    footerViews.removeAt(index);
                    footerCount--;
                    notifyDataSetChanged();
                }
            }
        }

        public void removeHeader(ItemViewCreator creator) {
            if (headerViews != null) {
                int index = headerViews.indexOfValue(creator);
                if (index >= 0) {
                    headerViews.removeAt(index);
                    headerCount--;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Must return 0 or more, because negative types belong to headers and footers and
         * getItemViewType throws on them. The default of 0 gives every content row one type.
         */
        protected int getContentItemViewType(final int position) {
            return 0;
        }

        public abstract static class ItemViewCreator {
            /**
             * ViewHolder is abstract, so buildHolder wraps the created view in an empty anonymous
             * subclass; these holders are not ContentViewHolder, so onBindViewHolder skips them.
             */
            static ViewHolder createHolder(ItemViewCreator creator, ViewGroup parent) {
                return creator.buildHolder(parent);
            }

            protected abstract View createView(ViewGroup parent);

            private ViewHolder buildHolder(ViewGroup parent) {
                return new ViewHolder(createView(parent)) {
                };
            }
        }

        public abstract int getContentItemCount();

        public boolean hasFooter() {
            return footerCount > 0;
        }

        public boolean hasHeaderOrFooter() {
            return headerCount + footerCount > 0;
        }

        public boolean isFooterPosition(final int position) {
            // With 2 headers and 5 content rows, positions 7 and up are footers, provided at least
            // one footer exists.
            return footerCount != 0 && position >= headerCount + getContentItemCount();
        }

        public boolean isHeaderPosition(final int position) {
            return headerCount != 0 && position < headerCount;
        }

        public ViewHolder createFooterViewHolder(final ViewGroup parent,
                                                 final int viewType) {
            // Returns null when no footer was ever added.
            return footerViews == null ? null : ItemViewCreator.createHolder(footerViews.get(viewType), parent);
        }

        public ViewHolder createHeaderViewHolder(final ViewGroup parent,
                                                 final int viewType) {
            return headerViews == null ? null : ItemViewCreator.createHolder(headerViews.get(viewType), parent);
        }

        @Override
        public final int getItemCount() {
            return headerCount + getContentItemCount() + footerCount;
        }

        @Override
        public final int getItemViewType(final int position) {
            final int contentCount = getContentItemCount();
            // Header types are read by position from the sorted key array. With headers added as
            // -1 and then -2, position 0 gets -2, so the most recently added header comes first;
            // footers are ordered the same way.
            if (headerCount != 0 && position < headerCount) {
                return headerViews.keyAt(position);
            } else if (footerCount != 0 && position >= contentCount + headerCount) {
                return footerViews.keyAt(position - headerCount - contentCount);
            } else {
                // Content positions are shifted by headerCount: with 2 headers, position 2 asks
                // for content index 0.
                int pos = getContentItemViewType(position - headerCount);
                if (pos < 0)
                    throw new RuntimeException("The contentItemViewType must be large than zero!");
                return pos;
            }
        }

        @Override
        public final void onBindViewHolder(final ViewHolder holder,
                                           final int position) {
            // Header and footer holders have no bind step; only content holders are bound, again
            // with the header offset removed.
            if (holder instanceof ContentViewHolder) {
                onBindContentViewHolder((ContentViewHolder) holder, position - headerCount);
            }
        }

        protected abstract void onBindContentViewHolder(final ContentViewHolder holder,
                                                        final int position);

        @Override
        public final ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                   final int viewType) {
            if (viewType < 0) {
                // A negative type that is not in headerViews is treated as a footer type.
                if (headerViews != null && headerViews.get(viewType) != null) {
                    return createHeaderViewHolder(parent, viewType);
                } else {
                    return createFooterViewHolder(parent, viewType);
                }
            } else {
                return onCreateContentViewHolder(parent, viewType);
            }
        }

        public abstract ContentViewHolder onCreateContentViewHolder(final ViewGroup parent,
                                                                    final int viewType);

        public static class ContentViewHolder extends ViewHolder {

            public ContentViewHolder(final View itemView) {
                super(itemView);
            }

            public void bind(final Object data, final Object... args) {
            }
        }
    }


}
