// Stand-in for the station host framework (javax.baja.naming), written from this module's calls only.
package javax.baja.naming;

import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/** An object resolution descriptor: a text that names an object. */
public final class BOrd extends BSimple
{
  public static final BOrd NULL = new BOrd("null");
  public static final BOrd DEFAULT = NULL;

  public static BOrd make(String s) { return new BOrd(s); }

  private BOrd(String s) { this.s = s; }

  public boolean isNull() { return this == NULL || s.equals("null"); }

  /** The object this ord names: "job:<handle>" is a submitted job (see BJob.submit); any other is unresolved. */
  public BObject get()
  {
    if (s.startsWith("job:"))
    {
      BObject job = null;
      try { job = javax.baja.job.BJob.lookup(Integer.parseInt(s.substring(4))); }
      catch (NumberFormatException e) {}
      if (job != null) return job;
    }
    // Only job ords resolve here; the framework resolves slot and file ords.
    throw new BajaRuntimeException("Unresolved ord: " + s);
  }

  public boolean equals(Object o) { return o instanceof BOrd && ((BOrd)o).s.equals(s); }
  public int hashCode() { return s.hashCode(); }
  public String toString() { return s; }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BOrd.class);

  private final String s;
}
