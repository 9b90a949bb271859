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

/**
 * Builds the recommendation entries for the clean result screen. Each entry carries a type code,
 * title, action label, icon and a styled tip. Highlight ranges are fixed character offsets into
 * localized strings, so changing a tip text means rechecking its offsets.
 */
public class CleanResultItems {

    /**
     * Uses the app-wide context, so no Activity is needed. When this returns false, the
     * notification entry is added to the list.
     */
    public static boolean areNotificationsEnabled() {
        return ActivityDismisser.areNotificationsEnabled(AppContextHolder.getContext());
    }

    // Packs two byte values and a single flag bit into one int.
    public static int packFlags(int byte1, int byte0, int sign) {
        // Only round-trips when byte1 and byte0 are in 0..255 and sign is 0 or 1. Larger byte
        // values spill into the neighbouring bits, and only the lowest bit of sign survives the
        // shift. Example: packFlags(0x12, 0x34, 1) = 0x80001234, which is negative as an int.
        return byte1 << 8 | sign << 31 | byte0;
    }

    /**
     * Returns a freshly built list on every call, so callers may modify it. The random figures in
     * the tips change from call to call.
     */
    public static List<RecommendToolItem> getCleanItems() {
        return buildCleanItems();
    }

    /**
     * Entries that are always shown come first, in a fixed order. The conditional ones (WeChat,
     * QQ, notifications, Wi-Fi) are appended after them, so an entry's position depends on device
     * state. Look entries up by type, not by index.
     */
    private static List<RecommendToolItem> buildCleanItems() {
        List<RecommendToolItem> cleanItemList = new ArrayList<>();
        RelativeSizeSpan sizeSpan12 = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_taskdialog_btn));
        // These are second instances of the same span kinds. Setting a span object that is already
        // attached to a builder moves it instead of adding a second range. Tips with two
        // highlighted ranges therefore need a separate object for each range.
        RelativeSizeSpan sizeSpan12b = new RelativeSizeSpan(1.2f);
        ForegroundColorSpan colorSpanB = new ForegroundColorSpan(ContextCompat.getColor(AppContextHolder.getContext(), R.color.color_taskdialog_btn));
        // Seeded per call, so the random figures differ on each build.
        Random random = new Random();

        RecommendToolItem cleanItem = new RecommendToolItem();
        // Type codes do not follow list order or variable names. Consumers must tell entries apart
        // by this field.
        cleanItem.type = 5;
        cleanItem.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_clean_title);
        cleanItem.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        // The icon URI holds a literal numeric resource id. It is set independently of iconRes,
        // which is resolved through R.
        cleanItem.iconUri = Uri.parse("res:///2131231308");
        cleanItem.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        SpannableStringBuilder spannableStringBuilder6 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_clean));
        int length6 = spannableStringBuilder6.length();
        // The start is clamped so tips shorter than 4 chars
        // highlight from 0 instead of throwing. Example: a length of 20 highlights chars 16..20.
        spannableStringBuilder6.setSpan(sizeSpan12, Math.max(length6 - 4, 0), length6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder6.setSpan(colorSpan, Math.max(length6 - 4, 0), length6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Inclusive at the start, unlike the size and color spans:
        // text inserted at the start of this range would also turn bold.
        spannableStringBuilder6.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length6 - 4, 0), length6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem.tip = spannableStringBuilder6;
        cleanItemList.add(cleanItem);

        RecommendToolItem cleanItem7 = new RecommendToolItem();
        cleanItem7.type = 16;
        cleanItem7.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_speed_up_title);
        cleanItem7.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_speed_up);
        cleanItem7.iconUri = Uri.parse("res:///2131231308");
        cleanItem7.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        // nextInt(21) yields 0..20, giving 60..80 percent. The result is always 3 digits plus "%",
        // for example "73%".
        String str7 = (random.nextInt(21) + 60) + "%";
        SpannableStringBuilder spannableStringBuilder7 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_speed, new Object[]{str7}));
        int length7 = spannableStringBuilder7.length();
        // This assumes the formatted argument starts at index 6 of the tip. For "73%" the range is
        // 6..9. setSpan throws IndexOutOfBoundsException if the end passes the tip length, so
        // every translation must keep the argument at that offset.
        spannableStringBuilder7.setSpan(sizeSpan12, 6, str7.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7.setSpan(colorSpan, 6, str7.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7.setSpan(new StyleSpan(Typeface.BOLD), 6, str7.length() + 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tail highlight uses the B span instances, so the percentage highlight stays in
        // place.
        spannableStringBuilder7.setSpan(sizeSpan12b, Math.max(length7 - 4, 0), length7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7.setSpan(colorSpanB, Math.max(length7 - 4, 0), length7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length7 - 4, 0), length7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem7.tip = spannableStringBuilder7;
        cleanItemList.add(cleanItem7);

        RecommendToolItem cleanItem12 = new RecommendToolItem();
        cleanItem12.type = 12;
        cleanItem12.title = AppContextHolder.getContext().getString(com.zenretec.R.string.patch_clean_title);
        cleanItem12.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        cleanItem12.iconUri = Uri.parse("res:///2131231308");
        cleanItem12.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_spql;
        SpannableStringBuilder spannableStringBuilder12 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_patch_clean));
        // The 0..4 range is not clamped, so a tip shorter than 4 chars throws here.
        spannableStringBuilder12.setSpan(sizeSpan12, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder12.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder12.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The tail range is computed from this builder's own length.
        int length12 = spannableStringBuilder12.length();
        spannableStringBuilder12.setSpan(sizeSpan12b, Math.max(length12 - 4, 0), length12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder12.setSpan(colorSpanB, Math.max(length12 - 4, 0), length12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder12.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length12 - 4, 0), length12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem12.tip = spannableStringBuilder12;
        cleanItemList.add(cleanItem12);

        RecommendToolItem cleanItem15 = new RecommendToolItem();
        cleanItem15.type = 15;
        cleanItem15.title = AppContextHolder.getContext().getString(com.zenretec.R.string.rubbish_deep_clean_title);
        cleanItem15.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        cleanItem15.iconUri = Uri.parse("res:///2131231308");
        cleanItem15.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ljql;
        // nextInt(601) yields 0..600, giving 200..800. Every value has 3 digits, so the string is
        // always 5 chars, for example "450MB".
        String str15 = (random.nextInt(601) + 200) + "MB";
        SpannableStringBuilder spannableStringBuilder15 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_deep_clean, new Object[]{str15}));
        int length15 = spannableStringBuilder15.length();
        // This assumes the argument starts at index 2, which gives the range 2..7 for the 5-char
        // size string.
        spannableStringBuilder15.setSpan(sizeSpan12, 2, str15.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder15.setSpan(colorSpan, 2, str15.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder15.setSpan(new StyleSpan(Typeface.BOLD), 2, str15.length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder15.setSpan(sizeSpan12b, Math.max(length15 - 4, 0), length15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder15.setSpan(colorSpanB, Math.max(length15 - 4, 0), length15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder15.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length15 - 4, 0), length15, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem15.tip = spannableStringBuilder15;
        cleanItemList.add(cleanItem15);

        RecommendToolItem cleanItem10 = new RecommendToolItem();
        cleanItem10.type = 10;
        cleanItem10.title = AppContextHolder.getContext().getString(com.zenretec.R.string.virus_clean_title);
        cleanItem10.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        cleanItem10.iconUri = Uri.parse("res:///2131231229");
        cleanItem10.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_bdcs;
        SpannableStringBuilder spannableStringBuilder10 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_virus));
        int length10 = spannableStringBuilder10.length();
        // Fixed range 7..9 (two chars). The tip must be at least 9 chars long or setSpan throws.
        spannableStringBuilder10.setSpan(sizeSpan12, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder10.setSpan(colorSpan, 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder10.setSpan(new StyleSpan(Typeface.BOLD), 7, 9, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder10.setSpan(sizeSpan12b, Math.max(length10 - 4, 0), length10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder10.setSpan(colorSpanB, Math.max(length10 - 4, 0), length10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder10.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length10 - 4, 0), length10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem10.tip = spannableStringBuilder10;
        cleanItemList.add(cleanItem10);

        RecommendToolItem cleanItem4 = new RecommendToolItem();
        cleanItem4.type = 4;
        cleanItem4.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_video_clean_title);
        cleanItem4.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        cleanItem4.iconUri = Uri.parse("res:///2131231271");
        cleanItem4.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_sp;
        SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_video));
        int length4 = spannableStringBuilder4.length();
        // Highlights the last 6 chars, clamped to start at 0 for shorter tips.
        spannableStringBuilder4.setSpan(sizeSpan12, Math.max(length4 - 6, 0), length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder4.setSpan(colorSpan, Math.max(length4 - 6, 0), length4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder4.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length4 - 6, 0), length4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem4.tip = spannableStringBuilder4;
        cleanItemList.add(cleanItem4);

        RecommendToolItem cleanItem13 = new RecommendToolItem();
        cleanItem13.type = 13;
        cleanItem13.title = AppContextHolder.getContext().getString(com.zenretec.R.string.privacy_traces_clean);
        cleanItem13.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        cleanItem13.iconUri = Uri.parse("res:///2131231649");
        cleanItem13.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_yshj;
        SpannableStringBuilder spannableStringBuilder13 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_privacy_traces));
        spannableStringBuilder13.setSpan(sizeSpan12, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder13.setSpan(colorSpan, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder13.setSpan(new StyleSpan(Typeface.BOLD), 0, 4, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem13.tip = spannableStringBuilder13;
        cleanItemList.add(cleanItem13);

        RecommendToolItem cleanItem14 = new RecommendToolItem();
        cleanItem14.type = 14;
        cleanItem14.title = AppContextHolder.getContext().getString(com.zenretec.R.string.privacy_leakage_risk_repair);
        cleanItem14.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        cleanItem14.iconUri = Uri.parse("res:///2131231649");
        cleanItem14.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_ysxf;
        SpannableStringBuilder spannableStringBuilder14 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_leakage_risk));
        // Fixed 0..2 range. The tip must have at least 2 chars.
        spannableStringBuilder14.setSpan(sizeSpan12, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder14.setSpan(colorSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder14.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem14.tip = spannableStringBuilder14;
        cleanItemList.add(cleanItem14);

        RecommendToolItem cleanItem28 = new RecommendToolItem();
        cleanItem28.type = 28;
        cleanItem28.title = AppContextHolder.getContext().getString(com.zenretec.R.string.net_speed_test_title);
        cleanItem28.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_opt);
        cleanItem28.iconUri = Uri.parse("res:///2131231649");
        cleanItem28.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_net;
        SpannableStringBuilder spannableStringBuilder28 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_net_speed_opt));
        int length28 = spannableStringBuilder28.length();
        // Highlights only the last 2 chars.
        spannableStringBuilder28.setSpan(sizeSpan12, Math.max(length28 - 2, 0), length28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder28.setSpan(colorSpan, Math.max(length28 - 2, 0), length28, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder28.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length28 - 2, 0), length28, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem28.tip = spannableStringBuilder28;
        cleanItemList.add(cleanItem28);

        RecommendToolItem cleanItem18 = new RecommendToolItem();
        cleanItem18.type = 18;
        cleanItem18.title = AppContextHolder.getContext().getString(com.zenretec.R.string.lag_optimize_clean);
        cleanItem18.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
        cleanItem18.iconUri = Uri.parse("res:///2131231649");
        cleanItem18.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_yshj;
        SpannableStringBuilder spannableStringBuilder18 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_lag_optimize));
        // Fixed 0..3 range. The tip must have at least 3 chars.
        spannableStringBuilder18.setSpan(sizeSpan12, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder18.setSpan(colorSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder18.setSpan(new StyleSpan(Typeface.BOLD), 0, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem18.tip = spannableStringBuilder18;
        cleanItemList.add(cleanItem18);

        RecommendToolItem cleanItem6 = new RecommendToolItem();
        cleanItem6.type = 6;
        cleanItem6.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_pic_clean_title);
        cleanItem6.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        cleanItem6.iconUri = Uri.parse("res:///2131231334");
        cleanItem6.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_tp;
        SpannableStringBuilder spannableStringBuilder6b = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_pic));
        int length6b = spannableStringBuilder6b.length();
        // The end is clamped instead of the start, so tips shorter than 6 chars are highlighted in
        // full.
        spannableStringBuilder6b.setSpan(sizeSpan12, 0, Math.min(6, length6b), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder6b.setSpan(colorSpan, 0, Math.min(6, length6b), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder6b.setSpan(new StyleSpan(Typeface.BOLD), 0, Math.min(6, length6b), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem6.tip = spannableStringBuilder6b;
        cleanItemList.add(cleanItem6);

        RecommendToolItem cleanItem7b = new RecommendToolItem();
        cleanItem7b.type = 7;
        cleanItem7b.title = AppContextHolder.getContext().getString(com.zenretec.R.string.resident_notification_cpu_cool);
        cleanItem7b.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_cpu_clean);
        cleanItem7b.iconUri = Uri.parse("res:///2131231330");
        cleanItem7b.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_cpujw;
        SpannableStringBuilder spannableStringBuilder7b = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_cpu));
        int length7b = spannableStringBuilder7b.length();
        spannableStringBuilder7b.setSpan(sizeSpan12, Math.max(length7b - 6, 0), length7b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7b.setSpan(colorSpan, Math.max(length7b - 6, 0), length7b, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder7b.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length7b - 6, 0), length7b, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem7b.tip = spannableStringBuilder7b;
        cleanItemList.add(cleanItem7b);

        RecommendToolItem cleanItem3 = new RecommendToolItem();
        cleanItem3.type = 3;
        cleanItem3.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_apk_clean_title);
        cleanItem3.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
        cleanItem3.iconUri = Uri.parse("res:///2131231219");
        cleanItem3.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_azb;
        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_apk));
        int length3 = spannableStringBuilder3.length();
        // Highlights 5 chars that end 2 before the tip's end. Example: a length of 20 gives
        // 13..18. Both bounds clamp at 0, so a tip of 2 chars or fewer gets an empty range.
        spannableStringBuilder3.setSpan(sizeSpan12, Math.max(length3 - 7, 0), Math.max(length3 - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder3.setSpan(colorSpan, Math.max(length3 - 7, 0), Math.max(length3 - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder3.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length3 - 7, 0), Math.max(length3 - 2, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem3.tip = spannableStringBuilder3;
        cleanItemList.add(cleanItem3);

        RecommendToolItem cleanItem8 = new RecommendToolItem();
        cleanItem8.type = 8;
        cleanItem8.title = AppContextHolder.getContext().getString(com.zenretec.R.string.resident_notification_super_power);
        cleanItem8.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_power_clean);
        cleanItem8.iconUri = Uri.parse("res:///2131231236");
        cleanItem8.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_cqsd;
        SpannableStringBuilder spannableStringBuilder8 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_super_power));
        int length8 = spannableStringBuilder8.length();
        spannableStringBuilder8.setSpan(sizeSpan12, Math.max(length8 - 7, 0), length8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder8.setSpan(colorSpan, Math.max(length8 - 7, 0), length8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder8.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length8 - 7, 0), length8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        cleanItem8.tip = spannableStringBuilder8;
        cleanItemList.add(cleanItem8);

        // From here on, each entry is added only when its check passes. A missing entry shifts the
        // index of every entry after it.
        if (AppInstallChecker.isWeChatInstalled()) {
            RecommendToolItem cleanItem2 = new RecommendToolItem();
            cleanItem2.type = 2;
            cleanItem2.title = AppContextHolder.getContext().getString(com.zenretec.R.string.clear_over_tool_weChat_clean_title);
            cleanItem2.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            cleanItem2.iconUri = Uri.parse("res:///2131231339");
            cleanItem2.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_wx;
            SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_wechat));
            int length2 = spannableStringBuilder2.length();
            // Highlights 4 chars that end 6 before the tip's end. Example: a length of 30 gives
            // 20..24.
            spannableStringBuilder2.setSpan(sizeSpan12, Math.max(length2 - 10, 0), Math.max(length2 - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.setSpan(colorSpan, Math.max(length2 - 10, 0), Math.max(length2 - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder2.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length2 - 10, 0), Math.max(length2 - 6, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cleanItem2.tip = spannableStringBuilder2;
            cleanItemList.add(cleanItem2);
        }

        if (AppInstallChecker.isQqInstalled()) {
            RecommendToolItem cleanItem9 = new RecommendToolItem();
            cleanItem9.type = 9;
            cleanItem9.title = AppContextHolder.getContext().getString(com.zenretec.R.string.qq_clean_title);
            cleanItem9.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            cleanItem9.iconUri = Uri.parse("res:///2131231323");
            cleanItem9.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_qq;
            SpannableStringBuilder spannableStringBuilder9 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_qq));
            int length9 = spannableStringBuilder9.length();
            // Highlights 6 chars that end 6 before the tip's end. Example: a length of 30 gives
            // 18..24.
            spannableStringBuilder9.setSpan(sizeSpan12, Math.max(length9 - 12, 0), Math.max(length9 - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder9.setSpan(colorSpan, Math.max(length9 - 12, 0), Math.max(length9 - 6, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder9.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length9 - 12, 0), Math.max(length9 - 6, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cleanItem9.tip = spannableStringBuilder9;
            cleanItemList.add(cleanItem9);
        }

        // Offered only while the app's notifications are disabled.
        if (!areNotificationsEnabled()) {
            RecommendToolItem cleanItem11 = new RecommendToolItem();
            // The type is 1, whatever the variable suffix suggests.
            cleanItem11.type = 1;
            cleanItem11.title = AppContextHolder.getContext().getString(com.zenretec.R.string.notification_clean);
            cleanItem11.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_clean);
            cleanItem11.iconUri = Uri.parse("res:///2131231335");
            cleanItem11.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_tz;
            SpannableStringBuilder spannableStringBuilder11 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_notify));
            int length11 = spannableStringBuilder11.length();
            // Highlights 4 chars that end 2 before the tip's end. Example: a length of 20 gives
            // 14..18.
            spannableStringBuilder11.setSpan(sizeSpan12, Math.max(length11 - 6, 0), Math.max(length11 - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder11.setSpan(colorSpan, Math.max(length11 - 6, 0), Math.max(length11 - 2, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder11.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length11 - 6, 0), Math.max(length11 - 2, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cleanItem11.tip = spannableStringBuilder11;
            cleanItemList.add(cleanItem11);
        }

        if (NetworkUtils.isWifiConnected()) {
            RecommendToolItem cleanItem0 = new RecommendToolItem();
            // The type is 11, whatever the variable suffix suggests.
            cleanItem0.type = 11;
            cleanItem0.title = AppContextHolder.getContext().getString(com.zenretec.R.string.wifi_scan_title);
            cleanItem0.action = AppContextHolder.getContext().getString(com.zenretec.R.string.goto_scan);
            cleanItem0.iconUri = Uri.parse("res:///2131231649");
            cleanItem0.iconRes = com.zenretec.R.drawable.cleanresult_rec_ic_wifiscan;
            SpannableStringBuilder spannableStringBuilder0 = new SpannableStringBuilder(AppContextHolder.getContext().getString(com.zenretec.R.string.common_functions_tip_wifi));
            int length0 = spannableStringBuilder0.length();
            // Highlights 4 chars that end 5 before the tip's end. Example: a length of 20 gives
            // 11..15.
            spannableStringBuilder0.setSpan(sizeSpan12, Math.max(length0 - 9, 0), Math.max(length0 - 5, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder0.setSpan(colorSpan, Math.max(length0 - 9, 0), Math.max(length0 - 5, 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableStringBuilder0.setSpan(new StyleSpan(Typeface.BOLD), Math.max(length0 - 9, 0), Math.max(length0 - 5, 0), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            cleanItem0.tip = spannableStringBuilder0;
            cleanItemList.add(cleanItem0);
        }

        return cleanItemList;
    }

    /**
     * These reverse packFlags for in-range inputs. The arithmetic shift copies the sign bit into
     * the upper bits, and the 0xff mask drops them. Example: extractByte1(0x80001234) = 0x12.
     */
    public static int extractByte1(int value) { return (value >> 8) & 0xff; }
    public static int extractByte0(int value) { return value & 0xff; }
    /**
     * Returns 1 for any negative value, because the & 1 keeps only the shifted sign bit.
     */
    public static int extractSignBit(int value) { return (value >> 31) & 1; }
}
