// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
// It signs in local guest accounts, answers every payment unpaid and only logs collected data and
// the member centre.
package cn.ewan.supersdk.open;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.UUID;

// 游戏 SDK 入口
public class SuperPlatform {
    private static final String TAG = "SuperPlatform";
    private static SuperPlatform instance;

    private SuperLogin account;
    private SuperLoginListener loginListener;

    protected SuperPlatform() {
    }

    public static synchronized SuperPlatform getInstance() {
        if (instance == null) {
            instance = new SuperPlatform();
        }
        return instance;
    }

    public void login(Activity activity, SuperLoginListener listener) {
        loginListener = listener;
        account = newGuest();
        listener.onLoginSuccess(account);
    }

    public String getTpUid() {
        return account == null ? null : account.getOpenId();
    }

    public void pay(Activity activity, PayInfo info, SuperPayListener listener) {
        Log.i(TAG, "pay: " + info);
        // Every payment fails here and nothing is charged, unlike the real SDK, whose pay runs a
        // payment that can end in onComplete or onCancel.
        listener.onFail("未开通支付");
    }

    public void collectData(Activity activity, CollectInfo info) {
        Log.i(TAG, "collectData: " + info);
    }

    public void logout(Activity activity, SuperLogoutListener listener) {
        listener.onGamePopExitDialog();
    }

    public void exit(Activity activity) {
        account = null;
        loginListener = null;
    }

    /**
     * Only logs here, unlike the real SDK, which opens its member centre.
     */
    public void enterPlatform(Activity activity) {
        Log.i(TAG, "enterPlatform: " + getTpUid());
    }

    public void switchAccount(Activity activity) {
        if (loginListener != null) {
            account = newGuest();
            loginListener.onSwitchAccountSuccess(account);
        }
    }

    public boolean isHasPlatform() {
        return true;
    }

    public boolean isHasSwitchAccount() {
        return true;
    }

    public String getAppId(Context context) {
        try {
            return context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("EWAN_APP_ID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    private static SuperLogin newGuest() {
        return new SuperLogin(UUID.randomUUID().toString(), UUID.randomUUID().toString(), "", false, "");
    }
}
