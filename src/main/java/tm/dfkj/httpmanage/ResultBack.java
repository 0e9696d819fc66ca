package tm.dfkj.httpmanage;

/**
 * 回掉函数

 *
 */
public interface ResultBack {
	/**
	 * 回掉函数
	 * @param type
	 *            操作是否执行成功 true成功 false失败
	 * @param content
	 *            返回内容
	 */
	public void callback(boolean type, String content);
}
