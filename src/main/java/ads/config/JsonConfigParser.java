package ads.config;

import android.text.TextUtils;

import bs.settings.AdConfig;
import bs.settings.AdConfigExtra;
import bs.config.AdConfigFull;

import ads.storage.AesHexCrypto;

import com.caltezo.sunny.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责将配置文件的Json字符串转成AdConfig的配置对象
 */
public class JsonConfigParser implements ConfigParser {

	private String toJsonString(String input) {

		JSONObject json = null;
		try {
			json = new JSONObject(input);
		} catch (Exception e) {
		}

		// 未加密
		if (null != json) {
			return json.toString();
		}
		return AesHexCrypto.decrypt(StringDecoder.decode(""), input);
	}

	private void applyCommonFields(JSONObject input, AdConfig output) {
		if (null == output) {
			return;
		}

		if (null == input) {
			return;
		}

		try {

			if (input.has(StringDecoder.decode(""))) {
				output.k(input.getInt(StringDecoder.decode("")) == 1);
			}

			if (input.has(StringDecoder.decode(""))) {
				output.j(input.getLong(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				output.n(input.getString(StringDecoder.decode("")));
			}

			if (input.has(StringDecoder.decode(""))) {
				output.l(input.getInt(StringDecoder.decode("")));
			}

			if (input.has(StringDecoder.decode(""))) {
				JSONArray list = input.getJSONArray(StringDecoder.decode(""));
				if (null != list && list.length() > 0) {
					List<String> rt = new ArrayList<String>(list.length());
					for (int i = 0; i < list.length(); i++) {
						String json = list.getString(i);
						if (!TextUtils.isEmpty(json)) {
							rt.add(json);
						}
					}
					output.h(rt);
				}
			}

			if (input.has(StringDecoder.decode(""))) {
				JSONArray list = input.getJSONArray(StringDecoder.decode(""));
				if (null != list && list.length() > 0) {
					List<String> rt = new ArrayList<String>(list.length());
					for (int i = 0; i < list.length(); i++) {
						String json = list.getString(i);
						if (!TextUtils.isEmpty(json)) {
							rt.add(json);
						}
					}
					output.i(rt);
				}
			}

			if (input.has(StringDecoder.decode(""))) {
				JSONArray list = input.getJSONArray(StringDecoder.decode(""));
				if (null != list && list.length() > 0) {
					List<String> rt = new ArrayList<String>(list.length());
					for (int i = 0; i < list.length(); i++) {
						String json = list.getString(i);
						if (!TextUtils.isEmpty(json)) {
							rt.add(json);
						}
					}
					output.m(rt);
				}
			}
		} catch (Exception e) {
		}
	}

	private AdConfigFull parseAdSettings(String my) {

		AdConfigFull settings = null;
		try {
			JSONObject input = new JSONObject(toJsonString(my));
			settings = new AdConfigFull();
			// 通用
			applyCommonFields(input, settings);

			if (input.has(StringDecoder.decode(""))) {
				settings.E((float) input.getDouble(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.z(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.G(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.F(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.x(input.getInt(StringDecoder.decode("")) == 1);
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.A(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.C(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.B(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.D(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))){
				settings.y(input.getInt(StringDecoder.decode("")) == 1);
			}
		} catch (Exception e) {
		}
		return settings;
	}

	/**
	 * 格式类型的配置文件的解析
	 */
	private AdConfigExtra parseFormatSettings(final String my) {

		AdConfigExtra settings = null;
		try {
			JSONObject input = new JSONObject(toJsonString(my));
			settings = new AdConfigExtra();
			// 通用
			applyCommonFields(input, settings);
			if (input.has(StringDecoder.decode(""))) {
				settings.r(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))){
				settings.q(input.getInt(StringDecoder.decode("")) == 1);
			}
		} catch (Exception e) {
		}
		return settings;
	}

	@Override
	public AdConfig parse(String type,String sets) {
		if(StringDecoder.decode("").equals(type)){
            return parseFormatSettings(sets);
        }else if(StringDecoder.decode("").equals(type)){
            return parseAdSettings(sets);
		}
        return null;
	}
}
