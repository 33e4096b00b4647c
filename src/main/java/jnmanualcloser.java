/*
 * Closing the manual dialog's window disposes it through the shared game object.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class jnmanualcloser extends WindowAdapter
{

	private final jngame game;

	jnmanualcloser( final jngame game )
	{
		this.game = game;
	}

	public void windowClosing( final WindowEvent e )
	{
		game.manualDialog.dispose();
		// Leaves the game holding no reference to the disposed dialog.
		game.manualDialog = null;
	}

}
