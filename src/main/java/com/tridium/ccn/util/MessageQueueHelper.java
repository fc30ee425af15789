/*
 * Runs a thread that takes messages off a Queue built by init and passes each one to processMsg,
 * while writeQueue adds messages without waiting. Call init before start, writeQueue or stop,
 * because each of them uses that queue.
 */
package com.tridium.ccn.util;

public abstract class MessageQueueHelper implements Runnable
{
	private Queue myQueue;
	private boolean stopService;
	private int fullCount;

	protected abstract String getName();

	protected abstract void processMsg(Object msg);

	protected int getQueueSize()
	{
		return 16;
	}

	public void init()
	{
		myQueue = new Queue(getName(), getQueueSize());
	}

	protected void writeQueue(Object msg)
	{
		try
		{
			myQueue.enqueue(msg, false);  //false don't wait
			resetFullCount();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void start()
	{
		stopService = false;
		new Thread(this, getName() + "Thread").start();
	}

	public void stop()
	{
		stopService = true;
		//write a null message to wake the dequeue up
		try
		{
			myQueue.enqueue(null);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void cleanup()
	{
		myQueue = null;
	}

	public void run()
	{
		Object msg;

		while (true)
		{
			try
			{
				msg = myQueue.dequeue();
				// The flag is checked only after dequeue returns, so the message taken at that
				// moment is dropped rather than processed, whether it is the null from stop or an
				// earlier message.
				if (stopService) break;
				processMsg(msg);
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	private final void resetFullCount()
	{
		fullCount = 0;
	}

	public MessageQueueHelper()
	{
		resetFullCount();
	}
}
