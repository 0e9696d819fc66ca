/*
 * Binds a card number and a vehicle plate number to the logged-in user. The confirm button
 * requires both fields, then posts them with the stored user id through HttpManage while the
 * host's loading dialog is shown. The reply is parsed into ResultInfo, and on success the host
 * AddFriendActivity finishes with result code 101. Tapping afthree_hqyj finishes it with code 300
 * instead, so the caller tells the two exits apart by that code.
 */
package tm.dfkj.addfriendpage;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.AddFriendActivity;
import tm.dfkj.model.ResultInfo;
import tm.dfkj.utils.Util;
import tm.dfkj.welcome.BaseContent;

/**
 * 类描述：添加好友
 */

public class AFThreeView extends BaseContent {
    private EditText afthree_kh, afthree_cpnum;//卡、车牌号
    private ImageView afthree_kh_del, afthree_cpnum_del;//清除
    private TextView afthree_text, afthree_hqyj;//提示
    private Button afthree_sure;//确定
    private AddFriendActivity activity;

    /**
     * The constructor casts the context to AddFriendActivity, then looks up views before wiring
     * listeners, since Listener dereferences the fields that findID fills.
     */
    public AFThreeView(Activity context, int resourceID) {
        super(context, resourceID);
        activity = (AddFriendActivity) context;
        findID();
        Listener();
    }

    public void findID() {
        super.findID();
        afthree_kh = (EditText) findViewById(R.id.afthree_kh);
        afthree_cpnum = (EditText) findViewById(R.id.afthree_cpnum);
        afthree_kh_del = (ImageView) findViewById(R.id.afthree_kh_del);
        afthree_cpnum_del = (ImageView) findViewById(R.id.afthree_cpnum_del);
        afthree_text = (TextView) findViewById(R.id.afthree_text);
        afthree_sure = (Button) findViewById(R.id.afthree_sure);
        afthree_hqyj = (TextView) findViewById(R.id.afthree_hqyj);
    }

    public void Listener() {
        super.Listener();
        afthree_kh_del.setOnClickListener(this);
        afthree_cpnum_del.setOnClickListener(this);
        afthree_sure.setOnClickListener(this);
        afthree_hqyj.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.afthree_kh_del:
                afthree_kh.setText("");
                break;
            case R.id.afthree_cpnum_del:
                afthree_cpnum.setText("");
                break;
            case R.id.afthree_sure:
                Util.ColseKeyBoard(activity);//隐藏键盘
                String kh = afthree_kh.getText().toString();
                String cp = afthree_cpnum.getText().toString();
                // Both fields are needed: an empty card number with a filled plate, or the
                // reverse, falls to the toast and sends nothing.
                if (kh.length() > 0 && cp.length() > 0) {
                    BindDevInfo(kh, cp);
                } else {
                    showToast("请输入卡号或车牌编号");
                }
                break;
            case R.id.afthree_hqyj:
                // 300 differs from the 101 set after a successful bind, letting the calling screen
                // react differently to this exit.
                activity.setResult(300);
                activity.finish();
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：绑定车牌
     */
    private void BindDevInfo(String SimNO, String CarNO) {
        activity.ShowDialog();
        String UserID = AddFriendActivity.getShareValue("id");
        HttpManage.BindDevInfo(UserID, SimNO, CarNO, new ResultBack() {
            @Override
            public void callback(boolean type, String content) {
                activity.disDialog();
                try {
                    if (type) {
                        // The JSON field names must match ResultInfo's Tag and Message for them to
                        // be filled. A Tag above zero is success; anything else puts Message into
                        // afthree_text.
                        ResultInfo resultInfo = JSON.parseObject(content, ResultInfo.class);
                        if (resultInfo.Tag > 0) {
                            showToast("添加成功");
                            activity.setResult(101);
                            activity.finish();
                        } else {
                            afthree_text.setText(resultInfo.Message);
                        }
                    } else {
                        afthree_text.setText("添加失败");
                    }
                } catch (Exception e) {
                }
            }
        });
    }

}
