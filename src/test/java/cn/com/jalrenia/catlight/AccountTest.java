/*
 * Runs AccountCenter, Home and the two WeChat entry screens under Robolectric against a live Parse
 * Server. A test writes its account row, may log it in by pinning the row and storing its id,
 * opens a screen, then waits with Host.await until the server round trip shows in views, toasts or
 * shared preferences. The @Before step gives every test a fresh Parse client, and the @After step
 * tears down whichever AccountCenter open() built. WeChat's answers are faked as the intents the
 * OpenSDK reads.
 */
package cn.com.jalrenia.catlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.com.jalrenia.catlight.account.AccountCenter;
import cn.com.jalrenia.catlight.util.Constant;
import cn.com.jalrenia.catlight.util.T;
import cn.com.jalrenia.catlight.wxapi.WXEntryActivity;
import cn.com.jalrenia.catlight.wxapi.WXPayEntryActivity;

import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseReset;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The account centre and Home's badge (jobs 15, 23-26) on the Parse Server of .ci/run. Each test
 * makes its own account on the server as input; no test starts logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<AccountCenter> controller;

    @Before
    public void parse() {
        // The reset must come before initParseServer, so each test sets up the Parse client afresh
        // instead of reusing the last test's.
        ParseReset.reset();
        App.initParseServer(app);
    }

    @After
    public void close() {
        // Pause, stop and destroy, in that order, bring the activity down. The table-driven tests
        // also call close() between cases; setting controller to null stops @After from tearing
        // the same activity down twice.
        if (controller != null) controller.pause().stop().destroy();
        controller = null;
    }

    /** An account on the server, as WeChat's login would have made it. */
    private ParseObject account(int vip, Date expireAt, int status) throws ParseException {
        ParseObject account = new ParseObject(Constant.PARSE_SERVER_DB);
        // nanoTime suffixes make openId and unionId differ from call to call, so rows from earlier
        // tests or cases do not collide; vip, expireAt and status are the values the tests vary.
        account.put("openId", "open-" + System.nanoTime());
        account.put("unionId", "union-" + System.nanoTime());
        account.put("nickName", "小猫");
        account.put("head", "");
        account.put("vip", vip);
        account.put("status", status);
        account.put("expireAt", expireAt);
        account.save();
        return account;
    }

    /** Logs the account in: its id stored and the server's copy pinned, as a login leaves them. */
    private void login(ParseObject account) throws ParseException {
        account.pin();
        // The id goes under the same file and key the assertions read back; an empty value there
        // is what the tests treat as logged out.
        T.putSP(app, "ACCOUNT_ID", "account_id", account.getObjectId());
    }

    private static ParseObject onServer(ParseObject account) throws ParseException {
        // Fetches the row again from the server, so assertions see what AccountCenter wrote there,
        // not the test's local copy.
        return ParseQuery.getQuery(Constant.PARSE_SERVER_DB).get(account.getObjectId());
    }

    private AccountCenter open() {
        // setup brings the activity to resumed; the controller is kept so close() and the pay test
        // can pause and resume it.
        controller = Robolectric.buildActivity(AccountCenter.class).setup();
        return controller.get();
    }

    private static String text(AccountCenter center, int id) {
        return ((TextView) center.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Only the latest toast is kept, so each check must follow the action that shows it,
        // before any other toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    private static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        // toBundle puts the answer itself into the extras; the message extras added below make
        // handleIntent in WXCallbackActivity pass it on to onResp.
        Bundle answer = new Bundle();
        resp.toBundle(answer);
        // The content names WX_APP_ID, the id WXCallbackActivity creates its API with; the
        // checksum extra is computed from this content, the SDK number and the package, so
        // changing any of them means changing that call too.
        String content = "weixin://sendresp?appid=" + Constant.WX_APP_ID;
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(answer)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0x28000000)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, 0x28000000, "com.tencent.mm"));
    }

    @Test
    public void loggedOutShowsTheLoginAndLoginFindsNoWeChat() {
        AccountCenter center = open();
        // With no stored id the login panel shows, the detail panel hides, and IS_VIP reads
        // "false".
        assertEquals(View.VISIBLE, center.findViewById(R.id.account_info_login_ll).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.account_info_detail_ll).getVisibility());
        assertEquals("false", T.getSP(app, "IS_VIP", "is_vip", ""));

        // Robolectric has no WeChat installed, so login only toasts, and pay before login is
        // refused with its own toast.
        center.findViewById(R.id.account_info_login_rl).performClick();
        assertEquals("未安装微信客户端", toast());
        center.findViewById(R.id.account_vip_pay_rl).performClick();
        assertEquals("请先登陆！", toast());

        // Clicking the first ClickableSpan of the agreement text must open the page screen with
        // the user agreement's title and html as extras.
        TextView agreement = center.findViewById(R.id.account_info_login_yinsi);
        ((android.text.Spanned) agreement.getText()).getSpans(0, agreement.length(), android.text.style.ClickableSpan.class)[0].onClick(agreement);
        Intent page = shadowOf(center).getNextStartedActivity();
        assertEquals(center.getString(R.string.yonghuxieyi), page.getStringExtra("title"));
        assertEquals(Constant.yonghuxieyi_cn, page.getStringExtra("html"));
        TextView membership = center.findViewById(R.id.account_huiyuanxieyi);
        ((android.text.Spanned) membership.getText()).getSpans(0, membership.length(), android.text.style.ClickableSpan.class)[0].onClick(membership);
        assertEquals(Constant.huiyuanxieyi, shadowOf(center).getNextStartedActivity().getStringExtra("html"));
    }

    @Test
    public void weChatsLoginAnswerIsStoredAndItsExchangeEndsInTheErrorToast() {
        SendAuth.Resp resp = new SendAuth.Resp();
        // Only an ERR_OK login answer is stored by WXEntryActivity.
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = "code-from-wechat";
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, resp)).setup().get();
        // The entry screen finishes in onCreate, right after handing the answer on.
        assertTrue(entry.isFinishing());
        assertEquals("code-from-wechat", T.getSP(app, Constant.WX_TEMP_LOGIN_CODE, "wx_temp_login_code", ""));

        // Opening the account centre makes it read the stored code and try to exchange it.
        open();
        // WeChat's sign-in API is not reachable here.
        Host.await(() -> "微信用户信息返回错误".equals(toast()));
    }

    @Test
    public void loggedInShowsTheAccountByItsLevel() throws Exception {
        // Level 1 with 30 days left shows as 高级 and sets IS_VIP to "true".
        login(account(1, T.dateAdd(new Date(), 30, TimeUnit.DAYS), 0));
        AccountCenter center = open();
        Host.await(() -> text(center, R.id.account_info_detail_vip).equals("等级：高级"));
        assertEquals("小猫", text(center, R.id.account_info_detail_nickname));
        assertTrue(text(center, R.id.account_info_detail_expire).startsWith("到期日期：20"));
        assertEquals("true", T.getSP(app, "IS_VIP", "is_vip", ""));

        center.findViewById(R.id.account_logout_ll_logout).performClick();
        assertEquals("退出登陆成功", toast());
        // Logout clears IS_VIP at once, but the login panel only returns after Host.idle lets the
        // queued work run.
        assertEquals("false", T.getSP(app, "IS_VIP", "is_vip", ""));
        Host.idle();
        assertEquals(View.VISIBLE, center.findViewById(R.id.account_info_login_ll).getVisibility());
    }

    @Test
    public void membershipLevelsFollowVipAndExpiry() throws Exception {
        // Each row holds vip, expireAt, the expected level text, the expected expiry text and the
        // expected IS_VIP. An expired level-1 account falls to 普通 and non-VIP; vip -1 reads as
        // cancelled and 0 as never paid.
        Object[][] cases = {
                {2, new Date(), "等级：永久", "到期日期：永久会员", "true"},
                {1, T.dateAdd(new Date(), -1, TimeUnit.DAYS), "等级：普通", "到期日期：已过期", "false"},
                {-1, new Date(), "等级：普通", "到期日期：已注销", "false"},
                {0, new Date(), "等级：普通", "到期日期：未充值", "false"},
        };
        for (Object[] c : cases) {
            login(account((Integer) c[0], (Date) c[1], 0));
            AccountCenter center = open();
            Host.await(() -> text(center, R.id.account_info_detail_vip).equals(c[2]));
            assertEquals(c[3], text(center, R.id.account_info_detail_expire));
            assertEquals(c[4], T.getSP(app, "IS_VIP", "is_vip", ""));
            // Closing before the next login lets the next open() build a fresh AccountCenter for
            // the new account.
            close();
        }
    }

    @Test
    public void aDisabledAccountIsLoggedOut() throws Exception {
        // Status 1 makes AccountCenter log the account out once loaded, even at vip 2.
        login(account(2, new Date(), 1));
        AccountCenter center = open();
        // The default "x" separates an absent key from an empty one, so this waits until logout
        // has written the empty id.
        Host.await(() -> T.getSP(app, "ACCOUNT_ID", "account_id", "x").isEmpty());
        assertEquals("退出登陆成功", toast());
        assertEquals(View.VISIBLE, center.findViewById(R.id.account_info_login_ll).getVisibility());
    }

    @Test
    public void homesBadgeShowsTheAccountFetchedFromTheServer() throws Exception {
        ParseObject account = account(2, new Date(), 0);
        // Home gets only the stored id and no pinned copy, so the badge can come only from the
        // server fetch.
        T.putSP(app, "ACCOUNT_ID", "account_id", account.getObjectId());
        Home home = Robolectric.buildActivity(Home.class).setup().get();
        TextView badge = home.findViewById(R.id.main_account_vip);
        Host.await(() -> badge.getText().toString().equals(home.getString(R.string.account_vip_2)));
        assertEquals("true", T.getSP(app, "IS_VIP", "is_vip", ""));
    }

    @Test
    public void payPlacesAnUnpaidOrderAndAPaidOneRaisesTheMembership() throws Exception {
        ParseObject account = account(0, new Date(), 0);
        login(account);
        AccountCenter center = open();
        // The PID preference filling up marks the end of loading; clicking pay before that would
        // race the load.
        Host.await(() -> !T.getSP(app, "PID", "pid", "").isEmpty() && text(center, R.id.account_info_detail_vip).equals("等级：普通"));

        // money_2 is the yearly option; pay places an order whose stored partner order id starts
        // with "CATLIGHT-".
        center.findViewById(R.id.account_vip_money_2_rl).performClick();
        center.findViewById(R.id.account_vip_pay_rl).performClick();
        Host.await(() -> !T.getSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", "").isEmpty());
        assertTrue(T.getSP(app, Constant.WX_PAY_PARTNER_ORDER_ID, "wx_pay_partner_order_id", "").startsWith("CATLIGHT-"));

        // Refreshing asks the pay server, which keeps every order unpaid.
        center.findViewById(R.id.account_info_detail_vip_ll).performClick();
        Host.await(() -> "用户信息已刷新。\n如有会员问题，联系下方客服处理。".equals(toast()));
        assertEquals(0, onServer(account).getInt("vip"));

        // WeChat Pay reports the yearly order paid, and the user comes back to the account centre.
        controller.pause();
        PayResp paid = new PayResp();
        paid.errCode = BaseResp.ErrCode.ERR_OK;
        paid.prepayId = "wx-prepay";
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, paid)).setup();
        assertEquals("wx-prepay", T.getSP(app, Constant.WX_TEMP_PREPAY_ID, "wx_temp_prepay_id", ""));
        controller.resume();
        Host.await(() -> text(center, R.id.account_info_detail_vip).equals("等级：高级"));
        ParseObject raised = onServer(account);
        assertEquals(1, raised.getInt("vip"));
        // Seconds over 86400 give whole days, e.g. 31,536,000 s is 365 days; 366 allows for a year
        // that spans 29 February.
        long days = T.dateDiff(new Date(), raised.getDate("expireAt"), java.util.Calendar.SECOND) / 86400;
        assertTrue(days == 365 || days == 366);
        // The stored prepay id is cleared once used, so a later resume does not raise the
        // membership again.
        assertEquals("", T.getSP(app, Constant.WX_TEMP_PREPAY_ID, "wx_temp_prepay_id", ""));
    }

    @Test
    public void payIsRefusedToCancelledPermanentAndUnexpiredYearlyMembers() throws Exception {
        // Each row holds vip, expireAt, the price option clicked (1 or 2) and the refusal toast
        // expected. A cancelled account is refused, a permanent member is refused option 1, and a
        // yearly member with time left is refused option 2, the yearly one.
        Object[][] cases = {
                {-1, new Date(), 2, "您的账号已注销，无法充值！"},
                {2, new Date(), 1, "您已是尊贵的永久会员，无需再充值！"},
                {1, T.dateAdd(new Date(), 30, TimeUnit.DAYS), 2, "您已是高级会员，请选择更加尊贵的永久会员进行充值！"},
        };
        for (Object[] c : cases) {
            login(account((Integer) c[0], (Date) c[1], 0));
            AccountCenter center = open();
            Host.await(() -> center.findViewById(R.id.account_info_detail_ll).getVisibility() == View.VISIBLE
                    && !text(center, R.id.account_info_detail_vip).isEmpty());
            center.findViewById((Integer) c[2] == 1 ? R.id.account_vip_money_1_rl : R.id.account_vip_money_2_rl).performClick();
            center.findViewById(R.id.account_vip_pay_rl).performClick();
            assertEquals(c[3], toast());
            // After a refusal the pay button stays enabled, so the user can choose again.
            assertTrue(center.findViewById(R.id.account_vip_pay_rl).isEnabled());
            close();
        }
    }

    @Test
    public void deleteMarksTheAccountCancelledOnTheServerAndLogsOut() throws Exception {
        ParseObject account = account(2, new Date(), 0);
        login(account);
        AccountCenter center = open();
        Host.await(() -> text(center, R.id.account_info_detail_vip).equals("等级：永久"));

        center.findViewById(R.id.account_contactus_ll).performClick();
        // The contact-us click opens a dialog, dismissed here; contactus is then called directly
        // and, with no online customer service available, only toasts.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().dismiss();
        center.contactus();
        assertEquals("当前微信版本不支持在线客服", toast());

        // Deletion marks the server row vip -1 rather than removing it, then logs out: the stored
        // id is cleared and the login panel shows again.
        center.delAccount();
        Host.await(() -> "账号已注销".equals(toast()));
        assertEquals(-1, onServer(account).getInt("vip"));
        assertEquals("", T.getSP(app, "ACCOUNT_ID", "account_id", "x"));
        assertEquals(View.VISIBLE, center.findViewById(R.id.account_info_login_ll).getVisibility());
    }
}
