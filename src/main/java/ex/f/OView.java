/*
 * Prompt card view that inflates R.layout.view_o and shows one PromptData. show stores the data
 * and listener, makes the view visible, fills the texts and starts the highlight gif. Taps on the
 * close icon, on the root id, or on this view itself hide the card and call onDismiss. Taps on the
 * action text or the content group call onAction with the stored data and leave the card visible.
 */
package ex.f;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.app.core.ImageLoader;

public class OView extends ConstraintLayout implements View.OnClickListener {

    private TextView mainTitle;
    private TextView subTitle;
    private TextView actionView;
    private ImageView highlightView;
    private PromptData data;
    private Listener listener;

    public OView(Context context) {
        this(context, null);
    }

    public OView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The children are inflated and bound in the constructor, so show can assume they exist.
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_o, this);

        mainTitle = findViewById(R.id.tv_main_title);
        subTitle = findViewById(R.id.tv_sub_title);
        actionView = findViewById(R.id.tv_action);
        actionView.setOnClickListener(this);
        findViewById(R.id.vg_content).setOnClickListener(this);
        findViewById(R.id.iv_close).setOnClickListener(this);
        // Taps on this view itself, outside the children that have their own listeners, go through
        // this anonymous listener rather than onClick.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OView.this.setVisibility(GONE);
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });

        highlightView = findViewById(R.id.iv_action_highlight);
    }

    public void show(PromptData data, Listener listener) {
        // Empty data is ignored entirely: the previous data and listener are kept, and visibility
        // is not changed.
        if (PromptData.isEmpty(data)) return;
        this.data = data;
        this.listener = listener;
        setVisibility(VISIBLE);
        // message takes precedence over title. isEmpty guarantees at least one of them is set.
        if (data.message == null) {
            mainTitle.setText(data.title);
        } else {
            mainTitle.setText(data.message);
        }
        subTitle.setText(data.detailText);
        actionView.setText(data.actionText);

        ImageLoader.loadGif(getContext(), highlightView, R.drawable.gif_highlight, null, false);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.iv_close || id == R.id.root_view) {
            setVisibility(GONE);
            if (listener != null) {
                listener.onDismiss();
            }
        } else if (id == R.id.tv_action || id == R.id.vg_content) {
            if (listener != null) {
                listener.onAction(data);
            }
        }
    }

    public interface Listener {
        void onDismiss();
        void onAction(PromptData data);
    }
}
