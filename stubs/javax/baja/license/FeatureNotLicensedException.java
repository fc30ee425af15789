// Stand-in for the station host framework (javax.baja.license), written from this module's calls only.
package javax.baja.license;

/** The feature asked for is not licensed. */
public class FeatureNotLicensedException extends javax.baja.sys.BajaRuntimeException
{
  public FeatureNotLicensedException(String feature) { super("Feature not licensed: " + feature); }
}
