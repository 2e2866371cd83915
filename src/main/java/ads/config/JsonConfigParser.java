package ads.config;

import android.text.TextUtils;

import bs.settings.AdConfig;
import bs.settings.AdConfigExtra;
import bs.settings.AdConfigFull;

import app.util.AesDecryptor;

import com.verk.touch.StringLookup;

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
		return AesDecryptor.decryptString(StringLookup.lookup(""), input);
	}

	private void applyCommonFields(JSONObject input, AdConfig output) {
		if (null == output) {
			return;
		}

		if (null == input) {
			return;
		}

		try {

			if (input.has(StringLookup.lookup(""))) {
				output.k(input.getInt(StringLookup.lookup("")) == 1);
			}

			if (input.has(StringLookup.lookup(""))) {
				output.j(input.getLong(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				output.n(input.getString(StringLookup.lookup("")));
			}

			if (input.has(StringLookup.lookup(""))) {
				output.l(input.getInt(StringLookup.lookup("")));
			}

			if (input.has(StringLookup.lookup(""))) {
				JSONArray list = input.getJSONArray(StringLookup.lookup(""));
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

			if (input.has(StringLookup.lookup(""))) {
				JSONArray list = input.getJSONArray(StringLookup.lookup(""));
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

			if (input.has(StringLookup.lookup(""))) {
				JSONArray list = input.getJSONArray(StringLookup.lookup(""));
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

			if (input.has(StringLookup.lookup(""))) {
				settings.E((float) input.getDouble(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.z(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.G(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.F(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.x(input.getInt(StringLookup.lookup("")) == 1);
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.A(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.C(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.B(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))) {
				settings.D(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))){
				settings.y(input.getInt(StringLookup.lookup("")) == 1);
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
			if (input.has(StringLookup.lookup(""))) {
				settings.r(input.getString(StringLookup.lookup("")));
			}
			if (input.has(StringLookup.lookup(""))){
				settings.q(input.getInt(StringLookup.lookup("")) == 1);
			}
		} catch (Exception e) {
		}
		return settings;
	}

	@Override
	public AdConfig parse(String type,String sets) {
		if(StringLookup.lookup("").equals(type)){
            return parseFormatSettings(sets);
        }else if(StringLookup.lookup("").equals(type)){
            return parseAdSettings(sets);
		}
        return null;
	}
}
