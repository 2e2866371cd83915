package ads.config;

import bs.settings.SettingsConfig;

/**
 * 配置文件的解析接口，实现类将字符串配置文件转换成对应的配置对象
 */
public interface ConfigParser {

	/**
	 * @param type 配置类型，有广告/格式两种可选值
	 * @param sets 配置字符串
	 */
	public SettingsConfig parse(String type,String sets);
}
