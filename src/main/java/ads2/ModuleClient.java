/*
 * Sends batched module requests to one server endpoint and hands each module its part of the
 * reply. The static block builds a device and app description once. Each post copies it, adds a
 * timestamp and a "modules" object mapping names to post data, then encrypts and encodes the whole
 * and sends it as the "data" form field. A digest-based token of that data goes into the URL. A
 * reply counts only on HTTP success with errno 0; its "modules" object is then split by name into
 * ModuleRequest.onResult.
 */
package ads2;

import android.os.Build;
import android.text.TextUtils;

import com.zenberia.multiple.account.framework.utils.CryptoUtils;
import com.zenberia.multiple.account.framework.utils.FormatUtils;
import com.zenberia.multiple.account.framework.utils.ThreadUtils;
import com.zenberia.multiple.account.tool.base.AppEnvironment;
import com.zenberia.multiple.account.tool.util.CpuHelper;
import com.zenberia.multiple.account.tool.util.DeviceUtils;
import com.zenberia.multiple.account.tool.util.MemoryInfo;
import com.zenberia.multiple.account.tool.util.StorageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleClient
{
	private static final String TAG = "HttpClient";
	private static NetClient httpClient;
	private static ModuleClient instance;

	private static String baseJson;

	/**
	 * If any put throws, baseJson stays null, buildBaseJson then returns null, and postModuleList
	 * fails inside its catch and returns null.
	 */
	static
	{
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("model", Build.MODEL);
			obj.put("brand", Build.BRAND);
			// appVer is the fixed value 88, not read from the installed package.
			obj.put("appVer", 88);
			obj.put("channel", AppEnvironment.channel);
			obj.put("mid", DeviceUtils.getMachineId());
			obj.put("cpu_id", CpuHelper.getCpuInfo());
			obj.put("ram_size", MemoryInfo.getTotalMemoryMb());
			obj.put("rom_size", FormatUtils.formatSize(StorageInfo.getTotalStorage()));
			obj.put("lang", AppEnvironment.language);
			obj.put("user_country", AppEnvironment.simCountry);
			obj.put("area", "apse");
			baseJson = obj.toString();
		}
		catch (JSONException e)
		{
			Logger.error(TAG, e);
		}
	}
	
	interface ApiEndpoint
	{
		String URL = "https://api.vendorco.example/intf/index?token=%s";
	}

	private ModuleClient()
	{
	}

	public static ModuleClient getInstance()
	{
		if (instance == null)
		{
			instance = new ModuleClient();
		}
		return instance;
	}
	
	public static NetClient getHttpClient()
	{
		if (httpClient == null)
		{
			httpClient = new NetClient();
		}
		return httpClient;
	}

	/**
	 * Work runs in the background and onResult runs on the UI thread. moduleData can be null even
	 * when success is true if the reply lacks this module's name.
	 */
	public void requestModule(final ModuleRequest request)
	{
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run()
			{
				final JSONObject json = postSingleModule(request);
				if (request != null)
				{
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							JSONObject moduleJson = null;
							if (json != null)
							{
								moduleJson = json.optJSONObject(request.getModuleName());
							}
							request.onResult(json != null, moduleJson);
						}
					});
				}
			}
		});
	}

	/**
	 * Blocks the caller and returns the whole "modules" reply object; it does not call onResult.
	 */
	public JSONObject postModule(final ModuleRequest request)
	{
		if (request != null)
		{
			List<ModuleRequest> modules = new ArrayList<>(1);
			modules.add(request);
			return postModuleList(modules);
		}
		Logger.error(TAG, "shit, module is null");
		return null;
	}

	/**
	 * Every module's onResult is called on the UI thread with the same success flag, each getting
	 * its own part of the reply.
	 */
	public void requestModules(final List<ModuleRequest> modules)
	{
		ThreadUtils.runInBackground(new Runnable() {
			@Override
			public void run()
			{
				final JSONObject json = postModuleList(modules);
				if (modules != null)
				{
					ThreadUtils.runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							for (ModuleRequest request : modules)
							{
								JSONObject moduleJson = null;
								if (json != null)
								{
									moduleJson = json.optJSONObject((request.getModuleName()));
								}
								request.onResult(json != null, moduleJson);
							}
						}
					});
				}
			}
		});
	}

	/**
	 * Blocks the caller and calls onResult on the caller's thread; returns whether a usable reply
	 * arrived.
	 */
	public boolean postModules(final List<ModuleRequest> modules)
	{
		final JSONObject json = postModuleList(modules);
		if (modules != null)
		{
			for (ModuleRequest request : modules)
			{
				JSONObject moduleJson = null;
				if (json != null)
				{
					moduleJson = json.optJSONObject((request.getModuleName()));
				}
				request.onResult(json != null, moduleJson);
			}
		}
		return json != null;
	}

	private JSONObject postSingleModule(final ModuleRequest module)
	{
		return postModuleList(CollectionUtils.asList(new ModuleRequest[] { module }));
	}

	/**
	 * getPostData is called up to three times per module here, so it should return the same object
	 * cheaply. A module with an empty name or null data is left out of the post, yet the callers
	 * still give it onResult.
	 */
	private JSONObject postModuleList(final List<ModuleRequest> moduleList)
	{
		if (CollectionUtils.isEmpty(moduleList))
		{
			Logger.error(TAG, "shit, module list is empty");
			return null;
		}

		JSONObject json = buildBaseJson();
		try
		{
			JSONObject moduleObj = new JSONObject();
			for (ModuleRequest module : moduleList)
			{
				if (TextUtils.isEmpty(module.getModuleName()))
				{
					Logger.error(TAG, String.format("shit, module %s got empty moduleName", module.getClass().getSimpleName()));
					continue;
				}
				if (module.getPostData() != null)
				{					
					moduleObj.put(module.getModuleName(), module.getPostData());
					Logger.debug(TAG, module.getModuleName(), module.getPostData().toString());
				} else
					Logger.error(TAG, String.format("shit, module %s post null object", module.getModuleName()));
			}
			// A JSONException from any module's getPostData aborts the whole batch with null.
			json.put("modules", moduleObj);
		}
		catch (Throwable e)
		{
			Logger.error(TAG, "shit, construct post data failed, module list: " + moduleList.toString(), e);
			return null;
		}

		// The token is computed over the encoded string that is actually sent, so it matches the
		// "data" field.
		String data = CryptoUtils.encode(CryptoUtils.encrypt(json.toString()));
		String url = String.format(ApiEndpoint.URL, buildToken(data));

		RequestParams params = new RequestParams.RequestParamsBuilder().add("data", data).build();

		HttpRequest request = new HttpRequest.HttpRequestBuilder().url(url).post(params).build();

		try
		{
			HttpResponse response = getHttpClient().newCall(request).execute();
			String str = response.body().string();
			if (response.isSuccessful() && !TextUtils.isEmpty(str))
			{
				try
				{
					JSONObject result = new JSONObject(str);
					// A missing errno defaults to -1 and counts as failure.
					// {"errno":0,"modules":{...}} returns the modules, while {"errno":3} only logs
					// and falls through to null.
					int errno = result.optInt(ResponseFields.ERRNO_KEY, -1);
					boolean succeed = errno == 0;
					Logger.debug(TAG, String.format("success to get result from vendorco server, errno=%d, msg=%s",
						result.optInt(ResponseFields.ERRNO_KEY, -1), result.optString("msg")));
					if (succeed)
					{
						// A successful reply without a "modules" object also yields null, which
						// callers treat as failure.
						return result.optJSONObject("modules");
					}
				}
				catch (Throwable e)
				{
					Logger.error(TAG, "invalid response: " + str, e);
				}
			}
			else
			{
				Logger.error(TAG, "post failed, responseCode:" + response.code() + " str:" + str);
			}
		}
		catch (Throwable e)
		{
			Logger.error(TAG, "post failed becoz of unknown reason", e);
		}
		return null;
	}

	/**
	 * Any exception, including a network error, gives false.
	 */
	public boolean isRequestSuccessful(HttpRequest request)
	{
		try
		{
			return getHttpClient().newCall(request).execute().isSuccessful();
		}
		catch (Throwable e)
		{
			Logger.exception(TAG, e);
		}
		return false;
	}

	/**
	 * The body is read before the status check and returned only on success; otherwise the result
	 * is null.
	 */
	public String executeForBody(HttpRequest request)
	{
		try
		{
			HttpResponse response = getHttpClient().newCall(request).execute();
			String str = response.body().string();
			if (response.isSuccessful())
			{
				return str;
			}
		}
		catch (Throwable e)
		{
			Logger.exception(TAG, e);
		}
		return null;
	}

	/**
	 * Parsing the string gives a fresh copy each time, so the millisecond timestamp "t" never
	 * lands in the shared baseJson.
	 */
	public static JSONObject buildBaseJson()
	{
		try
		{
			JSONObject result = new JSONObject(baseJson);
			result.put("t", System.currentTimeMillis());
			return result;
		}
		catch (Throwable e)
		{
			Logger.exception(TAG, "build base object failed", e);
		}
		return null;
	}

	/**
	 * MD5 of the data's MD5 wrapped between two fixed strings.
	 */
	private static String buildToken(String date)
	{
		return CryptoUtils.md5("TOKEN_SALT_PREFIX" + CryptoUtils.md5(date) + "TOKEN_SALT_SUFFIX");
	}

}
