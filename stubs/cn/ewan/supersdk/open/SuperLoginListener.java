// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

// 登录与切换账号回调
public interface SuperLoginListener {
    void onLoginSuccess(SuperLogin superLogin);

    void onLoginFail(String message);

    void onLoginCancel();

    void onNoticeGameToSwitchAccount();

    void onSwitchAccountSuccess(SuperLogin superLogin);
}
