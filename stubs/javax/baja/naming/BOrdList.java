// Stand-in for the station host framework (javax.baja.naming), written from this module's calls only.
package javax.baja.naming;

import java.util.Arrays;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An immutable list of ords. */
public final class BOrdList extends BSimple
{
  public static final BOrdList NULL = new BOrdList(new BOrd[0]);
  public static final BOrdList DEFAULT = NULL;

  public static BOrdList make(BOrd ord) { return new BOrdList(new BOrd[] { ord }); }

  private BOrdList(BOrd[] ords) { this.ords = ords; }

  public int size() { return ords.length; }
  public BOrd get(int index) { return ords[index]; }

  public boolean equals(Object o) { return o instanceof BOrdList && Arrays.equals(((BOrdList)o).ords, ords); }
  public int hashCode() { return Arrays.hashCode(ords); }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (BOrd o : ords) { if (sb.length() > 0) sb.append('\n'); sb.append(o); }
    return sb.toString();
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrdList.class);

  private final BOrd[] ords;
}
