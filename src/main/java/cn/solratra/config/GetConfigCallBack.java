package cn.solratra.config;

/**
 * 获取配置后的回调
 * 
 *
 */
public interface GetConfigCallBack {
	/**
	 * 配置获取并解析后的回调
	 * 
	 * @param configer 当前的配置对象，配置将通过此对象返回
	 * @param status 配置解析结果，成功或失败
	 */
	public void doAfterGetConfig(Configer configer, int status);
}
