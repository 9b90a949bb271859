package ex.f.cc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.app.core.CamouflageAppItem;

import ex.f.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps with a check mark each; tapping a row toggles whether the app is
 * camouflaged and reports the change.
 */
public class CamouflageCheckListAdapter extends RecyclerView.Adapter<CamouflageCheckListAdapter.ItemHolder> {

    public interface OnCheckChangeListener {
        void onCheckChanged(boolean checked, int position, CamouflageAppItem item, CamouflageCheckListAdapter adapter);
    }

    private final Context context;
    private final List<CamouflageAppItem> items = new ArrayList<>();
    private OnCheckChangeListener onCheckChangeListener;

    public CamouflageCheckListAdapter(Context context) {
        this.context = context;
    }

    public void setOnCheckChangeListener(OnCheckChangeListener listener) {
        this.onCheckChangeListener = listener;
    }

    public void setData(List<CamouflageAppItem> data, boolean notify) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        if (notify) {
            notifyDataSetChanged();
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_camouflage_app, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
        CamouflageAppItem item = items.get(position);
        holder.name.setText(item.appName);
        if (item.icon != null) {
            holder.icon.setImageDrawable(item.icon);
        } else {
            holder.icon.setImageResource(R.drawable.apk_error);
        }
        holder.check.setSelected(item.checked);
        holder.itemView.setOnClickListener(v -> {
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            CamouflageAppItem clicked = items.get(pos);
            clicked.checked = !clicked.checked;
            notifyItemChanged(pos);
            if (onCheckChangeListener != null) {
                onCheckChangeListener.onCheckChanged(clicked.checked, pos, clicked, this);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final ImageView check;

        ItemHolder(@NonNull View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
