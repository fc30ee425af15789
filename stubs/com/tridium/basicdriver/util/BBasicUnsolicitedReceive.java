// Stand-in for the host's basic-driver module (com.tridium.basicdriver.util), written from this module's calls only.
package com.tridium.basicdriver.util;

import com.tridium.basicdriver.message.ReceivedMessage;

import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * A basic network's handler of the messages that come in without a request:
 * each message handed to receiveMessage() is given to the driver's
 * processUnsolicitedMessage(), on the caller's thread.
 */
public class BBasicUnsolicitedReceive extends BComponent
{
  /** Takes in an unsolicited message and has it processed. */
  public void receiveMessage(ReceivedMessage msg)
  {
    if (msg == null) return;
    processUnsolicitedMessage(msg);
  }

  /** What the driver does with an unsolicited message; this base drops it. */
  protected void processUnsolicitedMessage(ReceivedMessage msg) {}

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBasicUnsolicitedReceive.class);
}
