/*
 * Type with no members, used as the return type of Provider.getPayload.
 */
package bs.holder;

public class Payload {
}
