/*
 * Backs a ListView of clean-up entries in which title rows head groups of content rows, and each
 * content row has a button that takes it out of the list. getItemViewType splits rows into two
 * view types, so a recycled view only comes back for a row of the same kind, and getView fills a
 * ViewHolder kept in the view's tag. The list handed to the constructor is kept and changed in
 * place. The remove listener takes the entry out of that list, deletes its tag paths through
 * CleanFilterDao, lowers or drops the matching group title, and calls notifyDataSetChanged to
 * redraw.
 */
package com.zenretec.ui.dumpclean;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melrevik.libclean.ITEMTYPE;
import com.app.core.AppContextHolder;
import com.app.core.CleanFilterDao;
import com.app.core.FileEntry;
import com.app.core.ImageLoader;
import com.app.core.JunkCleanManager;
import com.app.core.ToastUtil;
import com.zenretec.R;
import com.zenretec.library.ui.widget.CapsuleButton;

import java.util.List;

public class CleanItemAdapter extends BaseAdapter {
    /**
     * Held by reference, so removals in the click listener also change the caller's list; a null
     * list is reported by getCount as zero rows.
     */
    private List<FileEntry> items;
    private Context context;
    private final int viewTypeTitle = 0;
    private final int viewTypeContent = 1;
    /**
     * Returned by getViewTypeCount and must stay above the largest value getItemViewType returns,
     * so the ListView keeps one recycle pool per kind of row.
     */
    private final int viewTypeCount = 2;


    CleanItemAdapter(Context context, List<FileEntry> items) {
        super();
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        if (items == null){
            return 0;
        }else {
            return items.size();
        }
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the remove listener takes an entry
        // out.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only TITLE entries map to the title type; every other ITEMTYPE uses the content layout.
        if(items.get(position).itemType == ITEMTYPE.TITLE){
            return viewTypeTitle;
        }else {
            return viewTypeContent;
        }
    }

    @Override
    public int getViewTypeCount() {
        return viewTypeCount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder ;
        FileEntry  item = (FileEntry) getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // A title row gets the title layout only when its count is positive; a title with
            // count 0 is inflated with the content layout.
            if(getItemViewType(position) == viewTypeTitle && item.count > 0) {
                convertView = LayoutInflater.from(this.context).inflate(com.zenretec.R.layout.listview_item_trust_title, null);
                viewHolder.titleText = convertView.findViewById(com.zenretec.R.id.tv_top_title);
                viewHolder.countText = convertView.findViewById(com.zenretec.R.id.tv_count);
            }else {
                convertView = LayoutInflater.from(this.context).inflate(com.zenretec.R.layout.listview_item_trust_content, null);
                viewHolder.iconView = convertView.findViewById(com.zenretec.R.id.iv_app_icon);
                viewHolder.nameText = convertView.findViewById(com.zenretec.R.id.tv_title);
                viewHolder.moveButton = convertView.findViewById(com.zenretec.R.id.tv_move);
            }
            // The holder is cached in the tag so a recycled view skips the findViewById lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 顯示資料
        if(item.itemType != ITEMTYPE.TITLE){
            String name = item.name;
            viewHolder.nameText.setText(name);

            // A new listener is set on every bind, because a recycled row may have shown another
            // entry before.
            viewHolder.moveButton.setOnClickListener(createRemoveListener(item));

            if(item.tags != null && item.tags.size() > 0){
                if(ITEMTYPE.APKFILE == item.itemType) {
                    ImageLoader.loadImage(
                            AppContextHolder.getContext(),
                            viewHolder.iconView,
                            "apk://" + item.tags.get(0),
                            R.drawable.other_file_icon_wdh,
                            false
                    );
                } else if (ITEMTYPE.REMAIN == item.itemType) {
                    viewHolder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                }else{
                    // Other types branch on the first tag: a tag such as "a/b" contains a slash
                    // and gets the generic icon, while a tag without one is loaded through
                    // ImageLoader, which falls back to the same drawable.
                    if(item.tags.get(0).contains("/")) {
                        viewHolder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
                    }else{
                        ImageLoader.loadImage(
                                AppContextHolder.getContext(),
                                viewHolder.iconView,
                                "apk://" + item.tags.get(0),
                                R.drawable.other_file_icon_wdh,
                                false
                        );
                    }
                }
            }else{
                viewHolder.iconView.setImageResource(R.drawable.other_file_icon_wdh);
            }
        }else{
            viewHolder.titleText.setText(item.name);
            // The header shows how many rows its group holds; the remove listener keeps this
            // number in step with removals.
            viewHolder.countText.setText(String.valueOf(item.count));
        }

        return convertView;
    }

    private View.OnClickListener createRemoveListener(final FileEntry item){
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item != null) {
                    // Removal goes by equals on the entry and drops the first matching element.
                    items.remove(item);

                    // Every non-empty tag path is deleted from the filter store; null or empty
                    // tags are skipped.
                    CleanFilterDao filterHelper = new CleanFilterDao(context);
                    if(item.tags != null){
                        for(String tag : item.tags){
                            if(!TextUtils.isEmpty(tag)) {
                                filterHelper.deleteByPath(tag);
                            }
                        }
                    }

                    // Each of the three blocks below finds the TITLE entry whose name equals that
                    // group's string resource. A title at count 1 is removed together with its
                    // last child; otherwise its count drops by one, e.g. a cache title at 3
                    // becomes 2. The break right after the change stops the for-each from going on
                    // over the list it has just modified.
                    if(ITEMTYPE.CACHE == item.itemType) {
                        for (FileEntry entry: items) {                     // 刪除清單內容後，刪除清單標頭
                            if(context.getString(com.zenretec.R.string.cache).equals(entry.name) && ITEMTYPE.TITLE == entry.itemType){
                                if(entry.count == 1) {
                                    items.remove(entry);
                                }else{
                                    entry.count --;
                                }
                                break;
                            }
                        }
                    }
                    if(ITEMTYPE.REMAIN == item.itemType) {
                        for (FileEntry entry: items) {                     // 刪除清單內容後，刪除清單標頭
                            if(context.getString(com.zenretec.R.string.residual_file).equals(entry.name) && ITEMTYPE.TITLE == entry.itemType){
                                if(entry.count == 1) {
                                    items.remove(entry);
                                }else{
                                    entry.count --;
                                }
                                break;
                            }
                        }
                    }
                    if(ITEMTYPE.APKFILE == item.itemType) {
                        for (FileEntry entry: items) {                     // 刪除清單內容後，刪除清單標頭
                            if(context.getString(com.zenretec.R.string.mobile_clear_apk).equals(entry.name) && ITEMTYPE.TITLE == entry.itemType){
                                if(entry.count == 1) {
                                    items.remove(entry);
                                }else{
                                    entry.count --;
                                }
                                break;
                            }
                        }
                    }

                    // The cleaning flag is set on the shared manager instance before the toast and
                    // the redraw.
                    JunkCleanManager.getInstance(AppContextHolder.getContext()).setCleaning(true);
                    ToastUtil.showToastResShort(R.string.remove_success);
                    // The redraw comes last, once the list and all title counts are final.
                    notifyDataSetChanged();
                }
            }
        };
    }

    /**
     * Holds views from one of the two layouts: title rows fill titleText and countText, content
     * rows fill iconView, nameText and moveButton, and the other fields stay null.
     */
    private static class ViewHolder {
        ImageView iconView;
        TextView nameText;
        TextView titleText;
        TextView countText;
        CapsuleButton moveButton;
    }

}
