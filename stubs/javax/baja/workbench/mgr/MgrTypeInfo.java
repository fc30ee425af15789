// Stand-in for the Workbench framework (javax.baja.workbench.mgr), written from this module's calls only.
package javax.baja.workbench.mgr;

import java.lang.reflect.Modifier;
import javax.baja.registry.Registry;
import javax.baja.registry.TypeInfo;
import javax.baja.sys.BComponent;
import javax.baja.sys.Type;

/** A component type a manager can make. */
public class MgrTypeInfo
{
  public static MgrTypeInfo make(Type type) { return new MgrTypeInfo(type.getTypeInfo()); }

  /** The type when it is concrete, else the registry's concrete types that extend it. */
  public static MgrTypeInfo[] makeArray(Type type)
  {
    if (!Modifier.isAbstract(type.getTypeClass().getModifiers())) return new MgrTypeInfo[] { make(type) };
    return makeArray(Registry.INSTANCE.getConcreteTypes(type.getTypeInfo()));
  }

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
