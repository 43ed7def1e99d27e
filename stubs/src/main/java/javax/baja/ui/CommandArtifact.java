/* Stand-in of the host framework's CommandArtifact: what an invoked command leaves for undo (nothing here). */
package javax.baja.ui;

public interface CommandArtifact
{
}
