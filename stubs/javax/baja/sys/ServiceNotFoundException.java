// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** No running service of the type asked for. */
public class ServiceNotFoundException extends BajaRuntimeException
{
  public ServiceNotFoundException(String type) { super(type); }
}
