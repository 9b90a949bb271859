/*
 * Activity that inflates the data-show layout when created and puts the text from getDataText into
 * its tv_data view.
 */
package com.zenretec.debug;

import android.os.Bundle;
import android.widget.TextView;

import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

public class DataShowActivity extends ImmersiveActivity {

    private String getDataText() {
        return "";
    }

    private void populateData() {
        ((TextView) findViewSafely(R.id.tv_data)).setText(getDataText());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_show);
        // Runs after setContentView because findViewSafely needs the inflated layout to locate
        // tv_data.
        populateData();
    }

}
