/*
 * Loads the list of products for sale from the shop server and shows one prebuilt row view per
 * product in a ListView, fetching the pictures lazily. initData creates the static bitmap cache,
 * the lists and the adapter, then starts GoodsDataLoad. That task posts the credentials and paging
 * values, parses the JSON array into GoodsInfo objects, and on the UI thread builds one row per
 * product into the static mViews list. Tapping Buy stores the product in static curGoods and opens
 * OrderSubmitActivity with the row index. ConfirmOrderFragment later uses that index to read the
 * cached picture from hashRefs.
 */
package com.brivono.weiding.lj;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivono.weiding.FriendLocationApp;
import com.brivono.weiding.R;
import com.brivono.weiding.lj.bean.GoodsInfo;
import com.brivono.weiding.lj.http.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodsListFragment extends VehicleBaseFragment {
	private static final String BASE_URL = "http://t2.shop.example";
	private static final String GOODS_INFO_URL = BASE_URL
			+ "/UserCenter/ClientDoWith/productListForSell.aspx";
	private static final String TAG = GoodsListFragment.class.getSimpleName();
	/**
	 * Static list with one row view per product, in the same order as mGoods, so adapter position
	 * i matches mGoods index i.
	 */
	public static List<View> mViews;
	private View mGoodsView, mView;
	public List<GoodsInfo> mGoods;
	private GoodsViewAdapter mAdapter;
	private ProgressBar mGoodsLoadView;
	private ListView mListView;
	/**
	 * Shared with ConfirmOrderFragment, which reads it to show and submit the chosen product.
	 */
	public static GoodsInfo curGoods = new GoodsInfo();
	/**
	 * Static because the static showAddrActivity starts activities from it.
	 */
	private static Activity mActivity;
	private LayoutInflater mInflater;
	/** 进度条对话框 */
	private ProgressDialog mPro;
	/**
	 * Keyed by list position. Soft values let the GC drop pictures under memory pressure; a
	 * cleared entry then returns null and getView downloads the picture again.
	 */
	public static Hashtable<Integer, MySoftRef> hashRefs;// 存放软引用的位图数据
	/**
	 * The GC enqueues each MySoftRef here after clearing it, which lets cleanCache remove its key
	 * from hashRefs.
	 */
	private ReferenceQueue<Bitmap> que;
	AnimationDrawable anim;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setUpView(inflater);
		mView = inflater.inflate(R.layout.fragment_loc_car_acti_sec, container,
				false);
		initView();
		initData();
		initEvent();
		return mView;
	}

	private void initView() {
		mActivity = getActivity();
		mInflater = LayoutInflater.from(getActivity());
		mListView = (ListView) mView.findViewById(R.id.goods_list);
	}

	private void initEvent() {

	}

	private void initData() {
		// A new cache is created on every onCreateView, so bitmaps from an earlier view are
		// dropped.
		hashRefs = new Hashtable<Integer, MySoftRef>();
		que = new ReferenceQueue<Bitmap>();
		mAdapter = new GoodsViewAdapter();
		mGoods = new ArrayList<GoodsInfo>();
		mViews = new ArrayList<View>();
		// The constructor shows the progress dialog on the UI thread before the background work
		// starts.
		GoodsDataLoad mGoodsLoad = new GoodsDataLoad(mActivity);
		mGoodsLoad.execute(GOODS_INFO_URL);
	}

	private void showProgressDialog(final Context context) {
		mPro = ProgressDialog.show(context, "", "正在加载产品信息...", true);
		mPro.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK)
					cancleProDialog();
				// Returning true consumes every key. Back dismisses the dialog, and other keys do
				// nothing.
				return true;
			}
		});

	}

	/**
	 * 消除进度条窗口
	 */
	private void cancleProDialog() {
		if (mPro != null) {
			mPro.dismiss();
			mPro = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		if (mAdapter != null)
			mAdapter.notifyDataSetChanged();

	}

	class GoodsViewAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count comes from the prebuilt views, so rows appear only after setGoodsView has
			// filled mViews.
			return mViews.size();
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Bitmap tempBitmap = null;
			// convertView is ignored; each position always gets back its own prebuilt view.
			View itemView = mViews.get(position);
			Button buyNow = (Button) itemView.findViewById(R.id.buy_now);
			final int index = position;
			buyNow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showAddrActivity(index);
					// Runs in the same click handler before the new activity is created, so its
					// fragments see this product in curGoods.
					curGoods = mGoods.get(index);

				}
			});
			mGoodsLoadView = (ProgressBar) itemView
					.findViewById(R.id.goods_img_load);
			/**如果已存在该image，则直接从内存中读取并载入，否则加载新图片并显示*/
			if (hashRefs.containsKey(position)) {
				MySoftRef tempSoftRef = hashRefs.get(position);
				tempBitmap = tempSoftRef.get();
				ImageView goodsImg = (ImageView) itemView
						.findViewById(R.id.goods_img);
				goodsImg.setImageBitmap(tempBitmap);
			}
			// The bitmap is null when there is no cache entry or when the GC has cleared it. Each
			// getView call for such a row starts a new download.
			if (tempBitmap == null) { //直接异步加载
				AsyncImageLoader loader = new AsyncImageLoader(position,
						itemView);
				// productpic is a path appended to the server base.
				loader.execute(BASE_URL + mGoods.get(position).getProductPic());
			}
			return itemView;
		}
	}

	// //////////////////////////////////////////////////////////////
	// / 获取数据，解析json
	// //////////////////////////////////////////////////////////////
	class GoodsDataLoad extends AsyncTask<String, Void, List<GoodsInfo>> {
		JSONObject param;

		public GoodsDataLoad(Context context) {
			showProgressDialog(context);
		}

		@Override
		protected List<GoodsInfo> doInBackground(String... params) {
			JSONArray mGoodsArray = null;
			if (params == null)
				return null;
			else {
				try {
					param = new JSONObject();
					param.put("uid", FriendLocationApp.CurUserID);
					param.put("PW", FriendLocationApp.CurUserPw);
					// Asks for page 1 with up to 100 products; no further pages are requested.
					param.put("pageindex", "1");
					param.put("pagesize", "100");

					mGoodsArray = HttpHelper.post4Array(params[0], param);
					// Replaces the mGoods field that the adapter and the Buy click read by index.
					mGoods = parseToGoodsInfo(mGoodsArray);
				} catch (Exception e) {
					cancleProDialog();
					Log.e(TAG, "网络异常！");
				}

				// If parsing failed, mGoods is still the empty list from initData, so setGoodsView
				// returns at once. If the server returned no array, mGoods is null and no rows are
				// built.
				return mGoods;
			}
		}

		@Override
		protected void onPostExecute(List<GoodsInfo> result) {
			super.onPostExecute(result);
			if (result != null) {
				setGoodsView(result);
				// The adapter is attached only when at least one row view exists.
				if (mViews.size() > 0)
					mListView.setAdapter(mAdapter);
			}
			cancleProDialog();
		}

	}

	/**
	 * Returns null for a null array. A single missing key throws JSONException, which abandons the
	 * whole list, and doInBackground catches it.
	 */
	private List<GoodsInfo> parseToGoodsInfo(JSONArray obj)
			throws JSONException {
		List<GoodsInfo> mGoods = new ArrayList<GoodsInfo>();
		if (obj == null) {
			mGoods = null;
		} else {
			for (int i = 0; i < obj.length(); i++) {
				JSONObject mObjects = obj.getJSONObject(i);
				GoodsInfo mGoodsInfo = new GoodsInfo();
				mGoodsInfo.setProductType(mObjects.getInt("producttype"));
				mGoodsInfo.setTacticsID(mObjects.getInt("tacticsID"));
				mGoodsInfo.setProductName(mObjects.getString("productname"));
				mGoodsInfo.setIntro(mObjects.getString("intro"));
				mGoodsInfo.setDatelen(mObjects.getInt("datelen"));
				mGoodsInfo.setPriceUnit(mObjects.getString("priceunit"));
				mGoodsInfo.setPrice(mObjects.getDouble("price"));
				mGoodsInfo.setDisPrice(mObjects.getDouble("disprice"));
				mGoodsInfo.setProductPic(mObjects.getString("productpic"));
				mGoodsInfo.setModelName(mObjects.getString("modelname"));
				mGoods.add(mGoodsInfo);
			}
		}
		return mGoods;
	}

	private void setGoodsView(List<GoodsInfo> result) {
		if (result == null || result.size() == 0)
			return;
		else {
			for (int i = 0; i < result.size(); i++) {
				GoodsInfo mGoodsInfo = result.get(i);
				// Inflating with a null parent means the layout params of the row's root are
				// ignored.
				mGoodsView = mInflater.inflate(R.xml.goods_scan_lj, null);
				TextView goodsName = (TextView) mGoodsView
						.findViewById(R.id.goods_name);
				goodsName.setText("品名：" + mGoodsInfo.getProductName());
				TextView goodsModel = (TextView) mGoodsView
						.findViewById(R.id.goods_model);
				goodsModel.setText("型号：" + mGoodsInfo.getModelName());
				TextView goodsPrice = (TextView) mGoodsView
						.findViewById(R.id.goods_price);
				goodsPrice.setText("价格：" + mGoodsInfo.getPrice() + " 元");
				TextView goodsIntro = (TextView) mGoodsView
						.findViewById(R.id.goods_intro);
				goodsIntro.setText("功能简介：\n" + mGoodsInfo.getIntro());
				// Appended in result order, which keeps the position-to-product mapping that
				// getView and the Buy click rely on.
				mViews.add(mGoodsView);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	// /////////////////////////////////////////////////////////////
	// 异步图像加载
	private class AsyncImageLoader extends AsyncTask<String, Void, Bitmap> {
		private int position;
		private View view;

		public AsyncImageLoader(int position, View view) {
			this.position = position;
			// Keeps the row that asked for the picture; rows are never recycled, so the image
			// always lands on the right product.
			this.view = view;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap myBitmap = null;
			try {
				URL url = new URL(params[0]);
				// 直接加载原始图片
				myBitmap = BitmapFactory.decodeStream(url.openStream());
			} catch (IOException e) {
				e.printStackTrace();
			}
			return myBitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			if (result != null) {
				// Cached before display, so the notifyDataSetChanged below serves this row from
				// hashRefs instead of downloading it again.
				addCacheBitmap(result, position);//添加到软引用

				ImageView goodsImg = (ImageView) view
						.findViewById(R.id.goods_img);
				goodsImg.setImageBitmap(result);
				goodsImg.setVisibility(View.VISIBLE);
				mAdapter.notifyDataSetChanged();
			}

		}
	}

	class MySoftRef extends SoftReference<Bitmap> {
		/**
		 * Keeps the position key, so a cleared reference polled from que can be mapped back to its
		 * hashRefs entry.
		 */
		private Integer key = 0;

		public MySoftRef(Bitmap r, ReferenceQueue<Bitmap> q, int key) {
			super(r, q);
			this.key = key;
		}
	}

	private static void showAddrActivity(int position) {
		Intent mIntent = new Intent();
		mIntent.putExtra("index", position);
		mIntent.setClass(mActivity, OrderSubmitActivity.class);
		mActivity.startActivity(mIntent);
	}

	private void addCacheBitmap(Bitmap bitmap, Integer key) {
		cleanCache();// 清除已被GC的软引用对象
		// cleanCache runs first so that cleared entries are removed before a new one is added.
		MySoftRef ref = new MySoftRef(bitmap, que, key);
		GoodsListFragment.hashRefs.put(key, ref);
	}

	/**
	 * 清除cache中被已经GC回收的软引用对象
	 */
	private void cleanCache() {
		MySoftRef ref = null;
		// poll does not block; the loop stops as soon as no cleared references are queued.
		while ((ref = (MySoftRef) que.poll()) != null) {
			hashRefs.remove(ref.key);
		}
	}

	public void clearAllCache() {
		cleanCache();
		hashRefs.clear();
		// Drops every cached reference, then asks the VM to collect and finalize the freed
		// bitmaps.
		System.gc();
		System.runFinalization();
	}

	// 只读取图片尺寸并计算缩放比例，不解码图片，始终返回null
	private Bitmap reloadFitBitmap(InputStream inputStream) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, new Rect(), options);
		int width = options.outWidth;
		int height = options.outHeight;
		int widthScale = 0;
		if (width > height) {

			// With integer division, a picture 800 wide and 600 high gives 800 / 600 = 1, so the
			// ratio is 1.
			widthScale = Math.round(width / height);
		} else {

			widthScale = Math.round(height / width);
		}
		return null;
	}

}
