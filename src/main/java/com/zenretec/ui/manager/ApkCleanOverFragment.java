/*
 * Builds the APK-cleanup summary that ApkCleanFragment2 slides into its info-stream area, on top
 * of DefaultCleanOverFragment. The header can start hidden and be revealed later: updateHeader
 * clears showHead before the view is built, and bindActions makes the header visible and calls
 * updateViews once the parent's slide ends.
 */
package com.zenretec.ui.manager;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.app.core.RecommendToolItem;
import com.app.core.SelectableItem;
import com.app.core.SizeFormatter;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.DefaultCleanOverFragment;

import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApkCleanOverFragment extends DefaultCleanOverFragment
{
  private LinearLayout  headRootView;
  /**
   * Read only when createResultView builds the header, so changing it later does not affect a
   * header that already exists.
   */
  private boolean showHead = true;

  /**
   * Arguments are packed by the base class's buildArgs.
   */
  public static ApkCleanOverFragment newInstance(long deleteSize, long deleteTime) {
    ApkCleanOverFragment fragment = new ApkCleanOverFragment();
    Bundle args = fragment.buildArgs(deleteSize, deleteTime);
    fragment.setArguments(args);
    return fragment;
  }


  @Override
  protected View createResultView() {
    LayoutInflater inflater = LayoutInflater.from(getActivity());
    View resultView = inflater.inflate(R.layout.common_clean_over_result, headContainer, false);

    headRootView = resultView.findViewById(R.id.head_root_view);
    headRootView.setVisibility(showHead ? View.VISIBLE : View.GONE);

    View cornerDecorateView = resultView.findViewById(R.id.fl_corner_decorate);
    if (cornerDecorateView != null) {
      cornerDecorateView.setBackgroundResource(R.drawable.shape_top_l_r_corner_2);
    }

    TextView textView = resultView.findViewById(R.id.tv_clean_desc);


    if (deleteSize <= 0) {
      textView.setText(super.getString(R.string.no_apk));

    } else {
      String[] splitSize = SizeFormatter.splitSize(deleteSize);
      String formatContent = super.getString(R.string.apk_clean_result_desc, splitSize[0] + splitSize[1]);
      textView.setText(Html.fromHtml(formatContent));

    }
    return resultView;
  }


  @Override
  protected String getStatisticType() {
    return "appClean";
  }

  @Override
  protected String getPageTitle() {
    return "安装包清理";
  }

  @Override
  protected void onItemsLoaded(List<RecommendToolItem> items) {
    if (items == null || items.size() <= 0) {
      return;
    }

    // Drop the first entry of type 3
    Iterator<RecommendToolItem> iterator = items.iterator();
    while (iterator.hasNext()) {
      RecommendToolItem item = iterator.next();
      if (item == null) {
        continue;
      }
      if (3 == item.type) {
        iterator.remove();
        break;
      }
    }
  }

  @Override
  public void updateHeader() {
    showHead = false;
  }

  @Override
  public void bindActions() {
    if (!super.isAdded() || headRootView == null) {
      return;
    }

    headRootView.setVisibility(View.VISIBLE);
    updateViews();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    SelectableItem selectItem = new SelectableItem();
    selectItem.label = "appClean";
    selectItem.selected = true;
    EventBus.getDefault().post(selectItem);
  }
}
