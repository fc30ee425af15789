// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** The host's description of a class: its module, name and slots. */
public final class Type
{
  Type(Class<?> cls)
  {
    this.cls = cls;
    String n = cls.getSimpleName();
    this.name = n.length() > 1 && n.charAt(0) == 'B' && Character.isUpperCase(n.charAt(1)) ? n.substring(1) : n;
    String[] pkg = cls.getPackage().getName().split("\\.");
    String m = pkg.length > 2 ? pkg[2] : pkg[pkg.length - 1];
    if (pkg[0].equals("javax") && (m.equals("sys") || m.equals("util") || m.equals("naming") || m.equals("job"))) m = "baja";
    this.module = m;
  }

  public String getTypeName() { return name; }
  public String getModuleName() { return module; }
  public String getTypeSpec() { return module + ":" + name; }
  public Class<?> getTypeClass() { return cls; }

  /** True when this type is the given type or extends/implements it. */
  public boolean is(Type t) { return t != null && t.cls.isAssignableFrom(cls); }

  /** A new instance made with the public no-argument constructor. */
  public BObject getInstance()
  {
    try { return (BObject)cls.getDeclaredConstructor().newInstance(); }
    catch (Exception e) { throw new BajaRuntimeException("Cannot make " + this, e); }
  }

  public javax.baja.registry.TypeInfo getTypeInfo() { return new javax.baja.registry.TypeInfo(this); }

  public String toString() { return getTypeSpec(); }

  private final Class<?> cls;
  private final String name;
  private final String module;
}
