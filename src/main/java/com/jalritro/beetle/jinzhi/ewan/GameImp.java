/*
 * Bridges a page in a WebView to SuperPlatform. The page calls the @JavascriptInterface methods,
 * and each one posts its work to the main thread, calls the SDK with the stored activity, and
 * reports back through sendToJSClient. Every report is a JSON object with state_code and msg, plus
 * a data object for login success and for the capability and app id queries. It reaches the page's
 * global onResult function as one string argument. Methods that take input expect a JSON string;
 * if it fails to parse or lacks a required key, the stack trace is printed and the page gets no
 * reply.
 */
package com.jalritro.beetle.jinzhi.ewan;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;

import cn.ewan.supersdk.open.CollectInfo;
import cn.ewan.supersdk.open.PayInfo;
import cn.ewan.supersdk.open.SuperLogin;
import cn.ewan.supersdk.open.SuperLoginListener;
import cn.ewan.supersdk.open.SuperLogoutListener;
import cn.ewan.supersdk.open.SuperPayListener;
import cn.ewan.supersdk.open.SuperPlatform;

import com.game.other.ResultCode;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

// 游戏实现类
class GameImp {
    /**
     * Static, so each new GameImp replaces the activity and view used by every earlier instance
     * and by any SDK callback still pending.
     */
    private static MainActivity mainActivity;
    private static WebView webView;

    /**
     * Both arguments are expected non-null: SDK calls receive mainActivity, and sendToJSClient
     * dereferences webView.
     */
    public GameImp(MainActivity activity, WebView view){
        mainActivity = activity;
        webView = view;
    }


