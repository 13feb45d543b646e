/*
 * Backs a BaseAdapter of image file paths with Glide thumbnails; tapping one stores its index in
 * selectedPos and opens a full-screen dialog for that image. The dialog's share button hands the
 * file to shareFile. Its delete button removes both the file and its list entry, then asks the
 * media scanner to rescan the path. shareFile builds an ACTION_SEND intent carrying a FileProvider
 * URI and a promotional text, then shows a chooser.
 */
package cn.com.jalrenia.catlight.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.util.T;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so the adapter works on the caller's list object and
     * deletions in the dialog change that list too.
     */
    ArrayList<String> imagePaths = new ArrayList<>();
    private Activity activity;
    /**
     * Index into imagePaths of the image shown in the dialog; each thumbnail tap sets it before
     * the dialog opens.
     */
    private int selectedPos = 0;
    SparseBooleanArray mSparseBooleanArray;
    private class ViewHolder {
        ImageView imgIcon;

        public ViewHolder(View view) {
            imgIcon = view.findViewById(R.id.imgIcon);
        }
    }

    public GalleryAdapter(Activity activity, ArrayList<String> arrayList) {
        this.activity = activity;
        this.imagePaths = arrayList;
        mSparseBooleanArray = new SparseBooleanArray(this.imagePaths.size());
    }

    private void openDialogFullScreen() {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Hides the status bar for the dialog, and the setLayout call below sizes it to the full
        // screen.
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.gallery_fullscreen_image);
        dialog.getWindow().setLayout(T.getScreenWidth(activity), T.getScreenHeight(activity));
        dialog.setCanceledOnTouchOutside(true);
        LinearLayout imgDelete = dialog.findViewById(R.id.imgDelete);
        LinearLayout imgShare = dialog.findViewById(R.id.imgShare);
        ((ImageView) dialog.findViewById(R.id.imgDisplay)).setImageURI(Uri.parse(imagePaths.get(selectedPos)));
        imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareFile(new File(imagePaths.get(selectedPos)).getAbsolutePath(), activity, "");
                dialog.dismiss();
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The File is built before the entry is removed, so it still names the deleted
                // image when the scan broadcast is sent.
                File file = new File(imagePaths.get(selectedPos));
                if (file.exists()) {
                    file.delete();
                }
                imagePaths.remove(selectedPos);
                // Tells the media scanner to update its record for that path, so media listings
                // drop the deleted image.
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                notifyDataSetChanged();
                // Deleting the last image shows the no_pic message.
                if (imagePaths.size() == 0) {
                    Toast.makeText(activity, R.string.no_pic, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public int getCount() {
        return imagePaths.size();
    }

    public Object getItem(int i) {
        // Returns the position itself, not the path.
        return i;
    }

    public long getItemId(int i) {
        return i;
    }

    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled view reuses the holder stored in its tag, so findViewById runs only for newly
        // inflated views.
        if (view == null) {
            view = layoutInflater.inflate(R.layout.gallery_item, viewGroup, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Set on every bind because a recycled view would otherwise keep the listener of its
        // earlier position.
        viewHolder.imgIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                selectedPos = i;
                openDialogFullScreen();
            }
        });
        // skipMemoryCache(true) keeps these bitmaps out of Glide's memory cache, so scrolling back
        // loads them again.
        Glide.with(activity).load(imagePaths.get(i)).skipMemoryCache(true)
                .into(viewHolder.imgIcon);
        System.gc();
        return view;
    }

    /**
     * packageName is a target package, or "" to let the user pick any app.
     */
    public static void shareFile(String filePath, Context context, String packageName) {
        File file = new File(filePath);
        // The check only logs; sharing goes ahead whether or not the file exists.
        if (file.exists()) {
            Log.e("file-->>", "is exist");
        } else {
            Log.e("file-->>", "no file");
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            if (!packageName.equalsIgnoreCase("")) {
                intent.setPackage(packageName);
            }
            // The text is the share string, a newline, the app name twice and a store listing link
            // built from the package name.
            String text = context.getString(R.string.share) + " \n"
                    + context.getString(R.string.app_name) + ". "
                    + context.getString(R.string.app_name)
                    + " https://play.google.com/store/apps/details?id=" + context.getPackageName();
            intent.putExtra(Intent.EXTRA_TEXT, text);
            // The authority is the app's package name + ".provider". It must match a declared
            // FileProvider whose paths cover the file, else getUriForFile throws and the catch
            // below runs.
            intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
            intent.setType("image/*");
            // Lets the receiving app read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(intent, "Share Wishes..."));
        } catch (Exception e) {
            // Every exception from building or starting the intent ends in this same toast.
            Toast.makeText(context, "App is not install", Toast.LENGTH_LONG).show();
        }
    }

}
