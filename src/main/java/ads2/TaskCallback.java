package ads2;

/**
 * Start and finish callbacks, with no progress or error.
 */
public interface TaskCallback
{
	void onStart();
	
	void onFinish();
}
