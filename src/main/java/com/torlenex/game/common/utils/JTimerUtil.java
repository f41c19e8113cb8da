package com.torlenex.game.common.utils;

import android.os.CountDownTimer;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Forwards CountDownTimer callbacks to a TimeStatus, which must be non-null.
 */
public class JTimerUtil extends CountDownTimer {

    private final TimeStatus mCallback;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public JTimerUtil(long millisInFuture, long countDownInterval, TimeStatus jTimeStatus) {
        super(millisInFuture, countDownInterval);
        this.mCallback = jTimeStatus;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mCallback.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        mCallback.onFinish();
    }


    /**
     * A new formatter on each call, since SimpleDateFormat is not thread-safe; it uses the default
     * time zone, e.g. "2000-01-31 08:05:09.042".
     */
    public static String getTimeFormat(){
        //获取当前时间
        Date date = new Date();
        //定义时间格式
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        //按照时间格式输出
        return timeFormat.format(date);
    }


    /**
     * 时间回调接口，单位为 毫秒
     */
    public interface TimeStatus{
        void onTick(long millisUntilFinished);
        void onFinish();
    }
}
