// Stand-in for the CCN platform service (com.tridium.platCcn): the answer to one CCN request; not the native driver.
package com.tridium.platCcn;

/**
 * The answer of a controller to a request: the response command and its
 * data bytes (the CCN frame after the 8 header bytes). Command 6 is an ACK
 * (a table read answers the table number, the block number and the block),
 * command 21 (0x15) a reject whose first data byte is the reject code. A
 * buffer made with no arguments holds no valid response: nothing answered.
 */
public class CcnResponseBuffer
{
  /** No valid response: no controller answered. */
  public CcnResponseBuffer()
  {
    this.valid = false;
    this.command = 0;
    this.data = new byte[0];
  }

  /** A valid response with its command and data. */
  public CcnResponseBuffer(byte command, byte[] data)
  {
    this.valid = true;
    this.command = command;
    this.data = data == null ? new byte[0] : data;
  }

  public boolean isValidResponse() { return valid; }

  public byte getResponseCommand() { return command; }

  public byte[] getResponseData() { return data; }

  public int getResponseDataLength() { return data.length; }

  public String toString()
  {
    if (!valid)
      return "no response";
    StringBuffer sb = new StringBuffer();
    sb.append("command ").append(command & 0xFF).append(", ").append(data.length).append(" bytes:");
    for (int i = 0; i < data.length; i++)
    {
      int b = data[i] & 0xFF;
      sb.append(' ').append(b < 16 ? "0" : "").append(Integer.toHexString(b));
    }
    return sb.toString();
  }

  private final boolean valid;
  private final byte command;
  private final byte[] data;
}