    /**
     * 登录
     */
    @JavascriptInterface
    public void login(){
        // Bridge methods run on a WebView background thread, so the SDK login, which takes the
        // activity, is posted to the main looper. The method returns at once, and the outcome
        // arrives later through onResult.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("beetle", "login");
                // Each listener method sends one onResult message: LOGIN_SUCCESS with account
                // data, LOGIN_FAILED with the SDK's text, LOGIN_CANCEL, or LOGOUT for both
                // account-switch events.
                SuperPlatform.getInstance().login(mainActivity, new SuperLoginListener() {
                    @Override
                    public void onLoginSuccess(SuperLogin superLogin) {
                        Log.d("beetle", "登录成功:\n"
                                + " gid:" + superLogin.getOpenId() + "\n"
                                + " isAuthenticated:" + superLogin.isAuthenticated());
                        // Reply shape:
                        // {"state_code":…,"msg":…,"data":{"openid","token","sign","isAuthenticated","areaid","tpuid"}}.
                        // The catch also covers exceptions thrown by the getters, and in that case
                        // the page gets no reply.
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("state_code", ResultCode.LOGIN_SUCCESS.getCode());
                            jsonObject.put("msg", ResultCode.LOGIN_SUCCESS.getMessage());
                            JSONObject data = new JSONObject();
                            data.put("openid", superLogin.getOpenId());
                            data.put("token", superLogin.getToken());
                            data.put("sign", superLogin.getSign());
                            data.put("isAuthenticated", superLogin.isAuthenticated());
                            data.put("areaid", superLogin.getAreaId());
                            // tpuid is read from the platform singleton, not from the login
                            // result.
                            data.put("tpuid", SuperPlatform.getInstance().getTpUid());
                            jsonObject.put("data", data);
                            sendToJSClient("onResult", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                    @Override
                    public void onLoginFail(String message) {
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("state_code", ResultCode.LOGIN_FAILED.getCode());
                            // msg carries the SDK's failure text as given, not the fixed
                            // LOGIN_FAILED message.
                            jsonObject.put("msg", message);
                            sendToJSClient("onResult", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onLoginCancel() {
                        try{
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("state_code", ResultCode.LOGIN_CANCEL.getCode());
                            jsonObject.put("msg", ResultCode.LOGIN_CANCEL.getMessage());
                            sendToJSClient("onResult", jsonObject.toString());
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onNoticeGameToSwitchAccount() {
                        // 该接口用于通知游戏切换账号，游戏自行实现切换账号的处理
                        JSONObject jsonObject = new JSONObject();
                        try{
                            // The SDK's request to change account reaches the page as the LOGOUT
                            // code, with no data object.
                            jsonObject.put("state_code", ResultCode.LOGOUT.getCode());
                            jsonObject.put("msg", ResultCode.LOGOUT.getMessage());
                            sendToJSClient("onResult", jsonObject.toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }

                    /**
                     * 游戏切换账号成功回调
                     */
                    @Override
                    public void onSwitchAccountSuccess(SuperLogin superLogin) {
                        try{
                            JSONObject jsonObject = new JSONObject();
                            // Also reported as LOGOUT with no data, so the account details in
                            // superLogin are not passed to the page here.
                            jsonObject.put("state_code", ResultCode.LOGOUT.getCode());
                            jsonObject.put("msg", ResultCode.LOGOUT.getMessage());
                            sendToJSClient("onResult", jsonObject.toString());
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * 支付
     * @param jsonStr
     */
    @JavascriptInterface
    public void pay(final String jsonStr){
        // As in login, parsing and the SDK pay call run on the main thread, and the JS call
        // returns before any result exists.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Keys amount, serverid, orderid, goodsname, count, custom and extend are all
                    // required, and getString throws JSONException for a missing key. Android's
                    // JSONObject coerces numbers, so "amount":6 is read as "6".
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String amount = jsonObject.getString("amount");
                    String serverid = jsonObject.getString("serverid");
                    // 必填字段，值不使用
                    jsonObject.getString("orderid");
                    String goodsname = jsonObject.getString("goodsname");
                    String count = jsonObject.getString("count");
                    String custom = jsonObject.getString("custom");
                    // 必填字段，值不使用
                    jsonObject.getString("extend");

                    Log.i("beetle", "pay: " + jsonStr);
                    PayInfo info = new PayInfo();
                    // amount must parse as a float, for example "6.00" gives 6.0. count must parse
                    // as a whole number, for example "1" gives 1. Text that does not parse ends the
                    // payment like a missing key.
                    info.setPrice(Float.parseFloat(amount)); // 单独商品计费金额
                    info.setServerId(serverid);              // 游戏区服id
                    info.setProductName(goodsname);          // 商品名称
                    info.setProductNumber(Long.parseLong(count));         // 购买商品数量
                    info.setCutsomInfo(custom);        // 个性化信息

                    // The listener reports completion, cancellation or failure. No reply carries
                    // order data, so the page can tell the outcome only from state_code.
                    SuperPlatform.getInstance().pay(mainActivity, info, new SuperPayListener(){
                        /**
                         * 支付处理已完成
                         */
                        @Override
                        public void onComplete() {
                            try{
                                JSONObject jsonObject = new JSONObject();
                                // onComplete is mapped to PAY_SUCCESS.
                                jsonObject.put("state_code", ResultCode.PAY_SUCCESS.getCode());
                                jsonObject.put("msg", ResultCode.PAY_SUCCESS.getMessage());
                                sendToJSClient("onResult", jsonObject.toString());
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        /**
                         * 用户取消支付或退出支付界面之后的回调通知
                         */
                        @Override
                        public void onCancel() {
                            try{
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("state_code", ResultCode.PAY_CANCEL.getCode());
                                jsonObject.put("msg", ResultCode.PAY_CANCEL.getMessage());
                                sendToJSClient("onResult", jsonObject.toString());
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }

                        /**
                         * 支付失败回调
                         * @param message 返回失败的原因描述
                         */
                        @Override
                        public void onFail(String message) {
                            try{
                                JSONObject jsonObject = new JSONObject();
                                // msg is the fixed PAY_FAILED text; the reason passed in message
                                // is not forwarded.
                                jsonObject.put("state_code", ResultCode.PAY_FAILED.getCode());
                                jsonObject.put("msg", ResultCode.PAY_FAILED.getMessage());
                                sendToJSClient("onResult", jsonObject.toString());
                            }catch (JSONException e){
                                e.printStackTrace();
                            }
                        }
                    });

                }catch (JSONException | NumberFormatException e){
                    // A bad payload stops here before SDK pay is called, and the page receives no
                    // onResult for this request.
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 采集游戏数据
     * @param jsonStr
     */
    @JavascriptInterface
    public void gameEvent(final String jsonStr){
        // Sends a role event to the SDK's data collection. Nothing is sent back to the page, on
        // success or on failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    String type = jsonObject.getString("type");
                    String serverid = jsonObject.getString("serverid");
                    String rolename = jsonObject.getString("rolename");
                    String account = jsonObject.getString("account");
                    String rolelevel = jsonObject.getString("rolelevel");
                    String servername = jsonObject.getString("servername");
                    String extend = jsonObject.getString("extend");

                    // The extra map holds only lvuptime: the current time in milliseconds since
                    // the epoch, as decimal text. It is taken when the task runs on the main
                    // thread, not when the page made the call.
                    HashMap<String, String> extendMap = new HashMap<String, String>();
                    extendMap.put("lvuptime", String.valueOf(System.currentTimeMillis()));
                    // type and rolelevel must be integer text, for example "3" gives 3. Every
                    // field read above is required, and a missing one or a non-integer type or
                    // rolelevel ends the call with nothing collected.
                    CollectInfo info = new CollectInfo(Integer.parseInt(type), serverid, servername,
                            account, rolename, Integer.parseInt(rolelevel), extend, extendMap);
                    Log.i("beetle", "gameEvent: " + jsonStr);
                    Log.i("beetle", "gameEvent: " + info.toString());
                    // collectData receives the activity and the assembled record; the logs before
                    // and after it print the same record.
                    SuperPlatform.getInstance().collectData(mainActivity, info);
                    Log.d("beetle", info.toString());
                }catch (JSONException | NumberFormatException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 登出
     */
    @JavascriptInterface
    public void loginOut(){
        // Logout ends in one of two SDK callbacks. Both close the activity, and one of them waits
        // for the user to confirm.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("beetle", "loginOut");
                SuperPlatform.getInstance().logout(mainActivity, new SuperLogoutListener() {
                    /**
                     * 游戏弹出退出提示框
                     */
                    @Override
                    public void onGamePopExitDialog() {
                        // Non-cancelable, so the back key does not dismiss it; only Cancel returns
                        // to the game. OK calls SDK exit before finish closes the activity.
                        new AlertDialog.Builder(mainActivity)
                                .setTitle("退出游戏")
                                .setCancelable(false)
                                .setMessage("您确定要退出游戏吗?")
                                .setPositiveButton("确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                                SuperPlatform.getInstance().exit(mainActivity);
                                                mainActivity.finish();
                                            }

                                        })
                                .setNegativeButton("取消",

                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                dialog.dismiss();
                                            }
                                        }).create().show();

                    }

                    /**
                     * 退出
                     */
                    @Override
                    public void onGameExit() {
                        // Exits without a dialog, in the same order as the OK button: SDK exit,
                        // then finish.
                        SuperPlatform.getInstance().exit(mainActivity);
                        mainActivity.finish();
                    }
                });
            }
        });
    }

    /**
     * 会员中心
     */
    @JavascriptInterface
    public void memberCenter(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("beetle", "memberCenter");
                // Opens the platform's member center; no reply is sent to the page.
                // enableMemberCenter tells the page whether this center exists.
                SuperPlatform.getInstance().enterPlatform(mainActivity);

            }

        });
    }

    /**
     * 切换账号
     */
    @JavascriptInterface
    public void switchAccount(){
        // This log runs on the calling bridge thread, before the post, while the other methods log
        // inside the posted task. No reply is sent from here.
        Log.i("beetle", "switchAccount");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                SuperPlatform.getInstance().switchAccount(mainActivity);
            }

        });
    }
    /**
     * 是否有会员中心
     */
    @JavascriptInterface
    public void enableMemberCenter(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                // Capability replies use GOODS_SUCCESS as their state, for example
                // {"state_code":…,"msg":…,"data":{"type":"membercenter","value":1}}. The type
                // field lets the shared onResult handler tell this reply from the others.
                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state_code", ResultCode.GOODS_SUCCESS.getCode());
                    jsonObject.put("msg", ResultCode.GOODS_SUCCESS.getMessage());
                    JSONObject data = new JSONObject();
                    data.put("type", "membercenter");
                    // value is the number 1 when the platform has a member center and 0 otherwise,
                    // not a JSON boolean.
                    if(SuperPlatform.getInstance().isHasPlatform()){
                        data.put("value", 1);
                    }else{
                        data.put("value", 0);
                    }
                    jsonObject.put("data", data);
                    sendToJSClient("onResult", jsonObject.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }
    /**
     * 是否支持切换账号
     */
    @JavascriptInterface
    public void enableSwitchAccount(){
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {

                try{
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state_code", ResultCode.GOODS_SUCCESS.getCode());
                    jsonObject.put("msg", ResultCode.GOODS_SUCCESS.getMessage());
                    JSONObject data = new JSONObject();
                    data.put("type", "switchaccount");
                    // Same shape as the member-center reply, with type "switchaccount" and value 1
                    // or 0 from isHasSwitchAccount.
                    if(SuperPlatform.getInstance().isHasSwitchAccount()){
                        data.put("value", 1);
                    }else{
                        data.put("value", 0);
                    }
                    jsonObject.put("data", data);
                    sendToJSClient("onResult", jsonObject.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }

    // 获取appid
    @JavascriptInterface
    public void getAppId(){

        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try{
                    // Unlike the capability replies, data holds the id under the key "appid"
                    // instead of "value", next to type "appid".
                    String appid = SuperPlatform.getInstance().getAppId(mainActivity);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("state_code", ResultCode.GOODS_SUCCESS.getCode());
                    jsonObject.put("msg", ResultCode.GOODS_SUCCESS.getMessage());
                    JSONObject data = new JSONObject();
                    data.put("type", "appid");
                    data.put("appid", appid);
                    jsonObject.put("data", data);
                    sendToJSClient("onResult", jsonObject.toString());
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Delivers a result by running script in the page. value is passed as one quoted string
     * argument, so the JS function receives text it must parse itself. Example: value {"a":1}
     * becomes javascript:onResult("{\"a\":1}").
     */
    public void sendToJSClient(String functionName, String value){
        // 参数作为转义后的 JS 字符串字面量传入
        String str = "javascript:" + functionName + "(" + JSONObject.quote(value) + ")";
        Log.i("beetle", "javascript:" + functionName);
        // The null callback discards whatever the script returns.
        webView.evaluateJavascript(str,null);
    }

}
