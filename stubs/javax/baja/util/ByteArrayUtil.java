// Stand-in for the station host framework (javax.baja.util), written from this module's calls only.
package javax.baja.util;

/** Helpers for byte arrays: hex text and big-endian (most significant byte first) numbers. */
public final class ByteArrayUtil
{
  private ByteArrayUtil() {}

  /** The bytes as hex, two lower-case digits each, no separators. */
  public static String toHexString(byte[] b) { return toHexString(b, 0, b.length); }

  public static String toHexString(byte[] b, int offset, int length)
  {
    StringBuilder sb = new StringBuilder(length * 2);
    for (int i = offset; i < offset + length; i++)
    {
      sb.append(HEX[(b[i] >> 4) & 0xf]);
      sb.append(HEX[b[i] & 0xf]);
    }
    return sb.toString();
  }

  /** The two bytes at the offset, most significant first, as an unsigned value (0 - 65535). */
  public static int readShort(byte[] b, int offset)
  {
    return ((b[offset] & 0xff) << 8) | (b[offset + 1] & 0xff);
  }

  /** The four bytes at the offset, most significant first, as a signed 32-bit value. */
  public static int readLong(byte[] b, int offset)
  {
    return ((b[offset] & 0xff) << 24) | ((b[offset + 1] & 0xff) << 16) | ((b[offset + 2] & 0xff) << 8) | (b[offset + 3] & 0xff);
  }

  private static final char[] HEX = "0123456789abcdef".toCharArray();
}
