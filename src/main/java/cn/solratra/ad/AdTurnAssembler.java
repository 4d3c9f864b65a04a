package cn.solratra.ad;

import android.os.Handler;

import cn.solratra.ad.model.AdTurn;
import cn.solratra.base.AppContext;

interface AdTurnAssembler{
	
	/**
	 * 组装函数
	 * @param handler
	 * @param adTurn
	 * @param adTurnJsonString
	 * @param appContext
	 */
	public void assemble(Handler handler, AdTurn adTurn, String adTurnJsonString, AppContext appContext);
	
}
