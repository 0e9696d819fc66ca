/*
 * Lists GLlistInfo entries with three row layouts: position 0 always uses the top layout, and
 * later rows use the stay layout when isContinuity is 1 and the move layout otherwise. getView
 * inflates the layout and holder for the row's type only when no view is recycled; otherwise it
 * reads the holder back from the tag. It then fills start time, end time and description the same
 * way for every type. SearchOnclicListent turns an entry's description and coordinates into a
 * search request on footWeekActivity.
 */
package tm.dfkj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.microsequencer.FootWeekActivity;
import tm.dfkj.model.GLlistInfo;

public class GLlistAdapter extends BaseAdapter {

	private int num = 0;
	// 定义Context
	private Context mContext;
	private LayoutInflater inflater;
	private List<GLlistInfo> data;

	/**
	 * Receives search requests from SearchOnclicListent.
	 */
	private FootWeekActivity footWeekActivity;
	/**
	 * Type values must run from 0 to getViewTypeCount() minus one, as Android's adapter contract
	 * requires for recycling by type.
	 */
	private final int TYPE_STAY = 0;
	private final int TYPE_MOVE = 1;
	private final int TYPE_top = 2;

	public GLlistAdapter(Context context, List<GLlistInfo> data,
			FootWeekActivity footWeekActivity) {
		mContext = context;
		this.data = data;
		this.footWeekActivity = footWeekActivity;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public int getItemViewType(int position) {

		// The first row gets the top layout whatever its isContinuity value.
		if (position == 0) {
			return TYPE_top;
		} else {
			GLlistInfo info = data.get(position);
			if (info.isContinuity == 1) {
				return TYPE_STAY;
			} else {
				return TYPE_MOVE;
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Matches the three type constants; the list only hands back a convertView of the same
		// type, which keeps the tag casts below valid.
		return 3;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup arg2) {
		// convertView为null的时候初始化convertView。

		StayViewHolder stayHolder = null;
		MoveViewHolder moveHolder = null;
		ViewHolderTop holdertop = null;
		GLlistInfo info = data.get(position);
		// The type decides both which layout is inflated and which holder is read back.
		int type = getItemViewType(position);
		if (convertView == null) {			
			switch (type) {
			case TYPE_STAY:
				convertView = inflater.inflate(
						R.layout.item_footweek_listview01, null);
				stayHolder = new StayViewHolder();
				stayHolder.startTime = (TextView) convertView
						.findViewById(R.id.item01_starttime);
				stayHolder.endTime = (TextView) convertView
						.findViewById(R.id.item01_endtime);
				stayHolder.des = (TextView) convertView
						.findViewById(R.id.item01_des);
				convertView.setTag(stayHolder);
				break;
			case TYPE_MOVE:
				convertView = inflater.inflate(
						R.layout.item_footweek_listview02, null);
				moveHolder = new MoveViewHolder();
				moveHolder.startTime = (TextView) convertView
						.findViewById(R.id.item02_starttime);
				moveHolder.endTime = (TextView) convertView
						.findViewById(R.id.item02_endtime);
				moveHolder.des = (TextView) convertView
						.findViewById(R.id.item02_des);
				convertView.setTag(moveHolder);
				break;

			case TYPE_top:
				convertView = inflater.inflate(
						R.layout.item_footweek_listview_top, null);
				holdertop = new ViewHolderTop();
				holdertop.startTimeTop = (TextView) convertView
						.findViewById(R.id.item_starttime_top);
				holdertop.endTimeTop = (TextView) convertView
						.findViewById(R.id.item_endtime_top);
				holdertop.desTop = (TextView) convertView
						.findViewById(R.id.item_des_top);
				convertView.setTag(holdertop);
				break;
			}
		} else {
			switch (type) {
			case TYPE_STAY:
				stayHolder = (StayViewHolder) convertView.getTag();
				break;
			case TYPE_MOVE:
				moveHolder = (MoveViewHolder) convertView.getTag();
				break;
			case TYPE_top:
				holdertop = (ViewHolderTop) convertView.getTag();
				break;
			}
		}
		// Each time string shows only the text after its first space, so "A 08:30" becomes
		// "08:30"; startTime and CreateTime must therefore contain a space.
		switch (type) {
		case TYPE_STAY:
			stayHolder.startTime.setText(info.startTime.split(" ")[1]);
			stayHolder.endTime.setText(info.CreateTime.split(" ")[1]);
			stayHolder.des.setText(info.des);
			break;
		case TYPE_MOVE:
			moveHolder.startTime.setText(info.startTime.split(" ")[1]);
			moveHolder.endTime.setText(info.CreateTime.split(" ")[1]);
			moveHolder.des.setText(info.des);
			break;
		case TYPE_top:
			holdertop.startTimeTop.setText(info.startTime.split(" ")[1]);
			holdertop.endTimeTop.setText(info.CreateTime.split(" ")[1]);
			holdertop.desTop.setText(info.des);
			break;
		}
		
		return convertView;
	}

	public class ViewHolder {
		ImageView dj_img;
		TextView gj_content;
		TextView gj_time;
		TextView gj_date;

		TextView fwsj;
		ImageButton search;
	}

	public class StayViewHolder {

		TextView startTime;
		TextView endTime;
		TextView des;

	}

	public class MoveViewHolder {

		TextView startTime;
		TextView endTime;
		TextView des;

	}

	public class ViewHolderTop {
		TextView startTimeTop;
		TextView endTimeTop;
		TextView desTop;

	}

	/**
	 * Keeps the position and the list given at creation, and reads from that list rather than from
	 * the adapter's data field.
	 */
	class SearchOnclicListent implements View.OnClickListener {
		private List<GLlistInfo> listdate;
		private int postion = 0;

		public SearchOnclicListent(int position, List<GLlistInfo> datas) {
			postion = position;
			this.listdate = datas;
		}

		@Override
		public void onClick(View v) {
			GLlistInfo gLlistInfo = listdate.get(postion);
			// Takes characters 3 to 5 of des as the city, so des needs at least 6 characters.
			// Latitude and Longitude must parse as numbers, or Double.valueOf throws
			// NumberFormatException.
			String city = gLlistInfo.des.substring(3, 6);
			Double Latitudes = Double.valueOf(gLlistInfo.Latitude);
			Double Longitudes = Double.valueOf(gLlistInfo.Longitude);
			LatLonPoint lp = new LatLonPoint(Latitudes, Longitudes);
			footWeekActivity.setSerachHot(city, lp, postion);
		}

	}

	public void setnum(int num) {
		this.num = num;
	}

}
