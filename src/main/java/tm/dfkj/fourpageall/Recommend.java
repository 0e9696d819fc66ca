/*
 * Shows a pull-to-refresh list of recommended apps and lets the user open one app's details and
 * download link. onCreate binds the views, wires the listeners and then loads the list through
 * HttpManage. Tapping a row fetches that app's detail into the overlay panel down_view. The
 * panel's download button logs the download with the server and then hands down_url to an
 * ACTION_VIEW intent. The fields down_url, sid_down and is_chose carry the selected app between
 * the detail callback, the click handler and the back key, so GetSoftDetail must fill the panel
 * before its button can act.
 */
package tm.dfkj.fourpageall;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.adapter.RecommendAdapter;
import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.microsequencer.BaseActivity;
import tm.dfkj.model.RMInfo;
import tm.dfkj.model.ResultInfo;

public class Recommend extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private List<RMInfo> data;
	private RecommendAdapter adapter;
	private RelativeLayout down_view;
	private TextView rcm_title, rcm_content;
	private Button down_button;
	/**
	 * Stays empty until a detail response arrives, so the download button does nothing before an
	 * app has been chosen.
	 */
	private String down_url = "";
	private String sid_down = ""; //下载的id
	private boolean is_chose = false;  //是否显示了推荐信息

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		findID();
		Listener();
		// Runs last because its callback sets the adapter on the list that findID bound.
		InData();
	}

	@Override
	protected void findID() {
		super.findID();
		title.setText("应用推荐");
		back.setVisibility(View.VISIBLE);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		down_view = (RelativeLayout) findViewById(R.id.down_view);
		rcm_title = (TextView) findViewById(R.id.rcm_title);
		rcm_content = (TextView) findViewById(R.id.rcm_content);
		down_button = (Button) findViewById(R.id.down_button);
		down_button.setOnClickListener(this);
		down_view.setOnClickListener(this);
	}

	@Override
	protected void Listener() {
		super.Listener();
		mPullRefreshListView.setOnItemClickListener(this);
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// A refresh only waits about a second in the background and then stops the
				// spinner; the list keeps what InData loaded.
				new GetTopDataTask().execute();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
			}
		});

	}

	private class GetTopDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void InData() {
		super.InData();
		// The reply is parsed only when the request succeeded and Tag is positive; if the request
		// succeeds but Tag is zero or less, no adapter is set.
		HttpManage.GetSoftList(0, 20, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				if (type) {
					ResultInfo info = JSON.parseObject(content,
							ResultInfo.class);
					if (info.Tag > 0) {
						data = JSON.parseArray(info.Result, RMInfo.class);
						adapter = new RecommendAdapter(Recommend.this, data,
								Recommend.this);
						mPullRefreshListView.setAdapter(adapter);
					}
				} else {
					showToast("请检查网络");
				}
			}
		});

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.down_view:
			// Flips the flag back to false, since GetSoftDetail set it to true when it opened the
			// panel.
			is_chose = !is_chose;
			down_view.setVisibility(View.GONE);
			break;
		case R.id.down_button:
			// Runs only once a URL is loaded: it first records the download with the server, then
			// opens the link in whichever app handles it.
			if (down_url.length() > 0) {
				SoftDown(sid_down);
				Uri uri = Uri.parse(down_url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
			break;
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		// The pull-to-refresh header takes position 0, so the first app arrives as position 1 and
		// maps to data index 0.
		RMInfo info = data.get(position - 1);
		sid_down = info.SID;
		GetSoftDetail(sid_down);
	}

	/**
	 * 得到软件详情
	 * 
	 * @param sid
	 */
	public void GetSoftDetail(String sid) {
		ShowDialog();
		HttpManage.GetSoftDetail(sid, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				// Closes the progress dialog opened before the request, whether or not the request
				// succeeded.
				disDialog();
				if (type) {
					ResultInfo info = JSON.parseObject(content,
							ResultInfo.class);
					if (info.Tag > 0) {
						RMInfo info2 = JSON.parseObject(info.Result,
								RMInfo.class);
						rcm_title.setText(info2.SoftName);
						rcm_content.setText(info2.SoftDesc);
						down_url = info2.DownUrl;
						// Marks the panel as shown, so the back key hides it instead of leaving
						// the activity.
						is_chose = !is_chose;
						down_view.setVisibility(View.VISIBLE);
					}
				} else {
					showToast("检查网络");
				}

			}
		});
	}

	/**
	 * 点击下载安装
	 */
	public void TZOnclick(String sid_down,String down_url) {
		// Unlike the down_button path, this logs the download even when down_url is empty.
		SoftDown(sid_down);
		if (down_url.length() > 0) {
			Uri uri = Uri.parse(down_url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

	/**
	 * 记录软件下载
	 * 
	 * @param sid
	 */
	private void SoftDown(String sid) {
		// The server's reply is ignored; the call only records the download.
		HttpManage.SoftDown(sid, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK&&is_chose==true) {
			down_view.setVisibility(View.GONE);
			is_chose=!is_chose;
			// Skips super, so this back press only closes the panel and the activity stays open.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
}
