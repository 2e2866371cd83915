/*
 * Each method takes one raw config string and returns its parsed form; telling plain input from
 * encrypted input is left to the implementation.
 */
package spread.config;

import java.util.List;
import java.util.Map;

import bs.model.AdConfig;
import bs.model.ConfigEntry;

import com.caltezo.sunny.picfg.SpreadCfg;

/**
 * Reads the ad module's remote config values, plain JSON or encrypted, into its configs.
 */
public interface IConfigParser {
    Map<String, String> parseMap(String s);

    AdConfig parseAdConfig(String s);

    List<SpreadCfg> parseSpreadCfgList(String s);

    ConfigEntry parseConfigEntry(String s);

    Map<String, Map<String, String>> parseNestedMaps(String s);
}
