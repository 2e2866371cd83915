/*
 * Stores subscription and ad settings and counters as preferences, most in the "pay_config" file.
 * The last purchase id, token and auto-renew flag use PrefHelper overloads without a file name, so
 * they live in a different store. Getters supply defaults when a key is absent: recommended plan
 * "vip_6_month", ad-free offer enabled true, free-trial maximum 500, shown ids "1,3,6,12",
 * counters 0.
 */
package ads2;

import android.text.TextUtils;

import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

public class SubscribePrefs
{
	private static final String PREF_FILE_NAME = "pay_config";

	private static final String DEFAULT_RECOMMEND_ID = "vip_6_month";
	
	public static final int MAX_SHOW_COUNT = 10;
	
	private static final int MAX_FREE_TRIAL_DEFAULT = 500;
	private static final String SHOW_ID_DEFAULT = "1,3,6,12";
	
	private static final String KEY_NOT_AD = "key_subscribe_not_ad";
	private static final String KEY_NOT_AD_RECOMMEND = "key_subscribe_not_ad_recommend";
	private static final String KEY_NOT_AD_ENABLE = "key_subscribe_not_ad_enable";
	private static final String KEY_SHOW_ID_LIST = "key_subscribe_show_id_list";
	
	private static final String KEY_CLOSE_ADS_COUNT = "key_close_ads_count";
	private static final String KEY_FREE_TRIAL_COUNT = "key_show_free_trial_count";//Free trial show计数
	private static final String KEY_FREE_TRIAL_MAX_COUNT = "key_show_free_trial_max_count";//MAX Free trial show
	private static final String KEY_LAST_PURCHASED_ID = "key_last_sub_purchased_id";
	private static final String KEY_LAST_PURCHASED_TOKEN = "key_last_sub_purchased_token";
	private static final String KEY_AUTO_RENEWING = "key_auto_renewing";

	public static void setNotAdSubscription(String id)
	{
		PrefHelper.putString(KEY_NOT_AD, id, PREF_FILE_NAME);
	}

	/**
	 * Returns null when nothing has been stored.
	 */
	public static String getNotAdSubscription()
	{
		return PrefHelper.getString(KEY_NOT_AD, null, PREF_FILE_NAME);
	}
	
	/**
	 * Stores the SKU that VipStatusManager maps the id to, not the id itself, so
	 * getRecommendSubscription returns that SKU.
	 */
	public static void setRecommendSubscription(String id)
	{
		PrefHelper.putString(KEY_NOT_AD_RECOMMEND, VipStatusManager.getInstance().getSkuForMonths(id), PREF_FILE_NAME);
	}
	
	public static String getRecommendSubscription()
	{
		return PrefHelper.getString(KEY_NOT_AD_RECOMMEND, DEFAULT_RECOMMEND_ID, PREF_FILE_NAME);
	}
	
	public static void setNotAdEnabled(boolean enabled)
	{
		PrefHelper.putBoolean(KEY_NOT_AD_ENABLE, enabled, PREF_FILE_NAME);
	}
	
	public static boolean isNotAdEnabled()
	{
		boolean enabled = PrefHelper.getBoolean(KEY_NOT_AD_ENABLE, true, PREF_FILE_NAME);
		return enabled;
	}
	
	/**
	 * Wraps at 100000: a stored 99999 becomes 0 instead of 100000.
	 */
	public static void incrementCloseAdsCount()
	{
		int count = getCloseAdsCount() + 1;
		if (count >= 100000)
		{
			count = 0;
		}
		Logger.debug("AdManager", "IncrementCloseAdsCount=" + count);
		PrefHelper.putInt(KEY_CLOSE_ADS_COUNT, count, PREF_FILE_NAME);
	}
	
	/**
	 * Sets the counter back to 0, the same value getCloseAdsCount returns when none is stored.
	 */
	public static void resetCloseAdsCount()
	{
		PrefHelper.putInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE_NAME);
	}
	
	public static int getCloseAdsCount()
	{
		int count = PrefHelper.getInt(KEY_CLOSE_ADS_COUNT, 0, PREF_FILE_NAME);
		return count;
	}
	
	public static void setFreeTrialCount(int count)
	{
		PrefHelper.putInt(KEY_FREE_TRIAL_COUNT, count, PREF_FILE_NAME);
	}
	
	public static int getFreeTrialCount()
	{
		int count = PrefHelper.getInt(KEY_FREE_TRIAL_COUNT, 0, PREF_FILE_NAME);
		return count;
	}
	
	public static void setFreeTrialMaxCount(int count)
	{
		PrefHelper.putInt(KEY_FREE_TRIAL_MAX_COUNT, count, PREF_FILE_NAME);
	}
	
	/**
	 * Defaults to 500 until setFreeTrialMaxCount stores a value.
	 */
	public static int getFreeTrialMaxCount()
	{
		int count = PrefHelper.getInt(KEY_FREE_TRIAL_MAX_COUNT, MAX_FREE_TRIAL_DEFAULT, PREF_FILE_NAME);
		return count;
	}

	public static void setLastPurchasedId(String id)
	{
		PrefHelper.putString(KEY_LAST_PURCHASED_ID, id);
	}
	
	/**
	 * The empty string means no purchase has been recorded.
	 */
	public static String getLastPurchasedId()
	{
		return PrefHelper.getString(KEY_LAST_PURCHASED_ID, "");
	}
	
	public static void setLastPurchasedToken(String token)
	{
		PrefHelper.putString(KEY_LAST_PURCHASED_TOKEN, token);
	}
	
	public static String getLastPurchasedToken()
	{
		return PrefHelper.getString(KEY_LAST_PURCHASED_TOKEN, "");
	}

	public static void setAutoRenewing(boolean autoRenewing)
	{
		PrefHelper.putBoolean(KEY_AUTO_RENEWING, autoRenewing);
	}

	public static boolean isAutoRenewing()
	{
		return PrefHelper.getBoolean(KEY_AUTO_RENEWING, false);
	}

	/**
	 * Joins with commas, so {"1","3"} is stored as "1,3". A null array leaves the stored value
	 * unchanged, and an empty array stores "", which getShowIdList turns into null.
	 */
	public static void setShowIdList(String[] ids)
	{
		if (null == ids)
		{
			return;
		}
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ids.length; i++)
		{
			sb.append(ids[i]);
			if (i != ids.length - 1)
			{
				sb.append(",");
			}
		}
		PrefHelper.putString(KEY_SHOW_ID_LIST, sb.toString(), PREF_FILE_NAME);
	}
	
	/**
	 * split drops trailing empty parts, so a stored "1,3," yields {"1","3"}, and the default gives
	 * four entries.
	 */
	public static String[] getShowIdList()
	{
		String str = PrefHelper.getString(KEY_SHOW_ID_LIST, SHOW_ID_DEFAULT, PREF_FILE_NAME);
		if (TextUtils.isEmpty(str))
		{
			return null;
		}
		String[] strs = str.split(",");
		if (null == strs)
		{
			return null;
		}
		return strs;
	}
	
}
