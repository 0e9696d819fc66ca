package tm.dfkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.model.MOInfo;
import tm.dfkj.model.MOTInfo;
import tm.dfkj.threepageall.MyOrders;

/**
 * Order-list adapter. Each order row holds one sub-row per MOTInfo, and the bottom bar shows only
 * for unpaid orders.
 */
public class MOApdater extends BaseAdapter{
	private List<MOInfo> data;
	private Context context;
	private MyOrders myOrders;
	public MOApdater(Context context,List<MOInfo> data,MyOrders myOrders){
		this.context=context;
		this.data=data;
		this.myOrders=myOrders;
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
		final MOInfo info=data.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.view_moapdater, null);
			holder.mo_img=(ImageView) convertView.findViewById(R.id.mo_img);
			holder.mo_name=(TextView) convertView.findViewById(R.id.mo_name);
			holder.mo_xh=(TextView) convertView.findViewById(R.id.mo_xh);
			holder.mo_jgsl=(TextView) convertView.findViewById(R.id.mo_jgsl);
			holder.mo_money=(TextView) convertView.findViewById(R.id.mo_money);
			holder.mo_zt=(TextView) convertView.findViewById(R.id.mo_zt);
			holder.mo_xq=(Button) convertView.findViewById(R.id.mo_xq);
			holder.mo_del=(Button) convertView.findViewById(R.id.mo_del);
			holder.ma_addview=(LinearLayout) convertView.findViewById(R.id.ma_addview);
			holder.bottom_view=(RelativeLayout) convertView.findViewById(R.id.bottom_view);
			holder.line=convertView.findViewById(R.id.line);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		//添加进去
		holder.ma_addview.removeAllViews();
		// The container was cleared just above because a recycled row still holds the previous
		// order's sub-rows. Without that they would pile up.
		List<MOTInfo> mtdata=info.data;
		// An empty info.data leaves the container empty. A null one throws here.
		for(MOTInfo mtinfo:mtdata){
			View view=((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_moaaddview, null);
			// The sub-row reuses the id mo_name. The lookup runs only inside the sub-row, so it
			// cannot hit the order's own mo_name.
			TextView mo_name=(TextView) view.findViewById(R.id.mo_name);
			mo_name.setText(mtinfo.title);
			holder.ma_addview.addView(view);
		}
		// Both branches set the text and the visibility, so a recycled row never keeps the paid or
		// unpaid state of another order.
		if(info.type){
			holder.mo_zt.setText("支付成功");
			holder.bottom_view.setVisibility(View.GONE);
			holder.line.setVisibility(View.GONE);
		}else{
			holder.mo_zt.setText("未支付");
			holder.bottom_view.setVisibility(View.VISIBLE);
			holder.line.setVisibility(View.VISIBLE);
		}
		holder.mo_xq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				myOrders.ZF();
			}
		});
		holder.mo_del.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the in-memory list changes. The position is the one bound at the last
				// getView and is refreshed when the redraw rebinds the rows.
				data.remove(position);
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	public class ViewHolder{
		private ImageView mo_img;
		private TextView mo_name;
		private TextView mo_xh;
		private TextView mo_jgsl;
		private TextView mo_money;
		private TextView mo_zt;
		private Button mo_xq;
		private Button mo_del;
		private LinearLayout ma_addview;
		private RelativeLayout bottom_view;
		private View line;
	}
}
