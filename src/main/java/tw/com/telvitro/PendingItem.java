/*
 * Plain holder that pairs a text value with a managed state and a count.
 */
package tw.com.telvitro;

public final class PendingItem
{
	public String text;
	public ManagedState payload;
	public int count;
	
	public PendingItem(String value, ManagedState state, int i)
	{
		text = value;
		payload = state;
		count = i;		
	}
}
