/*
 * Feeds a settings RecyclerViewPlus from a list of DialogConfig rows and turns taps on those rows
 * into actions. getContentItemViewType hands back each row's viewType. onCreateContentViewHolder
 * inflates a group, common or about layout for that type, and onBindContentViewHolder picks a
 * binder by holder class. Common and about rows get their position as a tag, so onClick can read
 * it back, look the row up in the same list and switch on its type. setItems replaces the whole
 * list and triggers a full rebind.
 */
package com.zenretec.ui.settings.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.FragmentActivity;

import com.app.core.AccountManager2;
import com.app.core.AppContextHolder;
import com.app.core.DialogConfig;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticEvent;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.targetsdk.PermissionManagerActivity;
import com.zenretec.targetsdk.TargetSdkHelper;
import com.zenretec.ui.dumpclean.CleanSetActivity;
import com.zenretec.ui.dumpclean.FloatWindowSetActivity;
import com.zenretec.ui.power.charging.ChargingSettingActivity;
import com.zenretec.ui.settings.AlbumRecycleBinSettingActivity;
import com.zenretec.ui.settings.AssociationStartSettingActivity;
import com.zenretec.ui.settings.AutoCleanSettingActivity;
import com.zenretec.ui.settings.RecommendSettingActivity;
import com.zenretec.ui.settings.SettingChildActivity;
import com.zenretec.ui.settings.UserInfoChangeDialog;
import com.zenretec.ui.settings.WifiSettingActivity;
import com.zenretec.util.notificationmanage.residentnotification.settings.view.NotificationSettingsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the settings list. Each DialogConfig row's viewType picks its view type and its type
 * picks the click action. Every clickable row shares this one listener, with the row's position
 * stored as the view tag.
 */
public class SettingsAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter implements View.OnClickListener {
    /**
     * Host that onClick uses to start settings screens, show the user-info dialog and finish after
     * logout.
     */
    private final FragmentActivity activity;
    /**
     * Rows in display order, indexed directly by content position. The list starts empty and
     * setItems only assigns a non-null list, so size() never meets null here.
     */
    private List<DialogConfig> items;

    SettingsAdapter(FragmentActivity activity) {
        this.activity = activity;
        this.items = new ArrayList();
    }

    @Override
    protected int getContentItemViewType(int position) {
        DialogConfig setting;
        // Positions past the end of the list, and null rows, fall back to the base class view
        // type.
        if (position < this.items.size() && (setting = this.items.get(position)) != null) {
            // viewType must be 1, 2 or 3 to get a holder from onCreateContentViewHolder.
            return setting.viewType;
        }
        return super.getContentItemViewType(position);
    }

    @Override
    public int getContentItemCount() {
        return this.items.size();
    }

    @Override
    protected void onBindContentViewHolder(RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder holder, int position) {
        // The holder class was fixed by onCreateContentViewHolder from the view type, so it
        // decides which binder runs; any other holder is left as it is.
        if (holder instanceof SettingGroupViewHolder) {
            bindGroupItem((SettingGroupViewHolder) holder, position);
        } else if (holder instanceof SettingSubItemViewHolder) {
            bindSubItem((SettingSubItemViewHolder) holder, position);
        } else if (holder instanceof SettingAboutItemViewHolder) {
            bindAboutItem((SettingAboutItemViewHolder) holder, position);
        }
    }

