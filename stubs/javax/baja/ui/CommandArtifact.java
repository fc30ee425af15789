// Stand-in for the Workbench framework (javax.baja.ui), written from this module's calls only.
package javax.baja.ui;

/** What a command leaves behind (for undo); the commands here leave none. */
public interface CommandArtifact
{
}
