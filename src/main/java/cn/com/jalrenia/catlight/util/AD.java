/*
 * Keeps at most one loaded reward video in a static field and spends it to unlock one item.
 * loadRewardVideo asks the ad SDK for a video and stores it when it arrives. showVipDialog offers
 * the video or the member screen. showRewardVideo plays the stored video and clears the field. On
 * a verified reward it writes the item's flag and refreshes the colour and eye-care panels.
 * Closing a video starts the next load.
 */
package cn.com.jalrenia.catlight.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.carbs.android.library.MDDialog;
import cn.com.jalrenia.catlight.R;
import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.manager.ColorManager;
import cn.com.jalrenia.catlight.manager.LoveEyeManager;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * Reward videos: a locked colour or eye-care pattern is unlocked by watching one, or by
 * becoming a member.
 */
public class AD {
    /** The loaded reward video, null until the ad SDK fills one. */
    private static TTRewardVideoAd rewardVideoAd;

    public static void loadRewardVideo(Context context) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(Constant.TT_REWARD_VIDEO_SID).build();
        // The load is asynchronous, so rewardVideoAd stays null until onRewardVideoAdLoad runs.
        TTAdSdk.getAdManager().createAdNative(context).loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load leaves the field as it was; the next showRewardVideo call that
                // finds no video starts another load.
                Log.i("TAG1", "激励视频加载失败:" + code + " " + message);
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                // Replaces any earlier video that was never played.
                rewardVideoAd = ad;
            }
        });
    }

    /**
     * Offers the reward video or the membership for the locked item. A reward stores key as
     * "false" in the "AD" preferences, which lifts the item's lock, and the panels show it.
     */
    public static void showVipDialog(final Context context, final String key) {
        new MDDialog.Builder(context)
                .setIcon(R.mipmap.tip)
                .setTitle(R.string.vip_dialog_title)
                .setMessages(new String[]{context.getString(R.string.vip_dialog_msg)})
                .setNegativeButton(R.string.vip_dialog_video, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setPositiveButton(R.string.vip_dialog_member, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                })
                .setNegativeButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                        showRewardVideo(context, key);
                    }
                })
                .setPositiveButtonMultiListener(new MDDialog.OnMultiClickListener() {
                    @Override
                    public void onClick(Dialog dialog, View clickedView, View contentView) {
                        dialog.dismiss();
                        context.startActivity(new Intent(context, AccountCenter.class));
                    }
                })
                .setWidthMaxDp(600)
                .setShowTitle(true)
                .setShowButtons(true)
                .setCancelable(true)
                .create()
                .show();
    }

    private static void showRewardVideo(final Context context, final String key) {
        // With no video ready, the user sees a toast and a load starts, so a later tap may find a
        // video.
        if (rewardVideoAd == null) {
            Toast.makeText(context, R.string.vip_dialog_no_video, Toast.LENGTH_SHORT).show();
            loadRewardVideo(context);
            return;
        }
        // The listener is set before the video is shown, so a reward is credited to this call's
        // key.
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onRewardVerify(boolean rewardVerify) {
                if (rewardVerify) {
                    T.putSP(context, "AD", key, "false");
                    // The panels redraw at once, so the unlocked item shows without reopening
                    // them.
                    ColorManager.refreshColorDialog();
                    LoveEyeManager.refreshLoveEyeDialog();
                }
            }

            @Override
            public void onAdClose() {
                // Any close loads the next video, whether or not a reward was verified.
                loadRewardVideo(context);
            }
        });
        // context must be an Activity; any other Context fails this cast.
        rewardVideoAd.showRewardVideoAd((Activity) context);
        // A video is shown once.
        rewardVideoAd = null;
    }
}
