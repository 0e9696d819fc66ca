package tm.dfkj.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivono.weiding.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import tm.dfkj.microsequencer.Recommend;
import tm.dfkj.model.RMInfo;

/**
 * 应用推荐列表: 图标、名称、简介，下载按钮交给所在页面的 TZOnclick
 */
public class RecommendAdapter extends BaseAdapter {
	private Context context;
	private List<RMInfo> data;
	private Recommend recommend;
	private tm.dfkj.fourpageall.Recommend personalRecommend;

	public RecommendAdapter(Context context, List<RMInfo> data, Recommend recommend) {
		this.context = context;
		this.data = data;
		this.recommend = recommend;
	}

	public RecommendAdapter(Context context, List<RMInfo> data, tm.dfkj.fourpageall.Recommend recommend) {
		this.context = context;
		this.data = data;
		this.personalRecommend = recommend;
	}

	@Override
	public int getCount() {
		return data == null ? 0 : data.size();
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.view_recommendadapter, null);
			holder.rc_img = (ImageView) convertView.findViewById(R.id.rc_img);
			holder.rc_title = (TextView) convertView.findViewById(R.id.rc_title);
			holder.rc_content = (TextView) convertView.findViewById(R.id.rc_content);
			holder.rc_down = (Button) convertView.findViewById(R.id.rc_down);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final RMInfo info = data.get(position);
		holder.rc_title.setText(info.SoftName);
		holder.rc_content.setText(info.SoftDesc);
		loadImg(holder.rc_img, info.SoftImgUrl);
		holder.rc_down.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String url = info.DownUrl == null ? "" : info.DownUrl;
				if (recommend != null) {
					recommend.TZOnclick(info.SID, url);
				} else {
					personalRecommend.TZOnclick(info.SID, url);
				}
			}
		});
		return convertView;
	}

	// 后台下载图标，行被复用时只显示最后一次请求的图
	private void loadImg(final ImageView img, final String url) {
		img.setTag(url);
		img.setImageBitmap(null);
		if (url == null || url.length() == 0) {
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream is = new URL(url).openStream();
					final Bitmap bm = BitmapFactory.decodeStream(is);
					is.close();
					img.post(new Runnable() {
						@Override
						public void run() {
							if (url.equals(img.getTag())) {
								img.setImageBitmap(bm);
							}
						}
					});
				} catch (Exception e) {
				}
			}
		}).start();
	}

	class ViewHolder {
		ImageView rc_img;
		TextView rc_title, rc_content;
		Button rc_down;
	}
}