    @Override
    public RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int contentViewType) {
        // Type 1 is a group header, 2 a common row with title, optional message and indicator, and
        // 3 the version row. Each is inflated from the application context with attachToRoot
        // false, because the RecyclerView attaches the view itself. Any other type returns null.
        if (1 == contentViewType) {
            return new SettingGroupViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_group_item, parent, false));
        }
        if (2 == contentViewType) {
            return new SettingSubItemViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_common_item, parent, false));
        }
        if (3 == contentViewType) {
            return new SettingAboutItemViewHolder(LayoutInflater.from(AppContextHolder.getContext()).inflate(R.layout.settings_about_item, parent, false));
        }
        return null;
    }

    /**
     * Stores the caller's list reference rather than copying it, so later changes to that list
     * appear at the next bind; a null list is ignored and the old rows stay.
     */
    public void setItems(List<DialogConfig> list) {
        if (list != null) {
            this.items = list;
            // A full refresh rebinds every visible row, which also rewrites the position tags that
            // onClick depends on.
            super.notifyDataSetChanged();
        }
    }

    private void bindGroupItem(SettingGroupViewHolder holder, int position) {
        // Group rows get only a title and no click listener, so tapping them does nothing.
        DialogConfig setting = this.items.get(position);
        if (holder != null && setting != null) {
            holder.groupTitle.setText(setting.titleResId);
        }
    }

    private void bindSubItem(SettingSubItemViewHolder holder, int position) {
        DialogConfig setting = this.items.get(position);
        if (holder != null && setting != null) {
            holder.title.setText(setting.titleResId);
            // A messageResId of 0 means the row has no message, and GONE removes the message line
            // from the layout entirely.
            if (setting.messageResId != 0) {
                holder.content.setText(setting.messageResId);
                holder.content.setVisibility(View.VISIBLE);
            } else {
                holder.content.setVisibility(View.GONE);
            }
            // Disabled rows hide the indicator but keep its space. Rows with hasSwitch set show a
            // switch whose selected state mirrors switchOn. Other enabled rows show an arrow.
            if (setting.enabled) {
                holder.indicatorIcon.setVisibility(View.VISIBLE);
                if (setting.hasSwitch) {
                    holder.indicatorIcon.setImageResource(R.drawable.settings_switch_src);
                    holder.indicatorIcon.setSelected(setting.switchOn);
                } else {
                    holder.indicatorIcon.setImageResource(R.drawable.public_arrow);
                }
            } else {
                holder.indicatorIcon.setVisibility(View.INVISIBLE);
            }
            // Views are recycled, so the tag must be rewritten on every bind or onClick would act
            // on a row the view showed earlier.
            holder.itemView.setTag(Integer.valueOf(position));
            holder.itemView.setOnClickListener(this);
            // These show events fire on every bind of a type 23 or 24 row, so a row scrolled out
            // and back in is reported again.
            if (setting.type == 23) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("permission")
                        .setType("entrance").build());
            } else if (setting.type == 24) {
                StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                        .setActionId("show")
                        .setPageName("change")
                        .setType("massage").build());
            }
        }
    }

    /**
     * Binds the version row. The icon either spins a loading image, shows the new-version badge,
     * or is hidden when isLatestVersion is set.
     */
    private void bindAboutItem(SettingAboutItemViewHolder holder, int position) {
        // Set only while the update-loading animation is running
        boolean isShowAnim = false;
        // The holder and setting are checked before use, but a position past the end of the list
        // would already throw in this get.
        DialogConfig setting = this.items.get(position);
        if (holder != null) {
            if (setting != null) {
                // With empty text, the version text, spinner and latest-version label keep
                // whatever this recycled view showed last; only the icon logic further down still
                // runs.
                if (!TextUtils.isEmpty(setting.text)) {
                    holder.versionInfo.setText(setting.text);
                    if (!setting.updateLoading) {
                        // Stops a spinner left from an earlier bind of this recycled view once
                        // loading has finished.
                        if (holder.newVersionIcon.getAnimation() != null) {
                            holder.newVersionIcon.clearAnimation();
                        }
                    } else {
                        isShowAnim = true;
                        holder.newVersionIcon.setImageResource(R.drawable.about_update_loading);
                        startRotateAnimation(AppContextHolder.getContext(), R.anim.about_update_loading_rotate, holder.newVersionIcon);
                        holder.newVersionIcon.setVisibility(View.VISIBLE);
                    }
                    // Example: updateLoading false and isLatestVersion false clear any animation
                    // and hide this label, and then the icon below gets the new-version badge and
                    // is made VISIBLE. With updateLoading true and isLatestVersion true, the
                    // spinner starts and this label shows, but the icon is hidden below.
                    holder.latestVersion.setVisibility(setting.isLatestVersion ? View.VISIBLE : View.GONE);
                }
                // isLatestVersion hides the icon even when the spinner was started above. The badge image is
                // set only when the spinner does not own the icon.
                if (setting.isLatestVersion) {
                    holder.newVersionIcon.setVisibility(View.GONE);
                } else if (!isShowAnim) {
                    holder.newVersionIcon.setImageResource(R.drawable.about_new_version_bg_selector);
                    holder.newVersionIcon.setVisibility(View.VISIBLE);
                }
                // Same position tag as common rows, so a tap on the version row reaches onClick
                // and is dispatched by its type.
                holder.itemView.setTag(Integer.valueOf(position));
                holder.itemView.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only views tagged by bindSubItem or bindAboutItem carry an Integer tag; taps on anything
        // else are ignored.
        Object tag = v.getTag();
        if (tag instanceof Integer) {
            int position = (Integer) tag;
            // Rejects a stale tag that points past the end of a shorter list set by setItems since
            // the last bind.
            if (position < this.items.size() && position >= 0) {
                DialogConfig setting = this.items.get(position);
                if (setting != null) {
                    // Switch items, except types 1 and 2, toggle their state in place
                    if (setting.hasSwitch && setting.type != 1 && setting.type != 2) {
                        // The toggle runs before the type switch, so a switch row whose type also
                        // has a case below both flips and runs that action. The new state lives on
                        // the DialogConfig, so the next bind shows it too. Example: hasSwitch
                        // true, switchOn false, type 5 becomes switchOn true with func_indicator
                        // selected, then reaches default and does nothing more.
                        setting.switchOn = !setting.switchOn;
                        v.findViewById(R.id.func_indicator).setSelected(setting.switchOn);
                    }
                    // Each case returns at once. Types with no case, such as 1, 2, 4, 5 or 8, do
                    // nothing beyond the toggle above.
                    switch (setting.type) {
                        case 3:
                            if (this.activity != null) {
                                this.activity.startActivity(NotificationSettingsActivity.createIntent(this.activity));
                                return;
                            }
                            return;
                        case 6:
                            TargetSdkHelper.openUserAgreement();
                            return;
                        case 7:
                            TargetSdkHelper.openUserPrivacy();
                            return;
                        case 9:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, CleanSetActivity.class));
                                return;
                            }
                            return;
                        case 10:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, RecommendSettingActivity.class));
                                return;
                            }
                            return;
                        case 11:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, ChargingSettingActivity.class));
                                return;
                            }
                            return;
                        case 12:
                            if (this.activity != null) {
                                // The autoClean click is reported only when a host activity exists
                                // to open the screen.
                                StatisticSpec.sendNewEvent("click", "autoClean", "out", "setting");
                                this.activity.startActivity(new Intent(this.activity, AutoCleanSettingActivity.class));
                                return;
                            }
                            return;
                        case 13:
                            // Types 13, 14, 15, 20 and 34 all open SettingChildActivity, passing
                            // the codes 1, 2, 3, 4 and 8 in that order.
                            SettingChildActivity.start(this.activity, 1);
                            return;
                        case 14:
                            SettingChildActivity.start(this.activity, 2);
                            return;
                        case 15:
                            SettingChildActivity.start(this.activity, 3);
                            return;
                        case 16:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, WifiSettingActivity.class));
                                return;
                            }
                            return;
                        case 17:
                            // Logout always runs. The host is finished afterwards only if it
                            // exists and is not already destroyed, which closes the settings
                            // screen.
                            AccountManager2.getInstance().logout();
                            if (this.activity != null && !this.activity.isDestroyed()) {
                                this.activity.finish();
                                return;
                            }
                            return;
                        case 18:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, AlbumRecycleBinSettingActivity.class));
                                return;
                            }
                            return;
                        case 20:
                            SettingChildActivity.start(this.activity, 4);
                            return;
                        case 21:
                            // Account cancellation is handed to AccountManager2, with no change to
                            // the list or the host here.
                            AccountManager2.getInstance().cancelAccount();
                            return;
                        case 22:
                            TargetSdkHelper.openTeenagerProtocol();
                            return;
                        case 23:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, PermissionManagerActivity.class));
                            }
                            // Unlike the autoClean case, the click events for types 23 and 24 are
                            // sent even when there is no host activity.
                            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                    .setActionId("click")
                                    .setPageName("permission")
                                    .setType("entrance").build());
                            return;
                        case 24:
                            if (this.activity != null) {
                                // The dialog goes into the host's support fragment manager under
                                // the tag user_change.
                                new UserInfoChangeDialog().show(this.activity.getSupportFragmentManager(), "user_change");
                            }
                            StatisticSpec.sendNewEvent(new StatisticEvent.Builder()
                                    .setActionId("click")
                                    .setPageName("change")
                                    .setType("massage").build());
                            return;
                        case 25:
                            FloatWindowSetActivity.start(this.activity);
                            return;
                        case 26:
                            TargetSdkHelper.openPrivacySummary();
                            return;
                        case 29:
                            if (this.activity != null) {
                                this.activity.startActivity(new Intent(this.activity, AssociationStartSettingActivity.class));
                                return;
                            }
                            return;
                        case 34:
                            SettingChildActivity.start(this.activity, 8);
                            return;
                        default:
                            return;
                    }
                }
            }
        }
    }

    /**
     * Loads the rotation from resources and replaces its interpolator with a linear one, so the
     * spinner turns at a steady rate. A null view is skipped without loading anything.
     */
    private void startRotateAnimation(Context context, int animResId, View runView) {
        if (runView != null) {
            Animation anim = AnimationUtils.loadAnimation(context, animResId);
            anim.setInterpolator(new LinearInterpolator());
            runView.startAnimation(anim);
        }
    }
}
