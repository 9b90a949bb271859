/*
 * Binds a grid of shortcut tiles, each a FuncItem, and decides which tiles show a red badge and
 * which one flashes. The caller hands in the list with setItems. refreshItemStates then rewrites
 * each known item's icon and badge from the time since its last finished task, and rebinds the
 * grid. On bind, a tile whose type wins isHighlighted plays a repeating flash, and a click opens
 * its target activity, first asking for storage permission for most types. The public static flags
 * are shared by every adapter instance, and a tile click clears its own highlight flag.
 */
package com.zenretec.ui.home.clean;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melrevik.libclean.core.base.IScanResult;
import com.app.core.AppContextHolder;
import com.app.core.BackgroundExecutor;
import com.app.core.CollectionUtils;
import com.app.core.DisplayUtils;
import com.app.core.ImageLoader;
import com.app.core.InstalledAppManager;
import com.app.core.NetworkUtils;
import com.app.core.PermissionCallback;
import com.app.core.ScanManager;
import com.app.core.SizeFormatter;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionPrivacyHelper;

import java.util.List;

/**
 * gridview快捷功能适配器
 *
 */
public class GridFunAdapter extends RecyclerView.Adapter {
    /**
     * Type codes matched against FuncItem.type. An item left at the default type 0 matches none of
     * them, so refreshItemStates and isHighlighted pass it by.
     */
    public static final int TYPE_WECHAT = 1;
    public static final int TYPE_DEFAULT = 2;
    public static final int TYPE_SPEEDUP = 3;
    public static final int TYPE_VIRUS = 4;
    public static final int TYPE_DEEP_CLEAN = 5;
    public static final int TYPE_IMAGE = 6;
    public static final int TYPE_VIDEO = 7;
    public static final int TYPE_FRAGMENT = 8;
    public static final int TYPE_CPU = 9;

    /**
     * These are static, so every adapter instance shares them. The speedup, wechat, deep clean and
     * virus flags feed isHighlighted and are cleared when their tile is clicked, and
     * wechatSizeShown also gates the size badge.
     */
    public static boolean wechatHighlighted = false;
    public static boolean wechatSizeShown = false;
    public static boolean speedupHighlighted = false;
    public static boolean deepCleanHighlighted = false;
    public static boolean virusHighlighted = false;
    public static boolean videoCleanHighlighted = false;
    public static boolean picCleanHighlighted = false;

    /**
     * Per-instance one-shot flags for reportTabShown, so each of its two show events is sent at
     * most once per adapter.
     */
    private boolean virusReported;
    private boolean deepCleanReported;

    /**
     * Mutable tile model: refreshItemStates rewrites iconRes, subText and subTextVisible in place
     * on the caller's objects.
     */
    static class FuncItem {

        @DrawableRes
        int iconRes;
        String title;
        Class<? extends Activity> targetActivity;
        public String action;
        public int type = 0;
        public String subText;
        /**
         * 小角标是否可见
         */
        public boolean subTextVisible = false;
        /**
         * Used as the position of the click statistic; an empty value sends no click event.
         */
        public String statPosition;

        FuncItem(@DrawableRes int iconRes, String title, Class<? extends Activity> targetActivity,
                 String action, String statPosition) {
            this.iconRes = iconRes;
            this.title = title;
            this.targetActivity = targetActivity;
            this.action = action;
            this.statPosition = statPosition;
        }

        /**
         * Returns this so a type can be chained onto construction.
         */
        public FuncItem setType(int type) {
            this.type = type;
            return this;
        }
    }

    @NonNull
    private Context context;
    private List<FuncItem> items;
    private boolean animationEnabled = false;
    /**
     * One flash set is shared by all tiles; playFlashAnimation cancels the previous set before
     * replacing it, so at most one tile animates.
     */
    private AnimatorSet animatorSet;

    /**
     * Tie-break for isHighlighted: earlier entries win when several highlight flags are set.
     */
    private int[] priorityOrder = {TYPE_SPEEDUP, TYPE_VIRUS, TYPE_WECHAT, TYPE_DEEP_CLEAN};


    public GridFunAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * score carries the badge text, and iconRay is the streak drawn over the icon during the
     * flash.
     */
    static class GridFunViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;
        TextView score;
        View margin;
        ImageView iconRay;

