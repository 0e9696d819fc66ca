/*
 * Lists RechargeInfo entries, where isSoft 1 marks an advert row: its title is the currency sign
 * plus rsname in the advert color, and the detail line is hidden. Other rows show the price
 * formatted to two decimals plus productname and body. The row whose position equals selectItem
 * gets the highlight colors.
 */
package tm.dfkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.text.DecimalFormat;
import java.util.List;

import tm.dfkj.model.RechargeInfo;

public class RechargeListAdpte extends BaseAdapter {
	private Context mContext;
	private List<RechargeInfo> mListData;
	private LayoutInflater inflater;
	/**
	 * -1 matches no position, so no row is highlighted until setSelectItem is called.
	 */
	private int selectItem = -1;

	public RechargeListAdpte(Context context, List<RechargeInfo> mListData) {
		this.mContext = context;
		this.mListData = mListData;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mListData.size();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHole viewHole;
		if (convertView == null) {
			viewHole = new ViewHole();
			convertView = inflater.inflate(R.layout.item_recharge_listview,
					null);
			viewHole.titleTv = (TextView) convertView
					.findViewById(R.id.recharge_itme_title);
			viewHole.contextTv = (TextView) convertView
					.findViewById(R.id.recharge_itme_context);

			convertView.setTag(viewHole);
		} else {
			viewHole = (ViewHole) convertView.getTag();
		}

		RechargeInfo info = mListData.get(position);
		String dd = "";
		if (info.isSoft == 1) { // 广告加载
			dd =  info.rsname;
			viewHole.titleTv.setTextColor(mContext.getResources().getColor(
					R.color.guanggao_color));
			viewHole.contextTv.setVisibility(View.GONE);
		} else {
			if (info.price !=null) {
				float scale = Float.valueOf(info.price);
				// "##0.00" keeps at least one integer digit and exactly two decimals, so "5" gives
				// 5.00 and "0.5" gives 0.50; price must parse as a float. A null price leaves dd
				// empty, so the title is just the currency sign.
				DecimalFormat fnum = new DecimalFormat("##0.00"); 	
				dd = fnum.format(scale);
			}
			
			// Set back to visible because a recycled view may come from an advert row that hid it.
			viewHole.contextTv.setVisibility(View.VISIBLE);
			viewHole.contextTv.setText(info.productname + info.body);

			if (selectItem == position) {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.recharge_listview_select_bg_color));
				viewHole.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.recharge_listview_select_tv_color));
				viewHole.contextTv.setTextColor(mContext.getResources().getColor(
						R.color.recharge_listview_select_tv_color));
			} else {
				convertView.setBackgroundColor(mContext.getResources().getColor(
						R.color.recharge_listview_bg_color));
				viewHole.titleTv.setTextColor(mContext.getResources().getColor(
						R.color.guanggaoother_color));
				viewHole.contextTv.setTextColor(mContext.getResources().getColor(
						R.color.guanggaoother_color));
			}
		}

		viewHole.titleTv.setText("￥" + dd);

		return convertView;
	}

	/**
	 * Only stores the position; rows change on the next getView, which this method does not
	 * trigger.
	 */
	public void setSelectItem(int item) {
		this.selectItem = item;
	}
	
	class ViewHole {
		TextView titleTv;
		TextView contextTv;
	}

}
