// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** Passed along with gets, sets and invokes; carries facets. */
public interface Context
{
  BFacets getFacets();
}
