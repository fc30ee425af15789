package com.tridium.ccn.util;

/**
 * The Queue stores objects in a fifo queue with a possible
 * capacity set.  Notice that one cell has to be null so that
 * the isEmpty and isFull methods can be distinguished.
 */
public class Queue
{
	/**
	 * The variable for storing objects.
	 */
	private Object queue[];

	/**
	 * The size.
	 */
	private int queueSize;

	/**
	 * The front pointer for the circular buffer;
	 */
	private int front;

	/**
	 * The back pointer for the circular buffer.
	 */
	private int back;

	/**
	 * A name identifier
	 */
	private String name;

	/**
	 * Gets the name
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Removes the next object from the queue.
	 * @return the object
	 */
	public synchronized Object dequeue()
	{
		return dequeue(-1);
	}

	/**
	 * Removes the next object from the queue.
	 * @param timeout The period in miliseconds to wait until
	 * the dequeue gives up and returns null; -1 waits forever.
	 * @return the object
	 */
	public synchronized Object dequeue(long timeout)
	{
		do
		{
			if (!isEmpty())
			{
				// front always points at the slot before the oldest item, so it advances before
				// the read.
				front = (front + 1) % queueSize;
				Object retVal = queue[front];
				// Clearing the slot keeps the one-null-cell rule and releases the reference.
				queue[front] = null;

				/* Notify all waiting threads that the queue is changed */

				notifyAll();
				return retVal;
			}

			/* Wait until new objects are added if trying forever or the timeout period
					has not occured */

			try
			{
				if (timeout == -1)
				{
					wait();
				}
				else
				{
					// Object.wait(0) waits until notified, so a timeout of 0 only returns promptly
					// when the queue is non-empty.
					wait(timeout);
				}
			}
			catch (InterruptedException e)
			{
			}
		}
		while (timeout == -1 || !isEmpty());

		return null;
	}

	public synchronized Object[] dequeueInBulk(long timeout)
	{
		Object[] bulkArray=null;

		// On an empty queue this waits for a single item. The result is a one-element array, or
		// null if nothing arrived.
		if (isEmpty())
		{
			bulkArray = new Object[1];
			bulkArray[0] = dequeue(timeout);

			if (bulkArray[0] == null)
			{
				bulkArray = null;
			}
		}
		else
		{
			int size = size();

			if (size <1)
			{
				throw (new IllegalArgumentException("Queue size is less than 1?"));
			}
			else
			{
				bulkArray = new Object[size];

				for(int i=0;i<size; i++)
				{
					// The queue is non-empty here, so dequeue(0) never waits.
					bulkArray[i] = dequeue(0);
				}
			}
		}

		return bulkArray;
	}

	public synchronized Object[] dequeueInBulk()
	{
		return dequeueInBulk(-1);
	}

	public synchronized int size()
	{
		int itemCount=0;

		// front == back means full, i.e. capacity items, which is queueSize - 1.
		if (front == back)
		{
			itemCount = queueSize -1;
		}
		else if (back < front)
		{
			// This is the wrapped case. With 4 slots, front 3 and back 1 gives 1 + 3 - 3 = 1 item.
			itemCount = (back + (queueSize-1)) - front;
		}
		else
		{
			itemCount = back - (front+1);
		}
		return itemCount;
	}

	/**
	 * Adds an object to the queue.
	 * @param obj the item to add
	 * @param wait wait if the queue is full
	 */
	public synchronized void enqueue(Object obj, boolean wait) throws Exception
	{
		while (isFull())
		{
			if (!wait)
			{
				throw new Exception("Queue Full");
			}

			try
			{
				wait();
			}
			catch (InterruptedException e)
			{
				throw new Exception("Enqueue Interrupted");
			}
		}

		// back is the next free slot, and the isFull check guarantees it is the spare null cell.
		queue[back] = obj;
		back = (back + 1) % queueSize;

		/* Notify all waiting threads that the queue is changed */
		notifyAll();
	}

	/**
	 * Does not block. Throws "Queue Full" when the queue is at capacity.
	 */
	public void enqueue(Object obj) throws Exception
	{
		enqueue(obj, false);
	}

	/**
	 * Determines if the queue is full.
	 * @return true if full
	 */
	public synchronized boolean isFull()
	{
		boolean isFull = false;

		if (front == back)
		{
			isFull = true;
		}

		return isFull;
	}

	/**
	 * Determines if the queue is empty.
	 * @return true if empty
	 */
	public synchronized boolean isEmpty()
	{
		boolean isEmpty = false;

		if (((front + 1) % queueSize) == back)
		{
			isEmpty = true;
		}

		return isEmpty;
	}

	private final void initIndices()
	{
		front = 0;
		// front directly before back is the empty state.
		back = 1;
	}

	/**
	 * Constructors
	 * @param name name
	 * @param queueSize size
	 */
	public Queue(String name, int queueSize)
	{
		initIndices();

		this.name = name;
		// One extra slot stays permanently empty so that full (front == back) differs from empty
		// (front + 1 == back).
		this.queueSize = queueSize + 1;
		queue = new Object[this.queueSize];
	}
}
