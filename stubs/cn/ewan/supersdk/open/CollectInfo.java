// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

import java.util.HashMap;

// 采集的游戏数据
public class CollectInfo {
    private final int type;
    private final String serverId;
    private final String serverName;
    private final String account;
    private final String roleName;
    private final int roleLevel;
    private final String extend;
    private final HashMap<String, String> extendMap;

    public CollectInfo(int type, String serverId, String serverName, String account, String roleName,
                       int roleLevel, String extend, HashMap<String, String> extendMap) {
        this.type = type;
        this.serverId = serverId;
        this.serverName = serverName;
        this.account = account;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.extend = extend;
        this.extendMap = extendMap;
    }

    @Override
    public String toString() {
        return "CollectInfo{type=" + type + ", serverId=" + serverId + ", serverName=" + serverName
                + ", account=" + account + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", extend=" + extend + ", extendMap=" + extendMap + "}";
    }
}
