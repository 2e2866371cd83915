/*
 * Turns configuration text into model objects: ad configs with their per-source items, string
 * maps, SpreadCfg lists and maps of string maps. Each public parser first passes its input through
 * normalizeJson, which keeps plain JSON and decrypts anything else, then reads each known field
 * only when it is present. Parsing errors are caught inside each parser, so callers get null or a
 * partly filled result instead of an exception. Nested sections are read as strings and fed back
 * into the same parsers, so nested ad configs and the map stored with setPkgUrlMap may themselves
 * be encrypted.
 */
package spread.config;

import android.text.TextUtils;

import app.log2.DebugLog;
import ads.storage.AesHexCrypto;
import com.zenberia.multiple.account.framework.utils.CryptoUtils;

import bs.model.AdConfig;
import bs.config.AdSourceConfig;
import bs.model.ConfigEntry;

import com.caltezo.sunny.StringDecoder;
import com.caltezo.sunny.picfg.SpreadCfg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses configuration payloads given as plain JSON or as encrypted text.
 */
public class ConfigParser implements IConfigParser
{
  /**
   * Plain JSON is returned re-serialized in compact form, so whitespace differences disappear.
   * Text that parses as neither an object nor an array is decrypted by AesHexCrypto under a
   * decoded key and returned unparsed, leaving validation to the caller.
   */
  private String normalizeJson(String s)
  {
    JSONObject obj = null;
    JSONArray array = null;
    try {
      obj = new JSONObject(s);
    }catch(Exception e) {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
    }

    if(obj != null)
      return obj.toString();
    else {
      try {
        array = new JSONArray(s);
      }catch(Exception e) {
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode(""));
      }
      if(array != null)
        return array.toString();
    }

