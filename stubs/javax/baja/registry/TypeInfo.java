// Stand-in for the station host framework (javax.baja.registry), written from this module's calls only.
package javax.baja.registry;

import javax.baja.sys.BObject;
import javax.baja.sys.Type;

/** What the registry knows of a type. */
public class TypeInfo
{
  public TypeInfo(Type type) { this.type = type; }

  public Type getType() { return type; }
  public String getTypeName() { return type.getTypeName(); }
  public String getModuleName() { return type.getModuleName(); }
  public BObject getInstance() { return type.getInstance(); }
  public boolean is(TypeInfo t) { return t != null && type.is(t.type); }
  public boolean equals(Object o) { return o instanceof TypeInfo && ((TypeInfo)o).type == type; }
  public int hashCode() { return type.hashCode(); }
  public String toString() { return type.toString(); }

  private final Type type;
}
