package tm.dfkj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.davidwang.database.jtsb;
import com.brivono.weiding.R;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

import tm.dfkj.databasehelper.DBHelper;
import tm.dfkj.webcam.CallActivity;

/**
 * Device-list adapter. Calling and deleting both update the in-memory list and the database
 * through DBHelper, so the two stay in step.
 */
public class MDApdater extends BaseAdapter {
	private List<jtsb> data;
	private Context context;
	private DBHelper dbHelper;
	private int num;
	public MDApdater(Context context,List<jtsb> data,DBHelper dbHelper){
		this.context=context;
		this.data=data;
		this.dbHelper=dbHelper;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		final jtsb info=data.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.view_mdapdater, null);
			holder.md_jr=(Button) convertView.findViewById(R.id.md_jr);
			holder.md_jc=(Button) convertView.findViewById(R.id.md_jc);
			holder.addid=(TextView) convertView.findViewById(R.id.addid);
			holder.addtime=(TextView) convertView.findViewById(R.id.addtime);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.addid.setText("设备号："+info.getJt_sbh());
		holder.addtime.setText("最近登录时间:"+info.getJt_time());
		holder.md_jr.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent monitor = new Intent();
				monitor.setClass(context, CallActivity.class);
				monitor.putExtra("callId",info.getJt_sbh());
				monitor.putExtra("password", info.getJt_mm());
				monitor.putExtra("isOutCall", true);
				monitor.putExtra("type", 1);
				context.startActivity(monitor);
				// After the call starts, the row's time is stamped with the current time on a
				// 24-hour clock (HH), so 9 pm is written as 21.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");    
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间     
				String str = formatter.format(curDate);
				info.setJt_time(str);
				// The same object is written back to the list and to the database. The list is
				// then redrawn so the new login time shows.
				data.set(position, info);
				dbHelper.updataInfos(info);
				notifyDataSetChanged();
			}
		});
		holder.md_jc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The position is kept in the field num because the dialog listener has no access
				// to this binding's position. Only the most recent tap is remembered.
				num=position;
				showdialog();
			}
		});
		return convertView;
	}
	/**
	 * Cancel only closes the dialog. The list and the database are left unchanged.
	 */
	class CancelListener implements DialogInterface.OnClickListener{
		public void onClick(DialogInterface dialog, int which){
		}
	}
	class ConfirmDeleteListener implements DialogInterface.OnClickListener {
		public void onClick(DialogInterface dialog, int which) {
			//从数据库和列表中删除该设备
			jtsb Tempinfo=data.get(num);
					dbHelper.clearInfos(Tempinfo.getJt_sbh());
			data.remove(num);
			notifyDataSetChanged();
		}
	}
	private void showdialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setMessage("确认删除吗？");
    	builder.setTitle("提示");
    	builder.setPositiveButton("确定", new ConfirmDeleteListener());
    	builder.setNegativeButton("取消", new CancelListener());
    	builder.create();
    	builder.show();
	}
	public class ViewHolder{
		private TextView addid;
		private TextView addtime;
		private Button md_jr;
		private Button md_jc;
	}
}
