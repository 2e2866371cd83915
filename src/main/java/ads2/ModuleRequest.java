/*
 * Contract for one named part of a batched server request.
 */
package ads2;

import org.json.JSONException;
import org.json.JSONObject;

public interface ModuleRequest
{
	String getModuleName();

	JSONObject getPostData() throws JSONException;

	boolean onResult(boolean success, JSONObject moduleData);
}
