package com.tridium.ccn.util;

public abstract class AsynchronousRequestHelper extends MessageQueueHelper implements Runnable
{
    /**
     *  Queues a request for asynchronous execution.
     */
    public void submitRequest(AsynchronousRequest rq)
    {
        writeQueue(rq);
    }

    /**
     *  Process queue messages. These should be objects
     *  of type AsynchronousRequest; however, MessageQueueHelper
     *  is defined to be extended for each processing message differently.
     */
    protected void processMsg(Object msg)
    {
        // call request processor & let it process it
        ((AsynchronousRequest)msg).execute();
    }

}
