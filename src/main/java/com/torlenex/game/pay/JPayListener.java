package com.torlenex.game.pay;

/**
 * onStart is called before the adapter check. When no adapter exists, onFail with code "9912"
 * follows it at once.
 */
public interface JPayListener {
    /**
     * 支付启动回调
     *
     * @param orderData 订单相关信息
     */
    void onStart(JOrderData orderData);

    /**
     * 客户端验证成功
     *
     * @param orderData 订单相关信息
     */
    void onSuccess(JOrderData orderData);

    /**
     * 等待服务端验证
     */
    void onPending(JOrderData orderData);

    /**
     * 支付失败
     *
     * @param code 返回错误码
     * @param msg  错误描述
     */
    void onFail(JOrderData orderData, String code, String msg);


    /**
     * 用户取消支付
     */
    void onCancel(JOrderData orderData);

}
