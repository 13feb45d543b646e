/*
 * Renders the fixed colors palette as swatches, marks the one whose ARGB value equals
 * selectedColor, and shows a viewAd badge on some entries. onBindViewHolder tints one drawable per
 * swatch, while the "-1" entry shows the ic_color drawable and never gets a select mark. Taps
 * reach the abstract OnItemClick through each ViewHolder, so a subclass decides what a tap does,
 * and setSelectedColor moves the mark afterwards.
 */
package cn.com.jalrenia.catlight.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.T;

public abstract class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {
    private final Context context;
    /**
     * Static and public, so every instance shares one array; its order defines the adapter
     * positions, and the last entry "-1" is a marker rather than a color string.
     */
    public static String[] colors = {"#8c1af4", "#74fafd", "#ffff55", "#f5cee3", "#ffffff", "#eb4827", "#e933f7", "#4065f4", "#C4E6D3", "#E4E4E4", "#fa7205", "-1"};
    private int selectedColor;

    public ColorAdapter(Context context, int selectedColor) {
        this.context = context;
        this.selectedColor = selectedColor;
    }

    public void setSelectedColor(int selectedColor) {
        this.selectedColor = selectedColor;
        // Rebinds every row, because the old and new marked swatches are not tracked by position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_setting_color_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String color = colors[position];
        // Color.parseColor would throw IllegalArgumentException on "-1", so that entry takes the
        // else branch.
        if (!color.equals("-1")) {
            int intColor = Color.parseColor(color);
            // The resource is set first so getBackground returns that drawable; SRC_IN keeps its
            // shape and fills it with intColor.
            holder.viewColor.setBackgroundResource(R.drawable.background_item_color_content);
            holder.viewColor.getBackground().setColorFilter(intColor, PorterDuff.Mode.SRC_IN);
            // parseColor gives opaque ARGB, e.g. "#8c1af4" -> 0xFF8C1AF4, so selectedColor only
            // matches with alpha 0xFF.
            if (intColor == selectedColor) {
                holder.viewSelect.setVisibility(View.VISIBLE);
            } else {
                holder.viewSelect.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.viewColor.setBackgroundResource(R.drawable.ic_color);
            holder.viewSelect.setVisibility(View.INVISIBLE);
        }
        // Both flags are read on each bind, with defaults "true" and "false", so when nothing is
        // stored the per-color check below decides.
        String adState = T.getSP(context,"AD","ad","true");
        String isVip = T.getSP(context,"IS_VIP","is_vip","false");
        if (!adState.equals("false") && !isVip.equals("true")) {
            // The key is e.g. "color_#74fafd" (or "color_-1") and defaults to "true", so the badge
            // stays until that key holds another value; "#8c1af4" never gets one.
            if (T.getSP(context,"AD","color_"+color,"true").equals("true") && !color.equals("#8c1af4")) {
                holder.viewAd.setVisibility(View.VISIBLE);
            } else {
                holder.viewAd.setVisibility(View.GONE);
            }
        } else {
            holder.viewAd.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final View viewColor;
        private final View viewSelect;
        private final ImageView viewAd;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            viewColor = itemView.findViewById(R.id.dialog_setting_color_item_color);
            viewSelect = itemView.findViewById(R.id.dialog_setting_color_item_select);
            viewAd = itemView.findViewById(R.id.dialog_setting_color_item_color_ad);
            // getAdapterPosition can return RecyclerView.NO_POSITION (-1) while an update is
            // pending, and that value is passed on unchanged.
            itemView.setOnClickListener(v -> OnItemClick(getAdapterPosition()));
        }

        public ImageView getViewAd() {
            return viewAd;
        }
    }

    public abstract void OnItemClick(int i);
}
