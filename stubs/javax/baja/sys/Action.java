// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A slot that runs the owner's public doName method when invoked. */
public class Action extends Slot
{
  Action(int flags, BValue parameterDefault, BFacets facets)
  {
    super(null, flags, facets);
    this.parameterDefault = parameterDefault;
  }

  public BValue getParameterDefault() { return parameterDefault; }
  public Type getParameterType() { return parameterDefault == null ? null : parameterDefault.getType(); }
  public boolean isAction() { return true; }

  final BValue parameterDefault;
}
