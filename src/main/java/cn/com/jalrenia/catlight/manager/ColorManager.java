/*
 * Drives the screen-fill color panel of the Home activity through the static views Home holds.
 * initColorDialog wires the panel's tabs, slot chooser, preset grid, favourites grid and the swipe
 * gestures on the screen view. Every color choice ends in setColorToScreen, which saves the color
 * to preferences, paints a plain or two-stop gradient background, retints the toolbar controls for
 * contrast and may lay a love-eye image over it. Favourites live both in the static colorFavList
 * bound to its adapter and as a comma-joined string in preferences, and each change rewrites that
 * string. Every method here reads Home's views, so they must exist first.
 */
package cn.com.jalrenia.catlight.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.com.jalrenia.catlight.Home;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.adapter.ColorAdapter;
import cn.com.jalrenia.catlight.adapter.ColorFavAdapter;
import cn.com.jalrenia.catlight.listener.OnSwipeTouchListener;
import cn.com.jalrenia.catlight.util.AD;
import cn.com.jalrenia.catlight.util.SPUtil;
import cn.com.jalrenia.catlight.util.SysUtil;
import cn.com.jalrenia.catlight.util.T;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;

import java.util.List;

public class ColorManager {

    /**
     * Favourite colors as strings made with "#%08X", loaded in initColorDialog; this same list
     * object is handed to colorFavAdapter, so each change to it is followed by an adapter notify
     * call and a save to preferences.
     */
    private static List<String> colorFavList;
    /**
     * Adapter for the favourites grid; set in initColorDialog and told of each insert and removal
     * the callbacks below make.
     */
    private static ColorFavAdapter colorFavAdapter;

