// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** A link into a component: from a source component's slot to a target slot of the link's parent. */
public class BLink extends BStruct
{
  public BLink() {}

  public BLink(BComponent source, String sourceSlotName, String targetSlotName)
  {
    // These are plain fields here, and the source is held by reference; the host framework keeps
    // the source ord and slot names as properties of the link.
    this.source = source;
    this.sourceSlotName = sourceSlotName;
    this.targetSlotName = targetSlotName;
  }

  public BComponent getSourceComponent() { return source; }
  public String getSourceSlotName() { return sourceSlotName; }
  public String getTargetSlotName() { return targetSlotName; }
  public BComponent getTargetComponent() { return (BComponent)getParent(); }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLink.class);

  private BComponent source;
  private String sourceSlotName;
  private String targetSlotName;
}
