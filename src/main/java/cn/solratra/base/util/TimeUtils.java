package cn.solratra.base.util;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具类
 * 
 *
 */
public class TimeUtils {
	
	/**
	 * 按照指定格式的模板格式化日期
	 * 
	 * @param date 要格式化的日期
	 * @param formatString 格式化模板，留空则为默认模板yyyy-MM-dd HH:mm:ss
	 * @return 格式化后的日期字符串
	 */
	public static String formatDate(Date date, String formatString) {
		String format = StringUtils.isBlank(formatString)? "yyyy-MM-dd HH:mm:ss" : formatString;
		Format sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
	
	/**
	 * 获取两个时间的差值（秒）
	 * 
	 * @param prevDate 较早的一个时间
	 * @param nextDate 较晚的一个时间
	 * @return 两个时间的差值（秒）
	 * @exception IllegalArgumentException 参数为空时抛出该异常
	 */
	public static long getIntervalInSecond(Date prevDate, Date nextDate) {
		if(prevDate == null || nextDate == null) {
			throw new IllegalArgumentException();
		}
		return (nextDate.getTime() - prevDate.getTime()) / 1000;
	}
	
	/**
	 * 将诸如1s、1m、2h之类的字符串转换为秒为单位的long
	 * 
	 * @param time 诸如1s、1m、2h之类的字符串
	 * @return 秒数值
	 * @exception IllegalArgumentException 格式非法时抛出该异常
	 */
	public static long parseToSecond(String time) throws IllegalArgumentException {
		//time为空，则返回0
		if(StringUtils.isBlank(time)) {
			return 0;
		}
		String latime = time.trim().toLowerCase();
		long timeNumber;
		try {
			//只是个数字
			if(Character.isDigit(latime.charAt(latime.length() - 1))) {
				timeNumber = Long.parseLong(latime);	
			}else {
				//剥去尾部的单位
				timeNumber = Long.parseLong(latime.substring(0, latime.length() - 1));
				//秒的缩写
				if(latime.endsWith("s")) {
					
				}else if(latime.endsWith("m")) {//分钟的缩写
					timeNumber *= 60;
				}else if(latime.endsWith("h")) {//小时的缩写
					timeNumber *= 60 * 60;
				}else {//既不是秒，分钟，也不是小时
					throw new IllegalArgumentException();
				}
			}
		}catch(NumberFormatException e) {//不是合理的数字，也就无法做转换
			throw new IllegalArgumentException();
		}
		return timeNumber;
	}
}
