/*
 * Callback for the outcome of JPayAdapter.connect: success, or a failure code and message.
 */
package com.torlenex.game.pay;

public interface GooglePlayConnectListener {
    void onSuccess();
    void onFail(String pay_code, String pay_errorMsg);
}
