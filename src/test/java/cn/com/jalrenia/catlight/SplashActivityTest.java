/*
 * Starts the splash screen as the launcher does and checks the consent flow: on the first start a
 * dialog asks for consent, agreeing stores it and the ad flag and moves on to Home, cancelling
 * finishes the app, and stored consent skips the dialog. Consent and the ad flag are string
 * preferences read and written through T, and a test stores consent first to act as a later start.
 * Going on to Home waits on work off the main thread, so awaitNextActivity mixes looper time with
 * real sleeps.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.T;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Jobs 1 and 2: the consent dialog on the first start, and later starts going straight on to
 * Home. Agreeing asks the config server of .ci/run (stubs/server) for the ad flag.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * A new application in each test, so consent stored in one test does not carry over.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds the activity from the package's launcher intent and runs it through setup, so
     * onCreate sees what a launcher start carries.
     */
    private SplashActivity launch() {
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class, launcher);
        return controller.setup().get();
    }

    /** Runs the main looper until the splash has gone on to Home, or fails after 10 s. */
    static Intent awaitNextActivity(SplashActivity activity) throws InterruptedException {
        // Each round runs half a second of looper time and returns the next started intent if
        // there is one, else sleeps 100 ms of real time so the app's own threads can get on: 100
        // rounds give 10 s of real sleep and 50 s of looper time.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        throw new AssertionError("the splash did not go on");
    }

    @Test
    public void firstStartAgreeStoresConsentAndAdFlagThenOpensHome() throws Exception {
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Host.button walks the dialog's view tree for the button whose text is the agree string.
        Host.button(dialog.getWindow().getDecorView(), activity.getString(R.string.agree)).performClick();

        // Agreeing closes the dialog and stores consent at once, before Home opens.
        assertFalse(dialog.isShowing());
        assertEquals("true", T.getSP(context, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        Intent next = awaitNextActivity(activity);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The default channel's config has ad "true" and a noadvalue other than this build's.
        assertEquals("true", T.getSP(context, "AD", "ad", "none"));
    }

    @Test
    public void adFlagIsOffForTheBuildNamedByNoadvalue() throws Exception {
        // The oppo channel's config names versionCode 12, this build, in noadvalue.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "oppo");
        // With consent stored first no dialog shows, so the launch goes straight to the config
        // request under the oppo channel set above.
        T.putSP(context, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");

        awaitNextActivity(launch());

        assertEquals("false", T.getSP(context, "AD", "ad", "none"));
    }

    @Test
    public void cancelClosesTheApp() {
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();

        Host.button(dialog.getWindow().getDecorView(), activity.getString(R.string.cancel)).performClick();

        // Cancelling finishes the splash, leaves consent at "false" and opens nothing.
        assertTrue(activity.isFinishing());
        assertEquals("false", T.getSP(context, "IS_AGREE_YINGSI", "is_agree_yingsi", "false"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void consentLinksOpenTheAgreementAndPrivacyPages() {
        SplashActivity activity = launch();
        // The consent text holds its links as ClickableSpans over the whole text, and the test
        // expects exactly two.
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yingsi_txt);
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);

        // Taking the next started intent right after each click pairs each intent with the link
        // that started it.
        links[0].onClick(text);
        Intent agreement = shadowOf(activity).getNextStartedActivity();
        links[1].onClick(text);
        Intent privacy = shadowOf(activity).getNextStartedActivity();

        assertEquals(GameSettingDetail.class.getName(), agreement.getComponent().getClassName());
        assertEquals(activity.getString(R.string.yonghuxieyi), agreement.getStringExtra("title"));
        // Both pages get the _cn texts under Robolectric's default locale.
        assertEquals(Constant.yonghuxieyi_cn, agreement.getStringExtra("html"));
        assertEquals(activity.getString(R.string.yinsi), privacy.getStringExtra("title"));
        assertEquals(Constant.yinsi_cn, privacy.getStringExtra("html"));
    }

    @Test
    public void laterStartSkipsTheDialogAndOpensHome() throws Exception {
        T.putSP(context, "IS_AGREE_YINGSI", "is_agree_yingsi", "true");

        SplashActivity activity = launch();

        // Null, as no dialog was shown in this test.
        assertNull(ShadowDialog.getLatestDialog());
        Intent next = awaitNextActivity(activity);
        assertNotNull(next);
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }
}
