// Stand-in for the station host framework (javax.baja.license), written from this module's calls only.
package javax.baja.license;

/** A licensed feature. This stand-in's licence manager never hands one out. */
public interface Feature
{
  String getVendorName();
  String getFeatureName();
}
