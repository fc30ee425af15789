// Stand-in for the host's basic-driver module (com.tridium.basicdriver.message), written from this module's calls only.
package com.tridium.basicdriver.message;

import java.io.OutputStream;

/**
 * A message of a basic driver's protocol: a request writes itself to the
 * comm's output stream and turns the received answer into its response.
 */
public abstract class Message
{
  /** Writes this message's bytes on the wire. */
  public abstract void write(OutputStream out) throws Exception;

  /** The response this request makes of the received message; null when it expects none. */
  public abstract Message toResponse(ReceivedMessage resp);

  /** Whether a response is awaited (and the request retried without one); a message sent without an answer overrides this. */
  public boolean getResponseExpected() { return true; }
}
