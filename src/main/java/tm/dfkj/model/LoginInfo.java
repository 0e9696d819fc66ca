package tm.dfkj.model;

/**
 * 一键登录返回的账号
 */
public class LoginInfo {
	private String Token;
	private String uid;
	private String MTel;

	public String getToken() {
		return Token;
	}

	public void setToken(String token) {
		Token = token;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getMTel() {
		return MTel;
	}

	public void setMTel(String mTel) {
		MTel = mTel;
	}
}
