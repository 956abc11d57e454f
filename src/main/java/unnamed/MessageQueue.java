/*
 * First-in, first-out queue of objects backed by a Vector. enqueue appends, and dequeue removes
 * from the front, returning null when empty. Both are synchronized.
 */
package unnamed;

import java.util.Vector;

public final class MessageQueue
{
	private Vector items;

	public MessageQueue()
	{
		items = new Vector();
	}

	public final void clear()
	{
		items.removeAllElements();
		// The vector is dropped, so the queue must not be used after clear.
		items = null;
	}

	public final synchronized void enqueue(Object msg)
	{
		items.addElement(msg);
	}

	public final synchronized Object dequeue()
	{
		if (items.isEmpty() == false)
		{
			Object msg = items.elementAt(0);
			items.removeElementAt(0);
			return(msg);
		}
		return(null);
	}

}
