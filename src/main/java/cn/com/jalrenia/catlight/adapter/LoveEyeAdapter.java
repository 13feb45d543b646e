/*
 * Shows the fixed eyes list as picture tiles, each using the drawable named "love_eye_" plus its
 * entry, and marks the entry whose text equals name. The viewAd badge follows the same stored
 * flags as the color palette, keyed per entry as "love_eye_" plus eye, and the first two entries
 * never show it. Taps go to the abstract OnItemClick with the adapter position.
 */
package cn.com.jalrenia.catlight.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.T;

public abstract class LoveEyeAdapter extends RecyclerView.Adapter<LoveEyeAdapter.ViewHolder> {
    private final Context context;
    /**
     * Order defines positions; "null" is an ordinary name string with its own drawable lookup, not
     * a Java null.
     */
    public static String[] eyes = {"null", "heart", "heart_1", "star", "star_1", "star_2", "flower", "snow", "sandian", "heat", "moon","meihua"};
    private String name;

    public LoveEyeAdapter(Context context, String name) {
        this.context = context;
        this.name = name;
    }

    public void setLoveEye(String name) {
        this.name = name;
        // A full refresh is needed because the old and new marked tiles are found by name, not by
        // position.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dialog_setting_color_loveeye_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String eye = eyes[position];
        String name = "love_eye_" + eye;
        // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
        // then clears the background.
        @DrawableRes int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        holder.viewLoveEye.setBackgroundResource(id);
        // this.name is the selected entry, while the local name above holds the resource name.
        if (eye.equals(this.name)) {
            holder.viewSelect.setVisibility(View.VISIBLE);
        } else {
            holder.viewSelect.setVisibility(View.INVISIBLE);
        }
        String adState = T.getSP(context,"AD","ad","true");
        String isVip = T.getSP(context,"IS_VIP","is_vip","false");
        if (!adState.equals("false") && !isVip.equals("true")) {
            // E.g. "star" reads the key "love_eye_star" with default "true"; "null" and "heart"
            // never show the badge.
            if (T.getSP(context,"AD","love_eye_"+eye,"true").equals("true") && !eye.equals("null") && !eye.equals("heart")) {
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
        return eyes.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView viewLoveEye;
        private final View viewSelect;
        private final ImageView viewAd;
        public ViewHolder(View itemView) {
            super(itemView);
            viewLoveEye = itemView.findViewById(R.id.dialog_setting_color_loveeye_item_iv);
            viewSelect = itemView.findViewById(R.id.dialog_setting_color_loveeye_item_select);
            viewAd = itemView.findViewById(R.id.dialog_setting_color_loveeye_item_iv_ad);
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while an update is pending,
            // and it is passed on as is.
            itemView.setOnClickListener(v -> OnItemClick(getAdapterPosition()));
        }

        public ImageView getViewAd() {
            return viewAd;
        }
    }

    public abstract void OnItemClick(int i);
}
