/*
 * Shows a pull-to-refresh list of recommended apps fetched from the server; tapping one loads its
 * detail into the down_view overlay, whose button reports the download through SoftDown and opens
 * the URL in an external viewer. The overlay's visibility is mirrored by is_chose, which the
 * overlay click, the detail callback and the Back key each flip, so they must stay in step.
 */
package tm.dfkj.microsequencer;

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
import tm.dfkj.model.RMInfo;
import tm.dfkj.model.ResultInfo;

public class Recommend extends BaseActivity {
	private PullToRefreshListView mPullRefreshListView;
	private RecommendAdapter adapter;
	private List<RMInfo> data;
	private RelativeLayout down_view;
	private TextView rcm_title,rcm_content;
	private Button down_button;
	/**
	 * Empty until a detail loads, so the download button does nothing before then; it keeps the
	 * last app's URL after the overlay hides.
	 */
	private String down_url="";
	private String sid_down="";

	private boolean is_chose=false;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_recommend);
		findID();
		Listener();
		InData();
	}
	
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
		// Refresh only updates the label and runs GetTopDataTask, which sleeps one second and ends
		// the indicator; the list is not fetched again.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new GetTopDataTask().execute();
			}
		});
		mPullRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {}
		});
	}
	
	public void InData(){
		super.InData();
		// Loads the first 20 entries; a Tag above 0 marks success, and the parsed list replaces
		// both data and the adapter. Parse errors are ignored, while a failed request shows a
		// network toast.
		HttpManage.GetSoftList(0, 20, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				if(type){
					try{
						ResultInfo info = JSON.parseObject(content, ResultInfo.class);
						if(info.Tag>0){
							data = JSON.parseArray(info.Result, RMInfo.class);
							adapter = new RecommendAdapter(Recommend.this,data,Recommend.this);
							mPullRefreshListView.setAdapter(adapter);
						}
					}
					catch(Exception e){}
				}
				else{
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
			is_chose=! is_chose;
			down_view.setVisibility(View.GONE);
			break;
		case R.id.down_button:
			if (down_url.length()>0){
				SoftDown(sid_down);
				Uri uri = Uri.parse(down_url);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it); 
			}
			break;
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		super.onItemClick(arg0, arg1, arg2, arg3);
		// List positions are shifted by one against data, so position 1 maps to index 0.
		RMInfo info = data.get(arg2-1); 
		sid_down=info.SID;
		GetSoftDetail(sid_down);
	}
	
	public void GetSoftDetail(String sid){
		ShowDialog();
		HttpManage.GetSoftDetail(sid, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
				// The progress dialog is dismissed first, so it closes whether or not the request
				// succeeded.
				disDialog();
				if(type){
					ResultInfo info = JSON.parseObject(content, ResultInfo.class);
					if(info.Tag>0){
						RMInfo detail = JSON.parseObject(info.Result, RMInfo.class);
						rcm_title.setText(detail.SoftName);
						rcm_content.setText(detail.SoftDesc);
						down_url=detail.DownUrl;
						
						is_chose=!is_chose;
						down_view.setVisibility(View.VISIBLE);
					}
				}
				else{
					showToast("检查网络");
				}
			}
		});
	}
	
	/**
	 * Unlike the overlay button, this reports the download before checking the URL, so an empty
	 * URL is still reported but opens nothing.
	 */
	public void TZOnclick(String sid_down,String down_url){  
		SoftDown(sid_down);
		if (down_url.length()>0){
			Uri uri = Uri.parse(down_url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it); 
		}
    } 
	
	private void SoftDown(String sid){
		HttpManage.SoftDown(sid, new ResultBack() {
			@Override
			public void callback(boolean type, String content) {
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=false;
		// Back with the overlay open only hides it and isn't passed on, so the activity stays;
		// otherwise super handles the key.
		if (keyCode==KeyEvent.KEYCODE_BACK&&is_chose){
			down_view.setVisibility(View.GONE);
			is_chose=! is_chose;
		}else {
			result=super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private class GetTopDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {}
			return null;
		}
		@Override
		protected void onPostExecute(String[] result) {
			mPullRefreshListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
