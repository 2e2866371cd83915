/*
 * Turns a configuration string into a SettingsConfig. parse compares the type against two fixed
 * keys and hands the text to the format builder or the rating dialog builder. Each builder first
 * normalizes the text with toJsonString, then applyCommonFields fills the shared fields, then the
 * type-specific keys are read. A missing key leaves that field at the object's default. Errors are
 * swallowed, so callers get either null or a partly filled object.
 */
package ads.config;

import android.text.TextUtils;

import bs.settings.SettingsConfig;
import bs.settings.FormatConfig;
import bs.config.RateDialogConfig;

import ads.storage.AesHexCrypto;

import com.caltezo.sunny.StringDecoder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责将配置文件的Json字符串转成SettingsConfig的配置对象
 */
public class JsonConfigParser implements ConfigParser {

	/**
	 * Text that already parses as a JSON object comes back re-serialized. Anything else is treated
	 * as AES hex ciphertext and decrypted. The parse exception is the expected signal for
	 * encrypted input, so it is ignored and json stays null.
	 */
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
		// Callers pass this result straight to new JSONObject. If decryption does not yield JSON,
		// that constructor throws and the caller returns null.
		return AesHexCrypto.decrypt(StringDecoder.decode(""), input);
	}

	/**
	 * Fills the fields every config type shares. It does nothing when either argument is null, and
	 * it never replaces output.
	 */
	private void applyCommonFields(JSONObject input, SettingsConfig output) {
		if (null == output) {
			return;
		}

		if (null == input) {
			return;
		}

		// One try covers every field. The first value of the wrong kind, such as a non-numeric
		// string where getInt expects a number, stops all later fields, while fields already set
		// keep their values.
		try {

			if (input.has(StringDecoder.decode(""))) {
				// Flags are stored as integers: exactly 1 means true and any other number means
				// false, so 2 gives false.
				output.setEnabled(input.getInt(StringDecoder.decode("")) == 1);
			}

			if (input.has(StringDecoder.decode(""))) {
				output.setTime(input.getLong(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				output.setName(input.getString(StringDecoder.decode("")));
			}

			if (input.has(StringDecoder.decode(""))) {
				output.setCount(input.getInt(StringDecoder.decode("")));
			}

			if (input.has(StringDecoder.decode(""))) {
				JSONArray list = input.getJSONArray(StringDecoder.decode(""));
				// An empty array leaves the existing list on output untouched instead of clearing
				// it. Empty entries are dropped, so ["a", ""] becomes ["a"].
				if (null != list && list.length() > 0) {
					List<String> rt = new ArrayList<String>(list.length());
					for (int i = 0; i < list.length(); i++) {
						String json = list.getString(i);
						if (!TextUtils.isEmpty(json)) {
							rt.add(json);
						}
					}
					output.setFirstList(rt);
				}
			}

			// Same filtering as the first list, written to the second list.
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
					output.setSecondList(rt);
				}
			}

			// Same filtering again, written to the third list.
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
					output.setThirdList(rt);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Returns null only when the text cannot become a JSON object. Otherwise it returns the config
	 * with every field read before the first error.
	 */
	private RateDialogConfig parseAdSettings(String my) {

		RateDialogConfig settings = null;
		try {
			JSONObject input = new JSONObject(toJsonString(my));
			settings = new RateDialogConfig();
			// 通用
			applyCommonFields(input, settings);

			if (input.has(StringDecoder.decode(""))) {
				// The double is narrowed to float, so 4.5 stays 4.5.
				settings.setDefaultRating((float) input.getDouble(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setTitle(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setTitleTextColor(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setMessage(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				// Same 1-means-true rule as the common enabled flag.
				settings.setCancelVisible(input.getInt(StringDecoder.decode("")) == 1);
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setOkText(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setOkTextColor(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setCancelText(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))) {
				settings.setCancelTextColor(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))){
				settings.setAnimationEnabled(input.getInt(StringDecoder.decode("")) == 1);
			}
		} catch (Exception e) {
		}
		return settings;
	}

	/**
	 * 格式类型的配置文件的解析
	 */
	private FormatConfig parseFormatSettings(final String my) {

		// Same contract as the dialog builder: null only if the JSON object cannot be built,
		// otherwise a possibly partial config.
		FormatConfig settings = null;
		try {
			JSONObject input = new JSONObject(toJsonString(my));
			settings = new FormatConfig();
			// 通用
			applyCommonFields(input, settings);
			if (input.has(StringDecoder.decode(""))) {
				settings.setText(input.getString(StringDecoder.decode("")));
			}
			if (input.has(StringDecoder.decode(""))){
				settings.setOn(input.getInt(StringDecoder.decode("")) == 1);
			}
		} catch (Exception e) {
		}
		return settings;
	}

	@Override
	public SettingsConfig parse(String type,String sets) {
		// The fixed key is the receiver of equals, so a null type is safe. It matches neither key
		// and falls through to return null, as any unknown type does.
		if(StringDecoder.decode("").equals(type)){
            return parseFormatSettings(sets);
        }else if(StringDecoder.decode("").equals(type)){
            return parseAdSettings(sets);
		}
        return null;
	}
}
