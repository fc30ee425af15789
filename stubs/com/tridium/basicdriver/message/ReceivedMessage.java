// Stand-in for the host's basic-driver module (com.tridium.basicdriver.message), written from this module's calls only.
package com.tridium.basicdriver.message;

/** A message as read off the wire by a comm receiver, before a request makes its response of it. */
public class ReceivedMessage
{
  /** A text of this message for debug logs. */
  public String toDebugString() { return toString(); }
}
