/*
 * Mutable record of one purchase. JPayManager.payAction fills it and passes it to the adapter and
 * to each JPayListener callback.
 */
package com.torlenex.game.pay;

public class JOrderData {
    //-----------------------------订单默认信息-------------------------------------------------/
    //请求订单之前的必须数据--------------------------
    public String custom_arg ="";//自定义参数
    /**
     * Quick until payAction overwrites it with the caller's mode.
     */
    public JPayManager.JPayVerifyMode order_verifyMode = JPayManager.JPayVerifyMode.Quick;//事件校验模式
    public String order_sku = "";//商品sku

    //订单回调须知内容--------------------------
    public String order_jid = "";//自定义订单号
    /**
     * Epoch milliseconds from System.currentTimeMillis. 0 means not yet set.
     */
    public long order_creatorTime = 0;//订单时间戳
    public long order_endTime = 0;//订单回调返回时间戳

    //谷歌平台信息
    public String order_googleid = null;//订单号google
    public String google_public_rsa = null;//谷歌平台公钥

    @Override
    public String toString() {
        // The public key is printed as fixed text so it never appears in logs. custom_arg is left
        // out too.
        return "OrderData{" +
                "order_verifyMode=" + order_verifyMode +
                ", order_sku='" + order_sku + '\'' +
                ", order_jid='" + order_jid + '\'' +
                ", order_creatorTime=" + order_creatorTime +
                ", order_endTime=" + order_endTime +
                ", order_googleid='" + order_googleid + '\'' +
                ", google_public_rsa='" + "太长不打印" + '\'' +
                '}';
    }
}
