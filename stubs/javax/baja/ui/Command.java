// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

/** A command of a view (a button): enabled or not; invoking an enabled one runs doInvoke, a disabled one does nothing. */
public class Command
{
  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  /** The user's click. */
  public CommandArtifact invoke() throws Exception
  {
    if (!enabled) return null;
    return doInvoke();
  }

  protected CommandArtifact doInvoke() throws Exception { return null; }

  private volatile boolean enabled = true;
}
