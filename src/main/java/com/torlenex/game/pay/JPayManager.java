/*
 * Singleton front end for in-app payment. It loads a Google billing adapter by reflection, keeps
 * the activity and public key given to init, and routes SKU lookups and purchases to that adapter.
 * setPayListener is the entry point: it runs init, stores the static listener and then connects to
 * query earlier orders. payAction builds a JOrderData, reports onStart, then either hands the
 * order to the adapter or fails it at once with code 9912 when no adapter was found. The listener
 * must be set before payAction, since payAction calls it directly.
 */
package com.torlenex.game.pay;

import android.app.Activity;

import com.torlenex.game.common.utils.JInitInfoUtils;
import com.torlenex.game.common.utils.JLog;
import com.torlenex.game.common.utils.JShareprefUtils;
import com.torlenex.game.common.utils.JUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class JPayManager {
   private static final String TAG = "JPayManager";
    private static final JPayManager instance = new JPayManager();

    public static JPayManager getInstance() {
        return instance;
    }

    /**
     * Created at most once: init looks it up only while it is null, so later init calls just
     * refresh the activity and the key.
     */
    JPayAdapter adapter = null;
    /**
     * Activity from the latest init. It is used for SKU queries, order ids and connect, while
     * payAction passes its own activity to the adapter.
     */
    private Activity activity2 = null;
    private String google_public_rsa2 = "";

    public void init(Activity activity,String google_public_rsa) {
        this.activity2 = activity;
        this.google_public_rsa2 = google_public_rsa;
        //初始化配置库
        JShareprefUtils.init(activity2);

        if (adapter == null) {
            Class cls = null;
            // A null result means the Google module is absent. The adapter then stays null, and
            // later calls report failure instead of throwing.
            if ((cls = JUtils.checkClsExist("com.torlenex.game.pay.google", "JPayGoogleAdapter")) != null) {
                try {
                    // newInstance needs an accessible no-argument constructor. Otherwise the error
                    // is logged and the adapter stays null.
                    adapter = ((JPayAdapter) cls.newInstance());//google支付适配器
                } catch (IllegalAccessException | InstantiationException e) {
                    JLog.e("初始化" + "JPayGoogleAdapter" + "指针出错");
                }
            } else {
                JLog.e(TAG,"google适配器不存在，请检查是否引入对应aar文件");
            }
        }
    }


    /**
     * 获取商品详情,点击支付之前可以预加载
     *
     * @param sku
     * @param skuDetailListener
     */
    public void getSkuDetail(final String sku, SkuDetailListener skuDetailListener) {
        if(adapter==null){
            // With no adapter the listener fails at once, with an empty code.
            skuDetailListener.onFail(sku,"","适配器为null，无法继续查询");
        }else{
            adapter.getSkuDetail(this.activity2,sku,skuDetailListener);
        }
    }

    public interface SkuDetailListener {
        void onSuccess(String s);

        void onFail(String sku, String pay_code, String pay_errorMsg);
    }

    /**
     * Static and shared by all callers. Each setPayListener call replaces it.
     */
    public static JPayListener paylistener = null;

    /**
     * 设置支付监听器,并查询历史订单状态
     *
     * @param jPayListener
     */
    public static void setPayListener(Activity activity, String google_public_rsa ,JPayListener jPayListener) {
        JPayManager instance = JPayManager.getInstance();
        instance.init(activity,google_public_rsa);
        paylistener = jPayListener;
        // Runs after the listener is stored, so the listener is in place before the history query
        // starts.
        instance.queryPayStatus();
    }

    public void payAction(Activity activity, String pay_sku,JPayVerifyMode verifyMode) {
        JOrderData data = new JOrderData();
        //数据初始化
        data.order_verifyMode = verifyMode;//设置校验模式
        data.order_jid = getRandomCid(this.activity2);//初始值
        data.order_creatorTime = getTimeStamp();//订单开始时间
        data.order_sku = pay_sku;//商品id
        data.google_public_rsa = google_public_rsa2;//谷歌公钥
        // onStart always comes first, so even the no-adapter failure below follows it.
        paylistener.onStart(data);
        if (adapter == null) {
            // The end time marks the immediate failure.
            data.order_endTime = getTimeStamp();
            paylistener.onFail(data, "9912", "适配器未就绪");
        } else{
            adapter.payAction(activity, data);
        }
    }

    /**
     * un keeps the default toString. Quick and Nomal override it to return their own names.
     */
    public enum JPayVerifyMode {
        un,
        Quick {
            @Override
            public String toString() {
                return "Quick";
            }
        },
        Nomal {
            @Override
            public String toString() {
                return "Nomal";
            }
        }
    }



    /**
     * 查询历史订单状态
     */
    private void queryPayStatus() {
        if (adapter == null) {
            JLog.e(TAG, "适配器未创建");
        } else {
            // Uses the activity from init. Only a successful connection runs the history query. A
            // failure is just logged.
            adapter.connect(this.instance.activity2, new GooglePlayConnectListener() {

                @Override
                public void onSuccess() {
                    adapter.queryHistoryOrderStatus();
                }

                @Override
                public void onFail(String pay_code, String pay_errorMsg) {
                    JLog.e(TAG, pay_code + pay_errorMsg);
                }

            });
        }
    }

    //获取随机构建ID
    private String getRandomCid(Activity activity) {
        Date date = new Date();
        // The format runs from year to milliseconds, 17 digits, in the device's time zone, with a
        // new formatter on each call.
        String str = new SimpleDateFormat("yyyyMMddHHmmssSSS").format(date);
        // For a 16-character Android id the order id is 1 + 16 + 17 = 34 characters.
        String unique = "C" + JInitInfoUtils.getAndroidId(activity) + str;
        return unique;
    }

    //获取时间戳单位ms
    private long getTimeStamp() {
        // Epoch milliseconds, used for both order timestamps.
        return System.currentTimeMillis();
    }

}
