// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A named member of a complex: a property or an action. */
public abstract class Slot
{
  Slot(String name, int flags, BFacets facets)
  {
    this.name = name;
    this.flags = flags;
    this.facets = facets == null ? BFacets.NULL : facets;
  }

  public String getName() { return name; }
  public int getDefaultFlags() { return flags; }
  public BFacets getFacets() { return facets; }
  public boolean isFrozen() { return frozen; }
  public boolean isProperty() { return false; }
  public boolean isAction() { return false; }
  public Property asProperty() { return (Property)this; }
  public Action asAction() { return (Action)this; }
  public String toString() { return name; }

  String name;
  final int flags;
  final BFacets facets;
  boolean frozen;
}
