/*
 * Shows MessgeInfo entries as rows with a title picked from the message Tag, the message text and
 * its creation time. Tags 1, 3 and 4 map to fixed notice titles. Any other Tag leaves the title
 * TextView as the layout or a previous bind left it.
 */
package tm.dfkj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.microsequencer.Information;
import tm.dfkj.model.MessgeInfo;
import tm.dfkj.view.ProgressView;

public class IMAdapter extends BaseAdapter {
	private Context context;
	private List<MessgeInfo> data;
	private String memtel;
	private Information information;
	private AlertDialog dialog;

	public IMAdapter(Context context, List<MessgeInfo> data,Information information,String memtel) {
		this.information=information;
		this.context = context;
		this.data = data;
		this.memtel=memtel;
		dialog = new ProgressView(context,R.style.Theme_dialog2); 
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position, not the message.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Removes by position and refreshes; index must be within data, and a null list is ignored.
	 */
	public void removeListItem(int index) {
		if (data != null) {
			data.remove(index);
			this.notifyDataSetChanged();
		}

	}

	@Override
	public View getView( int position, View arg1, ViewGroup arg2) {
		final ViewHolder vh;
		final MessgeInfo info = data.get(position);

		 // Builds the holder once per inflated view and stores it as the tag for recycled views.
		 if (arg1 == null) {
			 vh = new ViewHolder();
			 arg1 = View.inflate(context, R.layout.view_lnformation, null);
			 vh.im_content = (TextView) arg1.findViewById(R.id.im_content);
			 vh.im_title= (TextView) arg1.findViewById(R.id.im_title);
			 vh.im_time=(TextView) arg1.findViewById(R.id.im_time);
			 arg1.setTag(vh);
		 } else {
			 vh = (ViewHolder) arg1.getTag();

		 }
		 switch (info.Tag) {
		case 1:
			vh.im_title.setText("系统通知-围栏报警");
			break;	
		case 3:
			vh.im_title.setText("系统通知-好友添加");
			break;
		case 4:
			vh.im_title.setText("系统通知-好友添加成功");
			break;

		default:
			break;
		}
		 vh.im_content.setText(info.SendMessage);
		 vh.im_time.setText(info.CreateTime);
		return arg1;
	}

	 public class ViewHolder {  
	        TextView im_content;
	        TextView im_title;
	        TextView im_time;
	    }  
}
