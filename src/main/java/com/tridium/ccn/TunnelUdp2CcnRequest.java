/*
 * Forwards a message received over UDP to the CCN side as an asynchronous request. The bytes come
 * from the receive processor and go out through its tunnel helper's async requester. Any response
 * is queued, together with that processor, on the tunnel-back object.
 */
package com.tridium.ccn;

import com.tridium.ccn.messages.CcnResponseMessage;
import com.tridium.ccn.messages.CcnSendByteArrayRequest;
import com.tridium.ccn.util.AsynchronousRequest;

import javax.baja.log.Log;
import javax.baja.util.ByteArrayUtil;

class TunnelUdp2CcnRequest implements AsynchronousRequest
{
  private UDPUnsolicitedReceiveProcesser iUrp;
  private CcnTunnelBack iTunnelBack;

  Log tunnelLog;

  public void execute()
  {
    tunnelLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: CCN Request = ").append(ByteArrayUtil.toHexString(iUrp.getCcnMessageBytesForCcnTransmission())).toString());

    // A null result means CCN gave no reply, and it is only traced; a non-null reply is queued
    // with its originating processor so it can be routed back.
    CcnResponseMessage crsp = iUrp.iTunnelHelper.getCcnAsyncReq().sendAsyncRequest(new CcnSendByteArrayRequest(iUrp.getCcnMessageBytesForCcnTransmission()));

    if(crsp == null)
    {
      tunnelLog.trace(new StringBuffer().append(System.currentTimeMillis()).append(":: Udp message routed to CCN but got no response from CCN!").toString());
      tunnelLog.trace(new StringBuffer().append("CCN Request = ").append(ByteArrayUtil.toHexString(iUrp.getCcnMessageBytesForCcnTransmission())).toString());
    }
    else 
      iTunnelBack.putQueue(crsp, iUrp);
  }

  private final void initFields()
  {
    tunnelLog = Log.getLog("CCNTunnelLog");
  }

  public TunnelUdp2CcnRequest(UDPUnsolicitedReceiveProcesser urp, CcnTunnelBack ctb)
  {
    // Sets up the log before the fields are assigned, so execute can always trace.
    initFields();
    iUrp = urp;
    iTunnelBack = ctb;
  }

}
