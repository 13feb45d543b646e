/*
 * Shows one tile per MagicFilterType in filterArray, with a thumbnail from the app's assets, a
 * name and a color, all looked up through FilterTypeManager. selectIndex marks one tile; tapping a
 * different tile moves the mark by rebinding only the old and new rows, then reports the new type
 * to onFilterChangeListener. setSelectIndex only stores the index, so the caller must refresh the
 * list for the mark to move.
 */
package cn.com.jalrenia.catlight.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.manager.FilterTypeManager;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;
import com.ixnono.magicfilter.filter.helper.MagicFilterType;

public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.FilterHolder> {
    private Context context;
    public MagicFilterType[] filterArray;
    /**
     * Index into filterArray; the default 0 marks the first tile as selected.
     */
    public int selectIndex = 0;

    public void setSelectIndex(int selectIndex) {
        // There is no notify call here, so rows already on screen keep their old mark until they
        // are rebound.
        this.selectIndex = selectIndex;
    }

    public FilterAdapter(Context context, MagicFilterType[] mFilter) {
        this.filterArray = mFilter;
        this.context = context;
    }

    @NonNull
    @Override
    public FilterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View filterView = LayoutInflater.from(context).inflate(R.layout.dialog_setting_filter_item, parent, false);
        // Child views are looked up once per holder here and reused on every bind.
        FilterHolder filterHolder = new FilterHolder(filterView);
        filterHolder.filter_item_root = filterView.findViewById(R.id.filter_item_root);
        filterHolder.filter_item_thumb_image = filterView.findViewById(R.id.filter_item_thumb_image);
        filterHolder.filter_item_thumb_name = filterView.findViewById(R.id.filter_item_thumb_name);
        filterHolder.filter_item_thumb_name_bg = filterView.findViewById(R.id.filter_item_thumb_name_bg);
        filterHolder.filter_item_thumb_selected = filterView.findViewById(R.id.filter_item_thumb_selected);
        filterHolder.filter_item_thumb_selected_bg = filterView.findViewById(R.id.filter_item_thumb_selected_bg);
        return filterHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterHolder holder, final int position) {
        // Glide reads the PNG named by FilterType2Thumb from the filter-thumb folder of the app's
        // assets.
        Glide.with(context).load(Uri.parse("file:///android_asset/filter-thumb/" + FilterTypeManager.FilterType2Thumb(filterArray[position]) + ".png")).into(holder.filter_item_thumb_image);

        holder.filter_item_thumb_name.setText(FilterTypeManager.FilterType2Name(filterArray[position]));
        // FilterType2Color yields a color resource id, which is resolved to a color value through
        // the resources.
        holder.filter_item_thumb_name_bg.setBackgroundColor(context.getResources().getColor(FilterTypeManager.FilterType2Color(filterArray[position])));
        if (position == selectIndex) {
            holder.filter_item_thumb_selected.setVisibility(View.VISIBLE);
            holder.filter_item_thumb_selected_bg.setBackgroundColor(context.getResources().getColor(FilterTypeManager.FilterType2Color(filterArray[position])));
            // The selection overlay uses the filter's own color at 70% opacity.
            holder.filter_item_thumb_selected_bg.setAlpha(0.7f);
        } else {
            holder.filter_item_thumb_selected.setVisibility(View.GONE);
        }

        holder.filter_item_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected tile again does nothing, so the listener fires only on a
                // real change.
                if (selectIndex != position) {
                    int oldIndex = selectIndex;
                    selectIndex = position;
                    // E.g. moving from 0 to 3 rebinds rows 0 and 3 only, which redraws both marks.
                    notifyItemChanged(oldIndex);
                    notifyItemChanged(position);
                    // There is no null check: setOnFilterChangeListener must be called before the
                    // first tap that changes the selection, or this throws NullPointerException.
                    onFilterChangeListener.onFilterChanged(filterArray[position]);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero tiles.
        return filterArray == null ? 0 : filterArray.length;
    }

    class FilterHolder extends RecyclerView.ViewHolder {
        FrameLayout filter_item_root;
        ImageView filter_item_thumb_image;// 滤镜缩略图
        TextView filter_item_thumb_name;// 滤镜名字
        RoundedImageView filter_item_thumb_name_bg;// 滤镜底背景
        FrameLayout filter_item_thumb_selected;// 选择状态
        RoundedImageView filter_item_thumb_selected_bg;// 选择底色

        public FilterHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public interface onFilterChangeListener {
        void onFilterChanged(MagicFilterType filterType);
    }

    public onFilterChangeListener onFilterChangeListener;

    public void setOnFilterChangeListener(FilterAdapter.onFilterChangeListener onFilterChangeListener) {
        this.onFilterChangeListener = onFilterChangeListener;
    }
}
