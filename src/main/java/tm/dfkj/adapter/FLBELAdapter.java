/*
 * Shows one list made of friends followed by devices: positions below data.size() map to friends,
 * and the rest map to data2, offset by that size. With 3 friends and 2 devices, getCount is 5 and
 * position 4 shows data2.get(1). No item objects or ids are exposed: getItem returns null and
 * getItemId returns 0.
 */
package tm.dfkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.model.DevGPSDataEntity;
import tm.dfkj.model.FriendListModel;

public class FLBELAdapter extends BaseAdapter {
	private Context context;// 上下文
	private List<FriendListModel> data;
	private List <DevGPSDataEntity> data2;

	// 构造方法
	public FLBELAdapter(Context context,List<FriendListModel> data,List<DevGPSDataEntity> data2) {
		this.context = context;
	
		this.data = data;
		this.data2 = data2;
	}
	@Override
	public boolean hasStableIds() {
		return false;
	}
	@Override
	public int getCount() {
		
		if (data == null && data2 == null) {
			return 0;
		} else {
			// The count is the sum of both lists, matching the split used in getView.
			return data.size()+data2.size();
		}
		
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHole viewHole;//对象类里布局组件参数
		
		if (convertView == null) {
			viewHole = new ViewHole();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_friendlist, null);//初始化布局文件
			viewHole.tv_name = (TextView) convertView.findViewById(R.id.friends_list_title_name);
			viewHole.tv_dress = (TextView) convertView.findViewById(R.id.friends_list_title_dress);
			viewHole.tv_time = (TextView) convertView.findViewById(R.id.friends_list_title_gpstime);
			// The holder saved as the tag lets recycled rows skip the findViewById lookups.
			convertView.setTag(viewHole);//设置标签
		} else {
			viewHole = (ViewHole) convertView.getTag();//取出标签
		}
		String name="";
		String des="";
		String lastgpstime="";
		// Friend rows first, then device rows.
		if (position<data.size()) {
			FriendListModel info =data.get(position);//取出相应对象数据
			// An empty friendname falls back to the Mtel value for the title.
			if (info.friendname.length()>0) {
				name = info.friendname;
			} else {
				name =info.Mtel;
			}			
			viewHole.tv_name.setText(name);
			des=info.des;
			viewHole.tv_dress.setText(des);
			lastgpstime=info.Lastgpstime;
			viewHole.tv_time.setText(lastgpstime);
		} else {
			// Device rows reuse the same three fields for CarNo, SimNo and GPSTime.
			DevGPSDataEntity dev = data2.get(position - data.size());//设备: 车牌、卡号、定位时间
			viewHole.tv_name.setText(dev.CarNo);
			viewHole.tv_dress.setText(dev.SimNo);
			viewHole.tv_time.setText(dev.GPSTime);
		}
		
		return convertView;
	}

	class ViewHole {//对象类
		TextView tv_name;//名字
		TextView tv_dress;//地址
		TextView tv_time;//时间
	}

}
