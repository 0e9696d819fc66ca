/*
 * Binds each EFLInfo to a row showing its radius, its description and an on/off button chosen by
 * state. Clicking the button sends the opposite state through HttpManage while a shared progress
 * dialog is shown. Only a successful response with a positive Tag flips the local state and
 * redraws the list; any other outcome shows a failure toast.
 */
package tm.dfkj.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.brivono.weiding.R;

import java.util.List;

import tm.dfkj.httpmanage.HttpManage;
import tm.dfkj.httpmanage.ResultBack;
import tm.dfkj.model.EFLInfo;
import tm.dfkj.view.ProgressView;

public class EFLAdapter extends BaseAdapter {
	private Context context;
	private List<EFLInfo> data;
	private AlertDialog dialog;

	public EFLAdapter(Context context, List<EFLInfo> data) {
		this.context = context;
		this.data = data;
		// One dialog serves all rows; it is shown before each request and dismissed first in the
		// callback.
		dialog = new ProgressView(context,R.style.Theme_dialog2); 
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself, not the EFLInfo.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Removes by position, so index must lie within data; does nothing when data is null.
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
		final EFLInfo info = data.get(position);				   
		 if (arg1 == null) {
			 vh = new ViewHolder();
			 arg1 = View.inflate(context, R.layout.view_efladapter, null);
			 vh.efl_bj = (TextView) arg1.findViewById(R.id.efl_bj);
			 vh.efl_dz = (TextView) arg1.findViewById(R.id.efl_dz);
			 vh.elf_tb = (Button) arg1.findViewById(R.id.elf_tb);
			 arg1.setTag(vh);
		 } else {
			 vh = (ViewHolder) arg1.getTag();

		 }
		 vh.efl_bj.setText("电子围栏："+info.radius );
		 vh.efl_dz.setText(info.des);
		 // Only state 1 shows the on image; any other value shows off.
		 if (info.state==1) {
			 vh.elf_tb.setBackgroundResource(R.drawable.on);
		} else {
			vh.elf_tb.setBackgroundResource(R.drawable.off);
		}
		 // A new listener is set on every bind, so a recycled button acts on this row's info and
		 // position.
		 vh.elf_tb.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View arg0) {
					 // The requested state is 1 when the current state is 0 and 0 otherwise, so a
					 // row in state 1 sends 0.
					 int state=0;
					 if (info.state==0) {
						 state=1;
					}
					dialog.show();
					HttpManage.ElectronicFenceUpdateState(info.ID, state, new ResultBack() {						
						@Override
						public void callback(boolean type, String content) {
							dialog.dismiss();				
							if (type) {
								int Tag = JSON.parseObject(content).getIntValue("Tag");
								if (Tag>0) {
									if (info.state==0) {					
										info.state=1;					
									} else {					
										info.state=0;					
									}					
									data.set(position, info);	
									notifyDataSetChanged();			
								} else {
									Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
								}													
							} else {
								Toast.makeText(context, "修改失败", Toast.LENGTH_LONG).show();
							}							
						}
					});					
				}
			});
		return arg1;
	}

	 public class ViewHolder {  
	        TextView efl_bj;  
	        TextView efl_dz;  
	        Button elf_tb;  
	    }  
}
