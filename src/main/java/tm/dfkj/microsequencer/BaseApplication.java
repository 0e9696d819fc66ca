package tm.dfkj.microsequencer;

import android.content.Context;
import android.content.SharedPreferences;

import com.p2p.core.P2PHandler;

import java.util.ArrayList;
import java.util.List;

import com.brivono.weiding.FriendLocationApp;

import tm.dfkj.model.EFLInfo;
import tm.dfkj.model.GLlistInfo;
import tm.dfkj.model.MTInfo;
import tm.dfkj.model.SCInfo;
import tm.dfkj.webcam.P2PListener;
import tm.dfkj.webcam.SettingListener;

/**
 * 程序入口: 界面之间共享的数据
 */
public class BaseApplication extends FriendLocationApp {

	/** 好友有变动, 主页地图需要刷新 */
	private boolean nowUpdata;
	/** 消息已删除, 消息盒子需要重新加载 */
	private boolean deleteInfo;
	/** 正在编辑的围栏 */
	public EFLInfo info;
	/** 要回放的轨迹点 */
	public List<GLlistInfo> infodata;
	/** 选中的商品 */
	public MTInfo mtinfo;
	/** 购物车 */
	public List<SCInfo> data = new ArrayList<SCInfo>();

	@Override
	public void onCreate() {
		super.onCreate();
		BaseFragment.init(this);
		// 摄像头 SDK 的回调转为广播
		P2PHandler.getInstance().p2pInit(new P2PListener(this), new SettingListener(this));
		p2pConnect(this);
	}

	/** 用注册时保存的 contactId, rCode1, rCode2 连接摄像头服务 */
	public static void p2pConnect(Context context) {
		SharedPreferences sp = context.getSharedPreferences("dfkj", Context.MODE_PRIVATE);
		String contactId = sp.getString("contactId", "");
		if (contactId.length() > 0) {
			P2PHandler.getInstance().p2pConnect(contactId, Integer.parseInt(sp.getString("rCode1", "0")),
					Integer.parseInt(sp.getString("rCode2", "0")));
		}
	}

	public boolean isNowUpdata() {
		return nowUpdata;
	}

	public void setNowUpdata(boolean nowUpdata) {
		this.nowUpdata = nowUpdata;
	}

	public boolean isDeleteInfo() {
		return deleteInfo;
	}

	public void setDeleteInfo(boolean deleteInfo) {
		this.deleteInfo = deleteInfo;
	}
}
