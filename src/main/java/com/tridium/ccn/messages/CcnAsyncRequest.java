package com.tridium.ccn.messages;

import com.tridium.ccn.BCcnNetwork;
import com.tridium.ccn.comm.CcnComm;
import com.tridium.ccn.util.AsynchronousRequest;
import com.tridium.ccn.util.AsynchronousRequestHelper;
import com.tridium.platCcn.CcnResponseBuffer;

import javax.baja.log.Log;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;

/**
 * CcnAsyncRequest sends CCN requests to the physical device, either
 * through its own worker thread or directly on the calling thread.
 */
public class CcnAsyncRequest
         extends AsynchronousRequestHelper
         implements CcnMessageConst
{
  /**
   * Returns class name for thread identification
   *
   * @return    The name value
   */
  public String getName()
    {
      return "CCNAR";
    }

  
  /**
   * Starts the worker and marks it active
   *
   */
  public void start()
    {
      super.start();
      // The flag is set only after the worker has started, so no request is queued before it runs.
      ccnAsyncRequestActive=true;
    }


  /**
   * Stops thread worker
   *
   */
  public void stop()
    {
      // The flag is cleared before the worker stops, so new sends return null instead of queuing
      // to a stopping worker.
      ccnAsyncRequestActive=false;
        super.stop();
    }


  /**
   * Sends a CCN request and wait for response
   *
   * @param msg   The request message
   * @return      The response message
   */
  public CcnResponseMessage sendAsyncRequest(CcnRequestMessage msg)
    {
      return send(msg, true);
    }
  

  /**
   * Sends a CCN request and wait for response
   *
   * @param msg CcnRequestMessage
   * @return CcnResponseMessage
   */
  private final CcnResponseMessage sendRequest(CcnRequestMessage msg)
    {
      return send(msg, false);
    }


  /**
   * Sends a CCN request and wait for response
   *
   * @param msg CcnRequestMessage
   * @param useThread boolean
   * @return CcnResponseMessage
   */
  private final CcnResponseMessage send(CcnRequestMessage msg, boolean useThread)
    {
      CcnSendRequest asyncRequest = new CcnSendRequest(msg);
      
      ccnNetworkLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: AsyncReq Send CurrThread::#").append(Thread.currentThread().getName()).append("#,").append(getName()).append("Thread, ccnAsyncRequestActive::").append(ccnAsyncRequestActive).toString());
      // The worker is recognised by its thread name, getName() plus "Thread". A request sent from
      // that thread runs inline rather than being queued and then waited on by the thread that
      // serves the queue.
      if ( useThread && !Thread.currentThread().getName().equals(getName()+"Thread") )
      {
          // Before start() and after stop() nothing is queued and the caller gets null, so callers
          // must accept a null response.
          if ( !ccnAsyncRequestActive ) {
            ccnNetworkLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: AsyncReq Send Returing null").toString());
            return null;
          }
          
          submitRequest(asyncRequest);
          // A timeout of 0 waits without limit, until the worker's execute() sets complete and
          // notifies.
          CcnResponseMessage respMsg = asyncRequest.getResponse(0);
          ccnNetworkLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: AsyncReq Send RESP after blocking").toString());
          return respMsg;
      }
      else
      {
        // This runs on the caller's thread, either because no worker is wanted or because this is
        // the worker thread itself.
        asyncRequest.execute();        
        ccnNetworkLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: AsyncReq Send RESP After Execution about to return").toString());
        return asyncRequest.getResponse(0);
      }
    }


  /**
   * Request that completes as soon as it is executed; stop() blocks
   * until then.
   */
  private class CcnStopRequest
           implements AsynchronousRequest
  {
    private boolean complete;


    /**
     * Marks the request complete and wakes the waiting thread
     *
     */
    public synchronized void execute()
      {
          complete=true;
          notify();
      }

    
    /**
     * Waits until the request has been executed
     *
     */
    public synchronized void stop()
      {
        // complete is checked under the same lock that execute() takes. A notify that came first
        // is therefore not missed, and stop() returns at once.
        if (!complete)
          try {
            wait();
          } catch (Exception e) {}
      }

    
    /**
     * Initializes member variables
     */
    private final void init()
      {
        complete=false;
      }

    
    /**
     * Constructor for a CcnStopRequest
     */
    public CcnStopRequest()
      {
        init();
      }
  }


  /**
   * Sends a CCN request and keeps the response, if a valid one
   * was received.
   */
  private class CcnSendRequest
           implements AsynchronousRequest
  {
    private CcnRequestMessage reqMsg;
    private CcnResponseMessage response;
    private boolean complete;
    private int curBus;
    

    /**
     * Sends the request, retrying up to the network's retry count
     * while no valid response arrives
     *
     */
    public synchronized void execute()
      {
        CcnResponseBuffer rspBuf = null;
        try {
            // if there is no request message do nothing
            if (reqMsg == null)
                return;
            int retryCount = ccnNetwork.getRetryCount();
            // curBus stays 0 for request types not listed below.
            curBus = 0;
            //Get the bus number for tracking
            if (reqMsg instanceof CcnReadTableRequest) {
                curBus = ((CcnReadTableRequest)reqMsg).getTableDef().getBus();
            } else if (reqMsg instanceof CcnChangeTableNameRequest) {
                curBus = ((CcnChangeTableNameRequest)reqMsg).getTableDef().getBus();
            } else if (reqMsg instanceof CcnWriteTableRequest) {
                curBus = ((CcnWriteTableRequest)reqMsg).getTableDef().getBus();
            } else if (reqMsg instanceof CcnReadVariableRequest) {
                curBus = ((CcnReadVariableRequest)reqMsg).getVarDef().getBus();
            } else if (reqMsg instanceof CcnWriteVariableRequest) {
                curBus = ((CcnWriteVariableRequest)reqMsg).getVarDef().getBus();
            } else if (reqMsg instanceof CcnAutoVariableRequest) {
                curBus = ((CcnAutoVariableRequest)reqMsg).getVarDef().getBus();
            } else if (reqMsg instanceof CcnReadObjectDataRequest) {
                curBus = ((CcnReadObjectDataRequest)reqMsg).getObjDef().getBus();
            }
            // The loop makes one initial send plus retryCount retries. For example, a retry count
            // of 2 allows up to 3 sends.
            for (int i=0, receiveAttempt = 1; i < retryCount + 1; i++, receiveAttempt++) {
                long msgSentTime = Clock.ticks();
	        ccnNetworkLog.trace("CCN Tx: " + msgSentTime + " " + reqMsg);
                rspBuf = comm.sendCcnRequest(reqMsg);
                // Every send after the first goes out with PID_RECYCLE_LAST_PID_FOR_RETRY, and the
                // request keeps that PID after execute() returns.
                reqMsg.setPid(PID_RECYCLE_LAST_PID_FOR_RETRY);

                // Requests that expect no response are sent once, whatever comes back.
                if (reqMsg.getResponseExpected()) {
                    // retry while no valid response was received
                    if (rspBuf == null || !rspBuf.isValidResponse()) {
                        long msgTimeoutTime = Clock.ticks();
                                BAbsTime dateTime = BAbsTime.make(System.currentTimeMillis());
			        ccnNetworkLog.trace("Date/Time is " + dateTime + " CCN MessageTimeOut - " + msgTimeoutTime);
                    } else {
                        break;
                    }
                } else {
                    break;
                }
            }
            // Only a valid buffer produces a response. Timeouts, exhausted retries and requests
            // that expect no response all leave response null.
            if (rspBuf != null && rspBuf.isValidResponse()) {
                response = reqMsg.toCcnResponse(rspBuf);
                complete=true;
                notify();
                return;
            }
            complete=true;
            notify();
            return;
        } catch (Exception e) {
             e.printStackTrace();
             complete=true;
             notify();
        }
      }


    /**
     * Waits up to timeout milliseconds (0 waits without limit) for
     * the request to complete and returns its response
     *
     */
    public synchronized CcnResponseMessage getResponse(int timeout)
      {
        if (!complete) {
          try {
            // This is a single wait. On timeout or interrupt the method returns whatever response
            // holds at that moment, possibly null.
            wait(timeout);
          } catch (Exception e) { Thread.currentThread().interrupt(); } // keep the interrupt for the caller
        }
        return response;
      }

    
    /**
     * Initializes member variables to null
     */
    private final void init()
      {
        reqMsg = null;
        response=null;
        complete=false;
      }

    
    /**
     * Constructor for a CcnSendRequest
     *
     * @param req CcnRequestMessage
     */
    public CcnSendRequest(CcnRequestMessage req)
      {
        init();
        reqMsg=req;
      }
  }


  /**
   * Initializes member variables and constants.
   *
   */
  private final void initFields()
    {
      ccnAsyncRequestActive=false;
      ccnNetworkLog = Log.getLog("CCNNetworkLog");
    }


  /**
   * Constructor for a CcnAsyncRequest.
   *
   */
  public CcnAsyncRequest(CcnComm comm,  BCcnNetwork ccnNetwork)
    {
      initFields();
      this.comm=comm;
      this.ccnNetwork=ccnNetwork;
    }


    public CcnComm comm;
    public BCcnNetwork ccnNetwork;
    private boolean ccnAsyncRequestActive;
    Log ccnNetworkLog;
}
