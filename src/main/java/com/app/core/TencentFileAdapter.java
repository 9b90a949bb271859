/*
 * Expandable list adapter that shows groups of files and their entries. Each group row shows a
 * title, a total size, an expand arrow and a select-all toggle. Each child row shows a file name,
 * a size, a type icon and a checkbox. Checkbox and toggle clicks go to the presenter, and the
 * adapter then calls notifyDataSetChanged so rows redraw from the model. Expand and collapse
 * events are mirrored into each group's selected flag, which getGroupView reads to pick the arrow.
 * Rows cache their views in holders, and FileEntry objects travel to the click handlers as view
 * tags under R.id.item_index.
 */
package com.app.core;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.SparseArrayCompat;

import com.melrevik.libclean.tencent.model.ListDataMode;
import com.zenretec.R;
import com.zenretec.ui.dumpclean.tencent.presenter.TencentDetailPresenter;
import com.melrevik.libclean.core.qqscan.util.QQConstants;
import com.zenretec.ui.dumpclean.tencent.view.TencentDetailActivity;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class TencentFileAdapter extends BaseExpandableListAdapter implements View.OnClickListener,
        TencentDetailActivity.AdapterOp {

    /**
     * Groups to display; getGroupCount treats null as empty, and setData replaces the list.
     */
    private List<ListDataMode> dataList;
    private LayoutInflater inflater;
    private TencentDetailPresenter presenter;
    /**
     * When true, every bind hides the child checkboxes and the group toggles.
     */
    private boolean hideCheckBox;

    /**
     * Keys are the hashCode of a lowercase suffix including the dot, such as ".pdf"; values are
     * drawable resource ids.
     */
    private SparseArrayCompat<Integer> suffixIconMap;

    private Resources resources;

    public TencentFileAdapter(List<ListDataMode> list, TencentDetailPresenter presenter) {
        hideCheckBox = false;
        dataList = list;
        this.presenter = presenter;
        // The inflater and resources come from the context held by AppContextHolder, not from a
        // constructor argument.
        inflater = LayoutInflater.from(AppContextHolder.getContext());
        resources = AppContextHolder.getContext().getResources();
        initSuffixIcons();
    }

    /**
     * Returns false for a null or empty list. Null entries are skipped, so [selected, null] counts
     * as all selected, while [selected, unselected] does not.
     */
    private boolean allSelected(List<FileEntry> list) {
        if (list == null || list.size() == 0) {
            return false;
        }
        for (FileEntry file : list) {
            if (file != null) {
                if (!file.selected) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Out-of-range group or child positions yield null instead of throwing.
     */
    public FileEntry getChild(int groupPosition, int childPosition) {
        ListDataMode itemData = getGroup(groupPosition);
        if (itemData == null) {
            return null;
        }
        List<FileEntry> items = itemData.getItems();
        if (items == null || childPosition >= items.size()) {
            return null;
        }
        return items.get(childPosition);
    }

    /**
     * Ids are just positions; since hasStableIds is false, the list does not rely on them across
     * data changes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return false;
    }

    /**
     * List selection is disabled for children; taps reach the row and checkbox listeners set in
     * getChildView instead.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Uses the text after the last dot. "report.PDF" becomes ".pdf" and gets the pdf icon, while
     * "README", "notes." and an empty name get the unknown icon. A fixed locale keeps lowercasing
     * independent of the device locale.
     */
    private int iconForFile(String name) {
        if (TextUtils.isEmpty(name)) {
            //empty
            return R.drawable.received_unknown;
        }
        int index = name.lastIndexOf(".");
        if (index == -1 || index == name.length() - 1) {
            //no suffix
            return R.drawable.received_unknown;
        }
        String suffix = name.substring(index).toLowerCase(Locale.CHINA);
        Integer res = suffixIconMap.get(suffix.hashCode());
        if (res == null) {
            return R.drawable.received_unknown;
        }
        return res;
    }

    /**
     * Later puts replace earlier ones under the same key. A suffix listed in several arrays
     * therefore ends with the icon of the last loop containing it, and the archive loop runs last.
     */
    private void initSuffixIcons() {
        suffixIconMap = new SparseArrayCompat<>();
        suffixIconMap.put(".wps".hashCode(), R.drawable.file_management_word_type_wps);
        suffixIconMap.put(".txt".hashCode(), R.drawable.file_management_word_type_txt);
        suffixIconMap.put(".pdf".hashCode(), R.drawable.file_management_word_type_pdf);
        suffixIconMap.put(".html".hashCode(), R.drawable.file_management_word_type_html);
        suffixIconMap.put(".ebk3".hashCode(), R.drawable.file_management_word_type_ebk3);
        suffixIconMap.put(".csv".hashCode(), R.drawable.received_csv);
        suffixIconMap.put(".apk".hashCode(), R.drawable.received_apk);
        suffixIconMap.put(".exe".hashCode(), R.drawable.received_exe);
        for (String doc : QQConstants.WINDOWS_DOC) {
            suffixIconMap.put(doc.hashCode(), R.drawable.file_management_word_type_doc);
        }
        for (String xls : QQConstants.WINDOWS_SHEET) {
            suffixIconMap.put(xls.hashCode(), R.drawable.file_management_word_type_xls);
        }
        for (String ppt : QQConstants.WINDOWS_PPT) {
            suffixIconMap.put(ppt.hashCode(), R.drawable.file_management_word_type_ppt);
        }
        for (String ppt : QQConstants.PIC_SUFFIXES) {
            suffixIconMap.put(ppt.hashCode(), R.drawable.received_pic);
        }
        for (String ppt : QQConstants.MUSIC_SUFFIXES) {
            suffixIconMap.put(ppt.hashCode(), R.drawable.received_music);
        }
        for (String ppt : QQConstants.VIDEO_SUFFIXES) {
            suffixIconMap.put(ppt.hashCode(), R.drawable.received_video);
        }
        for (String ppt : QQConstants.ARCHIVE_SUFFIXES) {
            suffixIconMap.put(ppt.hashCode(), R.drawable.file_management_compress);
        }
    }

    public void setHideCheckBox(boolean hide) {
        hideCheckBox = hide;
    }

    /**
     * Reuses the holder stored in the tag of a recycled view. The row is then bound from the
     * group's entry at childPosition.
     */
    public View getChildView(int groupIndex, int childPosition, boolean isLastChild, View view, ViewGroup group) {
        final ChildViewHolder childViewHolder;
        if (view == null) {
            childViewHolder = new ChildViewHolder();
            view = inflater.inflate(R.layout.qq_received_file_item, group, false);
            childViewHolder.checkBox = view.findViewById(R.id.cb_checked);
            childViewHolder.icon = view.findViewById(R.id.iv_pic);
            childViewHolder.nameView = view.findViewById(R.id.tv_name);
            childViewHolder.sizeView = view.findViewById(R.id.tv_size);
            view.setTag(childViewHolder);
        } else {
            childViewHolder = (ChildViewHolder) view.getTag();
        }
        final ListDataMode dataMode = getGroup(groupIndex);
        if (dataMode != null) {
            List<FileEntry> fileEntries = dataMode.getItems();
            // If the group or child is missing, the view is returned without being rebound.
            if (fileEntries != null && childPosition < fileEntries.size()) {
                FileEntry entry = fileEntries.get(childPosition);
                childViewHolder.sizeView.setText(SizeFormatter.formatSize(entry.size));
                String name = entry.name;
                int slashIndex = entry.name.lastIndexOf(File.separator); //跳过这一大段路径
                // "/sdcard/x/a.txt" shows as "a.txt", while a name ending in the separator is
                // shown whole.
                if (slashIndex != -1 && slashIndex != entry.name.length() - 1) {
                    name = entry.name.substring(slashIndex + 1); //+1 to skip the slash
                }
                childViewHolder.nameView.setText(name);
                // The icon is chosen from the full stored name, not the trimmed display name.
                childViewHolder.icon.setImageResource(iconForFile(entry.name));

                // The entry tag lets the adapter's onClick find which file the checkbox belongs
                // to.
                childViewHolder.checkBox.setTag(R.id.item_index, entry);
                childViewHolder.checkBox.setOnClickListener(this);
                // setChecked does not fire the click listener, so binding never toggles the model.
                childViewHolder.checkBox.setChecked(entry.selected);

                view.setTag(R.id.item_index, entry);
                // Row clicks open the file. An ignored entry that has a uri opens by uri;
                // otherwise a non-empty name is opened as a path. A new listener is created on
                // every bind.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == null) {
                            return;
                        }
                        Object tag = v.getTag(R.id.item_index);
                        if (!(tag instanceof FileEntry)) {
                            return;
                        }
                        FileEntry entry = (FileEntry) tag;
                        if (entry.isIgnored() && entry.uri != null) {
                            FileUtils.openUri(AppContextHolder.getContext(), entry.uri, null);
                        } else {
                            if (!TextUtils.isEmpty(entry.name)) {
                                FileUtils.openPath(AppContextHolder.getContext(), entry.name, null);
                            }
                        }

                    }
                });
            }
        }
        if (hideCheckBox) {
            childViewHolder.checkBox.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Returns 0 for a position past the end or for a group with null items.
     */
    public int getChildrenCount(int groupPosition) {
        if (groupPosition < dataList.size()) {
            List<FileEntry> fileEntries = dataList.get(groupPosition).getItems();
            return fileEntries == null ? 0 : fileEntries.size();
        } else {
            return 0;
        }
    }

    public ListDataMode getGroup(int groupPosition) {
        if (groupPosition < dataList.size()) {
            return dataList.get(groupPosition);
        } else {
            return null;
        }
    }

    public int getGroupCount() {
        return dataList == null ? 0 : dataList.size();
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Binds the title, the formatted total size, an arrow chosen by the group's selected flag (set
     * in onGroupExpanded and onGroupCollapsed), and the toggle state from allSelected.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup group) {
        final ListDataMode parent = getGroup(groupPosition);
        final GroupViewHolder viewHolder;
        if (view == null) {
            viewHolder = new GroupViewHolder();
            view = inflater.inflate(R.layout.wechat_group_view, group, false);
            viewHolder.timeView = view.findViewById(R.id.tv_time);
            viewHolder.sizeView = view.findViewById(R.id.tv_size);
            viewHolder.statusView = view.findViewById(R.id.cb_status);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GroupViewHolder) view.getTag();
        }
        if (parent == null) {
            return view;
        }
        viewHolder.timeView.setText(parent.getTitle());
        viewHolder.sizeView.setText(SizeFormatter.formatSize(parent.getTotalSize()));

        if (parent.isSelected()) {
            viewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.junk_group_arrow_down), null, null, null);
        } else {
            viewHolder.timeView.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.drawable.junk_group_arrow_up), null, null, null);
        }
        final boolean allChecked = allSelected(parent.getItems());
        if (allChecked) {
            //selected
            viewHolder.statusView.setSelected(true);
        } else {
            //unselected
            viewHolder.statusView.setSelected(false);
        }

        // Flips all children to the opposite of allChecked as captured at bind time. For example,
        // three selected children make allChecked true, so a click passes false.
        viewHolder.statusView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                presenter.changeList(parent.getItems(), !allChecked);
                notifyDataSetChanged();
            }
        });
        if (hideCheckBox) {
            viewHolder.statusView.setVisibility(View.INVISIBLE);
            // The toggle stays in the layout but is shrunk to a width of 1.
            viewHolder.statusView.getLayoutParams().width = 1;
        }
        return view;
    }

    /**
     * Handles child checkbox clicks. Views without a FileEntry tag are ignored; otherwise the
     * presenter toggles the entry, and the refresh redraws the checkbox and the group toggle from
     * the model.
     */
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        Object tag = v.getTag(R.id.item_index);
        if (!(tag instanceof FileEntry)) {
            return;
        }
        FileEntry entry = (FileEntry) tag;
        presenter.changeSingle(entry);
        notifyDataSetChanged();
    }

    /**
     * Here the group's selected flag means expanded, not chosen; getGroupView reads it for the
     * arrow.
     */
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        final ListDataMode parent = getGroup(groupPosition);
        if (parent != null) {
            parent.setSelected(false);
        }
    }

    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        final ListDataMode parent = getGroup(groupPosition);
        if (parent != null) {
            parent.setSelected(true);
        }
    }

    /**
     * A null list is ignored and the current data stays.
     */
    public void setData(List<ListDataMode> dataList) {
        if (dataList == null) {
            return;
        }
        this.dataList = dataList;
        super.notifyDataSetChanged();
    }

    /**
     * Holds the views found once per inflated row, so rebinding skips findViewById.
     */
    private static class GroupViewHolder {
        public TextView timeView;
        public TextView sizeView;
        ImageView statusView;
    }

    private static class ChildViewHolder {
        public TextView sizeView;
        public TextView nameView;
        CheckBox checkBox;
        ImageView icon;
    }
}