    /**
     * Binds every listener of the color panel; a second call would reload colorFavList from
     * preferences and replace the favourites adapter.
     */
    public static void initColorDialog(Context self) {
        Home.tools_color_ll.setOnClickListener(new View.OnClickListener() {
            /**
             * 调色
             **/
            @Override
            public void onClick(View view) {
                showColorDialog(self);
                // Opening this panel closes the love-eye panel, so the two are not shown together.
                LoveEyeManager.closeLoveEyeDialog();
            }
        });
        ((Activity) self).findViewById(R.id.dialog_setting_color_close).setOnClickListener(view -> closeColorDialog());
        // Posted rather than run now so the panel has its measured height when closeColorDialog
        // slides it down by that height; the panel therefore starts hidden.
        Home.dialog_setting_color_view.post(() -> closeColorDialog());
        Home.dialog_setting_color_tv.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击调色
             **/
            @Override
            public void onClick(View view) {
                // The two tabs share one spot: the chosen tab's label gets the primary-dark color
                // and its grid becomes visible, while the other grid turns INVISIBLE and keeps its
                // layout space.
                Home.dialog_setting_color_tv.setTextColor(self.getColor(R.color.colorPrimaryDark));
                Home.dialog_setting_color_fav_tv.setTextColor(self.getColor(R.color.text_color));
                Home.dialog_setting_color_rcv.setVisibility(View.VISIBLE);
                Home.dialog_setting_color_fav_rcv.setVisibility(View.INVISIBLE);
            }
        });
        Home.dialog_setting_color_fav_tv.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击收藏夹
             **/
            @Override
            public void onClick(View view) {
                Home.dialog_setting_color_tv.setTextColor(self.getColor(R.color.text_color));
                Home.dialog_setting_color_fav_tv.setTextColor(self.getColor(R.color.colorPrimaryDark));
                Home.dialog_setting_color_rcv.setVisibility(View.INVISIBLE);
                Home.dialog_setting_color_fav_rcv.setVisibility(View.VISIBLE);
            }
        });
        Home.dialog_setting_color_screen_mode_1.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击设置颜色1
             **/
            @Override
            public void onClick(View view) {
                // Marks slot 1 as the target; setColorToScreen, onAddClick and the swipe helpers
                // read this visibility to choose between screen color 1 and 2 outside single-color
                // mode.
                Home.dialog_setting_color_1_select.setVisibility(View.VISIBLE);
                Home.dialog_setting_color_2_select.setVisibility(View.INVISIBLE);
            }
        });
        Home.dialog_setting_color_screen_mode_2.setOnClickListener(new View.OnClickListener() {
            /**
             * 点击设置颜色2
             **/
            @Override
            public void onClick(View view) {
                // Targets slot 2, the bottom stop of the gradient.
                Home.dialog_setting_color_1_select.setVisibility(View.INVISIBLE);
                Home.dialog_setting_color_2_select.setVisibility(View.VISIBLE);
            }
        });
        Home.dialog_setting_color_rcv.setLayoutManager(new GridLayoutManager(self, 4));
        Home.dialog_setting_color_rcv.setAdapter(new ColorAdapter(self, Color.parseColor("#8c1af4")) {
            @Override
            public void OnItemClick(int i) {
                String color = colors[i];
                // A cell whose ad view is visible is locked: tapping it opens the VIP dialog keyed
                // "color_" plus its color string instead of applying it, and the entry "-1" opens
                // the free color picker. A null holder, as for a position with no laid-out view,
                // counts as unlocked.
                ColorAdapter.ViewHolder vh = (ColorAdapter.ViewHolder) Home.dialog_setting_color_rcv.findViewHolderForAdapterPosition(i);
                if (vh != null && vh.getViewAd() != null && vh.getViewAd().getVisibility() == View.VISIBLE) {
                    AD.showVipDialog(self, "color_" + color);
                } else {
                    if (color.equals("-1")) {
                        showPickColor(self);
                    } else {
                        // Passes the color to the grid's selection before applying it to the
                        // screen.
                        setSelectedColor(Color.parseColor(color));
                        setColorToScreen(self, Color.parseColor(color));
                    }
                }
            }
        });
        Home.dialog_setting_color_fav_rcv.setLayoutManager(new GridLayoutManager(self, 4));
        // Favourites are stored as one comma-separated string and split here into the list shared
        // with the adapter.
        colorFavList = T.string2List(SPUtil.getColorFavList(self), ",");
        colorFavAdapter = new ColorFavAdapter(colorFavList, new ColorFavAdapter.OnItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // Applies the tapped favourite to whichever slot is currently targeted, parsing
                // its stored "#AARRGGBB" string.
                String color = colorFavList.get(position);
                setColorToScreen(self, Color.parseColor(color));
            }

            @Override
            public void onAddClick(int position) {//添加收藏，超过12个就不能添加
                //限制会员权益
                String ad = T.getSP(self, "AD", "ad", "true");
                String isVip = T.getSP(self, "IS_VIP", "is_vip", "false");
                // Only users with ads on and no VIP are limited: the stored counter allows two
                // adds (counts 0 and 1 pass and become 1 and 2), and at 2 the user is sent to
                // AccountCenter instead. The counter is raised before the size and duplicate
                // checks below, so an add they reject still uses a try.
                if (ad.equals("true") && isVip.equals("false")) {
                    String add_color_fav = T.getSP(self, "ADD_COLOR_FAV", "add_color_fav", "0");
                    int count = T.intValue(add_color_fav, 0);
                    if (count >= 2) {
                        Toast.makeText(self, R.string.try_over_toast_add_color_fav, Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(self, AccountCenter.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        self.startActivity(intent);
                        return;
                    } else {
                        T.putSP(self, "ADD_COLOR_FAV", "add_color_fav", (count + 1) + "");
                    }
                }
                // The favourites cap is 12; at the cap the add is dropped with no message.
                if (colorFavList.size() >= 12) {
                    return;
                }
                // The color saved is that of the current target: screen color 1 in single-color
                // mode, otherwise the slot whose select mark is visible.
                int screenColor = 0;
                if (SPUtil.getScreenMode(self) == 1) {
                    screenColor = SPUtil.getScreenColor1(self);
                } else {
                    if (Home.dialog_setting_color_1_select.getVisibility() == View.VISIBLE) {
                        screenColor = SPUtil.getScreenColor1(self);
                    } else {
                        screenColor = SPUtil.getScreenColor2(self);
                    }
                }
                // Eight hex digits with alpha, e.g. opaque 0xFF8C1AF4 becomes "#FF8C1AF4", the
                // same form as saved entries, so duplicates are found by exact string match.
                String color = String.format("#%08X", screenColor);
                if (colorFavList.contains(color)) {
                    Toast.makeText(self, R.string.tip_color_fav_exist, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clamps the insert index to the list end, e.g. with 3 favourites and the add cell
                // at position 3 the color goes in at index 3.
                int oldPosition = Math.min(position, colorFavList.size());
                colorFavList.add(oldPosition, color);
                // Saved right after each change so preferences match the list.
                SPUtil.setColorFavList(self, T.list2String(colorFavList, ","));
                if (colorFavList.size() == 12) {//满12个时，不显示添加按钮，删掉add按钮
                    // At 12 favourites the trailing add cell goes away. Before the insert it sat at
                    // oldPosition, so its removal is reported there, before the insert itself is
                    // reported.
                    colorFavAdapter.notifyItemRemoved(oldPosition);
                }
                colorFavAdapter.notifyItemInserted(oldPosition);
            }

            @Override
            public void onDeleteClick(int position) {
                // Ignores positions outside the list.
                if (position >= 0 && position < colorFavList.size()) {
                    String color = colorFavList.remove(position);
                    SPUtil.setColorFavList(self, T.list2String(colorFavList, ","));
                    if (color != null) {
                        // Later cells shift down, so they are rebound from position on; e.g.
                        // removing index 2 of 6 leaves 5 and rebinds indices 2 to 4. When the list
                        // drops from 12 to 11 the add cell comes back at index 11, the end.
                        colorFavAdapter.notifyItemRemoved(position);
                        if (position <= colorFavList.size()) {
                            colorFavAdapter.notifyItemRangeChanged(position, colorFavList.size() - position);
                        }
                        if (colorFavList.size() == 11) {//从12个删到11个时，要重新显示add按钮
                            colorFavAdapter.notifyItemInserted(colorFavList.size());
                        }
                    }
                }
            }
        });
        Home.dialog_setting_color_fav_rcv.setAdapter(colorFavAdapter);
        // Swipe left steps to the next favourite and swipe right to the previous one; both wrap
        // around. A result of -1 means the saved list is empty, unless it is white (#FFFFFFFF).
        Home.screens_color.setOnTouchListener(new OnSwipeTouchListener(self) {
            //向左滑右移动收藏夹，向右滑左移动收藏夹
            @Override
            public void onSwipeLeft() {
                super.onSwipeLeft();
                int preColor = getNextColorFav(self);
                if (preColor == -1 && SPUtil.getColorFavList(self).isEmpty()) {
                    Toast.makeText(self, R.string.tip_color_fav_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                setColorToScreen(self, preColor);
            }

            @Override
            public void onSwipeRight() {
                super.onSwipeRight();
                int preColor = getPreviousColorFav(self);
                if (preColor == -1 && SPUtil.getColorFavList(self).isEmpty()) {
                    Toast.makeText(self, R.string.tip_color_fav_null, Toast.LENGTH_SHORT).show();
                    return;
                }
                setColorToScreen(self, preColor);
            }
        });
    }

    /**
     * Single-color mode (screen mode 1) hides the slot chooser since only color 1 is used; other
     * modes show it. The panel then slides to translationY 0 and takes clicks and focus, and
     * Home.isShowColorDialog records that it is open.
     */
    public static void showColorDialog(Context self) {
        if (SPUtil.getScreenMode(self) == 1) {
            Home.dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
        } else {
            Home.dialog_setting_color_screen_mode_ll.setVisibility(View.VISIBLE);
        }
        Home.dialog_setting_color_view.animate().translationY(0);//动画显示
        Home.dialog_setting_color_view.setClickable(true);//背景可以点击
        Home.dialog_setting_color_view.setFocusable(true);//点击返回关闭
        Home.isShowColorDialog = true;
    }

    public static void closeColorDialog() {
        Home.dialog_setting_color_screen_mode_ll.setVisibility(View.GONE);
        // Sliding down by its own height moves the panel just below its laid-out place; with
        // height 0, before layout, it would not move.
        Home.dialog_setting_color_view.animate().translationY(Home.dialog_setting_color_view.getHeight());//动画隐藏
        Home.dialog_setting_color_view.setClickable(false);//背景不能点击
        Home.dialog_setting_color_view.setFocusable(false);//点击返回不关闭
        Home.isShowColorDialog = false;
    }

    /**
     * Rebinds every preset cell; does nothing until initColorDialog has set the adapter.
     */
    public static void refreshColorDialog() {
        ColorAdapter adapter = (ColorAdapter) (Home.dialog_setting_color_rcv).getAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    /**
     * Applies color i to the current target slot and saves it, then repaints the screen view;
     * callers pass ints parsed from "#AARRGGBB" strings or picker output.
     */
    public static void setColorToScreen(Context self, int i) {
        // Controls are retinted from i itself, even when i goes to slot 2.
        setColorToFont(self, i);
        // Cleared first so a love-eye image from an earlier call does not stay when no love eye is
        // set; the block at the end puts one back if it is.
        Home.screens_color.setImageResource(0);//清除前景图
        if (SPUtil.getScreenMode(self) == 1) {
            SPUtil.setScreenColor1(self, i);
            Home.screens_color.setBackgroundColor(i);
        } else {
            if (Home.dialog_setting_color_1_select.getVisibility() == View.VISIBLE) {//设置颜色1
                Home.screens_color.setBackgroundColor(i);
                SPUtil.setScreenColor1(self, i);
            } else {
                SPUtil.setScreenColor2(self, i);
            }
            // The gradient is built from both saved colors, read back after the save above so it
            // holds the new value: color 1 at the top, color 2 at the bottom. It replaces the
            // plain background set for slot 1.
            GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{SPUtil.getScreenColor1(self), SPUtil.getScreenColor2(self)});
            drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);//线性渐变模式
            Home.screens_color.setBackground(drawable);
        }

        String love_eye = SPUtil.getLoveEyeName(self);
        // The literal string "null" marks that no love eye is chosen. When one is set, controls
        // turn black, the screen background goes black and the drawable "love_eye_<name>" is drawn
        // tinted with color 1, so only color 1 shows. getIdentifier yields 0 for a missing name,
        // which shows no image.
        if (!love_eye.equals("null")) {
            setColorToFont(self, self.getColor(R.color.black));//设置黑色主题
            int drawable = self.getResources().getIdentifier("love_eye_" + love_eye, "drawable", self.getPackageName());
            Home.screens_color.setImageResource(drawable);//love eye 替换背景
            Home.screens_color.setImageTintList(ColorStateList.valueOf(SPUtil.getScreenColor1(self)));
            Home.screens_color.setBackgroundColor(self.getColor(R.color.black));
        }
    }

    /**
     * Picks white or black for all toolbar and camera controls depending on whether
     * SysUtil.isColorDark calls i dark. Both branches set the same views, so a new control must be
     * added to both.
     */
    public static void setColorToFont(Context self, int i) {
        if (SysUtil.isColorDark(i)) {//暗
            Home.tools_screen_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_color_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_brightness_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_lianpai_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_delay_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_gallery_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_more_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_menu_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_brightness_screen_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_brightness_screen_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_brightness_camera_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_brightness_camera_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_hide_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_ratio_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_sound_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_hd_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_zoom_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_zoom_dialog_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_zoom_dialog_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_loveeye_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));

            Home.tools_screen_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_color_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_brightness_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_lianpai_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_delay_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_gallery_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_more_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_ratio_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_brightness_screen_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_brightness_camera_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_sound_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_hd_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_zoom_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_zoom_dialog_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_loveeye_tv.setTextColor(self.getColor(R.color.white));

            Home.tools_camera_tip.setBackgroundTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_camera.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_camera_tip_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_camera_switch_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_camera_switch_tv.setTextColor(self.getColor(R.color.white));
            Home.tools_filter.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.white)));
            Home.tools_camera_picker.setTextColor(self.getColor(R.color.white));
            Home.tools_camera_picker.setSelectedTextColor(self.getColor(R.color.white));
            // The picker is invalidated so it redraws with the new text colors.
            Home.tools_camera_picker.invalidate();

        } else {//明
            Home.tools_screen_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_color_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_brightness_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_lianpai_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_delay_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_gallery_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_more_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_menu_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_brightness_screen_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_brightness_screen_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_brightness_camera_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_brightness_camera_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_hide_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_ratio_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_sound_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_hd_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_zoom_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_zoom_dialog_sb.setProgressTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_zoom_dialog_sb.setThumbTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_loveeye_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));

            Home.tools_screen_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_color_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_brightness_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_lianpai_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_delay_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_gallery_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_more_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_ratio_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_brightness_screen_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_brightness_camera_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_sound_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_hd_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_zoom_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_zoom_dialog_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_loveeye_tv.setTextColor(self.getColor(R.color.black));

            Home.tools_camera_tip.setBackgroundTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_camera.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_camera_tip_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_camera_switch_iv.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_camera_switch_tv.setTextColor(self.getColor(R.color.black));
            Home.tools_filter.setImageTintList(ColorStateList.valueOf(self.getColor(R.color.black)));
            Home.tools_camera_picker.setTextColor(self.getColor(R.color.black));
            Home.tools_camera_picker.setSelectedTextColor(self.getColor(R.color.black));
            Home.tools_camera_picker.invalidate();
        }
    }

    /**
     * Opens the flower color wheel; each change is applied to the screen live and Confirm applies
     * the final pick. Dismissing the dialog leaves the last live color in place, since
     * setColorToScreen already saved it.
     */
    public static void showPickColor(Context self) {
        ColorPickerDialogBuilder
                .with(self, R.style.Dialog95)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)//FLOWER花式色环、CIRCLE圆环
                .setOnColorChangedListener(new OnColorChangedListener() {//选择颜色改变时
                    @Override
                    public void onColorChanged(int i) {
                        setColorToScreen(self, i);
                    }
                })
                .setPositiveButton(self.getString(R.string.confirm), new ColorPickerClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i, Integer[] integers) {
                        setColorToScreen(self, i);
                    }
                })
                .density(12)//设置色环 组行列
                .build()
                .show();
    }

    /**
     * Returns the favourite before the current target color, reading favourites from preferences
     * rather than colorFavList. With [A, B, C], B gives A, while A or a color not in the list
     * gives C, wrapping to the end; an empty list gives -1.
     */
    public static int getPreviousColorFav(Context self) {
        List<String> list = T.string2List(SPUtil.getColorFavList(self), ",");
        //若无就返回-1
        if (list.size() == 0) {
            return -1;
        }
        //若不存在就取最后一个
        String color = "";
        // The current color is formatted as in onAddClick so indexOf matches saved entries
        // exactly.
        if (SPUtil.getScreenMode(self) == 1) {
            color = String.format("#%08X", SPUtil.getScreenColor1(self));
        } else {
            if (Home.dialog_setting_color_1_select.getVisibility() == View.VISIBLE) {
                color = String.format("#%08X", SPUtil.getScreenColor1(self));
            } else {
                color = String.format("#%08X", SPUtil.getScreenColor2(self));
            }
        }
        int index = list.indexOf(color);
        if (index > 0) {
            return Color.parseColor(list.get(index - 1));
        } else {
            return Color.parseColor(list.get(list.size() - 1));
        }
    }

    /**
     * Mirror of getPreviousColorFav: with [A, B, C], B gives C and C wraps to A; a color not in
     * the list has index -1, so index + 1 picks A.
     */
    public static int getNextColorFav(Context self) {
        List<String> list = T.string2List(SPUtil.getColorFavList(self), ",");
        //若无就返回-1
        if (list.size() == 0) {
            return -1;
        }
        //若不存在就取第一个
        String color = "";
        if (SPUtil.getScreenMode(self) == 1) {
            color = String.format("#%08X", SPUtil.getScreenColor1(self));
        } else {
            if (Home.dialog_setting_color_1_select.getVisibility() == View.VISIBLE) {
                color = String.format("#%08X", SPUtil.getScreenColor1(self));
            } else {
                color = String.format("#%08X", SPUtil.getScreenColor2(self));
            }
        }
        int index = list.indexOf(color);
        if (index < list.size() - 1) {
            return Color.parseColor(list.get(index + 1));
        } else {
            return Color.parseColor(list.get(0));
        }
    }

}
