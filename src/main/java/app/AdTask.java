/*
 * Each timer run calls tickAds on the menu canvas it was built with.
 */
package app;

import java.util.TimerTask;

final class AdTask extends TimerTask
{
	private MenuCanvas menuCanvas;

	public AdTask(MenuCanvas menuCanvas)
	{
		this.menuCanvas = menuCanvas;
	}

	public final void run()
	{
		this.menuCanvas.tickAds();
	}
}
