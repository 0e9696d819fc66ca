/*
 * Lets the user send a friend request by typing only an account. The confirm button hides the
 * keyboard, checks the field is non-empty and posts the request through HttpManage with an empty
 * verification value. A loading dialog on the hosting AddFriendActivity stays up until the
 * callback arrives. The reply's Tag decides between a toast plus closing the activity and showing
 * the server message in the hint text. The host must be an AddFriendActivity, because the
 * constructor casts to it.
 */
package tm.dfkj.addfriendpage;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.brivono.weiding.R;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.AddFriendActivity;
import tm.dfkj.utils.Util;
import tm.dfkj.welcome.BaseContent;

/**
 * 类描述：添加好友
 */

public class AFOneView extends BaseContent {
    private EditText afone_zh;//添加好友
    private ImageView afone_del;//清楚
    private TextView afone_ts;//提示
    private Button afone_sure;//确定
    private AddFriendActivity activity;

    /**
     * findID must run before Listener, because Listener attaches click handlers to the views that
     * findID looks up; in the other order those fields would still be null.
     */
    public AFOneView(Activity context, int resourceID) {
        super(context, resourceID);
        activity = (AddFriendActivity) context;
        findID();
        Listener();
    }

    public void findID() {
        super.findID();
        afone_zh = (EditText) findViewById(R.id.afone_zh);
        afone_del = (ImageView) findViewById(R.id.afone_del);
        afone_ts = (TextView) findViewById(R.id.afone_ts);
        afone_sure = (Button) findViewById(R.id.afone_sure);
    }

    public void Listener() {
        super.Listener();
        afone_sure.setOnClickListener(this);
        afone_del.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.afone_del:
                afone_zh.setText("");
                break;
            case R.id.afone_sure:
                Util.ColseKeyBoard(activity);//隐藏键盘
                String fid = afone_zh.getText().toString();
                if (fid.length() > 0) {
                    clientfriendAsk(fid, "");
                } else {
                    showToast("请输入账号");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 功能描述：添加好友
     */
    private void clientfriendAsk(String fid, String yzm) {
        // Phone and token are read from the activity's shared values on every request rather than
        // cached, so later changes to them are used.
        String phone = AddFriendActivity.getShareValue("tel");
        String token = AddFriendActivity.getShareValue("Token");
        activity.ShowDialog();
        HttpManage.clientfriendAsk(token, fid, phone, yzm, new ResultBack() {
            @Override
            public void callback(boolean type, String content) {
                activity.disDialog();
                try {
                    // type false means the request itself failed, so only the fixed failure text
                    // is shown. A Tag above zero, e.g. 1, is success, while 0 or below shows the
                    // server's Message instead. Success finishes the activity without setting a
                    // result code.
                    if (type) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        int tag = jsonObject.getIntValue("Tag");
                        if (tag > 0) {
                            showToast("添加成功");
                            activity.finish();
                        } else {
                            String msg = jsonObject.getString("Message");
                            afone_ts.setText(msg);
                        }
                    } else {
                        afone_ts.setText("添加失败");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

}
