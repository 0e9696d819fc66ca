package tm.dfkj.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.model.MTInfo;

/**
 * 商城商品列表: 每行一件商品, 按 data 的顺序(点击按位置取 data)
 */
public class MTEApdater extends BaseAdapter{
	private Context context;
	private List<MTInfo> data;
	public MTEApdater(Context context,List<MTInfo> data){
		this.context=context;
		this.data=data;
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		MTInfo info=data.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=View.inflate(context, R.layout.view_mteapdater, null);
			holder.mte_img=(ImageView)convertView.findViewById(R.id.mte_img);
			holder.mte_title=(TextView)convertView.findViewById(R.id.mte_title);
			holder.mte_title_1=(TextView)convertView.findViewById(R.id.mte_title_1);
			holder.mte_money=(TextView)convertView.findViewById(R.id.mte_money);
			holder.mte_scmoney=(TextView)convertView.findViewById(R.id.mte_scmoney);
			holder.mte_num=(TextView)convertView.findViewById(R.id.mte_num);
			// 市场价划线
			holder.mte_scmoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder)convertView.getTag();
		}
		holder.mte_img.setImageResource(info.img);
		holder.mte_title.setText(info.title);
		holder.mte_title_1.setText(info.title_1);
		holder.mte_money.setText("￥"+info.money);
		holder.mte_scmoney.setText("￥"+info.scmoney);
		holder.mte_num.setText("已售"+info.num+"件");
		return convertView;
	}
	public class ViewHolder{
		private ImageView mte_img;
		private TextView mte_title;
		private TextView mte_title_1;
		private TextView mte_money;
		private TextView mte_scmoney;
		private TextView mte_num;
	}
}
