/*
 * Customizes the shared clean-over result screen for virus cleaning. It builds a bold header
 * result view, reports its own statistic type and page title, and removes the first recommended
 * tool entry whose type is 10. The header row's visibility comes from headVisible when
 * createResultView runs. updateHeader only clears that flag, while bindActions shows the row again
 * once the fragment is attached and the row has been inflated.
 */
package com.zenretec.ui.virusclean;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.core.RecommendToolItem;
import com.app.core.CollectionUtils;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

public class VirusCleanOverFragment extends DefaultCleanOverFragment {

	public static VirusCleanOverFragment newInstance() {
		VirusCleanOverFragment fragment = new VirusCleanOverFragment();
		fragment.setArguments(fragment.buildArgs(0, 0));
		return fragment;
	}
	/**
	 * Read only in createResultView, so clearing it after the header has been built does not hide
	 * the row already on screen.
	 */
	private boolean headVisible = true;
	private LinearLayout headRootView;
	@Override
	protected View createResultView() {
		// Inflated without attaching; the caller is expected to place the returned view into
		// headContainer.
		View head = LayoutInflater.from(getActivity()).inflate(R.layout.common_clean_over_result, headContainer, false);
		headRootView = head.findViewById(R.id.head_root_view);
		headRootView.setVisibility(headVisible ? View.VISIBLE : View.GONE);
		View view = head.findViewById(R.id.fl_corner_decorate);
		if (view != null) {
			view.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
		}
		TextView tvCleanDesc = head.findViewById(R.id.tv_clean_desc);

		tvCleanDesc.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		tvCleanDesc.setText(getString(R.string.security));

		return head;
	}
	@Override
	protected String getStatisticType() {
		return "virus";
	}

	@Override
	protected String getPageTitle() {
		return "病毒清理";
	}
	@Override
	protected void onItemsLoaded(List<RecommendToolItem> items) {
		if(CollectionUtils.isEmpty(items)){
			return;
		}
		Iterator<RecommendToolItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			RecommendToolItem item = iterator.next();
			// Null entries are skipped, and the break means only the first item of type 10 is
			// removed even if there are several.
			if(null!=item&&10==item.type){
				iterator.remove();
				break;
			}
		}
	}
	@Override
	public void updateHeader() {
		headVisible = false;
	}

	@Override
	public void bindActions() {
		// Guards against running before createResultView has set headRootView or after the
		// fragment is detached.
		if (isAdded() && null != headRootView) {
			headRootView.setVisibility(View.VISIBLE);
			applyGuideMargin();
		}
	}
}
