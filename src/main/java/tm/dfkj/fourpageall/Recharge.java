/*
 * Lets the user pick a paid product and pay for it through Alipay or UnionPay, then refreshes the
 * remaining service time. paylist loads the products into data and the spinner. Selecting an item
 * fills the four order fields from that product and the stored "tel" and "id". ZFOnclick branches
 * on is_type: the Alipay path hands the order fields to AlipayBuy and gets BuySuccess/BuyFailure
 * back, while the UnionPay path goes run() → mHandler → handleMessage → plugin, with the outcome
 * coming back in onActivityResult. The order fields are only assigned in onItemSelected, so a
 * product must be selected before paying.
 */
package tm.dfkj.fourpageall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.davidwang.newalipaypage.AlipayBuy;
import com.davidwang.newalipaypage.BuyResults;
import com.brivono.weiding.R;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import tm.dfkj.constants.Constants;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.model.RechargeInfo;
import tm.dfkj.utils.isNetwork;

/*充值续费*/
public class Recharge extends BaseActivity implements AdapterView.OnItemSelectedListener,
        RadioGroup.OnCheckedChangeListener, BuyResults, Handler.Callback, Runnable {

    // 银联支付模式
    final private String mMode = "00";
    /**
     * Order fields written by onItemSelected and passed to AlipayBuy by ZFOnclick; they stay null
     * until a product has been selected.
     */
    private String ProductName, Buybody, TotalAmount, InternalId;

    private TextView r_num, r_zfnum;
    /**
     * True selects Alipay (zfb_rb), false selects UnionPay (wy_rb); it starts as Alipay until the
     * radio group reports a change.
     */
    private boolean is_type = true;
    private Spinner type_spinner;
    private RadioGroup zf_bg;
    private ArrayAdapter<String> adapter;
    /**
     * Parsed product list from paylist; spinner positions index straight into it because namelist
     * is built from it in the same order.
     */
    private List<RechargeInfo> data;

    private Context mContext = null;
    private Handler mHandler = null;
    private ProgressDialog mLoadingDialog = null;
    private AlipayBuy alipayBuy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_recharge);
        // The handler takes this activity as its Callback, so messages sent from run() are handled
        // in handleMessage.
        mHandler = new Handler(this);
        // findID must run before Listener, which attaches listeners to the spinner and radio group
        // it looks up.
        findID();
        Listener();
        InData();
        paylist();
    }


    /**
     * 列出商品
     **/
    private void paylist() {
        HttpManage.paylist("all", "3", new ResultBack() {

            @Override
            public void callback(boolean type, String content) {
                // Only a successful response replaces data and the adapter; on failure the spinner
                // keeps whatever it showed before.
                if (type) {
                    data = JSON.parseArray(content, RechargeInfo.class);
                    List<String> namelist = new ArrayList<String>();
                    for (int i = 0; i < data.size(); i++) {
                        RechargeInfo info = data.get(i);
                        // The price string is reformatted to two decimals for display, e.g. "30"
                        // becomes "30.00" and "0.5" becomes "0.50".
                        float scale = Float.valueOf(info.price);
                        DecimalFormat fnum = new DecimalFormat("##0.00");
                        String dd = fnum.format(scale);
                        String name = "￥" + dd + "  " + info.productname + info.body;
                        namelist.add(name);
                    }
                    adapter = new ArrayAdapter<String>(Recharge.this, android.R.layout.simple_spinner_item, namelist);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    type_spinner.setAdapter(adapter);
                }
            }
        });
    }


    @Override
    protected void findID() {
        super.findID();
        r_zfnum = (TextView) findViewById(R.id.r_zfnum);
        r_num = (TextView) findViewById(R.id.r_num);
        type_spinner = (Spinner) findViewById(R.id.type_spinner);
        zf_bg = (RadioGroup) findViewById(R.id.zf_bg);
        title.setText("充值续费");
        back.setVisibility(View.VISIBLE);
        // "remainder" is pipe-separated with at least four fields. Fields 0 to 2 are shown as
        // days, hours and minutes, and field 3 decides whether any time is left. Nothing stored
        // yet shows "0天".
        String[] ts = getShareValue("remainder").split("\\|");
        if (ts.length > 3 && Integer.valueOf(ts[3]) > 0) {
            r_num.setText(ts[0] + "天" + ts[1] + "时" + ts[2] + "分");
        } else {
            r_num.setText("0天");
        }
    }

    @Override
    protected void Listener() {
        super.Listener();
        type_spinner.setOnItemSelectedListener(this);
        zf_bg.setOnCheckedChangeListener(this);
    }

    /**
     * 初始化数据
     **/
    @Override
    public void InData() {
        super.InData();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId) {
        // The spinner position is also the index into data, since both lists were built in one
        // loop.
        RechargeInfo info = data.get(position);
        String tel = getShareValue("tel");
        String id = getShareValue("id");

        ProductName = "微定" + info.body + "_" + tel;
        Buybody = "用户名:" + tel + " 用户id:" + id + "购微定产品:" + info.body;
        float scale = Float.valueOf(info.price);
        DecimalFormat fnum = new DecimalFormat("##0.00");
        String dd = fnum.format(scale);
        // The charged amount is the same two-decimal text shown in the spinner, e.g. price "99.9"
        // gives "99.90".
        TotalAmount = dd;
        // The internal id joins "0", a fresh trade number, the product subject and the user id
        // with underscores, so each selection gets a new trade number.
        InternalId = "0_" + getOutTradeNo() + "_" + info.subject + "_" + id;
    }

    /**
     * The key is the 10 date digits followed by the decimal text of a random int, cut to 15
     * characters. For example, "0314153012" plus "1234567890" gives "031415301212345". A negative
     * int contributes a leading "-" among those five kept characters.
     */
    private String getOutTradeNo() {
//		时间MMddHHmmss  + 随机数，取前15位
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss");
        Date date = new Date();
        String key = format.format(date);

        Random r = new Random();
        key = key + r.nextInt();
        key = key.substring(0, 15);
        return key;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Any other checked id leaves is_type as it was.
        switch (checkedId) {
            case R.id.zfb_rb:
                is_type = true;
                break;
            case R.id.wy_rb:
                is_type = false;
                break;
        }
    }

    public void ZFOnclick(View view) {
        // Without a network only the toast is shown, and no payment path starts.
        if (isNetwork.isNetworkConnected(this)) {
            if (is_type) {
                // Constructing AlipayBuy with the order fields is the only Alipay step here; its
                // outcome comes back through BuySuccess or BuyFailure once this activity is
                // registered.
                alipayBuy = new AlipayBuy(this, ProductName, Buybody, TotalAmount, InternalId);
                alipayBuy.addChangeListener(this);
            } else {
                ShowDialog();
                // Calling run() instead of start() executes this activity's run() on the current
                // thread. The message it sends is still processed later by handleMessage.
                new Thread(this).run();
            }
        } else {
            showToast("当前无网络");
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public boolean handleMessage(Message msg) {

        // The loading dialog opened in ZFOnclick is closed first, whether or not a transaction
        // number arrived.
        disDialog();
        // A null or empty obj means no transaction number. An error dialog replaces the plugin
        // launch.
        if (msg.obj == null || ((String) msg.obj).length() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("错误提示");
            builder.setMessage("网络连接失败,请重试!");
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        } else {
            String tn = (String) msg.obj;
            doStartUnionPayPlugin(this, tn, mMode);
        }
        // Returning false lets the Handler fall through to its own handleMessage.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // If pay_result is none of the three known values, msg stays empty and the dialog shows no
        // text.
        String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (str.equalsIgnoreCase("success")) {
                msg = "支付成功！";
            } else if (str.equalsIgnoreCase("fail")) {
                msg = "支付失败！";
            } else if (str.equalsIgnoreCase("cancel")) {
                msg = "用户取消了支付";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("支付结果通知");
            builder.setMessage(msg);
            builder.setInverseBackgroundForced(true);
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    // 这里是拉起银联的代码
    @Override
    public void run() {
        Message msg = mHandler.obtainMessage();
        // msg.obj carries the UnionPay transaction number that handleMessage passes to
        // doStartUnionPayPlugin.
        msg.obj = "201411081154300030492";
        mHandler.sendMessage(msg);
    }


    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_NEED_UPGRADE = 2;

    /**
     * Launches the UnionPay PayActivity with the transaction number and mode. The plugin reports
     * its outcome to onActivityResult in the "pay_result" extra.
     */
    public void doStartUnionPayPlugin(Activity act, String tn, String mode) {
        UPPayAssistEx.startPayByJAR(act, PayActivity.class, null, null,
                tn, mode);
    }

    int startpay(Activity act, String tn, int serverIdentifier) {
        return 0;
    }

    @Override
    public void BuySuccess() {
        getfwdq();
    }

    /**
     * A failed Alipay purchase leaves the screen unchanged and shows nothing.
     */
    @Override
    public void BuyFailure() {
    }


    /**
     * After a successful Alipay purchase, this fetches the new expiry using the stored tel and
     * Token. It stores the returned values and redraws r_num in the same format findID uses.
     */
    private void getfwdq() {
        ShowDialog();
        String tel = getShareValue("tel");
        String token = getShareValue("Token");
        HttpManage.serviceOverDateOnly(Recharge.this, tel, token, new ResultBack() {

            @Override
            public void callback(boolean type, String content) {
                System.out.println("overdate123-" + content);
                // The dialog is closed before parsing, so it also closes when the request fails or
                // parsing throws.
                disDialog();
                try {
                    if (type) {

                        JSONObject jsonObject = JSON.parseObject(content);
                        String overdate = jsonObject.getString("overdate");
                        showToast("服务到期时间:" + overdate);
                        // servertime is persisted by the setCommit call below, together with
                        // remainder.
                        setShareValue("servertime", overdate);
                        Constants.is_ff = true;
                        String remainder = jsonObject.getString("remainder");
                        // This replaces the value findID reads and persists it with setCommit.
                        setShareValue("remainder", remainder);
                        setCommit();
                        String[] ts = remainder.split("\\|");
                        // Unlike findID, there is no length check here. A remainder with fewer
                        // than four fields throws, the empty catch absorbs it, and r_num keeps its
                        // old text.
                        int t = Integer.valueOf(ts[3]);
                        if (t > 0) {
                            r_num.setText(ts[0] + "天" + ts[1] + "时" + ts[2] + "分");
                        } else {
                            r_num.setText("0天");
                        }
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
