package com.app.core;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.zenretec.R;
import com.zenretec.library.imageloader.ImageLoadListener;
import com.zenretec.library.ui.widget.drawable.TabRippleDrawable;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.ui.home.clean.CleanFragment;
import com.zenretec.ui.home.deepoptimize.DeepOptimizeFragment;
import com.zenretec.ui.home.more.MoreFragment;
import com.zenretec.ui.home.phonespace.PhoneSpaceFragmentNew;
import com.zenretec.ui.home.tools.ToolFragment;

/**
 * One bottom-bar tab. It builds its own view, tracks selection and badge state, and creates the
 * fragment for its tab name. Colors, icon URLs and visibility are read when the view is inflated.
 */
public class BottomTabItem extends BaseTabItem {
    public static final String TAB_VIDEO = "video";
    public static final String TAB_SPACE = "space";
    public static final String TAB_TOOL = "tool";
    public static final String TAB_DEEP_OPTIMIZE = "deepOptimize";
    public static final String TAB_MORE = "more";
    public static final String TAB_CLEAN = "clean";
    /**
     * This is shown until both remote icons have finished preloading.
     */
    private Integer defaultIconRes = Integer.valueOf(R.drawable.selector_bottombar_default);
    private String badgeText;
    private int badgeWidth, badgeHeight;
    private View rootView;
    private TextView badgeView, labelView;
    private ImageView iconView;
    private Integer iconRes;
    private Fragment fragment;
    /**
     * visible picks the layout with a badge. setBadgeCount and setRedDotVisible do nothing while
     * it is false.
     */
    private boolean visible, selected, skipBadge, redDotEnabled;
    @ColorRes
    public Integer normalColorRes = Integer.valueOf(R.color.bottom_tab_normal_color);
    @ColorRes
    public Integer selectedColorRes = Integer.valueOf(R.color.bottom_tab_select_color);
    @DrawableRes
    public int badgeBackgroundRes= R.drawable.public_point_bg;
    @ColorInt
    public int normalColor = Color.WHITE;
    @ColorInt
    public int selectedColor = Color.WHITE;
    private String tabName;
    private String selectedIconUrl;
    private String normalIconUrl;
    private boolean normalIconLoaded = false;
    private boolean selectedIconLoaded = false;
    private boolean useIconRes = false;

    private StatisticEvent.Builder statisticBuilder;
    private ColorStateList colorStateList;


    /**
     * Each call makes a new builder and drops the earlier type. The page name is always "main".
     */
    public BottomTabItem setStatisticType(String type) {
        BottomTabItem item = this;
        statisticBuilder = new StatisticEvent.Builder();
        statisticBuilder.setType(type).setPageName("main");
        return item;
    }

    public BottomTabItem setRedDotEnabled(boolean redDotEnabled) {
        BottomTabItem item = this;
        this.redDotEnabled = redDotEnabled;
        return item;
    }

