// Stand-in for the station host framework (javax.baja.license), written from this module's calls only.
package javax.baja.license;

/** The host's licence manager. This stand-in holds no licences: it refuses every feature. */
public final class LicenseManager
{
  public static final LicenseManager INSTANCE = new LicenseManager();

  private LicenseManager() {}

  public Feature getFeature(String vendor, String name) throws FeatureNotLicensedException
  {
    throw new FeatureNotLicensedException(vendor + ":" + name);
  }
}
