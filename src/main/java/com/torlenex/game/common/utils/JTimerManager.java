/*
 * Runs keyed one-shot timers on top of a 24-hour JTimerUtil countdown that ticks every second.
 * initTimer builds the task list and the countdown, then starts it. Each tick fires and removes
 * every task whose end is already past or at most 500 ms away. timer_stop and timer_start record a
 * pause, and the next tick then pushes each end later by the time away.
 */
package com.torlenex.game.common.utils;

import java.util.ArrayList;

public class JTimerManager {
    String TAG = "JTimerManager";
    // 定时器指针
    private JTimerUtil timerUtil = null;
    // 存放定时任务
    private ArrayList<JTimerMessage> taskList = null;

    //时间
    private long stopTimeStamp = 0;
    /**
     * Both are epoch ms set by timer_start and timer_stop; a stopTimeStamp of 0 means no pause is
     * waiting to be applied.
     */
    private long startTimeStamp = 0;

    public void initTimer(){
        if (taskList == null){
            taskList = new ArrayList<JTimerMessage>();
        }
        // Any earlier countdown is cancelled before it is replaced, so two never tick at once;
        // taskList keeps its tasks across re-init.
        if (timerUtil != null){
            timerUtil.cancel();
            timerUtil = null;
        }
        // init clock manager 设置24小时
        timerUtil = new JTimerUtil( TimeUnit.DAY, TimeUnit.SECOND, new JTimerUtil.TimeStatus() {
            @Override
            public void onTick(long millisUntilFinished) {
                if (taskList.size() > 0) {
                    // 获取当前时间戳
                    long currentStamp = getCurrentStamp();
                    JLog.d(TAG, "每间隔1秒检查1次写入的任务 " + String.valueOf(currentStamp));


                    // 需要删除的 任务
                    ArrayList<JTimerMessage> delList = new ArrayList<>();

                    //停止后，补充时间共同计算倒计时
                    long awayMillis = 0;
                    // After a pause, awayMillis is the gap from timer_stop to the next timer_start in
                    // ms, e.g. 5,000 after five seconds away. Every task's end moves by it.
                    if(stopTimeStamp  != 0){
                        awayMillis = startTimeStamp - stopTimeStamp;
                    }
                    JLog.d(TAG, "task中end补充离开时段的差值 " + String.valueOf(awayMillis));
                    //归零
                    stopTimeStamp = 0;

                    // stopTimeStamp was just zeroed, so tasks shift only on the first tick that
                    // finds tasks after a resume, including tasks added during the pause.
                    for (JTimerMessage t : taskList) {
                        t.end = t.end + awayMillis;
                        // For example, end 1,030,000 and now 1,029,600 give -400, which lies
                        // inside the 500 ms margin, so the task fires.
                        long millisPastEnd = (currentStamp - t.end);
                        //预防 500ms 误差; a task whose end has already passed (a late tick, or
                        // one added after its end) fires on this tick too.
                        if (millisPastEnd >= -500){
                            // 将触发的任务放入删除列表
                            t.listener.end(t);
                            // Removal waits for the loop below, because removing from taskList
                            // inside this for-each would break the iteration.
                            delList.add(t);
                        }
                    }

                    // 将触发过的任务从任务列表里删除
                    for (JTimerMessage done : delList) {
                        taskList.remove(done);
                    }

                } else {
                    JLog.d(TAG, "未收到定时任务");
                }
            }

            // When the 24-hour countdown ends, ticks stop and this does nothing, so queued tasks
            // wait until timer_start begins a new countdown.
            @Override
            public void onFinish() {

            }
        });
        // 开始计时
        timer_start();
    }

    /**
     * 开始计时
     **/
    public void timer_start() {
        if (timerUtil != null) {
            timerUtil.start();
            startTimeStamp = getCurrentStamp();
            JLog.d(TAG, "开启，时间戳 " + String.valueOf(startTimeStamp));
        } else {
            JLog.e(TAG, "定时器指针为null，无法start！");
        }
    }

    /**
     * 暂停计时
     **/
    public void timer_stop() {
        if (timerUtil != null) {
            timerUtil.cancel();
            stopTimeStamp = getCurrentStamp();
            JLog.d(TAG, "离开，时间戳 " + String.valueOf(stopTimeStamp));
        }
    }

    /**
     * taskList && manager destroy
     */
    public void timer_taskList_destroy() {
        timer_stop();
        // initTimer must run again before addTask or deleteTask, since both walk taskList.
        taskList = null;
    }


    /**
     * 添加定时任务Map
     * @param key
     * @param start
     * @param interval
     * @param listener
     */
    public void addTask (String key, long start, long interval, JTimerListener listener) {
        // 新建一个定时任务
        JTimerMessage t = new JTimerMessage(
                key,
                start,
                interval,
                start + (TimeUnit.SECOND * interval),
                listener
        );

        // end is start plus interval seconds in ms: start 1,000,000 with interval 30 gives end
        // 1,030,000. If the key is already queued, its first task stays and this one is dropped.
        Boolean alreadyQueued = false;

        for (JTimerMessage msg : taskList){
            if (msg.key.equals(key)){
                alreadyQueued = true;
            }
        }

        if (!alreadyQueued){
            taskList.add(t);
        }
    }

    /**
     * 通过判断条件为true，且key值相等，删除任务
     * @param key
     * @param delBool
     */
    public void deleteTask (String key, Boolean delBool, JTimerListener listener) {

        // This runs only when delBool is true. It removes the first task with this key and calls
        // the listener passed here, not the task's own. break leaves the loop before the iterator
        // meets the changed list.
        if (delBool){
            for (JTimerMessage t : taskList){
                if (t.key.equals(key)){
                    taskList.remove(t);
                    listener.end(t);
                    break;
                }
            }
        }
    }

    public long getCurrentStamp(){
        return System.currentTimeMillis();
    }


    //定时任务实体
    public static class JTimerMessage{
        public String key;         //键
        public long start;         //开始时间
        public long interval;      //间隔
        public long end;           //结束时间
        public JTimerListener listener;

        JTimerMessage(String key,  long start, long interval, long end, JTimerListener listener){
            this.key = key;
            this.start = start;
            this.interval = interval;
            this.end = end;
            this.listener = listener;
        }
    }

    public interface JTimerListener {
        void end(JTimerMessage t);
    }
}
