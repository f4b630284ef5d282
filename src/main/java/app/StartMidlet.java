/*
 * The MIDlet the phone starts: it shows the splash screen, which builds every other screen, and
 * gives the screens one way to show themselves and to end the game.
 */
package app;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class StartMidlet extends MIDlet
{
	private SplashCanvas splashCanvas;

	public StartMidlet()
	{

	}

	/**
	 * Builds the splash only on the first start; a start after a pause keeps the screens as they
	 * were.
	 */
	protected void startApp()
	{
		if (splashCanvas == null)
		{
			splashCanvas = new SplashCanvas(this);
			show(splashCanvas);
		}
	}

	protected void pauseApp()
	{

	}

	public void destroyApp(boolean unconditional)
	{
		notifyDestroyed();
	}

	public final void show(Displayable displayable)
	{
		Display.getDisplay(this).setCurrent(displayable);
	}
}
