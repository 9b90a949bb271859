/*
 * Adapts a list of File objects for a list view, showing for each entry a type icon, its name, a
 * formatted modification time and a size. getView recycles rows through a ViewHolder kept in each
 * row's tag, so the findViewById lookups run only when a new row is inflated.
 */
package com.app.core;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenretec.R;

import java.io.File;
import java.util.List;

public class FileListAdapter extends BaseAdapter{
	  private List<File> files;
	    private Context context;
	    public FileListAdapter(Context context, List<File> files){
	        this.files = files;
	        this.context = context;
	    }

	    @Override
	    public int getCount() {
	        // A null list is shown as empty.
	        return files==null?0:files.size();
	    }

	    @Override
	    public Object getItem(int position) {
	        return files.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        // The position is used as the id, so ids refer to list slots, not to particular files.
	        return position;
	    }

	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        ViewHolder vh = null;
	        if(null == convertView){
	            // Inflated without a parent, so layout parameters on the layout's root are not
	            // applied.
	            convertView = LayoutInflater.from(context).inflate(R.layout.listview_item_file_details, null);
	            vh = new ViewHolder();
	            vh.icon = convertView.findViewById(R.id.im_file_type);
	            vh.name = convertView.findViewById(R.id.tv_filename);
	            vh.time = convertView.findViewById(R.id.tv_filetime);
	            vh.size = convertView.findViewById(R.id.tv_filesize);
	            convertView.setTag(vh);
	        }else{
	            vh = (ViewHolder)convertView.getTag();
	        }
	        
	        File file = files.get(position);
	        // Anything that is not a regular file, including directories and paths that no longer
	        // exist, gets the folder icon.
	        if(file.isFile()){
	            vh.icon.setImageResource(R.drawable.nullfile_icon);
	        }else{
	            vh.icon.setImageResource(R.drawable.big_file_folder);
	        }
	        vh.name.setText(file.getName());
	        vh.time.setText(SameDayChecker.formatTimestamp(file.lastModified()));

	        // Size comes from StorageUtils.getFolderSize for files and folders alike and is shown
	        // in human-readable units.
	        vh.size.setText(Formatter.formatFileSize(context, StorageUtils.getFolderSize(file)));

	        return convertView;
	    }

	    static class ViewHolder{
	        public ImageView icon;
	        TextView name;
	        TextView time;
	        TextView size;
	    }
}
