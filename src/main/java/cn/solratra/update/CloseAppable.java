package cn.solratra.update;

/**
 * 关闭应用的回调
 * 
 *
 */
public interface CloseAppable {
	/**
	 * 关闭应用
	 */
	public void closeApp();
}
