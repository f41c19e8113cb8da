/*
 * Contract for a store billing adapter. JPayManager creates one by reflection and calls connect
 * before queryHistoryOrderStatus.
 */
package com.torlenex.game.pay;

import android.app.Activity;

public abstract class JPayAdapter {
    public abstract void connect(Activity activity, final GooglePlayConnectListener googlePlayConnectListener);//初始化监听谷歌的连接
    public abstract void getSkuDetail(final Activity activity, final String sku, final JPayManager.SkuDetailListener skuDetailListener);//商品获取
    public abstract void payAction(Activity activity, JOrderData data );//支付启动
    public abstract void queryHistoryOrderStatus();//查看历史订单


    public abstract String getAdapterVersion();//返回版本号
}
