package app;

import java.util.TimerTask;

final class SplashTask extends TimerTask
{
	private SplashCanvas splashCanvas;

	public SplashTask(SplashCanvas splashCanvas)
	{
		this.splashCanvas = splashCanvas;
	}

	/**
	 * Each repaint draws the next splash frame.
	 */
	public final void run()
	{
		this.splashCanvas.repaint();
	}
}
