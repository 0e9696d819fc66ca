/*
 * Sends a friend request that carries both an account and a second entered value from the password
 * field as the verification argument. It uses the same HttpManage.clientfriendAsk call that is
 * used elsewhere with an empty verification value. Besides updating the host AddFriendActivity,
 * the callback records on the shared BaseApplication, via setNowUpdata, whether the add succeeded.
 * Code reading that flag later therefore sees the outcome of the last request made here.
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
import tm.dfkj.microsequencer.BaseApplication;
import tm.dfkj.utils.Util;
import tm.dfkj.welcome.BaseContent;

/**
 * 类描述：添加好友
 */

public class AFTwoView extends BaseContent {
    private EditText aftwo_zh, aftwo_mm;//添加好友
    private ImageView aftwo_zh_del, aftwo_mm_del;//清楚
    private TextView aftwo_text;//提示
    private Button aftwo_sure;//确定
    private AddFriendActivity activity;
    private BaseApplication application;

    /**
     * The application object is passed in rather than taken from the activity, and it is held for
     * the callback, which writes the result flag into it.
     */
    public AFTwoView(Activity activitys, int resourceID, BaseApplication applications) {
        super(activitys, resourceID);
        activity = (AddFriendActivity) activitys;
        application = applications;
        findID();
        Listener();
    }

    public void findID() {
        super.findID();
        aftwo_zh = (EditText) findViewById(R.id.aftwo_zh);
        aftwo_mm = (EditText) findViewById(R.id.aftwo_mm);
        aftwo_zh_del = (ImageView) findViewById(R.id.aftwo_zh_del);
        aftwo_mm_del = (ImageView) findViewById(R.id.aftwo_mm_del);
        aftwo_text = (TextView) findViewById(R.id.aftwo_text);
        aftwo_sure = (Button) findViewById(R.id.aftwo_sure);
    }

    public void Listener() {
        super.Listener();
        aftwo_zh_del.setOnClickListener(this);
        aftwo_mm_del.setOnClickListener(this);
        aftwo_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.aftwo_zh_del:
                aftwo_zh.setText("");
                break;
            case R.id.aftwo_mm_del:
                aftwo_mm.setText("");
                break;
            case R.id.aftwo_sure:
                Util.ColseKeyBoard(activity);//隐藏键盘
                String fid = aftwo_zh.getText().toString();
                String yzm = aftwo_mm.getText().toString();
                // Both the account and the password must be non-empty; if either is blank, a toast
                // is shown and no request is made.
                if (fid.length() > 0 && yzm.length() > 0) {
                    clientfriendAsk(fid, yzm);
                } else {
                    showToast("账号或密码没有输入");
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
        String phone = AddFriendActivity.getShareValue("tel");
        String token = AddFriendActivity.getShareValue("Token");
        activity.ShowDialog();
        // Token, phone and the two typed values are sent together; the dialog shown just before is
        // dismissed first thing in the callback, whatever the outcome.
        HttpManage.clientfriendAsk(token, fid, phone, yzm, new ResultBack() {
            @Override
            public void callback(boolean type, String content) {
                activity.disDialog();
                try {
                    if (type) {
                        JSONObject jsonObject = JSON.parseObject(content);
                        int tag = jsonObject.getIntValue("Tag");
                        // Only a Tag above zero sets the flag to true and finishes with result
                        // 101. A server rejection or a failed request both set it to false: the
                        // first shows the server Message and the second a fixed failure text. On
                        // success the flag is set after finish is called.
                        if (tag > 0) {
                            showToast("添加成功");
                            activity.setResult(101);
                            activity.finish();
                            application.setNowUpdata(true);
                        } else {
                            String msg = jsonObject.getString("Message");
                            aftwo_text.setText(msg);
                            application.setNowUpdata(false);

                        }
                    } else {
                        application.setNowUpdata(false);
                        aftwo_text.setText("添加失败");
                    }
                } catch (Exception e) {

                }
            }
        });
    }

}
