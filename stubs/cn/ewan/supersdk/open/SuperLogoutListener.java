// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

// 登出回调
public interface SuperLogoutListener {
    void onGamePopExitDialog();

    void onGameExit();
}
