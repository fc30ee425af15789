// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** Thrown when a child may not be added under a parent. */
public class IllegalChildException extends LocalizableRuntimeException
{
  public IllegalChildException(String module, String key)
  {
    super(module, key);
  }

  public IllegalChildException(String module, String key, Object[] args)
  {
    super(module, key, args);
  }
}
