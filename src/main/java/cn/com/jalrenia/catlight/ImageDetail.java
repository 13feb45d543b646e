/*
 * Preview screen for a bitmap read from temporary storage through BitmapUtil. The bitmap becomes
 * the background of a box that is three quarters of the screen wide, with its height scaled to
 * keep the bitmap's aspect ratio. Save writes the bitmap to the gallery and Cancel skips that
 * step. Both, like back, go to Home and finish this screen.
 */
package cn.com.jalrenia.catlight;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import cn.com.jalrenia.catlight.util.BitmapUtil;
import cn.com.jalrenia.catlight.util.StatusBarUtils;
import cn.com.jalrenia.catlight.util.T;

public class ImageDetail extends AppCompatActivity {
    Context self;

    RelativeLayout image_detail_rl;

    RelativeLayout image_detail_save;
    RelativeLayout image_detail_cancel;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_detail);
        self = this;

        StatusBarUtils.setStatusBarColor(this.getWindow(), this.getColor(R.color.bg));
        this.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

        image_detail_rl = findViewById(R.id.image_detail_rl);
        image_detail_save = findViewById(R.id.image_detail_save);
        image_detail_cancel = findViewById(R.id.image_detail_cancel);

        // 读取临时保存的Bitmap
        final Bitmap bmp = BitmapUtil.readTempImage(self);
        if (bmp != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image_detail_rl.getLayoutParams();
            // 获取图片的宽度
            int imageWidth = T.getScreenWidth(self) / 4 * 3;
            // The height keeps the bitmap's aspect ratio. A 1000 × 1500 bitmap at width 810 gives
            // 1500 × 810 / 1000 = 1215; multiplying before dividing keeps the integer result from
            // losing precision.
            int imageHeight = bmp.getHeight() * imageWidth / bmp.getWidth();

            lp.width = imageWidth;
            lp.height = imageHeight;
            image_detail_rl.setLayoutParams(lp);

            BitmapDrawable bitmapDrawable = new BitmapDrawable(bmp);

            image_detail_rl.setBackground(bitmapDrawable);
        }

        image_detail_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling the button at once stops a second tap from saving the image again
                // before the screen closes.
                view.setEnabled(false);
                BitmapUtil.saveBitmapToGallery(self, bmp);

                // 重新进入home
                cancel();
            }
        });

        image_detail_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setEnabled(false);

                // 重新进入home
                cancel();
            }
        });
    }

    /**
     * Starts Home and then finishes this activity, so the preview is not left on the back stack.
     */
    public void cancel(){
        Intent intent = new Intent(ImageDetail.this, Home.class);
        startActivity(intent);
        ImageDetail.this.finish();
    }


    @Override
    public void onBackPressed() {
        cancel();
        super.onBackPressed();
    }

}