        public GridFunViewHolder(@NonNull View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.gridFuncIcon);
            title = itemView.findViewById(R.id.gridFuncText);
            score = itemView.findViewById(R.id.tv_score);
            margin = itemView.findViewById(R.id.view_margin);
            iconRay = itemView.findViewById(R.id.gridFuncIconRay);
        }
    }

    /**
     * Builds an event only on the first bind of a virus or deep clean tile; any other type, or a
     * repeat, sends nothing.
     */
    private void reportTabShown(int type) {
        StatisticEvent.Builder eventBuilder = null;
        if (!virusReported && type == TYPE_VIRUS) {
            virusReported = true;
            eventBuilder = new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition("virus");
        } else if (!deepCleanReported && type == TYPE_DEEP_CLEAN) {
            deepCleanReported = true;
            eventBuilder = new StatisticEvent.Builder()
                    .setActionId("show")
                    .setType("cleanTab")
                    .setPageName("main")
                    .setPosition("deepclean");
        }
        if (eventBuilder != null) {
            StatisticSpec.sendNewEvent(eventBuilder.build());
        }
    }

    /**
     * Returns the first item with that type, so if the list holds duplicates only the first one is
     * refreshed.
     */
    private FuncItem findItem(int type) {
        if (items != null) {
            for (FuncItem item : items) {
                if (item != null && item.type == type) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * Walks priorityOrder and stops at the first type whose flag is set, so at most one type can
     * answer true. Example: speedup off, virus and wechat on gives the flash to virus and false to
     * TYPE_WECHAT, because virus comes earlier. With animation disabled nothing is highlighted.
     */
    private boolean isHighlighted(int type) {
        if (animationEnabled && !CollectionUtils.isEmpty(priorityOrder)) {
            for (int highlightType : priorityOrder) {
                if (highlightType == TYPE_SPEEDUP && speedupHighlighted) {
                    return type == TYPE_SPEEDUP;
                } else if (highlightType == TYPE_WECHAT && wechatHighlighted) {
                    return type == TYPE_WECHAT;
                } else if (highlightType == TYPE_DEEP_CLEAN && deepCleanHighlighted) {
                    return type == TYPE_DEEP_CLEAN;
                } else if (highlightType == TYPE_VIRUS && virusHighlighted) {
                    return type == TYPE_VIRUS;
                }
            }
        }
        return false;
    }

    private void bindSubText(TextView subTextView, FuncItem item) {
        if (subTextView == null) {
            return;
        }
        // The badge shows only when the item asks for it and has non-empty text; otherwise it is
        // hidden.
        if (item != null && item.subTextVisible && !TextUtils.isEmpty(item.subText)) {
            subTextView.setVisibility(View.VISIBLE);
            // The literal subText useSize is a marker on the TYPE_WECHAT item: the badge shows the
            // formatted scan size in place of that word.
            if (TextUtils.equals("useSize", item.subText) && wechatSizeShown && item.type == TYPE_WECHAT) {
                IScanResult scanRes = ScanManager.getScanResult(1);
                long scanSize = scanRes == null ? 0 : scanRes.getSize();
                // The threshold is in megabytes: a tip size of 100 gives 100 * 1024 * 1024 =
                // 104,857,600 bytes, so a 90 MB scan hides the badge. A missing scan result counts
                // as size 0.
                if (scanSize > NetworkUtils.getCleanWechatTipSize() * 1024 * 1024L) {
                    subTextView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(),
                            R.color.color_speedup_red));
                    subTextView.setText(SizeFormatter.formatSize(scanSize));
                } else {
                    subTextView.setVisibility(View.GONE);
                }
            } else {
                subTextView.setTextColor(ContextCompat.getColor(AppContextHolder.getContext(),
                        R.color.color_speedup_red));
                subTextView.setText(item.subText);
            }
        } else {
            subTextView.setVisibility(View.GONE);
        }
    }

    /**
     * One cycle shrinks and springs the icon for 920 ms while three ray sweeps follow back to
     * back. They start at 920, 1320 and 1920 ms and last 400, 600 and 1000 ms, so a cycle ends
     * near 2920 ms. The end rebinds the item, and onBindViewHolder starts another cycle while the
     * item stays highlighted, so the flash repeats until the flag clears or animation is disabled.
     */
    private void playFlashAnimation(GridFunViewHolder holder, int position) {
        if (holder == null || holder.icon == null) {
            return;
        }
        // If the old set is still running, cancelling it fires its cancel listener, which resets
        // the tile it was animating.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
        // Each sweep moves the ray from 40 dp left of its place to 50 pixels right.
        final int dislocation = -DisplayUtils.dpToPx(40.0f);
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(holder.icon, "scaleX",
                1.0f, 0.6f, 1.0f, 0.8f, 1.0f, 0.9f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(holder.icon, "scaleY",
                1.0f, 0.6f, 1.0f, 0.8f, 1.0f, 0.9f, 1.0f);

        AnimatorSet scaleSet = new AnimatorSet();
        scaleSet.setDuration(920);
        scaleSet.setInterpolator(new AccelerateInterpolator());
        scaleSet.playTogether(scaleXAnimator, scaleYAnimator);

        ObjectAnimator set2flash1 = ObjectAnimator.ofFloat(holder.iconRay,
                "translationX", dislocation, 50);
        set2flash1.setDuration(400);
        set2flash1.setStartDelay(920);
        // The first sweep makes the ray visible; the later sweeps only swap its drawable.
        set2flash1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.iconRay.setVisibility(View.VISIBLE);
                holder.iconRay.setImageResource(R.drawable.home_icon_flash01);
            }
        });

        ObjectAnimator set2flash2 = ObjectAnimator.ofFloat(holder.iconRay,
                "translationX",
                dislocation, 50);
        set2flash2.setDuration(600);
        set2flash2.setStartDelay(1320);
        set2flash2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.iconRay.setImageResource(R.drawable.home_icon_flash02);
            }
        });

        ObjectAnimator set2flash3 = ObjectAnimator.ofFloat(holder.iconRay,
                "translationX",
                dislocation, 50);
        set2flash3.setDuration(1000);
        set2flash3.setStartDelay(1920);
        set2flash3.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resets the tile, then posts a rebind of this position on the main thread so the
                // next bind can decide whether to flash again.
                resetFlash(holder);

                BackgroundExecutor.runOnMainThread(() -> {
                    notifyItem(position);
                });
            }

            private void notifyItem(int position) {
                notifyItemChanged(position);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                holder.iconRay.setImageResource(R.drawable.home_icon_flash03);
            }
        });
        animatorSet.playTogether(scaleSet, set2flash1, set2flash2, set2flash3);
        // A cancelled set, from a newer flash, cancelAnimation or disabling, resets the tile so it
        // is not left scaled or with the ray showing.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                resetFlash(holder);
            }
        });
        animatorSet.start();
    }

    /**
     * Hides the ray and gives the icon its normal size, as the flash leaves them when it ends.
     */
    private static void resetFlash(GridFunViewHolder holder) {
        holder.iconRay.setVisibility(View.GONE);
        holder.icon.setScaleX(1);
        holder.icon.setScaleY(1);
    }

    /**
     * Disabling cancels any running flash and blocks new ones. Enabling rebinds the grid so the
     * highlighted tile starts flashing, but only when there are items.
     */
    public void setAnimationEnabled(boolean enabled) {
        if (!enabled) {
            animationEnabled = false;
            if (animatorSet != null) {
                animatorSet.cancel();
            }
            return;
        }

        animationEnabled = true;
        if (CollectionUtils.isEmpty(items)) {
            return;
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新快捷功能标签状态
     */
    public void refreshItemStates() {
        // count caps the red badges at three, filled in this fixed order: speedup, deep clean,
        // image, virus, TYPE_WECHAT, video, fragment, then cpu. Example: if speedup, deep clean
        // and image are all overdue, count reaches 3 and every later item gets its plain icon.
        int count = 0;
        FuncItem speedup = findItem(TYPE_SPEEDUP);
        if (speedup != null) {
            // Speedup turns red 12 hours, 43,200,000 ms, after its last finish. It is checked
            // first, so it never needs to test count.
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getSpeedUpFinishTime();
            long autoCheckInterval = 12 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval) {
                speedup.iconRes = R.drawable.home_ic_sjjs_red;
                speedup.subText = NetworkUtils.getSpeedOnRedTip();
                speedup.subTextVisible = true;
                count = 1;
            } else {
                speedup.iconRes = R.drawable.home_ic_sjjs14;
                speedup.subText = null;
                speedup.subTextVisible = false;
            }
        }

        FuncItem deepClean = findItem(TYPE_DEEP_CLEAN);
        if (deepClean != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getDeepCleanFinishTime();
            // The other items use 2 days: 2 * 24 * 3600 = 172,800 seconds, and times 1000L that is
            // 172,800,000 ms.
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                deepClean.iconRes = R.drawable.home_ic_sdql_red;
                deepClean.subText = NetworkUtils.getDeepCleanRedTip();
                deepClean.subTextVisible = true;
                count++;
            } else {
                deepClean.iconRes = R.drawable.home_ic_sdql;
                deepClean.subText = null;
                deepClean.subTextVisible = false;
            }
        }


        FuncItem image = findItem(TYPE_IMAGE);

        if (image != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getCleanPicFinishTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                image.iconRes = R.drawable.home_ic_tpzq_red;
                image.subText = NetworkUtils.getPicCleanRedTip();
                image.subTextVisible = true;
                count++;
            } else {
                image.iconRes = R.drawable.home_ic_tpzq;
                image.subText = null;
                image.subTextVisible = false;
            }
        }

        FuncItem virus = findItem(TYPE_VIRUS);
        if (virus != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getVirusKillFinishTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                virus.iconRes = R.drawable.home_ic_bdcs_red;
                virus.subText = NetworkUtils.getVirusCleanRedTip();
                virus.subTextVisible = true;
                count++;
            } else {
                virus.iconRes = R.drawable.home_ic_bdcs;
                virus.subText = null;
                virus.subTextVisible = false;
            }
        }

        FuncItem wechat = findItem(TYPE_WECHAT);
        if (wechat != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getWechatCleanTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;

            // The TYPE_WECHAT item stays plain if it was checked within two days, if the
            // installed-app list has not loaded, if the package is not installed, or if three
            // badges are already taken.
            if ((sinceLastCheck < autoCheckInterval)
                    || !InstalledAppManager.getInstance().isLoaded()
                    || !InstalledAppManager.getInstance().isInstalled("com.tencent.mm")
                    || count >= 3) {
                wechat.iconRes = R.drawable.home_ic_wxzq2;
                wechat.subText = null;
                wechat.subTextVisible = false;
            } else {
                // Once past those checks it takes a badge slot even when wechatSizeShown is off
                // and no badge is drawn, which can push a later item past the cap.
                if (wechatSizeShown) {
                    wechat.iconRes = R.drawable.home_ic_wxzq2_red;
                    wechat.subText = NetworkUtils.getWechatRedTip();
                    wechat.subTextVisible = true;
                } else {
                    wechat.iconRes = R.drawable.home_ic_wxzq2;
                    wechat.subText = null;
                    wechat.subTextVisible = false;
                }
                count++;
            }
        }

        FuncItem video = findItem(TYPE_VIDEO);
        if (video != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getCleanVideoFinishTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                video.iconRes = R.drawable.home_ic_dspzq2_red;
                video.subText = NetworkUtils.getVideoCleanRedTip();
                video.subTextVisible = true;
                count++;
            } else {
                video.iconRes = R.drawable.home_ic_dspzq2;
                video.subText = null;
                video.subTextVisible = false;
            }
        }

        FuncItem patch = findItem(TYPE_FRAGMENT);
        if (patch != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getPatchCleanTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                patch.iconRes = R.drawable.home_ic_patch_red;
                patch.subText = "碎片垃圾过多";
                patch.subTextVisible = true;
                count++;
            } else {
                patch.iconRes = R.drawable.home_ic_patch;
                patch.subText = null;
                patch.subTextVisible = false;
            }
        }

        FuncItem cpu = findItem(TYPE_CPU);
        if (cpu != null) {
            long sinceLastCheck = System.currentTimeMillis() - NetworkUtils.getCleanCpuFinishTime();
            long autoCheckInterval = 2 * 24 * 3600 * 1000L;
            // cpu is checked last, so it does not raise count.
            if (sinceLastCheck >= autoCheckInterval && count < 3) {
                cpu.iconRes = R.drawable.home_ic_cpu_red;
                cpu.subText = "手机温度过高";
                cpu.subTextVisible = true;
            } else {
                cpu.iconRes = R.drawable.home_ic_cpu;
                cpu.subText = null;
                cpu.subTextVisible = false;
            }
        }

        // Rebinds every tile so the new icons and badges appear, which also lets a highlighted
        // tile start its flash.
        notifyDataSetChanged();
    }

    public void cancelAnimation() {
        // The cancel listener of a running set resets the tile it was animating.
        if (animatorSet != null) {
            animatorSet.cancel();
        }
    }

    /**
     * Keeps the caller's list by reference and does not notify, so the grid shows it only after a
     * later refreshItemStates or setAnimationEnabled(true).
     */
    public void setItems(List<FuncItem> items) {
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder baseHolder, int position) {
        if (baseHolder instanceof GridFunViewHolder) {
            // A null entry returns before any view of this holder is bound.
            final FuncItem item = items.get(position);
            if (null == item) {
                return;
            }
            GridFunViewHolder holder = (GridFunViewHolder) baseHolder;
            ImageLoader.loadImage(context, holder.icon, item.iconRes, item.iconRes, false);
            // An exception from the flash is printed and swallowed so the rest of the tile still
            // binds.
            try {
                if (isHighlighted(item.type)) {
                    playFlashAnimation(holder, position);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            holder.title.setText(item.title);
            // The margin follows the badge flag even when bindSubText then hides the size badge.
            holder.margin.setVisibility(item.subTextVisible ? View.VISIBLE : View.GONE);
            bindSubText(holder.score, item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tile without a target activity ignores clicks entirely, including the flag
                    // clearing and the click statistic.
                    if (item.targetActivity != null) {
                        final Intent intent = new Intent(context, item.targetActivity);
                        if (!TextUtils.isEmpty(item.action)) {
                            intent.setAction(item.action);
                        }
                        // Speedup, virus and cpu open at once. Every other type opens only after
                        // storage permission is granted, and nothing opens when context is not a
                        // FragmentActivity.
                        if (item.type != TYPE_SPEEDUP && item.type != TYPE_VIRUS
                                && item.type != TYPE_CPU) {
                            if (context instanceof FragmentActivity) {
                                PermissionPrivacyHelper.requestStoragePermission((FragmentActivity) context,
                                        new PermissionCallback() {
                                    @Override
                                    public void onPermissionsGranted(List<String> permissions) {
                                        context.startActivity(intent);
                                    }

                                    @Override
                                    public void onPermissionsDenied(List<String> deniedPermissions,
                                                                    List<String> permanentlyDeniedPermissions) {
                                        ToastUtil.showToastResShort(
                                                R.string.regularization_storage_permission_tip);
                                    }
                                });
                            }

                        } else {
                            context.startActivity(intent);
                        }

                        // 快捷建小红点消失
                        if (item.type == TYPE_WECHAT) {
                            // The flag is cleared at click time, before any permission answer, so
                            // the flash stops on the next rebind even if the activity never opens.
                            wechatHighlighted = false;
                        } else if (item.type == TYPE_SPEEDUP) {
                            speedupHighlighted = false;
                        } else if (item.type == TYPE_VIRUS) {
                            virusHighlighted = false;
                        } else if (item.type == TYPE_DEEP_CLEAN) {
                            deepCleanHighlighted = false;
                        }

                        if (!TextUtils.isEmpty(item.statPosition)) {
                            StatisticEvent.Builder eventBuilder = new StatisticEvent.Builder()
                                    .setActionId("click")
                                    .setType("cleanTab")
                                    .setPageName("main")
                                    .setPosition(item.statPosition);
                            StatisticSpec.sendNewEvent(eventBuilder.build());
                        }
                    }
                }
            });
            // Called on every bind; the one-shot flags keep repeats from being reported.
            reportTabShown(item.type);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Every view type uses this one layout and holder.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_clean_grid_func_item,
                viewGroup, false);
        return new GridFunViewHolder(layoutView);
    }

}
