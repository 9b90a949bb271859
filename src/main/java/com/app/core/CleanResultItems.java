/*
 * Builds the list of recommended-tool cards and offers helpers that pack two bytes and one flag
 * bit into an int and read them back. buildCleanItems fills each RecommendToolItem with a type
 * code, a title and action label from string resources, an icon URI and drawable, and a tip whose
 * chosen slice is enlarged by 1.2, tinted with one color resource and bolded. Fourteen entries are
 * added unconditionally in a fixed order, then up to four more depending on two app-install
 * checks, on notifications being disabled and on a Wi-Fi connection. Two tips embed random
 * numbers, so repeated calls can give different text.
 */
package com.app.core;

import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import androidx.core.content.ContextCompat;

import ex.f.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CleanResultItems {

    /**
     * Delegates to ActivityDismisser with the application context; buildCleanItems adds the
     * notification entry only when this returns false.
     */
    public static boolean areNotificationsEnabled() {
        return ActivityDismisser.areNotificationsEnabled(AppContextHolder.getContext());
    }

    // Packs two byte values and a single flag bit into one int.
    public static int packFlags(int byte1, int byte0, int sign) {
        // Shift binds tighter than OR, so this is (byte1 << 8) | (sign << 31) | byte0. Example:
        // packFlags(0x12, 0x34, 1) gives 0x80001234, a negative int because bit 31 is set.
        return byte1 << 8 | sign << 31 | byte0;
    }

    /**
     * Each call builds a new list, draws new random numbers and rereads install, notification and
     * Wi-Fi state, so two calls can differ in length and tip text.
     */
    public static List<RecommendToolItem> getCleanItems() {
        return buildCleanItems();
    }

    /**
     * All labels and colors come from the context held by AppContextHolder, so that holder must
     * already have a context before this runs.
     */
    private static List<RecommendToolItem> buildCleanItems() {
        List<RecommendToolItem> cleanItemList = new ArrayList<>();
        // Two separate size and color span pairs exist because setting the same span object again
        // on one Spannable only moves it; entries with two highlighted ranges use this pair for
        // the first range and the "b" pair for the trailing one.
        RelativeSizeSpan sizeSpan12 = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_taskdialog_btn));
        RelativeSizeSpan sizeSpan12b = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_taskdialog_btn));
        // Unseeded, so the percent and size figures in the tips vary between calls.
        Random random = new Random();

        RecommendToolItem junkCleanItem = new RecommendToolItem();
        // Type codes do not follow list order. Consumers must tell entries apart
        // by this field.
        junkCleanItem.type = 5;
        junkCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_clean_title);
        junkCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        junkCleanItem.iconUri = Uri.parse("res:///2131231308");
        junkCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        SpannableStringBuilder junkCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_clean));
        int junkCleanTipLength = junkCleanTip.length();
        // The start is clamped so tips shorter than 4 chars
        // highlight from 0 instead of throwing. Example: a length of 20 highlights chars 16..20.
        junkCleanTip.setSpan(sizeSpan12, Math.max(junkCleanTipLength - 4, 0), junkCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        junkCleanTip.setSpan(colorSpan, Math.max(junkCleanTipLength - 4, 0), junkCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inclusive at the start, unlike the size and color spans:
        // text inserted at the start of this range would also turn bold.
        junkCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(junkCleanTipLength - 4, 0), junkCleanTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        junkCleanItem.tip = junkCleanTip;
        cleanItemList.add(junkCleanItem);

        RecommendToolItem speedUpItem = new RecommendToolItem();
        speedUpItem.type = 16;
        speedUpItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_speed_up_title);
        speedUpItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_speed_up);
        speedUpItem.iconUri = Uri.parse("res:///2131231308");
        speedUpItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        // nextInt(21) returns 0..20, so the percent is 60..80. Example: 13 gives "73%", three
        // chars long.
        String speedUpPercent = (random.nextInt(21) + 60) + "%";
        SpannableStringBuilder speedUpTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_speed, new Object[]{speedUpPercent}));
        // Measured after formatting, so the length includes the inserted percent.
        int speedUpTipLength = speedUpTip.length();
        // Fixed offset 6 assumes the formatted string places the percent right after its first six
        // chars. Example: "73%" is highlighted at chars 6..9; if the resource text before the
        // placeholder changes length, this range no longer matches the number.
        speedUpTip.setSpan(sizeSpan12, 6, speedUpPercent.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedUpTip.setSpan(colorSpan, 6, speedUpPercent.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedUpTip.setSpan(new StyleSpan(Typeface.BOLD), 6, speedUpPercent.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The last four chars get the second span pair; the first pair stays on the percent range,
        // since reusing those objects here would move them.
        speedUpTip.setSpan(sizeSpan12b, Math.max(speedUpTipLength - 4, 0), speedUpTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        speedUpTip.setSpan(colorSpanB, Math.max(speedUpTipLength - 4, 0), speedUpTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A new StyleSpan per range, because one StyleSpan object can mark only one range in a
        // builder.
        speedUpTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(speedUpTipLength - 4, 0), speedUpTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        speedUpItem.tip = speedUpTip;
        cleanItemList.add(speedUpItem);

        RecommendToolItem patchCleanItem = new RecommendToolItem();
        patchCleanItem.type = 12;
        patchCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.patch_clean_title);
        patchCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        patchCleanItem.iconUri = Uri.parse("res:///2131231308");
        patchCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_spql;
        SpannableStringBuilder patchCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_patch_clean));
        // Fixed start range 0..4 with no clamping, so this tip must have at least four chars for
        // setSpan to accept it.
        patchCleanTip.setSpan(sizeSpan12, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        patchCleanTip.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        patchCleanTip.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tail range is computed from this builder's own length.
        int patchCleanTipLength = patchCleanTip.length();
        patchCleanTip.setSpan(sizeSpan12b, Math.max(patchCleanTipLength - 4, 0), patchCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        patchCleanTip.setSpan(colorSpanB, Math.max(patchCleanTipLength - 4, 0), patchCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        patchCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(patchCleanTipLength - 4, 0), patchCleanTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        patchCleanItem.tip = patchCleanTip;
        cleanItemList.add(patchCleanItem);

        RecommendToolItem deepCleanItem = new RecommendToolItem();
        deepCleanItem.type = 15;
        deepCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_deep_clean_title);
        deepCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        deepCleanItem.iconUri = Uri.parse("res:///2131231308");
        deepCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        // nextInt(601) returns 0..600, so the size is 200..800 MB. Example: 345 gives "545MB",
        // five chars.
        String deepCleanSize = (random.nextInt(601) + 200) + "MB";
        SpannableStringBuilder deepCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_deep_clean, new Object[]{deepCleanSize}));
        int deepCleanTipLength = deepCleanTip.length();
        // Highlights the size assuming it sits at offset 2 of the formatted text. Example: "545MB"
        // covers chars 2..7.
        deepCleanTip.setSpan(sizeSpan12, 2, deepCleanSize.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deepCleanTip.setSpan(colorSpan, 2, deepCleanSize.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deepCleanTip.setSpan(new StyleSpan(Typeface.BOLD), 2, deepCleanSize.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deepCleanTip.setSpan(sizeSpan12b, Math.max(deepCleanTipLength - 4, 0), deepCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deepCleanTip.setSpan(colorSpanB, Math.max(deepCleanTipLength - 4, 0), deepCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        deepCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(deepCleanTipLength - 4, 0), deepCleanTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        deepCleanItem.tip = deepCleanTip;
        cleanItemList.add(deepCleanItem);

        RecommendToolItem virusScanItem = new RecommendToolItem();
        virusScanItem.type = 10;
        virusScanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.virus_clean_title);
        virusScanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        virusScanItem.iconUri = Uri.parse("res:///2131231229");
        virusScanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_bdcs;
        SpannableStringBuilder virusScanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_virus));
        int virusScanTipLength = virusScanTip.length();
        // Fixed two-char range 7..9, tied to where the emphasized words fall in this resource; the
        // trailing four chars use the second span pair below.
        virusScanTip.setSpan(sizeSpan12, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        virusScanTip.setSpan(colorSpan, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        virusScanTip.setSpan(new StyleSpan(Typeface.BOLD), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        virusScanTip.setSpan(sizeSpan12b, Math.max(virusScanTipLength - 4, 0), virusScanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        virusScanTip.setSpan(colorSpanB, Math.max(virusScanTipLength - 4, 0), virusScanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        virusScanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(virusScanTipLength - 4, 0), virusScanTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        virusScanItem.tip = virusScanTip;
        cleanItemList.add(virusScanItem);

        // From here on each tip has a single highlighted range, so only the first span pair is
        // used.
        RecommendToolItem videoCleanItem = new RecommendToolItem();
        videoCleanItem.type = 4;
        videoCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_video_clean_title);
        videoCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        videoCleanItem.iconUri = Uri.parse("res:///2131231271");
        videoCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_sp;
        SpannableStringBuilder videoCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_video));
        int videoCleanTipLength = videoCleanTip.length();
        // Highlights the last six chars, clamped at 0. Example: a length of 15 highlights 9..15.
        videoCleanTip.setSpan(sizeSpan12, Math.max(videoCleanTipLength - 6, 0), videoCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoCleanTip.setSpan(colorSpan, Math.max(videoCleanTipLength - 6, 0), videoCleanTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        videoCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(videoCleanTipLength - 6, 0), videoCleanTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        videoCleanItem.tip = videoCleanTip;
        cleanItemList.add(videoCleanItem);

        RecommendToolItem privacyTraceItem = new RecommendToolItem();
        privacyTraceItem.type = 13;
        privacyTraceItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.privacy_traces_clean);
        privacyTraceItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        privacyTraceItem.iconUri = Uri.parse("res:///2131231649");
        privacyTraceItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_yshj;
        SpannableStringBuilder privacyTraceTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_privacy_traces));
        privacyTraceTip.setSpan(sizeSpan12, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyTraceTip.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Highlights the first four chars; the bold span is inclusive at the start, so text
        // inserted at offset 0 would also turn bold.
        privacyTraceTip.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyTraceItem.tip = privacyTraceTip;
        cleanItemList.add(privacyTraceItem);

        RecommendToolItem privacyRiskItem = new RecommendToolItem();
        privacyRiskItem.type = 14;
        privacyRiskItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.privacy_leakage_risk_repair);
        privacyRiskItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        privacyRiskItem.iconUri = Uri.parse("res:///2131231649");
        privacyRiskItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ysxf;
        SpannableStringBuilder privacyRiskTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_leakage_risk));
        // Only the first two chars are emphasized in this tip.
        privacyRiskTip.setSpan(sizeSpan12, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyRiskTip.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyRiskTip.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        privacyRiskItem.tip = privacyRiskTip;
        cleanItemList.add(privacyRiskItem);

        RecommendToolItem netSpeedItem = new RecommendToolItem();
        netSpeedItem.type = 28;
        netSpeedItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.net_speed_test_title);
        netSpeedItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_opt);
        netSpeedItem.iconUri = Uri.parse("res:///2131231649");
        netSpeedItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_net;
        SpannableStringBuilder netSpeedTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_net_speed_opt));
        int netSpeedTipLength = netSpeedTip.length();
        // Highlights just the final two chars. Example: a length of 12 highlights 10..12.
        netSpeedTip.setSpan(sizeSpan12, Math.max(netSpeedTipLength - 2, 0), netSpeedTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        netSpeedTip.setSpan(colorSpan, Math.max(netSpeedTipLength - 2, 0), netSpeedTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        netSpeedTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(netSpeedTipLength - 2, 0), netSpeedTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        netSpeedItem.tip = netSpeedTip;
        cleanItemList.add(netSpeedItem);

        RecommendToolItem lagOptimizeItem = new RecommendToolItem();
        lagOptimizeItem.type = 18;
        lagOptimizeItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.lag_optimize_clean);
        lagOptimizeItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        lagOptimizeItem.iconUri = Uri.parse("res:///2131231649");
        lagOptimizeItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_yshj;
        SpannableStringBuilder lagOptimizeTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_lag_optimize));
        // First three chars, unclamped, so the tip needs at least three chars.
        lagOptimizeTip.setSpan(sizeSpan12, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lagOptimizeTip.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        lagOptimizeTip.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        lagOptimizeItem.tip = lagOptimizeTip;
        cleanItemList.add(lagOptimizeItem);

        RecommendToolItem picCleanItem = new RecommendToolItem();
        picCleanItem.type = 6;
        picCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_pic_clean_title);
        picCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        picCleanItem.iconUri = Uri.parse("res:///2131231334");
        picCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_tp;
        SpannableStringBuilder picCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_pic));
        int picCleanTipLength = picCleanTip.length();
        // Here the end is clamped instead of the start: Math.min keeps the range inside short
        // tips. Example: a length of 4 highlights 0..4 rather than 0..6.
        picCleanTip.setSpan(sizeSpan12, 0, Math.min(6, picCleanTipLength), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        picCleanTip.setSpan(colorSpan, 0, Math.min(6, picCleanTipLength), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        picCleanTip.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(6, picCleanTipLength), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        picCleanItem.tip = picCleanTip;
        cleanItemList.add(picCleanItem);

        RecommendToolItem cpuCoolItem = new RecommendToolItem();
        cpuCoolItem.type = 7;
        cpuCoolItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.resident_notification_cpu_cool);
        cpuCoolItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_cpu_clean);
        cpuCoolItem.iconUri = Uri.parse("res:///2131231330");
        cpuCoolItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_cpujw;
        SpannableStringBuilder cpuCoolTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_cpu));
        int cpuCoolTipLength = cpuCoolTip.length();
        cpuCoolTip.setSpan(sizeSpan12, Math.max(cpuCoolTipLength - 6, 0), cpuCoolTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cpuCoolTip.setSpan(colorSpan, Math.max(cpuCoolTipLength - 6, 0), cpuCoolTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        cpuCoolTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(cpuCoolTipLength - 6, 0), cpuCoolTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cpuCoolItem.tip = cpuCoolTip;
        cleanItemList.add(cpuCoolItem);

        RecommendToolItem apkCleanItem = new RecommendToolItem();
        apkCleanItem.type = 3;
        apkCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_apk_clean_title);
        apkCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        apkCleanItem.iconUri = Uri.parse("res:///2131231219");
        apkCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_azb;
        SpannableStringBuilder apkCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_apk));
        int apkCleanTipLength = apkCleanTip.length();
        // Five chars ending two before the end, leaving the last two unstyled. Example: a length
        // of 20 highlights 13..18.
        apkCleanTip.setSpan(sizeSpan12, Math.max(apkCleanTipLength - 7, 0), Math.max(apkCleanTipLength - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        apkCleanTip.setSpan(colorSpan, Math.max(apkCleanTipLength - 7, 0), Math.max(apkCleanTipLength - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        apkCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(apkCleanTipLength - 7, 0), Math.max(apkCleanTipLength - 2, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        apkCleanItem.tip = apkCleanTip;
        cleanItemList.add(apkCleanItem);

        RecommendToolItem powerSaveItem = new RecommendToolItem();
        powerSaveItem.type = 8;
        powerSaveItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.resident_notification_super_power);
        powerSaveItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_power_clean);
        powerSaveItem.iconUri = Uri.parse("res:///2131231236");
        powerSaveItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_cqsd;
        SpannableStringBuilder powerSaveTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_super_power));
        int powerSaveTipLength = powerSaveTip.length();
        // The last seven chars. Example: a length of 18 highlights 11..18.
        powerSaveTip.setSpan(sizeSpan12, Math.max(powerSaveTipLength - 7, 0), powerSaveTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        powerSaveTip.setSpan(colorSpan, Math.max(powerSaveTipLength - 7, 0), powerSaveTipLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        powerSaveTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(powerSaveTipLength - 7, 0), powerSaveTipLength, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        powerSaveItem.tip = powerSaveTip;
        cleanItemList.add(powerSaveItem);

        // From here on entries are conditional, so the list holds 14 to 18 items and a given
        // type's index is not fixed.
        if (AppInstallChecker.isWeChatInstalled()) {
            RecommendToolItem weChatCleanItem = new RecommendToolItem();
            weChatCleanItem.type = 2;
            weChatCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_weChat_clean_title);
            weChatCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            weChatCleanItem.iconUri = Uri.parse("res:///2131231339");
            weChatCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_wx;
            SpannableStringBuilder weChatCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_wechat));
            int weChatCleanTipLength = weChatCleanTip.length();
            // Four chars ending six before the end. Example: a length of 25 highlights 15..19.
            weChatCleanTip.setSpan(sizeSpan12, Math.max(weChatCleanTipLength - 10, 0), Math.max(weChatCleanTipLength - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weChatCleanTip.setSpan(colorSpan, Math.max(weChatCleanTipLength - 10, 0), Math.max(weChatCleanTipLength - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            weChatCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(weChatCleanTipLength - 10, 0), Math.max(weChatCleanTipLength - 6, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            weChatCleanItem.tip = weChatCleanTip;
            cleanItemList.add(weChatCleanItem);
        }

        if (AppInstallChecker.isQqInstalled()) {
            RecommendToolItem qqCleanItem = new RecommendToolItem();
            qqCleanItem.type = 9;
            qqCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.qq_clean_title);
            qqCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            qqCleanItem.iconUri = Uri.parse("res:///2131231323");
            qqCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_qq;
            SpannableStringBuilder qqCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_qq));
            int qqCleanTipLength = qqCleanTip.length();
            // Six chars ending six before the end. Example: a length of 30 highlights 18..24.
            qqCleanTip.setSpan(sizeSpan12, Math.max(qqCleanTipLength - 12, 0), Math.max(qqCleanTipLength - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            qqCleanTip.setSpan(colorSpan, Math.max(qqCleanTipLength - 12, 0), Math.max(qqCleanTipLength - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            qqCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(qqCleanTipLength - 12, 0), Math.max(qqCleanTipLength - 6, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            qqCleanItem.tip = qqCleanTip;
            cleanItemList.add(qqCleanItem);
        }

        // Added only when notifications are off, the opposite of the check's result.
        if (!areNotificationsEnabled()) {
            RecommendToolItem notifyCleanItem = new RecommendToolItem();
            notifyCleanItem.type = 1;
            notifyCleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.notification_clean);
            notifyCleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            notifyCleanItem.iconUri = Uri.parse("res:///2131231335");
            notifyCleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_tz;
            SpannableStringBuilder notifyCleanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_notify));
            int notifyCleanTipLength = notifyCleanTip.length();
            // Four chars ending two before the end. Example: a length of 16 highlights 10..14.
            notifyCleanTip.setSpan(sizeSpan12, Math.max(notifyCleanTipLength - 6, 0), Math.max(notifyCleanTipLength - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notifyCleanTip.setSpan(colorSpan, Math.max(notifyCleanTipLength - 6, 0), Math.max(notifyCleanTipLength - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            notifyCleanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(notifyCleanTipLength - 6, 0), Math.max(notifyCleanTipLength - 2, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            notifyCleanItem.tip = notifyCleanTip;
            cleanItemList.add(notifyCleanItem);
        }

        // Added only while NetworkUtils reports a Wi-Fi connection at the moment of the call.
        if (NetworkUtils.isWifiConnected()) {
            RecommendToolItem wifiScanItem = new RecommendToolItem();
            wifiScanItem.type = 11;
            wifiScanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.wifi_scan_title);
            wifiScanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
            wifiScanItem.iconUri = Uri.parse("res:///2131231649");
            wifiScanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_wifiscan;
            SpannableStringBuilder wifiScanTip = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_wifi));
            int wifiScanTipLength = wifiScanTip.length();
            // Four chars ending five before the end. Example: a length of 22 highlights 13..17.
            wifiScanTip.setSpan(sizeSpan12, Math.max(wifiScanTipLength - 9, 0), Math.max(wifiScanTipLength - 5, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wifiScanTip.setSpan(colorSpan, Math.max(wifiScanTipLength - 9, 0), Math.max(wifiScanTipLength - 5, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            wifiScanTip.setSpan(new StyleSpan(Typeface.BOLD), Math.max(wifiScanTipLength - 9, 0), Math.max(wifiScanTipLength - 5, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            wifiScanItem.tip = wifiScanTip;
            cleanItemList.add(wifiScanItem);
        }

        // Returns a new ArrayList in insertion order; the caller may modify it without affecting
        // later calls.
        return cleanItemList;
    }

    /**
     * Inverse of packFlags for the upper byte: extractByte1(0x80001234) gives 0x12.
     */
    public static int extractByte1(int value) { return (value >> 8) & 0xff; }
    /**
     * Low eight bits only: extractByte0(0x80001234) gives 0x34.
     */
    public static int extractByte0(int value) { return value & 0xff; }
    /**
     * The shift is arithmetic, so a set bit 31 yields -1 before masking; & 1 reduces it to 1, as
     * in extractSignBit(0x80001234).
     */
    public static int extractSignBit(int value) { return (value >> 31) & 1; }
}
