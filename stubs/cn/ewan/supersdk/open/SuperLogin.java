// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

// 登录账号
public class SuperLogin {
    private final String openId;
    private final String token;
    private final String sign;
    private final boolean authenticated;
    private final String areaId;

    public SuperLogin(String openId, String token, String sign, boolean authenticated, String areaId) {
        this.openId = openId;
        this.token = token;
        this.sign = sign;
        this.authenticated = authenticated;
        this.areaId = areaId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getSign() {
        return sign;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getAreaId() {
        return areaId;
    }
}