    return AesHexCrypto.decrypt(StringDecoder.decode(""), s);
  }

  private Map<String, String> parseStringMap(String s)
  {
    // Returns null when s is not a JSON object. If reading a value fails mid-loop, the entries
    // read so far are kept because the map already exists. Unlike parseMap, this method neither
    // normalizes its input nor drops empty keys or values.
    Map<String, String> ret =null;
    try {
      JSONObject obj = new JSONObject(s);
      ret = new HashMap<String, String>();

      for(Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
        String key = iter.next();
        String value = obj.getString(key); // skip the null value check.

        ret.put(key, value);
      }
    }catch(Exception e) {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }
    return ret;
  }

  private ConfigEntry parseConfig(String s)
  {
    ConfigEntry configEntry = null;
    try {
      JSONObject obj = new JSONObject(s);
      List<AdConfig> ads = null;
      Map<String, String> pkg2Url = null;

      if(obj.has(StringDecoder.decode(""))) {
        // Each element of this list goes through parseAdConfig, which normalizes it on its own, so
        // the elements may be plain or encrypted.
        ads = parseAdList(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        pkg2Url = parseMap(obj.getString(StringDecoder.decode("")));
      }

      // An entry is built only when at least one section parsed to non-null. When both sections
      // are missing or unparseable, the result is null.
      if (ads != null || pkg2Url != null) {
        configEntry = new ConfigEntry();
        configEntry.setAdConfigs(ads);
        configEntry.setPkgUrlMap(pkg2Url);
      }
    }catch(Exception e) {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("")+e);
    }
    return configEntry;
  }

  private List<AdConfig> parseAdList(String s)
  {
    List<AdConfig> ret = null;
    try {
      JSONArray arr = new JSONArray(s);
      int len = arr.length();

      if(len > 0) {
        ret = new ArrayList<AdConfig>(len);

        for (int i = 0; i < len; i++) {
          // A null result from parseAdConfig is still added, so the list can hold null elements.
          // An empty array gives null, and an exception mid-loop keeps the configs added so far.
          ret.add(parseAdConfig(arr.getString(i)));
        }
      }
    } catch(Exception e) {
      DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }

    return ret;
  }

  private AdSourceConfig parseAdItem(String s)
  {
    AdSourceConfig ret = null;
    try {
      JSONObject obj = new JSONObject(s);
      // The item exists before any field is read, so a bad field stops parsing but still returns
      // the item with the fields set so far.
      ret = new AdSourceConfig();

      if(obj.has(StringDecoder.decode(""))) {
        ret.setUnitId(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        String adKey = obj.getString(StringDecoder.decode(""));
        // The ad key is trimmed, so spaces around it in the config are dropped.
        ret.setAdKey((adKey != null)? adKey.trim():adKey);
      }

      if(obj.has(StringDecoder.decode(""))) {
        int width = obj.getInt(StringDecoder.decode(""));
        ret.setWidth(width);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setFormat(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        // Flags are stored as integers: exactly 1 means true and any other number means false, so
        // 2 gives false. A non-number throws and ends the item early.
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setPreload(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        long l = obj.getLong(StringDecoder.decode(""));
        ret.setTimeout(l);
      }

      if(obj.has(StringDecoder.decode(""))) {
        long l = obj.getLong(StringDecoder.decode(""));
        ret.setCacheTime(l);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setShowInterval(obj.getLong(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setExpireTime(obj.getLong(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        double d = obj.getDouble(StringDecoder.decode(""));
        ret.setPrice(d);
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setMuted(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setTitle(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setPlacement(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setExtra(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setHeight(obj.getInt(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setButtonColors(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setClickableTags(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setCardStyles(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setAutoClose(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setWeight(obj.getInt(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setEnabled(b);
      }

    } catch(Exception e) {
      DebugLog.error(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }

    return ret;
  }

  private List<AdSourceConfig> parseAdItems(AdConfig adConfig, String s)
  {
    List<AdSourceConfig> ret = null;
    try {
      // Errors here are swallowed without logging. A non-array gives null, and a failure partway
      // through keeps the items gathered so far.
      JSONArray arr = new JSONArray(s);
      int len = arr.length();

      if(len > 0) {
        ret = new ArrayList<AdSourceConfig>();

        for(int i = 0; i < len; i++) {
          AdSourceConfig adItem = parseAdItem(arr.getString(i));
          // Items that fail to parse are skipped here rather than kept as null, unlike in
          // parseAdList.
          if(adItem == null) {
            continue;
          }
          // Each kept item gets a reference back to its parent config.
          adItem.setAdConfig(adConfig);
          ret.add(adItem);
        }
      }
    }catch(Exception e) {
      // keep the items parsed so far
    }
    return ret;
  }

  private SpreadCfg parseSpreadCfg(JSONObject obj)
  {
    SpreadCfg ret = null;
    try {
      // A null object gives null, but any non-null object yields a config even if none of its keys
      // are present.
      if(obj != null) {
        ret = new SpreadCfg();

        if(obj.has(StringDecoder.decode(""))) {
          ret.setBanner(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setIcon(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setTitle(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setPkgname(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setSubTitle(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setDetail(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setLinkUrl(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          ret.setCta(obj.getString(StringDecoder.decode("")));
        }

        if(obj.has(StringDecoder.decode(""))) {
          boolean b = obj.getInt(StringDecoder.decode("")) == 1;
          ret.setDisable(b);
        }
      }
    } catch(Exception e) {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }

    return ret;
  }

  private List<String> parseStringList(String s)
  {
    List<String> ret = null;
    try {
      JSONArray arr = new JSONArray(s);
      if (arr.length() > 0) {
        ret = new ArrayList<String>(arr.length());

        try {
          for (int i = 0; i < arr.length(); i++) {
            String item = arr.getString(i);
            // Empty strings are dropped, so ["a","","b"] gives [a, b], and an array of only empty
            // strings gives an empty list. A non-array or an empty array gives null, and a failure
            // mid-array keeps the earlier strings.
            if (!TextUtils.isEmpty(item))
              ret.add(item);
          }
        } catch (Exception t1) {
          // keep the items parsed so far
        }
      }
    } catch(Exception e) {
      // not a JSON array
    }

    return ret;
  }

  @Override
  public Map<String, String> parseMap(String s)
  {
    Map<String, String> ret = null;
    try {
      s = normalizeJson(s);
      JSONObject obj = new JSONObject(s);
      ret = new HashMap<String, String>();

      for(Iterator<String> iter = obj.keys(); iter.hasNext(); ) {
        String key = iter.next();
        String value = obj.getString(key);

        // Pairs with an empty key or empty value are dropped, so {"a":"","b":"x"} yields only b=x.
        // Entries read before a failing value stay in the map.
        if(!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
          ret.put(key, value);
      }
    }catch(Exception e) {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }
    return ret;
  }

  @Override
  public AdConfig parseAdConfig(String s)
  {
    AdConfig ret = null;
    try {
      s = normalizeJson(s);
      JSONObject obj = new JSONObject(s);
      // The config is created before its fields are read, so a bad field returns a partly filled
      // config rather than null.
      ret = new AdConfig();

      if(obj.has(StringDecoder.decode(""))) {
        ret.setId(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setName(obj.getString(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setType(obj.getInt(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setMaxCount(obj.getInt(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setCardStyles(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setButtonColors(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setTags(parseStringList(obj.getString(StringDecoder.decode(""))));
      }

      if(obj.has(StringDecoder.decode(""))) {
        // The config itself is passed in so that every parsed item can point back to it.
        List<AdSourceConfig> items = parseAdItems(ret, obj.getString(StringDecoder.decode("")));
        ret.setItems(items);
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setEnabled(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setInterval(obj.getLong(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        // This flag is read as a JSON boolean, unlike the other flags, which are integers compared
        // with 1.
        ret.setTestMode(obj.getBoolean(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setPreload(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setDelay(obj.getLong(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        boolean b = obj.getInt(StringDecoder.decode("")) == 1;
        ret.setRepeat(b);
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setExpireTime(obj.getLong(StringDecoder.decode("")));
      }

      if(obj.has(StringDecoder.decode(""))) {
        ret.setExtra(obj.getString(StringDecoder.decode("")));
      }

      if (obj.has(StringDecoder.decode(""))) {
        ret.setTimeout(obj.getLong(StringDecoder.decode("")));
      }

      if (obj.has(StringDecoder.decode(""))) {
        ret.setPriority(obj.getInt(StringDecoder.decode("")));
      }

      // The hash is taken over the normalized text, so for plain JSON it ignores whitespace and
      // for encrypted input it covers the decrypted text. Because this step comes last, the hash
      // is set only when every earlier field parsed.
      String hash = CryptoUtils.md5(s.trim());
      ret.setHash(hash);

    }catch(Exception e) {
      DebugLog.verboseIfDebug(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }
    return ret;
  }

  @Override
  public List<SpreadCfg> parseSpreadCfgList(String s)
  {
    List<SpreadCfg> ret =null;
    s = normalizeJson(s);

    try{
      // A single object becomes a one-element list. parseSpreadCfg does not return null for a
      // non-null object, so when this path succeeds the array attempt below is skipped.
      JSONObject obj = new JSONObject(s);
      SpreadCfg item = parseSpreadCfg(obj);
      ret = new ArrayList<SpreadCfg>(1);
      ret.add(item);
    }catch(Exception e) {
      // not a single JSON object, try an array below
    }

    if(ret == null || ret.isEmpty())
    {
      try{
        // An array gives one entry per element. A non-object element throws and ends the loop
        // while keeping the entries already added, and an empty array leaves the result null.
        JSONArray obj = new JSONArray(s);
        int count = obj.length();
        if(count > 0) {
          ret = new ArrayList<SpreadCfg>(count);

          for(int i=0; i<count; i++){
            SpreadCfg item = parseSpreadCfg(obj.getJSONObject(i));
            if(item != null)
              ret.add(item);
          }
        }
      }catch(Exception e) {
        DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
      }
    }

    return ret;
  }

  @Override
  public ConfigEntry parseConfigEntry(String s)
  {
    // Only the outer text is normalized here; the nested sections are normalized again by the
    // helpers that parseConfig calls.
    return parseConfig(normalizeJson(s));
  }


  @Override
  public Map<String, Map<String, String>> parseNestedMaps(String s)
  {
    s = normalizeJson(s);

    Map<String, Map<String, String>> ret = null;
    try{
      JSONObject obj = new JSONObject(s);

      // An empty object gives null rather than an empty map.
      if(obj.length() > 0) {
        ret = new HashMap<String, Map<String, String>>();

        for(Iterator<String> iter2 = obj.keys(); iter2.hasNext(); ) {
          String key = iter2.next();
          // A value that is not itself a JSON object is stored as a null inner map under its key.
          Map<String, String> v = parseStringMap(obj.getString(key));
          ret.put(key, v);
        }
      }
    }catch(Exception e)
    {
      DebugLog.verbose(StringDecoder.decode(""), StringDecoder.decode("") + e);
    }
    return ret;
  }
}
