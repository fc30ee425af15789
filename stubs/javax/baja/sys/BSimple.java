// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An immutable value. */
public abstract class BSimple extends BValue
{
}
