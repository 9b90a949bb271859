/*
 * Pager adapter that keeps views removed from the pager and hands them back when the same item id
 * and view type is instantiated again. The abstract getView runs only when nothing is cached.
 * Scrap views live in a ViewRecycler, which notifyDataSetChanged empties before the pager rebuilds
 * its pages, so stale views are not reused.
 */
package com.zenretec.ui.widget;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
      static final int INVALID_POSITION = -1;
      private ViewRecycler recycler;

      public RecyclingPagerAdapter() {
          this(new ViewRecycler());
      }

      public abstract int getItemId(int position);

      public int getItemViewType(int position) {
          return 0;
      }

      public int getViewTypeCount() {
          return 1;
      }

      @Override
      public final void destroyItem(ViewGroup container, int position, Object object) {
          View view = (View)object;
          if (container != null) {
              container.removeView(view);
          }

          // A view type of -1 keeps the view out of the scrap cache, so the view is simply
          // dropped.
          int viewType = this.getItemViewType(position);
          if (viewType != -1) {
              this.recycler.addScrapView(view, this.getItemId(position), viewType);
          }

      }

      public abstract View getView(int position, View convertView, ViewGroup container);

      @Override
      public final Object instantiateItem(ViewGroup container, int position) {
          View view = null;
          int viewType = this.getItemViewType(position);
          if (viewType != -1) {
              view = this.recycler.getScrapView(this.getItemId(position), viewType);
          }

          // A cached view for the same item id is reused as is
          if (view == null) {
              // convertView is always null here, since this line runs only when the cache lookup
              // found nothing.
              view = this.getView(position, view, container);
          }
          if (container != null) {
              container.addView(view);
          }

          return view;
      }

      @Override
      public final boolean isViewFromObject(View view, Object object) {
          // Identity comparison works because instantiateItem returns the page view itself as the
          // key object.
          return view == object;
      }

      @Override
      public void notifyDataSetChanged() {
          this.recycler.clear();
          super.notifyDataSetChanged();
      }

      RecyclingPagerAdapter(ViewRecycler recycler) {
          this.recycler = recycler;
          // getViewTypeCount runs during construction, before a subclass's own fields are
          // initialised, so an override must not depend on them.
          recycler.setViewTypeCount(this.getViewTypeCount());
      }
  }
