// Stand-in for the game SDK (a sign-in, billing and data service), written from GameImp's calls alone; not the real SDK.
package cn.ewan.supersdk.open;

// 支付信息
public class PayInfo {
    private float price;
    private String serverId;
    private String productName;
    private long productNumber;
    private String cutsomInfo;

    public void setPrice(float price) {
        this.price = price;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNumber(long productNumber) {
        this.productNumber = productNumber;
    }

    public void setCutsomInfo(String cutsomInfo) {
        this.cutsomInfo = cutsomInfo;
    }

    @Override
    public String toString() {
        return "PayInfo{price=" + price + ", serverId=" + serverId + ", productName=" + productName
                + ", productNumber=" + productNumber + ", cutsomInfo=" + cutsomInfo + "}";
    }
}
