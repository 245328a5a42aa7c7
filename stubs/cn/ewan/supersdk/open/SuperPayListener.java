// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

// 支付回调
public interface SuperPayListener {
    void onComplete();

    void onCancel();

    void onFail(String message);
}
