package tm.dfkj.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.microsequencer.EFActivity;
import tm.dfkj.microsequencer.Footprints;
import tm.dfkj.pageview.GFInfo;

/**
 * Friend-list adapter. The row buttons act on the hosting activity; only the name and time text
 * come from the row's GFInfo.
 */
public class FLAdapter extends BaseAdapter{
	private List<GFInfo> data;
	private Context context;
	private Activity activity;
	public FLAdapter(Context context,Activity activity,List<GFInfo> data){
		this.context=context;
		this.activity=activity;
		this.data=data;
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
		final GFInfo info=data.get(position);
		// A row is inflated and its views cached in a ViewHolder tag only when convertView is
		// null. A recycled row reuses that cached holder.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.view_friendlist,null);
			holder.fla_wx=(Button) convertView.findViewById(R.id.fla_wx);
			holder.fla_gj=(Button) convertView.findViewById(R.id.fla_gj);
			holder.fla_wl=(Button) convertView.findViewById(R.id.fla_wl);
			holder.fla_nc=(Button) convertView.findViewById(R.id.fla_nc);
			holder.fla_name=(TextView) convertView.findViewById(R.id.fla_name);
			holder.fla_jl=(TextView) convertView.findViewById(R.id.fla_jl);
			holder.fla_time=(TextView) convertView.findViewById(R.id.fla_time);
			holder.fla_sc=(ImageView) convertView.findViewById(R.id.fla_sc);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		holder.fla_name.setText(info.Mtel);
		holder.fla_time.setText(info.Lastgpstime);
		// Listeners are set again on every bind, because a recycled row still carries the
		// listeners of the position it showed before.
		holder.fla_wx.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Result code 100 goes back to the activity that started this one, which must test
				// for that exact code.
				activity.setResult(100);
				activity.finish();
			}
		});
		holder.fla_gj.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Footprints and EFActivity are started with no extras, so they never learn which
				// friend row was tapped.
				Intent intent=new Intent(activity, Footprints.class);
				activity.startActivity(intent);
			}
		});
		holder.fla_wl.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(activity, EFActivity.class);
				activity.startActivity(intent);
			}
		});
		holder.fla_nc.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			}
		});
		return convertView;
	}
	public class ViewHolder{
		private TextView fla_name;
		private TextView fla_jl;
		private TextView fla_time;
		private Button fla_wx;
		private Button fla_gj;
		private Button fla_wl;
		private Button fla_nc;
		private ImageView fla_sc;
	}
}
