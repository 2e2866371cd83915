/*
 * A queued event report whose send happens inside isEnabled. getName builds the full URL from
 * BASE_URL and a URL-encoded query of action, type, app and device fields, plus ex1 when extra is
 * set. isEnabled sends that URL through the client from ModuleClient.getHttpClient and returns
 * whether the response succeeded. StatisticsManager calls it from its worker thread and drops the
 * request only on true. With saveCache set, recordResult stores each outcome in preferences, using
 * a date-based scheme for the service_alive type.
 */
package ads2;

import android.os.Build;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.DateUtils;
import com.zenberia.multiple.account.tool.base.AppEnvironment;
import com.zenberia.multiple.account.tool.util.DeviceUtils;
import com.zenberia.multiple.account.tool.util.pref.PrefHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 普通统计Event.
 */
public class StatisticsRequest extends NamedFlag {
    private static final String NORMAL_TYPE_TAG = "NormalType";
    private static final String BASE_URL = "https://apse-s.stats.example/sstart";

    private static final String ENCODING = "UTF-8";

    // action
    private String action;
    // type
    private String type;
    // ex1 参数
    private String extra;

    // 是否记录本次的发送结果
    private boolean saveCache;

    /**
     * Leaves extra null, so buildQuery omits ex1 for requests built this way.
     */
    public StatisticsRequest(String action, String type, boolean saveCache) {
        this.action = action;
        this.type = type;
        this.saveCache = saveCache;
    }

    public StatisticsRequest(String action, String type, String extra, boolean saveCache) {
        this.action = action;
        this.type = type;
        this.extra = extra;
        this.saveCache = saveCache;
    }

    public String getAction() {
        return action;
    }

    public String getType() {
        return type;
    }

    public String getExtra() {
        return extra;
    }

    /**
     * Every value is URL-encoded as UTF-8 before it is joined with &, so spaces or symbols in
     * brand, model or extra cannot break the query. Null is returned only when UTF-8 encoding is
     * unsupported.
     */
    private String buildQuery() {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("action=").append(URLEncoder.encode(action, ENCODING));
            sb.append("&appver=").append(URLEncoder.encode("88", ENCODING));
            sb.append("&brand=").append(URLEncoder.encode(Build.BRAND, ENCODING));
            sb.append("&channel=").append(URLEncoder.encode(AppEnvironment.channel, ENCODING));
            sb.append("&mid=").append(URLEncoder.encode(DeviceUtils.getMachineId(), ENCODING));
            sb.append("&model=").append(URLEncoder.encode(Build.MODEL, ENCODING));
            sb.append("&os=").append(URLEncoder.encode(Build.VERSION.RELEASE, ENCODING));
            sb.append("&sdk_int=").append(URLEncoder.encode(Build.VERSION.SDK_INT + "", ENCODING));
            sb.append("&type=").append(URLEncoder.encode(type, ENCODING));
            sb.append("&area=").append(URLEncoder.encode("apse", ENCODING));
            sb.append("&lang=").append(URLEncoder.encode(AppEnvironment.language, ENCODING));
            // simCountry may be null or empty; it is replaced with an empty string so that encode
            // is never given null.
            sb.append("&user_country=").append(URLEncoder.encode(TextUtils.isEmpty(AppEnvironment.simCountry) ? "" : AppEnvironment.simCountry, ENCODING));

            if (!TextUtils.isEmpty(extra)) {
                sb.append("&ex1=").append(URLEncoder.encode(extra, ENCODING));
            }

            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String getName() {
        String query = buildQuery();
        // 拼接BASE_URL和Query
        final String url = BASE_URL + "?" + query;

        Logger.debug(NORMAL_TYPE_TAG, "NormalType url :" + url);
        return url;
    }

    @Override
    public boolean isEnabled() {
        // Sending happens here. drainQueue calls this synchronously on the StatisticsManager
        // worker thread, and the returned boolean decides whether the entry leaves the queue.
        String url = getName();

        final HttpRequest httpRequest = new HttpRequest.HttpRequestBuilder()
                .url(url)
                .build();

        HttpResponse httpResponse = null;
        // An IOException leaves httpResponse null. That counts as a failure: the entry stays
        // queued and the failure is still recorded.
        try {
            NetClient httpClient = ModuleClient.getHttpClient();
            httpResponse = httpClient.newCall(httpRequest).execute();
        } catch (IOException e) {
            e.printStackTrace();
        }

        boolean succ = false;
        if (httpResponse != null) {
            succ = httpResponse.isSuccessful();
        }

        // 记录返回结果，某些事件需要记录
        recordResult(succ);

        return succ;
    }

    private void recordResult(boolean succ) {
        if (!saveCache) {
            return;
        }

        // 服务存活特殊处理，需要记录发送成功的时间戳和发送失败的时间戳
        if (TextUtils.equals("service_alive", type)) {
            if (succ) {
                // 记录成功的日时间戳
                PrefHelper.putLong("sp_report_daily_notify_succ_timestamp",
                        DateUtils.parseDate(extra, "yyyy-MM-dd").getTime());

                // 发送成功的时候清空错误时间戳
                PrefHelper.putLong("sp_report_daily_notify_failed_timestamp", 0L);
            } else {
                // 更新上一次发送失败的日时间戳
                PrefHelper.putLong("sp_report_daily_notify_failed_timestamp",
                        DateUtils.parseDate(extra, "yyyy-MM-dd").getTime());
            }
        } else {
            // 记录该action本次的发送结果
            PrefHelper.putBoolean("sp_cache_report_prefix_" + action, succ);
        }
    }
}
