// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A slot holding a value; a frozen one's default is copied into each instance. */
public class Property extends Slot
{
  Property(String name, int flags, BValue def, BFacets facets)
  {
    super(name, flags, facets);
    this.def = def;
  }

  public BValue getDefaultValue() { return def; }
  public Type getType() { return def.getType(); }
  public boolean isProperty() { return true; }

  final BValue def;
}
