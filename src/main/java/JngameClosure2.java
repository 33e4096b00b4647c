import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class JngameClosure2 extends WindowAdapter
{

	private final jngame game;

	JngameClosure2( final jngame game )
	{
		this.game = game;
	}

	public void windowClosing( final WindowEvent e )
	{
		game.controlsDialog.dispose();
		game.controlsDialog = null;
	}

}
