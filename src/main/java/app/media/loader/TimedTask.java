/*
 * Abstract ChunkListener that stores a time; its constructor calls the overridable init hook.
 */
package app.media.loader;

public abstract class TimedTask implements ChunkListener
{
	private final long timeUs;

    public TimedTask(long timeUs, long durationUs)
    {
    	this.timeUs=timeUs;

    	init();
    }

    public void init()
    {

    }
}
