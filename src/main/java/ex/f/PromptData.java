/*
 * Text model for an out-of-app prompt. createTrashData builds the timing-clean variant with the
 * size shown in red. isEmpty is the gate OView.show uses before displaying anything.
 */
package ex.f;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.app.core.GlobalConfig;
import com.zenretec.library.util.INoProGuard;

public class PromptData implements INoProGuard {
    public static final int TYPE_TIMING_CLEAN = 8;
    public int type;
    public int unusedFlag;
    /**
     * When set, this is shown instead of title.
     */
    public SpannableString message;
    public String title;
    public String detailText;
    public String actionText;

    public PromptData(int type) {
        this.type = type;
    }

    public static PromptData createTrashData(int sizeMb) {
        PromptData data = new PromptData(TYPE_TIMING_CLEAN);
        String mbTxt = sizeMb + "MB";
        String content = "本次定时清理" + mbTxt + "垃圾";
        // The span covers exactly the inserted size. For example, sizeMb 120 gives "120MB", and
        // five characters from its first index are coloured. The fixed text around it holds no
        // "MB" that indexOf could find first.
        int start = content.indexOf(mbTxt);
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(
                new ForegroundColorSpan(
                        ContextCompat.getColor(GlobalConfig.getContext(), R.color.color_ff0000)),
                start, start + mbTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        data.message = spannableString;
        data.detailText = "点击查看详情";
        data.actionText = "去查看";
        return data;
    }

    /**
     * Only title and message are checked; empty detail text or action text still counts as
     * non-empty data.
     */
    public static boolean isEmpty(PromptData data) {
        if (data == null
                || (TextUtils.isEmpty(data.title) && data.message == null)) {
            return true;
        }
        return false;
    }
}
