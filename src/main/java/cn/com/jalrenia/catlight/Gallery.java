/*
 * Shows the images saved in the app's DCIM subfolder as a grid. onCreate styles the status bar,
 * then findid looks up the views and fills imagePaths through getPermissionForImage, getPhotos and
 * listAllSavedImages. It then shows either the empty-state layout or the grid, sorts the paths in
 * descending order and attaches a GalleryAdapter. imagePaths is shared state that every
 * listAllSavedImages call replaces with a new list.
 */
package cn.com.jalrenia.catlight;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.jalrenia.catlight.adapter.GalleryAdapter;
import cn.com.jalrenia.catlight.util.StatusBarUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class Gallery extends Activity {
    LinearLayout gallery_nopic_ll;

    /**
     * Each listAllSavedImages call assigns a new list here, so any reference taken earlier still
     * points to the older list.
     */
    public ArrayList<String> imagePaths;

    private GridView gridPhotoList;

    private GalleryAdapter adapterofGallery;

    /**
     * onRequestPermissionsResult acts only on results carrying this code.
     */
    private static final int MY_REQUEST_CODE = 5;

    private RelativeLayout adContainer;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.gallery);
        StatusBarUtils.setStatusBarColor(getWindow(), getColor(R.color.bg));
        // Asks for dark status bar icons so they show against the bar colour set above.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        findid();

        listAllSavedImages();


    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    public void listAllSavedImages() {
        imagePaths = new ArrayList<>();

        File[] listFile;
        File imageRoot;

        // The folder is DCIM/<app name>. listFiles returns null when that path is missing or is
        // not a directory, and the null check below then leaves the list empty.
        imageRoot = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                getString(R.string.app_name));

        listFile = imageRoot.listFiles();

        if (listFile != null) {
            for (int i = listFile.length - 1; i >= 0; i--) {
                String path = listFile[i].toString();
                File file = new File(path);
                // Files of 1 KB or less are treated as broken images and skipped
                if (file.length() <= 1024) {
                    Log.i("Invalid Image", "Delete Image");
                } else {
                    // This is a case-sensitive substring test on the whole path, so "cat.PNG" is
                    // skipped while "a.jpg.bak" is kept.
                    if (file.toString().contains(".jpg") || file.toString().contains(".png") || file.toString().contains(".jpeg")) {
                        imagePaths.add(path);
                    }
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void findid() {
        gallery_nopic_ll = findViewById(R.id.gallery_nopic_ll);
        gridPhotoList = findViewById(R.id.gridPhotoList);
        getPermissionForImage();

        // imagePaths is null until listAllSavedImages assigns it, so the getPermissionForImage
        // call above must run before this size check.
        if (imagePaths.size() <= 0) {
            gallery_nopic_ll.setVisibility(View.VISIBLE);
            gridPhotoList.setVisibility(View.GONE);
        } else {
            gallery_nopic_ll.setVisibility(View.GONE);
            gridPhotoList.setVisibility(View.VISIBLE);
        }


        // Sorting then reversing gives descending string order, not numeric order: "IMG_10.jpg"
        // and "IMG_2.jpg" sort to IMG_10, IMG_2 and reverse to IMG_2, IMG_10.
        Collections.sort(imagePaths);
        Collections.reverse(imagePaths);
        adapterofGallery = new GalleryAdapter(this, imagePaths);
        gridPhotoList.setAdapter(adapterofGallery);
    }

    /**
     * This requests no permission; it only delegates to getPhotos, which rebuilds imagePaths.
     */
    private void getPermissionForImage() {
        getPhotos();
    }

    private void getPhotos() {
        listAllSavedImages();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            String[] permissions,
            int[] grantResults) {
        // The length check skips an empty grantResults array.
        if (requestCode == MY_REQUEST_CODE && grantResults.length > 0) {
            // On denial, the request is repeated while the permission is still not held.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Only imagePaths is refilled here; the views and the adapter are set up in
                // findid.
                getPhotos();
            } else {
                if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, MY_REQUEST_CODE);
                }

            }
        }
    }
}
