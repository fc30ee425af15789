// Stand-in for the host's basic-driver module (com.tridium.basicdriver.comm), written from this module's calls only.
package com.tridium.basicdriver.comm;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Reads messages off a comm's input stream: a driver's receiver frames the
 * bytes in receive(). Before a request is sent its receive state is reset
 * with initReceiveState(request).
 */
public abstract class CommReceiver
{
  /** Resets the receive state for the answer to the request; nothing to reset here. */
  public void initReceiveState(Message msg) {}

  /** Reads and returns one message; blocks on the input stream. */
  protected abstract ReceivedMessage receive() throws Exception;

  /** The stream read by receive(): the transport's input stream, empty until one is set. */
  public InputStream getInputStream() { return in; }

  /** Sets the stream receive() reads. */
  public void setInputStream(InputStream in) { this.in = in == null ? EMPTY : in; }

  private static final InputStream EMPTY = new ByteArrayInputStream(new byte[0]);

  private volatile InputStream in = EMPTY;
}
