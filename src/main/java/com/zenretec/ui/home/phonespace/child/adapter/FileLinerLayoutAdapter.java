/*
 * Lists scanned files of one category (music, video, document, compressed archive or APK), fixed
 * at construction, in a RecyclerView adapter that supports headers and footers. fileType picks one
 * of three view holders; document, APK and archive rows share one layout and differ only in how
 * the icon is chosen and which statistic is sent. A checkbox change is written back onto the
 * ScanFileInfo and reported through ICheckedStatusChangedListener, which each holder keeps only as
 * a weak reference. The extension-to-icon map is static, so every instance and every
 * DocumentViewHolder reads the map left by the most recently constructed document or archive
 * adapter.
 */
package com.zenretec.ui.home.phonespace.child.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.app.core.ActivityTracker2;
import com.app.core.CollectionUtils;
import com.app.core.DateFormatUtil;
import com.app.core.FileUtils;
import com.app.core.ImageLoader;
import com.app.core.MediaFormatter;
import com.app.core.ProcessUtils;
import com.app.core.ScanFileInfo;
import com.zenretec.R;
import com.zenretec.library.ui.widget.RecyclerViewPlus;
import com.zenretec.library.util.statistic.StatisticSpec;
import com.zenretec.ui.home.phonespace.child.callback.ICheckedStatusChangedListener;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileLinerLayoutAdapter extends RecyclerViewPlus.HeaderFooterItemAdapter
{
    /**
     * Category codes passed to the constructor; they select the holder type, the icon rules and
     * the statistic scene.
     */
    public static final int TYPE_MUSIC = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_DOCUMENT = 3;
    public static final int TYPE_COMPRESS = 4;
    public static final int TYPE_APK = 5;

    /**
     * Null until setFiles or addFile first runs; while it is null, getContentItemCount reports 0.
     */
    private List<ScanFileInfo> files;

    private LayoutInflater inflater;
    private Context context;
    private ICheckedStatusChangedListener checkedListener;

    /**
     * Passed to each bind as its first extra argument, and only DocumentViewHolder uses it to show
     * or hide its checkbox, so notify after changing it to update the rows.
     */
    public boolean selectionMode = false;

    /**
     * Shared by all instances; the constructor rebuilds it only for TYPE_DOCUMENT and
     * TYPE_COMPRESS, and other types leave it unchanged.
     */
    private static Map<String, Integer> extensionIcons;
    private int fileType;


    /**
     * Returns the raw map type, so readers cast each value to Integer.
     */
    static Map getExtensionIcons() {
        return extensionIcons;
    }



    public FileLinerLayoutAdapter(Context context, int fileType, ICheckedStatusChangedListener listener) {
        this.context = context;
        this.fileType = fileType;
        this.checkedListener = listener;
        inflater = LayoutInflater.from(context);
        // A new map replaces the static one each time, so building an archive adapter after a
        // document adapter leaves both with only the four archive keys.
        if (TYPE_DOCUMENT == fileType) {
            // The initial capacity matches the 26 document extensions added below.
            extensionIcons = new ArrayMap<>(26);
            extensionIcons.put("doc", R.drawable.file_management_word_type_doc);
            extensionIcons.put("dot", R.drawable.file_management_word_type_doc);
            extensionIcons.put("wps", R.drawable.file_management_word_type_wps);
            extensionIcons.put("docx", R.drawable.file_management_word_type_doc);
            extensionIcons.put("dotx", R.drawable.file_management_word_type_doc);
            extensionIcons.put("ppt", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("pps", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("pos", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("pptx", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("ppsx", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("potx", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("dps", R.drawable.file_management_word_type_ppt);
            extensionIcons.put("xls", R.drawable.file_management_word_type_xls);
            extensionIcons.put("xlt", R.drawable.file_management_word_type_xls);
            extensionIcons.put("xlsx", R.drawable.file_management_word_type_xls);
            extensionIcons.put("xltx", R.drawable.file_management_word_type_xls);
            // Keys are lowercase extensions without the dot, and loadIcon lowercases the name
            // before looking it up.
            extensionIcons.put("et", R.drawable.file_management_word_type_xls);
            extensionIcons.put("pdf", R.drawable.file_management_word_type_pdf);
            extensionIcons.put("txt", R.drawable.file_management_word_type_txt);
            extensionIcons.put("ebk", R.drawable.file_management_word_type_ebk3);
            extensionIcons.put("ebk3", R.drawable.file_management_word_type_ebk3);
            extensionIcons.put("htm", R.drawable.file_management_word_type_html);
            extensionIcons.put("html", R.drawable.file_management_word_type_html);
            extensionIcons.put("xht", R.drawable.file_management_word_type_html);
            extensionIcons.put("xhtm", R.drawable.file_management_word_type_html);
            extensionIcons.put("xhtml", R.drawable.file_management_word_type_html);
        } else if (TYPE_COMPRESS == fileType) {
            extensionIcons = new ArrayMap<>(4);
            extensionIcons.put("7z", R.drawable.file_management_compress_type_7zip);
            extensionIcons.put("zip", R.drawable.file_management_compress_type_zip);
            extensionIcons.put("rar", R.drawable.file_management_compress_type_rar);
            extensionIcons.put("iso", R.drawable.file_management_compress_type_iso);
        }
    }

    @Override
    public int getContentItemCount() {
        return null == files ? 0 : files.size();
    }

    @Override
    protected void onBindContentViewHolder(ContentViewHolder holder, int position) {
        // Guards against a bind that comes before any files are set, or after the list shrank
        // without a notify.
        if (null == files) {
            return;
        }
        if (position >= files.size()) {
            return;
        }
        // selectionMode arrives in the holder's bind as args[0].
        holder.bind(files.get(position), selectionMode);
    }

    @Override
    public ContentViewHolder onCreateContentViewHolder(ViewGroup parent, int viewType) {
        // The holder type depends only on the adapter's fileType, and viewType is not consulted.
        if (fileType == TYPE_MUSIC) {
            return new MusicViewHolder(inflater.inflate(R.layout.item_file_line_layout, parent, false), checkedListener);
        }
        if (fileType == TYPE_VIDEO) {
            return new VideoViewHolder(inflater.inflate(R.layout.file_management_video_item_layout, parent, false), checkedListener);
        }
        // These three types share one layout; DocumentViewHolder branches on fileType for its icon
        // and its click statistic.
        if (fileType == TYPE_DOCUMENT || fileType == TYPE_APK || fileType == TYPE_COMPRESS) {
            return new DocumentViewHolder(inflater.inflate(R.layout.file_management_document_item_layout, parent, false), fileType, checkedListener);
        }
        return null;
    }

    /**
     * Returns the live internal list, or null before any files are set; changes made through it
     * are not followed by a notify.
     */
    public List<ScanFileInfo> getFiles() {
        return files;
    }

    /**
     * Null entries are dropped and the list is created on first use; each add redraws the whole
     * list.
     */
    public void addFile(ScanFileInfo fileInfo) {
        if (null == fileInfo) {
            return;
        }
        if (null == files) {
            files = new ArrayList<>();
        }
        files.add(fileInfo);
        notifyDataSetChanged();
    }

    /**
     * A null argument is ignored, while an empty list clears the rows. The elements are copied
     * into the adapter's own list, so later changes to the caller's list do not show up here.
     */
    public void setFiles(List<ScanFileInfo> files) {
        if (null == files) {
            return;
        }
        if (null == this.files) {
            this.files = new ArrayList<>();
        } else {
            this.files.clear();
        }
        this.files.addAll(files);
        notifyDataSetChanged();
    }

    /**
     * Music row: name, duration taken from fileInfo.level, size, and a checkbox bound to
     * fileInfo.ignored.
     */
    private static class MusicViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        private View rootView;

        private TextView nameView;
        private TextView durationView;
        private TextView sizeView;
        private CheckBox checkBox;

        /**
         * A cleared reference simply skips the delete-icon update.
         */
        private WeakReference<ICheckedStatusChangedListener> listenerRef;

        public MusicViewHolder(View itemView, ICheckedStatusChangedListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.listenerRef = new WeakReference<>(listener);

            nameView = itemView.findViewById(R.id.tv_music_name);
            durationView = itemView.findViewById(R.id.tv_music_duration);
            sizeView = itemView.findViewById(R.id.tv_music_size);
            checkBox = itemView.findViewById(R.id.cb_checked);
        }
        /**
         * With a positive seekPosition the text reads "position/duration" with the position part
         * in red; with zero or less, only the formatted duration is returned.
         */
        private SpannableStringBuilder buildSizeSpan(int seekPosition, int duration) {
            if (seekPosition <= 0) {
                return new SpannableStringBuilder(MediaFormatter.format(duration));
            }
            String position = MediaFormatter.format(seekPosition);
            String length = MediaFormatter.format(duration);
            SpannableStringBuilder builder = new SpannableStringBuilder(position + "/" + length);
            // The span covers exactly the characters of position; EXCLUSIVE_INCLUSIVE means text
            // inserted at the span's end also takes the colour.
            builder.setSpan(new ForegroundColorSpan(Color.RED), 0, position.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        }

        private static void onItemClicked(ScanFileInfo fileInfo, View view) {
            FileUtils.openPath(ActivityTracker2.getContext(), fileInfo.path, fileInfo.label);
            StatisticSpec.sendNewEvent("click", "spaceTab", "main", "music");

        }

        private void onCheckedChanged(ScanFileInfo fileInfo, CompoundButton buttonView, boolean isChecked) {
            // The check state is stored on the item itself, so it survives view recycling and is
            // restored on the next bind.
            fileInfo.ignored = isChecked;
            if (null == listenerRef) {
                return;
            }
            ICheckedStatusChangedListener listener = listenerRef.get();
            if (null == listener) {
                return;
            }
            listener.updateDeleteIcon();
        }

        @Override
        public void bind(Object object, Object... args) {
            if (!(object instanceof ScanFileInfo)) {
                return;
            }
            ScanFileInfo fileInfo = (ScanFileInfo) object;
            // Passing -1 always takes the duration-only branch of buildSizeSpan.
            durationView.setText(buildSizeSpan(-1, fileInfo.level));
            nameView.setText(fileInfo.name);
            sizeView.setText(ProcessUtils.formatSize(fileInfo.size));
            // The listener is removed before setChecked so that restoring a recycled row's state
            // does not fire the callback for the item it showed before.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(fileInfo.ignored);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCheckedChanged(fileInfo, buttonView, isChecked);
            });
            rootView.setOnClickListener(v -> {
                onItemClicked(fileInfo, v);
            });
        }
    }

    /**
     * Video row: a thumbnail from the file path, the name, size, duration from fileInfo.level, and
     * a checkbox.
     */
    private static class VideoViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        private View rootView;
        private WeakReference<ICheckedStatusChangedListener> listenerRef;

        private CheckBox checkBox;
        private ImageView thumbView;
        private TextView nameView;
        private TextView durationView;
        private TextView sizeView;

        public VideoViewHolder(View itemView, ICheckedStatusChangedListener listener) {
            super(itemView);
            this.rootView = itemView;
            this.listenerRef = new WeakReference<>(listener);

            checkBox = itemView.findViewById(R.id.cb_checked);
            thumbView = itemView.findViewById(R.id.iv_pic);
            nameView = itemView.findViewById(R.id.tv_video_name);
            durationView = itemView.findViewById(R.id.tv_video_duration);
            sizeView = itemView.findViewById(R.id.tv_video_size);
        }


        private void onCheckedChanged(ScanFileInfo fileInfo, CompoundButton buttonView, boolean isChecked) {
            // Unlike the music and document rows, the video check state lives in fileInfo.checked.
            fileInfo.checked = isChecked;
            if (null == listenerRef) {
                return;
            }
            ICheckedStatusChangedListener listener = listenerRef.get();
            if (null == listener) {
                return;
            }
            listener.updateDeleteIcon();
        }

        private static void onItemClicked(ScanFileInfo fileInfo, View view) {
            FileUtils.openPath(ActivityTracker2.getContext(), fileInfo.path, fileInfo.label);
            StatisticSpec.sendNewEvent("click", "spaceTab", "main", "video");
        }

        @Override
        public void bind(Object o, Object... args) {
            if (!(o instanceof ScanFileInfo)) {
                return;
            }
            ScanFileInfo fileInfo = ((ScanFileInfo) o);
            String thumbPath = fileInfo.path;

            // No thumbnail load is started when the path is empty.
            if (!TextUtils.isEmpty(thumbPath)) {
                // The video file's own Uri is handed to ImageLoader along with
                // R.drawable.screenshot.
                ImageLoader.loadUri(ActivityTracker2.getContext(), thumbView,
                        Uri.fromFile(new File(thumbPath)), R.drawable.screenshot, false);
            }
            nameView.setText(fileInfo.name);
            sizeView.setText(ProcessUtils.formatSize(fileInfo.size));
            durationView.setText(MediaFormatter.format(fileInfo.level));
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(fileInfo.checked);
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                onCheckedChanged(fileInfo, buttonView, isChecked);
            });
            rootView.setOnClickListener(v -> {
                onItemClicked(fileInfo, v);
            });
        }
    }

    /**
     * Row for documents, archives and APKs; fileType decides where the icon comes from and which
     * statistic scene a tap sends.
     */
    private static class DocumentViewHolder extends RecyclerViewPlus.HeaderFooterItemAdapter.ContentViewHolder {
        View rootView;
        ImageView iconView;
        TextView nameView;
        TextView sizeView;
        TextView timeView;
        CheckBox checkBox;
        WeakReference<ICheckedStatusChangedListener> listenerRef;

        int fileType;

        public DocumentViewHolder(View itemView, int fileType, ICheckedStatusChangedListener listener) {
            super(itemView);
            this.fileType = fileType;
            this.rootView = itemView;
            this.listenerRef = new WeakReference<>(listener);

            checkBox = itemView.findViewById(R.id.cb_checked);
            iconView = itemView.findViewById(R.id.iv_pic);
            nameView = itemView.findViewById(R.id.tv_name);
            sizeView = itemView.findViewById(R.id.tv_size);
            timeView = itemView.findViewById(R.id.tv_time);
        }

        /**
         * Returns the text after the last dot, or null when there is no dot or the dot is the last
         * character. Examples: "a.tar.gz" gives "gz", "notes." gives null, ".profile" gives
         * "profile".
         */
        private String getExtension(String file) {
            if (TextUtils.isEmpty(file)) {
                return null;
            }
            int index = file.lastIndexOf(".");
            if (-1 == index || index == file.length() - 1) {
                return null;
            }
            return file.substring(index + 1);
        }

        @Override
        public void bind(Object o, Object... args) {
            if (!(o instanceof ScanFileInfo)) {
                return;
            }
            ScanFileInfo fileInfo = ((ScanFileInfo) o);

            // The checkbox is shown only when args[0] is Boolean true; no args, false, or a
            // non-Boolean value hides it.
            if (CollectionUtils.isEmpty(args)) {
                checkBox.setVisibility(View.GONE);
            } else {

                Object showCheckBox = args[0];
                if (null != showCheckBox && showCheckBox instanceof Boolean) {
                    checkBox.setVisibility(((Boolean) showCheckBox) ? View.VISIBLE : View.GONE);
                    checkBox.setOnCheckedChangeListener(null);
                    // Like music rows, these rows keep their check state in fileInfo.ignored.
                    checkBox.setChecked(fileInfo.ignored);
                    checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                        onCheckedChanged(fileInfo, buttonView, isChecked);
                    });

                } else {
                    checkBox.setVisibility(View.GONE);
                }
            }

            nameView.setText(fileInfo.name);
            sizeView.setText(ProcessUtils.formatSize(fileInfo.size));
            // Shown with a four-digit year and a 24-hour clock as year/month/day hour:minute.
            timeView.setText(DateFormatUtil.format(fileInfo.lastModified, "yyyy/MM/dd HH:mm"));

            // The icon is picked from the display name, except for APKs, which use the path.
            loadIcon(iconView, fileInfo.name, fileInfo.path);

            rootView.setOnClickListener(v -> {
                onItemClicked(fileInfo, v);
            });
        }

        private void loadIcon(ImageView iconView, String name, String path) {
            if (null == iconView) {
                return;
            }
            // The map null check covers the case where no document or archive adapter has been
            // constructed yet.
            if (TYPE_DOCUMENT == fileType && null != FileLinerLayoutAdapter.getExtensionIcons()) {
                String extension = getExtension(name);
                if (TextUtils.isEmpty(extension)) {
                    iconView.setImageResource(R.drawable.file_management_word_type_txt);
                } else {
                    // The lookup ignores case: "Report.DOCX" gives "docx", which maps to the doc
                    // icon, and an unknown extension such as "md" falls back to the txt icon.
                    Integer resId = ((Integer) FileLinerLayoutAdapter.getExtensionIcons().get(extension.toLowerCase(Locale.CHINA)));
                    iconView.setImageResource(null == resId ? R.drawable.file_management_word_type_txt : resId);
                }
            } else if (TYPE_COMPRESS == fileType && null != FileLinerLayoutAdapter.getExtensionIcons()) {
                String extension = getExtension(name);
                if (TextUtils.isEmpty(extension))
                    iconView.setImageResource(R.drawable.file_management_compress_type_zip);
                else {
                    Integer resId = ((Integer) FileLinerLayoutAdapter.getExtensionIcons().get(extension.toLowerCase(Locale.CHINA)));
                    iconView.setImageResource(null == resId ? R.drawable.file_management_compress_type_zip : resId);
                }
            } else if (TYPE_APK == fileType) {
                if (!TextUtils.isEmpty(path)) {
                    ImageLoader.loadWithPlaceholder(ActivityTracker2.getContext(), iconView,
                            "apk://" + path, R.drawable.public_icon_bg, false);
                }
            }
        }

        private void onItemClicked(ScanFileInfo fileInfo, View view) {
            // A checked item with a Uri is opened through the Uri; otherwise the path is used, and
            // with neither, nothing is opened.
            if (fileInfo.checked && null != fileInfo.uri) {
                FileUtils.openUri(ActivityTracker2.getContext(), fileInfo.uri, fileInfo.label);
            } else if (!TextUtils.isEmpty(fileInfo.path)) {
                FileUtils.openPath(ActivityTracker2.getContext(), fileInfo.path, fileInfo.label);
            }

            // Only the three document-holder types map to a scene; any other fileType sends no
            // event.
            String scene = "";
            switch (fileType) {
                case TYPE_DOCUMENT:
                    scene = "word";
                    break;
                case TYPE_COMPRESS:
                    scene = "rar";
                    break;
                case TYPE_APK:
                    scene = "apk";
                    break;
                default:
                    break;
            }
            if (TextUtils.isEmpty(scene)) {
                return;
            }
            StatisticSpec.sendNewEvent("click", "spaceTab", "main", scene);
        }

        private void onCheckedChanged(ScanFileInfo fileInfo, CompoundButton buttonView, boolean isChecked) {
            fileInfo.ignored = isChecked;
            if (null == listenerRef) {
                return;
            }
            ICheckedStatusChangedListener listener = listenerRef.get();
            if (null == listener) {
                return;
            }
            listener.updateDeleteIcon();
        }
    }
}
