/*
 * Key names read from server replies, such as errno.
 */
package ads2;

public interface ResponseFields
{
	public String ERRNO_KEY = "errno";
	public String DATA_KEY = "data";
}
