package ex.f;

import android.content.Intent;
import android.text.SpannableString;

/**
 * Base for prompt pages of fixed text: reports show, click and close under the page's event type; the
 * action opens the page's screen (openActionPage), a tap beside the prompt only closes it.
 */
public abstract class TextOutActivity extends ComOutActivity {

    private final String eventType;
    private final String title;
    private final String message;
    private final String actionText;

    protected TextOutActivity(String eventType, String title, String message, String actionText) {
        this.eventType = eventType;
        this.title = title;
        this.message = message;
        this.actionText = actionText;
    }

    /**
     * Opens the screen the action leads to.
     */
    protected abstract void openActionPage();

    @Override
    protected void onReportShow() {
        sendOutEvent(eventType, "show");
    }

    @Override
    protected PromptData getOutData() {
        PromptData data = new PromptData(0);
        data.title = title;
        data.message = new SpannableString(message);
        data.actionText = actionText;
        return data;
    }

    @Override
    protected void onRootTap() {
    }

    @Override
    protected void onActionClick(PromptData data) {
        openActionPage();
        sendOutEvent(eventType, "click");
    }

    @Override
    protected void onDismissed() {
        sendOutEvent(eventType, "close");
    }

    @Override
    protected void handleIntent(Intent intent) {
    }
}
