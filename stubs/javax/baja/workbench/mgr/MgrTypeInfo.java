// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** A component type a manager can make. */
public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type.getTypeInfo()); }

  public static MgrTypeInfo[] makeArray(Type type) { return new MgrTypeInfo[] { make(type) }; }

  public static MgrTypeInfo[] makeArray(TypeInfo[] types)
  {
    MgrTypeInfo[] infos = new MgrTypeInfo[types.length];
    for (int i = 0; i < types.length; i++) infos[i] = new MgrTypeInfo(types[i]);
    return infos;
  }

  private MgrTypeInfo(TypeInfo type) { this.type = type; }

  /** A new component of the type. */
  public BComponent newInstance() throws Exception { return (BComponent)type.getInstance(); }

  public String toString() { return type.toString(); }

  private final TypeInfo type;
}
