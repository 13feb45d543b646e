/*
 * Lists favorite color strings from colorList and, while it holds fewer than 12, appends one add
 * tile at the end. The adapter never changes colorList itself: taps, delete taps and add taps go
 * to OnItemActionListener with a position, and the adapter then redraws everything. A long press
 * on any color turns on isDeleteMode, which shows the delete icon on every color item, and tapping
 * a color or its delete icon turns it off again. selectedPosition is set on each tap and drives
 * the select mark.
 */
package cn.com.jalrenia.catlight.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.R;

import java.util.List;

public class ColorFavAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<String> colorList;
    private boolean showDeleteIcon = false;
    /**
     * -1 matches no position, so no item shows its select mark until one is tapped.
     */
    public int selectedPosition = -1;

    // 定义接口处理不同事件
    public interface OnItemActionListener {
        void onItemClick(int position);  // 整个item点击
        void onDeleteClick(int position);
        void onAddClick(int position);
    }

    private OnItemActionListener listener;
    /**
     * Shared by all items, so one long press shows the delete icon on every color item after the
     * refresh.
     */
    private boolean isDeleteMode = false;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_ADD = 1;

    public ColorFavAdapter(List<String> colorList, OnItemActionListener listener) {
        this.colorList = colorList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_ADD) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_setting_color_fav_add_item, parent, false);
            return new AddViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dialog_setting_color_fav_item, parent, false);
            return new ColorViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ColorViewHolder) {
            ColorViewHolder colorHolder = (ColorViewHolder) holder;
            String color = colorList.get(position);
            // Color.parseColor throws on text it cannot read, so each entry must be a color string
            // such as "#RRGGBB".
            colorHolder.colorView.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(color)));

            // 控制删除图标的显示
            colorHolder.deleteIcon.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);

            // 设置选中状态
            if (position == selectedPosition) {
                colorHolder.selectView.setVisibility(View.VISIBLE);
            } else {
                colorHolder.selectView.setVisibility(View.INVISIBLE);
            }

            // 设置点击事件
            colorHolder.itemView.setOnClickListener(v -> {
                // 更新选中状态
                isDeleteMode = false; // 退出删除模式
                selectedPosition = position;
                // The position is captured at bind time; the range check skips a value that no
                // longer fits a list that has shrunk since.
                if (listener != null && position >= 0 && position < colorList.size()) {
                    listener.onItemClick(position);
                    notifyDataSetChanged();
                }
            });

            // 设置长按事件
            colorHolder.itemView.setOnLongClickListener(v -> {
                isDeleteMode = true;  // 进入删除模式
                notifyDataSetChanged();  // 强制刷新所有项
                // Returning true consumes the long press, so the click listener does not also run
                // for the same touch.
                return true;  // 表示事件已处理
            });

            // 设置删除图标点击事件
            colorHolder.deleteIcon.setOnClickListener(v -> {
                isDeleteMode = false;
                if (listener != null && position >= 0 && position < colorList.size()) {
                    listener.onDeleteClick(position);
                    // A full refresh is needed because removing an entry shifts every later
                    // position and can bring back the add tile, e.g. going from 12 colors to 11
                    // adds a tile at position 11.
                    notifyDataSetChanged();
                }
            });

        } else if (holder instanceof AddViewHolder) {
            // 设置添加按钮点击事件
            holder.itemView.setOnClickListener(v -> {
                // The add tile exists only below 12 entries, and getAdapterPosition here equals
                // colorList.size().
                if (listener != null && colorList.size() < 12) {
                    listener.onAddClick(holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // E.g. 5 colors give 6 items with the add tile at position 5, while 12 colors give exactly
        // 12.
        return colorList.size() + (canShowAddButton() ? 1 : 0); // 如果没满，多一个 + 按钮
    }

    @Override
    public int getItemViewType(int position) {
        if (position == colorList.size() && canShowAddButton()) {
            return TYPE_ADD;
        }
        return TYPE_ITEM;
    }

    // 辅助方法：判断是否能显示添加按钮
    private boolean canShowAddButton() {
        return colorList.size() < 12; // 只有当小于12个时才显示 +
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        View colorView;
        ImageView deleteIcon;
        View selectView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            colorView = itemView.findViewById(R.id.colorView);
            deleteIcon = itemView.findViewById(R.id.deleteIcon);
            selectView = itemView.findViewById(R.id.selectView);
        }
    }

    static class AddViewHolder extends RecyclerView.ViewHolder {
        public AddViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
