package tm.dfkj.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.model.SCInfo;
import tm.dfkj.threepageall.ShoppingCart;

/**
 * Shopping-cart adapter. The buttons change the SCInfo objects in the list itself.
 */
public class SCApdater extends BaseAdapter{
	private Context context;
	private List<SCInfo> data;
	private ShoppingCart activity;
	public SCApdater(Context context,List<SCInfo> data,ShoppingCart activity){
		this.context=context;
		this.data=data;
		this.activity=activity;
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
			final SCInfo info=data.get(position);
			if(convertView==null){
				holder=new ViewHolder();
				convertView=View.inflate(context, R.layout.view_shoppingcartadapter, null);
				holder.sp_title=(TextView)convertView.findViewById(R.id.sp_title);
				holder.sp_type=(TextView)convertView.findViewById(R.id.sp_type);
				holder.sp_xgdd=(TextView)convertView.findViewById(R.id.sp_xgdd);
				holder.sp_content=(TextView)convertView.findViewById(R.id.sp_content);
				holder.sp_maxmoney=(TextView)convertView.findViewById(R.id.sp_maxmoney);
				holder.sp_ck=(ImageView)convertView.findViewById(R.id.sp_ck);
				holder.stop_shownum=(TextView)convertView.findViewById(R.id.stop_shownum);
				holder.stop_num=(TextView)convertView.findViewById(R.id.stop_num);
				holder.stop_del=(Button)convertView.findViewById(R.id.stop_del);
				holder.stop_add=(Button)convertView.findViewById(R.id.stop_add);
				holder.stop_down=(Button)convertView.findViewById(R.id.stop_down);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.sp_title.setText(info.bt+"系列");
			holder.sp_content.setText(info.title);
			holder.sp_type.setText("型号："+info.cc+"  颜色："+info.ys);
			// Both branches set a background, so a recycled row never shows another item's check
			// mark.
			if(info.choose){
				holder.sp_ck.setBackgroundResource(R.drawable.choose_in);
			}else{
				holder.sp_ck.setBackgroundResource(R.drawable.choose);
			}
			// The count is captured when the row is bound. Each tap writes num±1 and relies on
			// notifyDataSetChanged rebinding the row, so the next tap sees the new value.
			final int num=info.num;
			holder.stop_shownum.setText(num+"");
			holder.stop_num.setText("共"+num+"件商品");
			// The line total is count times unit price: 3 items at 25 show 75.
			holder.sp_maxmoney.setText((num*info.money)+"");
			holder.stop_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)  {
					info.num=(num+1);
					data.set(position, info);
					notifyDataSetChanged();
					// After the count changes, ShoppingCart.MaxMoney() is called so the cart total
					// is computed again.
					activity.MaxMoney();
				}
			});
			holder.stop_down.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v)  {
					// The count never goes below 1. Taking an item out of the cart is done with
					// the delete button.
					if(num>1){
						info.num=(num-1);
						data.set(position, info);
						notifyDataSetChanged();
						activity.MaxMoney();
					}
				}
			});
			holder.stop_del.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is removed by object, so the match uses SCInfo's equals rather than
					// its position in the list.
					data.remove(info);
					notifyDataSetChanged();
					activity.MaxMoney();
				}
			});
		return convertView;
	}
	public class ViewHolder{
		private ImageView sp_img;
		private ImageView sp_ck;
		private TextView sp_title;
		private TextView sp_type;
		private TextView sp_xgdd;
		private TextView sp_content;
		private TextView sp_money;
		private TextView sp_num;
		private TextView sp_maxmoney;
		private TextView stop_shownum;
		private TextView stop_num;
		private Button stop_del;
		private Button stop_add;
		private Button stop_down;
	}
}
