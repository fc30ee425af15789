// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A component that Sys.getService finds while it is running. */
public abstract class BAbstractService extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAbstractService.class);
}
