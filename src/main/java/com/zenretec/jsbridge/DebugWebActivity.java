package com.zenretec.jsbridge;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Debug page of the web bridge: opens the address typed in the bridge web page (BridgeWebActivity),
 * so a page's bridge calls can be tried against the app.
 */
public class DebugWebActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        final EditText urlInput = new EditText(this);
        urlInput.setHint("https://");
        urlInput.setSingleLine(true);
        Button open = new Button(this);
        open.setText("打开");
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = urlInput.getText().toString().trim();
                if (!TextUtils.isEmpty(url)) {
                    BridgeWebActivity.start(url);
                }
            }
        });
        root.addView(urlInput);
        root.addView(open);
        setContentView(root);
    }
}
