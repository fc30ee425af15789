// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An ordinal or tag that is not in an enum's range. */
public class InvalidEnumException extends BajaRuntimeException
{
  public InvalidEnumException(String what) { super(what); }
}
