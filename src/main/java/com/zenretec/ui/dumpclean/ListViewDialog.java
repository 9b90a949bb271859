/*
 * A dialog that shows a title and a ListView, styled with R.style.DialogTheme. The adapter and
 * click listener from the three-argument constructor are held until onCreate inflates
 * dialog_listview and initViews attaches them. setAdapter, setTitleText and setItemClickListener
 * reach the views directly, so they need onCreate to have run, which happens when the dialog is
 * first created or shown.
 */
package com.zenretec.ui.dumpclean;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenretec.R;

public class ListViewDialog extends Dialog {
    private Context context;
    private AdapterView.OnItemClickListener onItemClickListener;
    private ListView lv_show;
    private TextView tv_dialog_title;
    private BaseAdapter baseAdapter;

    /**
     * Leaves the adapter and listener null, so the list stays empty until setAdapter is called.
     */
    public ListViewDialog(Context context) {
        super(context, R.style.DialogTheme);
        this.context = context;
    }

    public ListViewDialog(Context context, BaseAdapter arrayListAdapter, AdapterView.OnItemClickListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.onItemClickListener = listener;
        baseAdapter = arrayListAdapter;
    }


    private void initViews() {
        tv_dialog_title = this.findViewById(R.id.tv_dialog_title);
        lv_show = this.findViewById(R.id.lv_show);

        lv_show.setOnItemClickListener(onItemClickListener);
        lv_show.setAdapter(baseAdapter);
    }

    public void setAdapter(BaseAdapter arrayListAdapter){
        lv_show.setAdapter(arrayListAdapter);
    }

    public void setTitleText(String text){

        // Null or empty text keeps the current title.
        if (!TextUtils.isEmpty(text)){
            tv_dialog_title.setText(text);
        }
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener){
        lv_show.setOnItemClickListener(listener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_listview);
        initViews();
    }
}
