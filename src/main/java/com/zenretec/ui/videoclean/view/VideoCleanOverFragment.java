/*
 * Builds the result panel shown after a short-video cleanup. createResultView inflates the panel
 * and starts it hidden if updateHeader has already cleared the visible flag; bindActions later
 * refreshes it through updateViews and makes it visible. fillDescription writes either a no-cache
 * message or a formatted size into tv_clean_desc. onCreate posts a selected SelectableItem
 * labelled videoClean on the default EventBus, and onItemsLoaded removes recommended tools of type
 * 4 from the given list in place.
 */
package com.zenretec.ui.videoclean.view;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.AppContextHolder;
import com.app.core.RecommendToolItem;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class VideoCleanOverFragment extends DefaultCleanOverFragment
{
	private View contentView;

	/**
	 * Read only in createResultView, so updateHeader must run before the view is created for the
	 * panel to start hidden.
	 */
	private boolean visible = true;

	/**
	 * Static, so it can fill any view that contains tv_clean_desc; a null view is ignored, but a
	 * non-null view must contain that id.
	 */
	public static void fillDescription(View view, long availableBytes)
	{
		if (view == null)
		{
			return;
		}
		TextView tvCleanDesc = view.findViewById(R.id.tv_clean_desc);
		// Zero or negative sizes select the no-cache text.
		if (availableBytes <= 0)
		{
			//没有清除过垃圾
			tvCleanDesc.setText(AppContextHolder.getContext().getString(R.string.video_clean_no_cache));
		}
		else
		{
			// The first two parts returned by splitSize are joined with no separator, put into the
			// string resource, and the result is parsed as HTML.
			String[] sizeInfo = SizeFormatter.splitSize(availableBytes);
			tvCleanDesc.setText(Html.fromHtml(AppContextHolder.getContext()
					.getString(R.string.video_clean_result_desc, sizeInfo[0] + sizeInfo[1])));
		}
	}

	/**
	 * deleteSize goes both to buildArgs and under bundle_key_delete_size; availableBytes goes only
	 * to buildArgs.
	 */
	public static VideoCleanOverFragment newInstance(long deleteSize, long availableBytes)
	{
		VideoCleanOverFragment fragment = new VideoCleanOverFragment();
		Bundle bundle = fragment.buildArgs(deleteSize, availableBytes);
		bundle.putLong("bundle_key_delete_size", deleteSize);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	protected View createResultView()
	{
		// headContainer supplies layout params only; passing false means the view is not attached
		// here.
		contentView = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
		contentView.setVisibility(visible ? View.VISIBLE : View.GONE);

		View cornerDecorate = contentView.findViewById(R.id.fl_corner_decorate);
		if (cornerDecorate != null)
		{
			cornerDecorate.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
		}

		// The inherited deleteSize is what gets displayed, so a value of zero or less shows the
		// no-cache message.
		fillDescription(contentView, deleteSize);
		return contentView;
	}

	@Override
	protected String getStatisticType()
	{
		return "videoClean";
	}

	@Override
	protected String getPageTitle()
	{
		return "短视频清理";
	}

	@Override
	protected void onItemsLoaded(List<RecommendToolItem> items)
	{
		if (items != null && items.size() > 0)
		{
			// An explicit Iterator lets entries be removed during the loop without a
			// ConcurrentModificationException; null entries are kept.
			Iterator<RecommendToolItem> iterator = items.iterator();
			while (iterator.hasNext())
			{
				RecommendToolItem item = iterator.next();
				if (item != null && 4 == item.type)
				{
					iterator.remove();
				}
			}
		}
	}

	@Override
	public void updateHeader()
	{
		// Only sets the flag; a content view that already exists keeps its current visibility.
		visible = false;
	}

	@Override
	public void bindActions()
	{
		// Skipped when the fragment is detached or createResultView has not run yet.
		if (!isAdded() || contentView == null)
		{
			return;
		}

		updateViews();
		contentView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Posted on every creation, including recreation from a saved state.
		SelectableItem selectableItem = new SelectableItem();
		selectableItem.label = "videoClean";
		selectableItem.selected = true;
		EventBus.getDefault().post(selectableItem);
	}
}
