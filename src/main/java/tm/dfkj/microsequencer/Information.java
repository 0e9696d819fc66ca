/*
 * Shows the user's message box as a swipe list, where each row can be swiped to reveal a red
 * delete button. The list is fetched at start for the stored user id, and each row's Tag picks
 * what a tap opens: a location view, a friend-request answer screen, or the friends list. Deleting
 * goes through a small Handler that sends the request and, on a positive server Tag, removes the
 * row from the adapter. A flag on the application object makes onResume relaunch this screen so
 * the list is fetched again.
 */
package tm.dfkj.microsequencer;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;
import com.views.swipemenulistview.SwipeMenu;
import com.views.swipemenulistview.SwipeMenuCreator;
import com.views.swipemenulistview.SwipeMenuItem;
import com.views.swipemenulistview.SwipeMenuListView;

import java.util.List;

import tm.dfkj.adapter.IMAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.MessgeInfo;
import tm.dfkj.utils.Util;

public class Information extends BaseActivity implements
        SwipeMenuListView.OnMenuItemClickListener
{
    /**
     * Rows from the last successful fetch. Taps and swipes index into it by position, and it stays
     * null until a load succeeds.
     */
    private List<MessgeInfo> data = null;
    private IMAdapter adapter;
    @ViewInject(R.id.is_bg_title)
    private TextView is_bg_title;
    private SwipeMenuListView listView;
    /**
     * When true, leaving by the back button or back key returns result code 101 to the caller.
     */
    public boolean is_hd = false;
    private BaseApplication application;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lnformation);
        ViewUtils.inject(this);
        application = (BaseApplication) getApplication();
        // findID must run before InData, because the fetch callback sets the adapter on the list
        // view found there.
        findID();
        Listener();
        InData();
    }

    @Override
    protected void findID()
    {
        super.findID();
        listView = (SwipeMenuListView) findViewById(R.id.pull_refresh_list);
        back.setVisibility(View.VISIBLE);
        title.setText("消息盒子");
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator()
        {

            // Called for each row's menu; every row gets the same single delete item, 90dp wide,
            // converted to pixels for the screen density.
            @Override
            public void create(SwipeMenu menu)
            {
                // create "delete" item
                SwipeMenuItem openItem = new SwipeMenuItem(
                        Information.this);
                // set item background
                openItem.setBackground(new ColorDrawable(Color.RED));
                // set item width
                openItem.setWidth(Util.dip2px(Information.this, 90));
                openItem.setTitle("删除");
                openItem.setTitleSize(18);
                openItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(openItem);
            }
        };
        // set creator
        listView.setMenuCreator(creator);
    }

    @Override
    public void InData()
    {
        super.InData();
        GetMessageBoxList();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // A tap on a tag-4 row sets this flag before leaving. On return, a fresh copy of this
        // screen is started, and its onCreate fetches the list again. This copy finishes, and the
        // flag is cleared so the new copy does not relaunch itself.
        if (application.isDeleteInfo())
        {
            startActivity(new Intent(Information.this, Information.class));
            finish();
            application.setDeleteInfo(false);
        }
    }

    @Override
    protected void Listener()
    {
        super.Listener();
        listView.setOnItemClickListener(this);
        listView.setOnMenuItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.back:
                if (is_hd)
                {
                    setResult(101);
                }
                finish();
                break;
        }
    }

    /**
     * Called from the delete handler with the row's message id and list position. The position is
     * used as-is when the reply arrives.
     */
    public void DeleteMessageBox(String MsgID, final int index)
    {
        String UserID = getShareValue("id");
        HttpManage.DeleteMessageBox(UserID, MsgID, new ResultBack()
        {

            @Override
            public void callback(boolean type, String content)
            {
                // Any exception in the callback, including a malformed reply, is swallowed, and no
                // message is shown.
                try
                {
                    if (type)
                    {
                        int Tag = JSON.parseObject(content).getIntValue(
                                "Tag");
                        if (Tag > 0)
                        {
                            if (data != null)
                            {
                                adapter.removeListItem(index);
                            }
                            is_bg_title.setVisibility(View.GONE);
                        }
                        else
                        {
                            showToast("删除失败");
                        }
                    }
                    else
                    {
                        showToast("删除失败,请检查网络");
                    }
                } catch (Exception e)
                {

                }
            }
        });
    }

    private void GetMessageBoxList()
    {
        ShowDialog();
        String id = getShareValue("id");
        // Declared final because the anonymous callback reads it to build the adapter.
        final String tel = getShareValue("tel");
        HttpManage.GetMessageBoxList(id, new ResultBack()
        {
            @Override
            public void callback(boolean type, String content)
            {
                disDialog();
                try
                {
                    if (type)
                    {
                        JSONObject jsonObject = JSON.parseObject(content);
                        int tag = jsonObject
                                .getIntValue("Tag");
                        // Only a positive Tag counts as success. The rows come from the Result
                        // field, a JSON array parsed into MessgeInfo objects.
                        if (tag > 0)
                        {
                            String Result = jsonObject
                                    .getString("Result");
                            data = JSON
                                    .parseArray(Result, MessgeInfo.class);
                            // The adapter is built once, on the first successful load; later loads
                            // only invalidate it.
                            if (adapter == null)
                            {
                                adapter = new IMAdapter(Information.this,
                                        data, Information.this,tel);
                                listView.setAdapter(adapter);
                            }
                            else
                            {
                                adapter.notifyDataSetInvalidated();
                            }
                            // The background title is hidden only when rows exist; a null or empty
                            // result leaves it as the layout set it.
                            if (data != null && data.size() > 0)
                            {
                                is_bg_title.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (Exception e)
                {

                }
            }
        });
    }

    /**
     * The back key does the same as the back button: optional result 101, then finish, then the
     * default key handling.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (is_hd)
            {
                setResult(101);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
            long arg3)
    {
        super.onItemClick(arg0, arg1, position, arg3);
        MessgeInfo messgeInfo = data.get(position);
        int tag = messgeInfo.Tag;
        // The row's Tag chooses the target screen: 1 sends the stored coordinates and radius, 3 a
        // friend request, 4 the friends list; any other value does nothing.
        switch (tag)
        {
            case 1:
                double latitude = messgeInfo.ElecModel.latitude;
                double longitude = messgeInfo.ElecModel.longitude;
                double friendLatitude = messgeInfo.ElecModel.friendLatitude;
                double friendLongitude = messgeInfo.ElecModel.friendLongitude;
                double radius = messgeInfo.ElecModel.radius;
                Intent intent = new Intent(Information.this,
                        EFInfoMation_Activity.class);
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
                intent.putExtra("radius", radius);
                intent.putExtra("friendLatitude", friendLatitude);
                intent.putExtra("friendLongitude", friendLongitude);
                startActivity(intent);
                break;
            case 3:
                String sendMessage = messgeInfo.FriendAskModel.SendMessage;
                String name = "";
                if (sendMessage != null && sendMessage.length() > 0)
                {
                    // The name is the text from the second character up to the first comma, so
                    // "xAlice,hi" gives "Alice"; with no comma the name stays empty.
                    int indexOf = sendMessage.indexOf(",");
                    if (indexOf != -1)
                    {
                        name = sendMessage.substring(1, indexOf);
                    }
                }
                String askid = messgeInfo.FriendAskModel.Askid;
                String des = messgeInfo.FriendAddress;
                String msgID = messgeInfo.MsgID;
                Intent intent1 = new Intent(Information.this,
                        AgreeAddFriendsActivity.class);
                intent1.putExtra("friensName", name);
                intent1.putExtra("askid", askid);
                intent1.putExtra("dress", des);
                intent1.putExtra("msgID", msgID);
                startActivity(intent1);
                break;
            case 4:// 好友请求处理完成
                // Both flags are set before leaving: the update flag for the friends list, and the
                // delete flag so onResume reloads this screen on return.
                application.setNowUpdata(true);
                application.setDeleteInfo(true);
                Intent intent2 = new Intent(Information.this, FriendsList.class);
                intent2.putExtra("msgIDdone", messgeInfo.MsgID);
                intent2.putExtra("addfriendsuccess", true);
                startActivity(intent2);
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index)
    {
        MessgeInfo messgeInfo = data.get(position);
        // The delete is not sent inline. A new handler on this thread posts message 214 to itself,
        // so the request starts after this menu callback has returned.
        new DeleteMessage(messgeInfo.MsgID, position).sendEmptyMessage(214);
        return false;
    }

    /**
     * Carries one row's message id and position into handleMessage; any message other than 214 is
     * ignored.
     */
    class DeleteMessage extends Handler
    {
        int index;
        String msgID;

        public DeleteMessage(String msgID, int index)
        {
            this.index = index;
            this.msgID = msgID;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (msg.what == 214)
            {
                DeleteMessageBox(msgID, index);
            }
        }
    }

}
