/*
 * Closing the controls dialog's window disposes it through the shared game object.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class jncontrolscloser extends WindowAdapter
{

	private final jngame game;

	jncontrolscloser( final jngame game )
	{
		this.game = game;
	}

	public void windowClosing( final WindowEvent e )
	{
		game.controlsDialog.dispose();
		// Leaves the game holding no reference to the disposed dialog.
		game.controlsDialog = null;
	}

}