    /**
     * Each call replaces rootView and its child views, built from the fields as they are now.
     */
    private void inflateView(ViewGroup parent) {
        if (visible) {//带有椭圆形角标
            rootView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.bottombaritem1, parent, false);
            badgeView = rootView.findViewById(R.id.countview);
            ViewGroup.LayoutParams badgeLp = badgeView.getLayoutParams();
            badgeWidth = badgeLp.width;
            badgeHeight = badgeLp.height;
            // A count stored by setBadgeCount before the view existed is applied here.
            if (badgeText != null) {
                badgeView.setText(badgeText);
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setBackgroundResource(badgeBackgroundRes);
            }
        } else {//不带角标，默认只显示一个按钮
            rootView = LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.bottombaritem, parent, false);
        }

        ViewCompat.setBackground(rootView, new TabRippleDrawable());

        labelView = rootView.findViewById(R.id.bottomtext);
        iconView = rootView.findViewById(R.id.bottom_img);
        // Color.WHITE is the int -1, so the default white colors also fall back to the resource
        // colors. A missing URL does the same and overwrites colors from setColors.
        if (normalColor==-1||selectedColor==-1||TextUtils.isEmpty(normalIconUrl)||TextUtils.isEmpty(selectedIconUrl)){
            useIconRes = true;
            normalColor = AppContextHolder.getContext().getResources().getColor(normalColorRes);
            selectedColor = AppContextHolder.getContext().getResources().getColor(selectedColorRes);
        }
        // The first matching state set wins. The normal row needs neither pressed nor selected.
        // Pressed or selected both show selectedColor.
        colorStateList = new ColorStateList(
                new int[][]{
                        new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected},// normal
                        new int[]{android.R.attr.state_pressed, },// pressed
                        new int[]{android.R.attr.state_selected, },// selected
                },
                new int[]{
                        normalColor,
                        selectedColor,
                        selectedColor,
                }
        );
        labelView.setTextColor(colorStateList);
        labelView.setSelected(selected);
        if (useIconRes){
            // iconRes is unboxed here, so it must be set before createView on this path.
            iconView.setImageResource(iconRes);
            iconView.setSelected(selected);
        }else{
            updateIcon();
        }
        labelView.setText(getTitle());
        // The tag lets click handlers get the item back from its view.
        rootView.setTag(this);
    }

    /**
     * Does nothing before the view exists, because inflateView calls it again. Remote icons are
     * used only when both have loaded, so normal and selected never mix remote and default images.
     */
    private void updateIcon(){
        if (iconView==null){
            return;
        }
        if ((normalIconLoaded&&selectedIconLoaded)){
            if (selected){
                ImageLoader.loadImage(AppContextHolder.getContext(),iconView,selectedIconUrl,null,false);
            }else{
                ImageLoader.loadImage(AppContextHolder.getContext(),iconView,normalIconUrl,null,false);
            }
        }else{
            iconView.setImageResource(defaultIconRes);
            iconView.setSelected(selected);
        }
    }



    @Override
    public Fragment createFragment() {
        Fragment fragment = null;
        // A String switch throws NullPointerException on null, so setTabName must run first.
        switch (tabName) {
            case TAB_SPACE:
                fragment = new PhoneSpaceFragmentNew();
                break;
            case TAB_TOOL:
                fragment = new ToolFragment();
                break;
            case TAB_MORE:
                fragment = new MoreFragment();
                break;
            case TAB_DEEP_OPTIMIZE:
                fragment = new DeepOptimizeFragment();
                break;
            // Any unknown tab name also gets CleanFragment.
            case TAB_CLEAN:
            default:
                fragment = new CleanFragment();
        }
        return fragment;
    }


    public void setRedDotVisible(boolean visible) {
        // The red dot exists only in the badge layout.
        if (!this.visible) {
            return;
        }
        if (badgeView != null) {
            // This shrinks the badge to an 8dp circle in place of the count styling.
            if (visible) {
                //如果显示红点，将badge的宽高设置为8dp
                ViewGroup.LayoutParams lp = this.badgeView.getLayoutParams();
                lp.width = DisplayUtils.dpToPxWithContext(AppContextHolder.getContext(), 8.0F);
                lp.height = DisplayUtils.dpToPxWithContext(AppContextHolder.getContext(), 8.0F);
                badgeView.setLayoutParams(lp);
                badgeView.setBackgroundResource(R.drawable.red_circle_bg);
                badgeView.setVisibility(View.VISIBLE);
            } else {
                badgeView.setVisibility(View.GONE);
            }
        }
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabKey() {
        return tabName;
    }

    /**
     * The builder is shared, so the action id is overwritten before every build. Returns null if
     * setStatisticType was never called.
     */
    public StatisticEvent buildClickEvent() {
        if (statisticBuilder != null) {
            statisticBuilder.setActionId("click");
            return statisticBuilder.build();
        }
        return null;
    }

    public Fragment getFragment() {
        return fragment;
    }

    /**
     * Same builder as buildClickEvent, so the last action id set wins.
     */
    public StatisticEvent buildShowEvent() {
        if (statisticBuilder != null) {
            statisticBuilder.setActionId("show");
            return statisticBuilder.build();
        }
        return null;
    }

    public View getView() {
        return rootView;
    }

    public Integer getIconRes() {
        return iconRes;
    }

    public void setBadgeCount(int count) {
        if (!visible) {
            return;
        }
        if (count > 0) {
            // 150 gives "99+" and 7 gives "7". Zero or a negative count clears the badge.
            if (count>99){
                badgeText="99+";
            }else{
                badgeText=String.valueOf(count);
            }
        } else {
            badgeText = null;
        }
        // The text is kept so that a later inflation shows it.
        if (rootView == null) {
            return;
        }
        if (badgeText != null) {
            ViewGroup.LayoutParams lp = badgeView.getLayoutParams();
            lp.width = badgeWidth;
            lp.height = badgeHeight;
            badgeView.setLayoutParams(lp);
            badgeView.setText(badgeText);
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setBackgroundResource(badgeBackgroundRes);
        } else {
            badgeView.setText(String.valueOf(0));
            badgeView.setVisibility(View.GONE);
        }
    }


    public boolean isVisible() {
        return visible;
    }

    public View createView(ViewGroup parent) {
        inflateView(parent);
        return rootView;
    }


    public boolean isRedDotEnabled() {
        return redDotEnabled;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIconUrls(String normalUrl,String selectedUrl){
        // Needs a non-empty title and both URLs. Otherwise the earlier URLs stay.
        if (TextUtils.isEmpty(getTitle())||TextUtils.isEmpty(normalUrl)||TextUtils.isEmpty(selectedUrl)){
            return;
        }
        this.normalIconUrl = normalUrl;
        this.selectedIconUrl = selectedUrl;
        // Each listener redraws only if the other icon already loaded, so the second success
        // switches the icons. A failure leaves the default icon.
        ImageLoader.preloadImage(AppContextHolder.getContext(), normalUrl, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                normalIconLoaded=true;
                if (selectedIconLoaded){
                    updateIcon();
                }
            }

            @Override
            public void onLoadFail() {
            }
        });
        ImageLoader.preloadImage(AppContextHolder.getContext(), selectedUrl, new ImageLoadListener() {
            @Override
            public void onLoadSuccess(Drawable drawable) {
                selectedIconLoaded =true;
                if (normalIconLoaded){
                    updateIcon();
                }
            }

            @Override
            public void onLoadFail() {
            }
        });
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setSkipBadge(boolean skipBadge) {
        this.skipBadge = skipBadge;
    }

    public BottomTabItem setSelectedColorRes(@ColorRes int selectedColorRes) {
        BottomTabItem item = this;
        this.selectedColorRes = selectedColorRes;
        return item;
    }

    /**
     * If either string is empty, the current colors are kept. A parse failure falls back to
     * resource colors read now, so set the color resources before calling this.
     */
    public BottomTabItem setColors(String normalColor,String selectedColor){
        if (TextUtils.isEmpty(normalColor)||TextUtils.isEmpty(selectedColor)){
            return this;
        }
        try {
            this.normalColor = Color.parseColor(normalColor);
            this.selectedColor = Color.parseColor(selectedColor);
        }catch (Exception e){
            e.printStackTrace();
            this.normalColor = AppContextHolder.getContext().getResources().getColor(normalColorRes);
            this.selectedColor = AppContextHolder.getContext().getResources().getColor(selectedColorRes);
        }
        return this;
    }

    public BottomTabItem setBadgeBackgroundRes(@DrawableRes int badgeBackgroundRes) {
        BottomTabItem item = this;
        this.badgeBackgroundRes = badgeBackgroundRes;
        return item;
    }

    public BottomTabItem setNormalColorRes(@ColorRes int normalColorRes) {
        BottomTabItem item = this;
        this.normalColorRes = normalColorRes;
        return item;
    }

    /**
     * The value is stored before the view check, so a later inflation uses it.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
        if (rootView == null) {
            return;
        }
        if (useIconRes){
            iconView.setImageResource(iconRes);
            iconView.setSelected(selected);
        }else{
            updateIcon();
        }
        labelView.setSelected(selected);
        labelView.setText(getTitle());
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * Must be non-null whenever resource icons are used.
     */
    public void setIconRes(Integer iconRes) {
        this.iconRes = iconRes;
    }
}
