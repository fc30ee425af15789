// Stand-in for the station host framework (javax.baja.sys), written from this module's calls only.
package javax.baja.sys;

/** An unchecked exception whose text is a lexicon key of a module, with arguments. */
public class LocalizableRuntimeException extends BajaRuntimeException
{
  public LocalizableRuntimeException(String module, String key)
  {
    this(module, key, null);
  }

  public LocalizableRuntimeException(String module, String key, Object[] args)
  {
    super(module + ":" + key + (args == null ? "" : " " + java.util.Arrays.toString(args)));
    this.module = module;
    this.key = key;
    this.args = args;
  }

  public String getModule() { return module; }
  public String getKey() { return key; }
  public Object[] getArgs() { return args; }

  private final String module;
  private final String key;
  private final Object[] args;
}
