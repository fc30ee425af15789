// Stand-in for the station host framework (javax.baja.naming), written from this module's calls only.
package javax.baja.naming;

/**
 * A path of slot names. Slot names hold letters, digits and '_' only (not
 * starting with a digit); escape turns any other character into $xx (its hex
 * code; $uxxxx past 0xff) and unescape turns it back.
 */
public class SlotPath
{
  public SlotPath(String body) { this.body = body; }

  public static boolean isValidName(String name)
  {
    if (name == null || name.length() == 0) return false;
    for (int i = 0; i < name.length(); i++)
      if (!ok(name.charAt(i), i)) return false;
    return true;
  }

  private static boolean ok(char c, int i)
  {
    return c < 128 && (Character.isLetter(c) || c == '_' || (i > 0 && Character.isDigit(c)));
  }

  public static String escape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (ok(c, i)) sb.append(c);
      else if (c <= 0xff) sb.append('$').append(String.format("%02x", (int)c));
      else sb.append("$u").append(String.format("%04x", (int)c));
    }
    return sb.toString();
  }

  public static String unescape(String s)
  {
    if (s == null) return null;
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < s.length(); i++)
    {
      char c = s.charAt(i);
      if (c != '$') { sb.append(c); continue; }
      try
      {
        if (i + 5 < s.length() + 0 && s.charAt(i + 1) == 'u') { sb.append((char)Integer.parseInt(s.substring(i + 2, i + 6), 16)); i += 5; }
        else { sb.append((char)Integer.parseInt(s.substring(i + 1, i + 3), 16)); i += 2; }
      }
      catch (RuntimeException e) { sb.append(c); }
    }
    return sb.toString();
  }

  public String getBody() { return body; }
  public String toString() { return body; }

  private final String body;
}
