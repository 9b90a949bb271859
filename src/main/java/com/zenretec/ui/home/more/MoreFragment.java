/*
 * Renders the home screen's account tab: the avatar, the nickname or a sign-in prompt, a VIP
 * banner, and entries for about, customer service, agreements, tools, settings and payment.
 * onCreateView inflates the data binding and wires clicks to onClick. The base class's lazy-load
 * hooks then style the shared top bar, report exposure events and fill in the user info. The
 * fragment stays registered with EventBus from onCreate to onDestroy and refreshes the avatar or
 * all user info when avatar or sign-in events arrive on the main thread.
 */
package com.zenretec.ui.home.more;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentActivity;

import com.app.core.ActivityUtils3;
import com.app.core.AccountManager2;
import com.app.core.AppContextHolder;
import com.app.core.DateFormatter;
import com.app.core.ImageLoader;
import com.app.core.StatusBarUtils2;
import com.zenretec.R;
import com.zenretec.databinding.StickyLayoutMoreBinding;
import com.zenretec.debug.TestHelperActivity;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.rn.RNActivity;
import com.zenretec.targetsdk.PermissionPrivacyHelper;
import com.zenretec.ui.about.AboutActivity;
import com.zenretec.ui.account.model.Account;
import com.zenretec.ui.account.model.event.GetAvatarEvent;
import com.zenretec.ui.account.model.event.SignInResultEvent;
import com.zenretec.ui.home.HomeBaseFragment;
import com.zenretec.ui.settings.SettingActivity;
import com.zenretec.ui.widget.dialog.OneButtonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoreFragment extends HomeBaseFragment implements View.OnClickListener
{
    /**
     * This is set in onCreateView, and every UI-updating method here reads its views through it.
     */
    private StickyLayoutMoreBinding binding;

    private void refreshUserInfo()
    {
        // The avatar, nickname text and VIP banner all come from the same locally stored account,
        // so they are refreshed together.
        updateAvatar();

        // 更新我的信息
        if (Account.isLocalExisted())
        {
            // 已登录
            binding.summaryText.setText(Account.getUserInfo("nickname"));
        }
        else
        {
            // 未登录
            binding.summaryText.setText("登录/注册");
        }

        // 更新会员信息
        updateVipStatus();
    }

    private void bindClickListeners()
    {
        binding.summaryText.setOnClickListener(this);
        binding.icon10.setOnClickListener(this);

        binding.item2.setOnClickListener(this);
        binding.item4.setOnClickListener(this);
        binding.item6.setOnClickListener(this);
        binding.item5.setOnClickListener(this);
        binding.item7.setOnClickListener(this);
        binding.item3.setOnClickListener(this);

        // Each scroll is forwarded to scrollTabHolder, a base-class field that may be null, so the
        // top bar can follow the scroll position.
        binding.scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener()
        {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY)
            {
                if (scrollTabHolder != null)
                {
                    scrollTabHolder.onScrollViewScroll(v);
                }
            }
        });

        // item8 is hidden unconditionally, whatever the account state.
        binding.item8.setVisibility(View.GONE);
    }

    /**
     * All three banner states in updateVipStatus pass through here and differ only in these three
     * values.
     */
    private void updateBanner(@DrawableRes int headImage, String tip, @DrawableRes int bgImage)
    {
        binding.icon6.setImageResource(headImage);
        binding.titleText.setText(tip);
        binding.icon5.setImageResource(bgImage);
    }

    private void updateVipStatus()
    {
        if (Account.isLocalExisted())
        {
            // 已登录
            if (Account.isVip())
            {
                // vip
                long vipExpiredTime = Account.getLongUserInfo("vipenddate", 0L);
                // A missing vipenddate falls back to 0, which leaves the tip line blank. For
                // example, a VIP with no stored end date sees the VIP images with empty text. Any
                // other value is shown as a yyyy-MM-dd date after the expiry label.
                if (vipExpiredTime == 0)
                {
                    updateBanner(R.drawable.user_vip_title, "", R.drawable.user_vip_button);
                }
                else
                {
                    updateBanner(R.drawable.user_vip_title, "到期时间：" + DateFormatter.format(vipExpiredTime, "yyyy-MM-dd"), R.drawable.user_vip_button);
                }
            }
            else
            {
                // Signed-in non-VIP users and signed-out users get the identical promotional
                // banner.
                updateBanner(R.drawable.user_common_title, "解锁更多功能，尊享全部权益", R.drawable.user_common_button);
            }
        }
        else
        {
            updateBanner(R.drawable.user_common_title, "解锁更多功能，尊享全部权益", R.drawable.user_common_button);
        }
    }

    private void updateAvatar()
    {
        // When ActivityUtils3 reports the host activity invalid, this returns before touching the
        // views or starting an image load.
        if (ActivityUtils3.isActivityInvalid(getActivity()))
        {
            return;
        }

        // 更新头像
        if (Account.isLocalExisted())
        {
            String url = Account.getUserInfo("avatar");
            // An empty or missing avatar URL shows the default avatar without starting a load.
            // Otherwise the loader is also given the default avatar drawable.
            if (TextUtils.isEmpty(url))
            {
                binding.icon10.setImageResource(R.drawable.details_ic_avatar);
            }
            else
            {
                ImageLoader.loadRounded(AppContextHolder.getContext(), binding.icon10, url, 20.0F, R.drawable.details_ic_avatar, false);
            }
        }
        else
        {
            binding.icon10.setImageResource(R.drawable.details_ic_avatar);
        }
    }

    @Override
    protected void lazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState, boolean isFirstVisible)
    {
        super.lazyLoad(inflater, rootView, savedInstanceState, isFirstVisible);
        // Top-bar setup runs only when scrollTabHolder is present. The scroll view is passed once
        // right away so the bar matches the current offset before any scroll happens.
        if (binding.scrollView != null && scrollTabHolder != null)
        {
            scrollTabHolder.onTopRightIconUpdate(false);
            scrollTabHolder.onTopVisibility(true);
            scrollTabHolder.onTopBgUpdate(ContextCompat.getColor(AppContextHolder.getContext(), R.color.phone_space_top_color), 200);
            scrollTabHolder.onScrollViewScroll(binding.scrollView);
            scrollTabHolder.onTopTitleUpdate(true, false, "", 0);
            scrollTabHolder.onTopIconUpdate(R.drawable.nav_ic_applock_black, false);
        }

        // 切换状态栏颜色
        FragmentActivity activity = getActivity();
        if (activity != null)
        {
            StatusBarUtils2.setTransparentStatusBar(activity, false);
        }

        // 曝光打点上报
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("moreTab").setPageName("main").setPosition("VIP").build());
        // Both exposure events are sent on every lazyLoad call, because isFirstVisible is not
        // checked.
        StatisticSpec.sendNewEvent(new StatisticEvent.Builder().setActionId("show").setType("realtimeProtect").setPageName("main").setColumn1("myTab").build());
    }

    @Override
    protected void onLazyLoad(LayoutInflater inflater, View rootView, Bundle savedInstanceState)
    {
        super.onLazyLoad(inflater, rootView, savedInstanceState);

        // User info is filled in here and again on each sign-in event, so the tab reflects login
        // changes made elsewhere.
        refreshUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerAvatarResult(GetAvatarEvent event)
    {
        // This relies on updateAvatar's activity check rather than on isAdded.
        updateAvatar();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlerSigninResult(SignInResultEvent event)
    {
        // Sign-in events can arrive while the fragment is detached, and the refresh is then
        // skipped.
        if (!isAdded())
        {
            return;
        }

        refreshUserInfo();
    }

    @Override
    public void onClick(View v)
    {
        Intent intent = null;
        // The builder is made before the switch with the shared click fields, and only the about
        // and settings cases add a position.
        StatisticEvent.Builder builder = new StatisticEvent.Builder().setActionId("click").setPageName("main").setType("moreTab");
        switch (v.getId())
        {
            case R.id.iv_user_photo:
            case R.id.tv_user_name:
                // 登录
                if (!Account.isLocalExisted())
                {
                    // Taps on the avatar or the name start a login only when signed out. When
                    // signed in, they only send the click event.
                    AccountManager2.getInstance().loginDefault();
                }

                break;
            case R.id.rl_about:
                builder.setPosition("about");
                intent = new Intent(getActivity(), AboutActivity.class);
                break;

            case R.id.rl_customer_service:
                String message = AppContextHolder.getContext().getString(R.string.tip_customer_service);
                if (Account.isLocalExisted())
                {
                    // Signed-in users get their userno appended on a new line after the service
                    // text.
                    message += "\n" + "您的用户ID为：" + Account.getUserInfo("userno");
                }
                OneButtonDialog.create(getActivity()).setContent(message).setCenter(true).setButtonTextRes(R.string.ok).show();
                break;

            case R.id.rl_agreement:
                PermissionPrivacyHelper.openUserAgreement();
                break;

            case R.id.rl_privacy:
                PermissionPrivacyHelper.openUserPrivacy();
                break;

            case R.id.rl_tools_entrance:
                TestHelperActivity.openFromRouter();
                break;

            case R.id.rl_setting:
                builder.setPosition("set");
                intent = new Intent(getActivity(), SettingActivity.class);
                break;

            case R.id.ll_vip:
                RNActivity.open("Pay", "User", null);
                break;
            default:
                break;
        }
        // Only the about and settings cases set an intent; the other cases act directly inside the
        // switch.
        if (intent != null)
        {
            startActivity(intent);
        }
        // This is sent for every tap, including the login and default cases, so those events carry
        // no position.
        StatisticSpec.sendNewEvent(builder.build());
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This pairs with the unregister in onDestroy, so the subscription spans the fragment's
        // whole lifetime rather than its view's.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        binding = DataBindingUtil.inflate(inflater,R.layout.sticky_layout_more,container,false);
        // bindClickListeners reads binding, so it must come after the inflate.
        bindClickListeners();
        return binding.getRoot();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // This balances the register call in onCreate; without it, the bus would keep delivering
        // events to the destroyed fragment.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
