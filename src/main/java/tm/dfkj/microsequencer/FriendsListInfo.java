/*
 * Lets the user rename a friend or delete them. The friend's id, phone, current name and
 * description arrive as intent extras; the phone becomes the title. The title-bar confirm button
 * starts in an inactive colour and changes once the name field is edited. A successful rename or
 * delete closes the screen and sets the application's update flag.
 */
package tm.dfkj.microsequencer;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.brivono.weiding.R;

import org.json.JSONException;
import org.json.JSONObject;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;

public class FriendsListInfo extends BaseActivity
{

	@ViewInject(R.id.friendsinfo_edt_name)
	private EditText mFriendsinfo_edt_name;
	@ViewInject(R.id.friendsinfo_des)
	private TextView mFriendsinfo_des;
	private String friendsuid;
	private String friendsmtel;
	private String friendsnames;
	private BaseApplication application;

	/**
	 * Any edit recolours the confirm button, even one that restores the original text, and nothing
	 * switches it back; ChangeFriendsName does its own check.
	 */
	TextWatcher mTextWatcher = new TextWatcher()
	{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after)
		{

		}

		@Override
		public void afterTextChanged(Editable s)
		{
			right.setTextColor(getResources().getColor(
					R.color.friendslistinfo_color_on));
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friendslistinfo);
		// Injection must come before InData, which writes to the injected description view. InData
		// must come before findID, which puts the phone from the extras in the title.
		ViewUtils.inject(this);
		InData();
		findID();
		Listener();
	}

	@Override
	public void InData()
	{
		super.InData();
		Intent intent = getIntent();
		friendsuid = intent.getStringExtra("friendsuid");
		friendsmtel = intent.getStringExtra("friendsmtel");
		String friendsdes = intent.getStringExtra("friendsdes");
		friendsnames = intent.getStringExtra("friendsnames");
		mFriendsinfo_des.setText(friendsdes);
		application = (BaseApplication) getApplication();
	}

	@Override
	protected void findID()
	{
		super.findID();
		title.setText(friendsmtel);
		back.setVisibility(View.VISIBLE);
		right.setVisibility(View.VISIBLE);
		right.setTextColor(getResources().getColor(
				R.color.friendslistinfo_color));
		right.setText("确定");
	}

	@Override
	protected void Listener()
	{
		super.Listener();
		mFriendsinfo_edt_name.addTextChangedListener(mTextWatcher);
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		switch (v.getId())
		{
		case R.id.back:
			finish();
			break;
		case R.id.right:
			ChangeFriendsName();
			break;
		}
	}

	private void ChangeFriendsName()
	{
		String content = mFriendsinfo_edt_name.getText().toString();
		// An unchanged or empty name is ignored silently, with no request and no message; renaming
		// "Tom" to "Tom" does nothing.
		if (!friendsnames.equals(content) && content.length() > 0)
		{
			ShowDialog();
			String id = getShareValue("id");
			HttpManage.SetFriendFCandNickName(id,friendsuid,1,content, new ResultBack()
			{
				@Override
				public void callback(boolean type, String content)
				{
					// The progress dialog opened before the request is closed on both outcomes.
					disDialog();
					if (type)
					{
						showToast("修改成功");
						application.setNowUpdata(true);
						finish();
					}
					else
					{
						showToast("修改失败,请检查网络");
					}
				}
			});
		}
	}

	public void Friendsinfo_deletOnclic(View v)
	{
		String id = getShareValue("id");
		HttpManage.delFriend(id, friendsuid, new ResultBack()
		{
			@Override
			public void callback(boolean type, String content)
			{
				if (type)
				{
					JSONObject jsonObject = null;
					try
					{
						jsonObject = new JSONObject(content);
						// Transport success is not enough: the reply must be JSON with a positive
						// Tag. A missing Tag reads as 0 through optInt and counts as failure, as
						// does content that will not parse.
						int Tag = jsonObject.optInt("Tag");
						if (Tag > 0)
						{
							showToast("你已删除好友");
							finish();
							application.setNowUpdata(true);
						}
						else
						{
							showToast("删除失败");
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
						showToast("删除失败");
					}
				}
				else
				{
					showToast("删除失败");
				}

			}
		});
	}

	protected void onDestroy()
	{
		super.onDestroy();
		cancelToast();
	}

}
