/*
 * Text view that renders the htmlText layout attribute as styled HTML when it is inflated.
 */
package com.zenretec.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenretec.R;

public class HtmlTextView extends AppCompatTextView {

    public HtmlTextView(Context context) {
        this(context, null);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public HtmlTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = null;
        String htmlText = "";
        try {
            a = context.obtainStyledAttributes(attrs, R.styleable.HtmlTextView);
            htmlText = a.getString(R.styleable.HtmlTextView_htmlText);
        } catch (Exception e) {
            // A failure while reading attributes gives an empty string, which setHtmlText ignores,
            // leaving any text set through the regular TextView attributes.
            htmlText = "";
        } finally {
            if (null != a) {
                try {
                    a.recycle();
                } catch (Exception e) {
                    //ignore impossible
                }
            }
        }
        setHtmlText(htmlText);
    }

    private void setHtmlText(String htmlText) {
        if (TextUtils.isEmpty(htmlText)) {
            return;
        }
        // On API 24 and later the legacy mode gives the same result as the older single-argument
        // call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            setText(Html.fromHtml(htmlText, Html.FROM_HTML_MODE_LEGACY));
        } else {
            setText(Html.fromHtml(htmlText));
        }
    }
}
