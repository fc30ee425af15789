// Stand-in for the station host framework (javax.baja.io), written from this module's calls only.
package javax.baja.io;

import java.util.Arrays;

/** A growable buffer of bytes. */
public class ByteBuffer
{
  public ByteBuffer() { bytes = new byte[64]; }

  /** Appends the low eight bits of b. */
  public synchronized void write(int b)
  {
    if (size == bytes.length) bytes = Arrays.copyOf(bytes, size * 2);
    bytes[size++] = (byte)b;
  }

  /** Empties the buffer. */
  public synchronized void reset() { size = 0; }

  public synchronized int size() { return size; }

  public synchronized byte[] toByteArray() { return Arrays.copyOf(bytes, size); }

  private byte[] bytes;
  private int size;
}
