/*
 * Drives the beetle bridge as the page would, by calling the GameImp that MainActivity registered,
 * then checks what went back to the page and what reached SuperPlatform. Each test idles the main
 * looper so posted work runs, then decodes the last onResult script into JSON. SDK effects are
 * read from log lines tagged SuperPlatform. Tests that need other SDK answers swap the static
 * SuperPlatform instance by reflection, and the after-step puts null back.
 */
package com.jalritro.beetle.jinzhi.ewan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperPayListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.game.other.ResultCode;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameImpTest {
    /**
     * Every pay field arrives as a string; the log check expects amount "6.00" to become price 6.0
     * and count "1" to become productNumber 1.
     */
    private static final String PAY = "{\"amount\":\"6.00\",\"serverid\":\"s1\",\"orderid\":\"o1\","
            + "\"goodsname\":\"元宝\",\"count\":\"1\",\"custom\":\"c\",\"extend\":\"e\"}";
    /**
     * The zero-padded numbers test integer parsing: type "03" must reach CollectInfo as 3 and
     * rolelevel "010" as 10.
     */
    private static final String EVENT = "{\"type\":\"03\",\"serverid\":\"s1\",\"rolename\":\"r\","
            + "\"account\":\"a\",\"rolelevel\":\"010\",\"servername\":\"n\",\"extend\":\"e\"}";

    private MainActivity activity;
    private android.webkit.WebView page;
    private GameImp beetle;

    @Before
    public void launch() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity's only content child is the smtt WebView; its getView() is cast to the
        // platform WebView, which shadowOf can inspect.
        page = (android.webkit.WebView)
                ((WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getView();
        // This is the same GameImp MainActivity registered, bound to this activity and view, so
        // its answers land in page.
        beetle = (GameImp) shadowOf(page).getJavascriptInterface("beetle");
    }

    @After
    public void restoreSdk() throws Exception {
        // The field is static and outlives a test; clearing it stops an override or a signed-in
        // account leaking into the next test, as getInstance then builds a fresh default.
        useSdk(null);
    }

    /** Puts a test's own SDK answers in place of the stand-in's. */
    private static void useSdk(SuperPlatform sdk) throws Exception {
        // Relies on SuperPlatform keeping its singleton in a static field named instance; if that
        // name changes, every test fails in its after-step.
        Field instance = SuperPlatform.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, sdk);
    }

    /** Runs what the page's calls posted, then decodes the last javascript:onResult("...") call. */
    private JSONObject answer() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps the last script of the whole test, so a call that answers nothing
        // leaves an earlier answer here; null means nothing has answered yet.
        String script = shadowOf(page).getLastEvaluatedJavascript();
        if (script == null) {
            return null;
        }
        String prefix = "javascript:onResult(";
        assertTrue(script, script.startsWith(prefix) && script.endsWith(")"));
        String quoted = script.substring(prefix.length(), script.length() - 1);
        // Bracketing the quoted literal lets JSONArray undo its escapes; the text it yields, such
        // as {"state_code":5,"msg":"支付成功"}, is then parsed as the answer.
        return new JSONObject(new JSONArray("[" + quoted + "]").getString(0));
    }

    private static void assertCode(ResultCode code, JSONObject answer) throws Exception {
        assertEquals(code.getCode(), answer.getInt("state_code"));
        assertEquals(code.getMessage(), answer.getString("msg"));
    }

    private static String sdkLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SuperPlatform")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    @Test
    public void loginAnswersTheSignedInAccount() throws Exception {
        // The default SuperPlatform signs in a new random guest at once, so the checks compare
        // against getTpUid rather than fixed values.
        beetle.login();
        JSONObject answer = answer();
        assertCode(ResultCode.LOGIN_SUCCESS, answer);
        JSONObject data = answer.getJSONObject("data");
        String openid = SuperPlatform.getInstance().getTpUid();
        assertEquals(openid, data.getString("openid"));
        assertEquals(openid, data.getString("tpuid"));
        assertFalse(data.getString("token").isEmpty());
        assertFalse(data.getBoolean("isAuthenticated"));
    }

    @Test
    public void payIsUnpaidByTheStandIn() throws Exception {
        beetle.pay(PAY);
        // The default pay always calls onFail, which must come back as PAY_FAILED.
        assertCode(ResultCode.PAY_FAILED, answer());
        assertTrue(sdkLog().contains("price=6.0, serverId=s1, productName=元宝, productNumber=1, cutsomInfo=c"));
    }

    @Test
    public void gameEventHandsTheSdkItsCollectInfo() throws Exception {
        // lvuptime must be a millisecond clock reading taken during gameEvent, so it lies between
        // readings taken just before and just after.
        long before = System.currentTimeMillis();
        beetle.gameEvent(EVENT);
        assertNull(answer());
        String log = sdkLog();
        assertTrue(log, log.contains("CollectInfo{type=3, serverId=s1, serverName=n, account=a, roleName=r,"
                + " roleLevel=10, extend=e, extendMap={lvuptime="));
        // (?s) lets .* span log lines, and the greedy lead captures the digits after the last
        // lvuptime=; "lvuptime=123}" yields 123.
        long lvuptime = Long.parseLong(log.replaceAll("(?s).*lvuptime=(\\d+).*", "$1"));
        assertTrue(lvuptime >= before && lvuptime <= System.currentTimeMillis());
    }

    @Test
    public void loginOutAsksBeforeLeaving() throws Exception {
        // Login first so exit has an account to clear, which the final getTpUid check relies on.
        beetle.login();
        beetle.loginOut();
        // answer() runs here only to run the posted work that shows the dialog.
        answer();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        beetle.loginOut();
        answer();
        // The positive button must exit through the SDK and finish the activity; the default exit
        // clears the account, so getTpUid becomes null.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertNull(SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void memberCenterOpensTheSdkPlatform() throws Exception {
        beetle.login();
        beetle.memberCenter();
        answer();
        assertTrue(sdkLog().contains("enterPlatform: " + SuperPlatform.getInstance().getTpUid()));
    }

    @Test
    public void switchAccountAnswersLogout() throws Exception {
        // The default switchAccount does nothing until a login has registered its listener;
        // answer() flushes the login answer so the next read is the switch's.
        beetle.login();
        answer();
        String first = SuperPlatform.getInstance().getTpUid();
        beetle.switchAccount();
        assertCode(ResultCode.LOGOUT, answer());
        assertNotEquals(first, SuperPlatform.getInstance().getTpUid());
    }

    @Test
    public void enableMemberCenterAnswersOne() throws Exception {
        beetle.enableMemberCenter();
        JSONObject answer = answer();
        assertCode(ResultCode.GOODS_SUCCESS, answer);
        // Capability queries reuse GOODS_SUCCESS, with the capability name in data.type and 1 or 0
        // in data.value.
        assertEquals("membercenter", answer.getJSONObject("data").getString("type"));
        assertEquals(1, answer.getJSONObject("data").getInt("value"));
    }

    @Test
    public void enableSwitchAccountAnswersOne() throws Exception {
        beetle.enableSwitchAccount();
        JSONObject answer = answer();
        assertCode(ResultCode.GOODS_SUCCESS, answer);
        assertEquals("switchaccount", answer.getJSONObject("data").getString("type"));
        assertEquals(1, answer.getJSONObject("data").getInt("value"));
    }

    @Test
    public void getAppIdAnswersTheManifestsId() throws Exception {
        beetle.getAppId();
        JSONObject answer = answer();
        assertCode(ResultCode.GOODS_SUCCESS, answer);
        assertEquals("appid", answer.getJSONObject("data").getString("type"));
        // The value comes from the manifest meta-data EWAN_APP_ID that getAppId reads, so this
        // test holds only while that entry is ew10020.
        assertEquals("ew10020", answer.getJSONObject("data").getString("appid"));
    }

    @Test
    public void loginFailureCarriesTheSdkTextAndCancelItsCode() throws Exception {
        // onLoginFail's text replaces the enum message in msg, so only the code is compared to
        // LOGIN_FAILED; a cancel uses both parts of LOGIN_CANCEL.
        useSdk(new SuperPlatform() {
            @Override
            public void login(Activity activity, SuperLoginListener listener) {
                listener.onLoginFail("网络错误");
            }
        });
        beetle.login();
        JSONObject answer = answer();
        assertEquals(ResultCode.LOGIN_FAILED.getCode(), answer.getInt("state_code"));
        assertEquals("网络错误", answer.getString("msg"));

        useSdk(new SuperPlatform() {
            @Override
            public void login(Activity activity, SuperLoginListener listener) {
                listener.onLoginCancel();
            }
        });
        beetle.login();
        assertCode(ResultCode.LOGIN_CANCEL, answer());
    }

    @Test
    public void paidAndCancelledPaymentsAnswerTheirCodes() throws Exception {
        useSdk(new SuperPlatform() {
            @Override
            public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
                listener.onComplete();
            }
        });
        beetle.pay(PAY);
        assertCode(ResultCode.PAY_SUCCESS, answer());

        useSdk(new SuperPlatform() {
            @Override
            public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
                listener.onCancel();
            }
        });
        beetle.pay(PAY);
        assertCode(ResultCode.PAY_CANCEL, answer());
    }

    @Test
    public void aMissingKeyOrANonNumberStopsPayAndGameEventBeforeTheSdk() throws Exception {
        // Both SDK hooks only record, so any call that gets past the input checks shows up in
        // calls.
        final List<Object> calls = new ArrayList<>();
        useSdk(new SuperPlatform() {
            @Override
            public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
                calls.add(info);
            }

            @Override
            public void collectData(Activity activity, CollectInfo info) {
                calls.add(info);
            }
        });
        // org.json's put with a null value removes the key, so these two requests lack extend
        // entirely.
        beetle.pay(new JSONObject(PAY).put("extend", null).toString());
        beetle.gameEvent(new JSONObject(EVENT).put("extend", null).toString());
        // "6元" is no number, "1.5" no whole count, "levelup" no integer type and an empty
        // rolelevel parses to nothing; each must stop before the SDK with no answer.
        beetle.pay(new JSONObject(PAY).put("amount", "6元").toString());
        beetle.pay(new JSONObject(PAY).put("count", "1.5").toString());
        beetle.gameEvent(new JSONObject(EVENT).put("type", "levelup").toString());
        beetle.gameEvent(new JSONObject(EVENT).put("rolelevel", "").toString());
        assertNull(answer());
        assertTrue(calls.isEmpty());
    }

    @Test
    public void gameExitLeavesWithoutADialog() throws Exception {
        final List<Activity> exits = new ArrayList<>();
        // A logout answered with onGameExit must skip the confirm dialog, call exit once and
        // finish the activity.
        useSdk(new SuperPlatform() {
            @Override
            public void logout(Activity activity, SuperLogoutListener listener) {
                listener.onGameExit();
            }

            @Override
            public void exit(Activity activity) {
                exits.add(activity);
            }
        });
        beetle.loginOut();
        answer();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, exits.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aMissingCapabilityAnswersZero() throws Exception {
        useSdk(new SuperPlatform() {
            @Override
            public boolean isHasSwitchAccount() {
                return false;
            }
        });
        beetle.enableSwitchAccount();
        assertEquals(0, answer().getJSONObject("data").getInt("value"));
    }
}
