/*
 * Lists the entries stored in CleanFilterDao through CleanItemAdapter and shows the emptylay
 * layout when there are none. onCreate builds the list and adapter first and then loads the data.
 * This order is required, because loading notifies the adapter.
 */
package com.zenretec.ui.dumpclean;

import android.os.Bundle;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.core.CleanFilterDao;
import com.app.core.FileEntry;
import com.zenretec.R;
import com.zenretec.ui.base.activity.ImmersiveActivity;

import java.util.ArrayList;
import java.util.List;

public class CleanTrustActivity extends ImmersiveActivity {
	/**
	 * The list is refilled in place and never replaced, so the instance handed to the adapter in
	 * initList stays the same.
	 */
	private List<FileEntry> trustedApps = new ArrayList<FileEntry>();
	private BaseAdapter trustAdapter;

	/**
	 * Replaces the whole content with the DAO's grouped items, then notifies the adapter so the
	 * list redraws.
	 */
	private void loadTrustedApps() {
		List<FileEntry> allAppItems = new CleanFilterDao(this).getAllGroupedItems();
		trustedApps.clear();
		trustedApps.addAll(allAppItems);
		trustAdapter.notifyDataSetChanged();
	}

	private void initList() {
		ListView list = findViewById(R.id.lv_list);

        LinearLayout emptyList = findViewById(R.id.emptylay);
        list.setEmptyView(emptyList);

        trustAdapter = new CleanItemAdapter(this, trustedApps);
		list.setAdapter(trustAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clean_trust);

        initList();
        loadTrustedApps();
	}

}
