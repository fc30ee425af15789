// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A complex without a life cycle of its own; its changes are reported to its component. */
public abstract class BStruct extends BComplex
{
}
