package ads2;

/**
 * Callback with a success and a failure step, and no progress step.
 */
public interface TaskCallback
{
	void onSuccess();
	
	void onFailure();
}
