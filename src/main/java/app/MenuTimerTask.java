/*
 * The keypad main menu's refresh timer: each run hands one tick to the menu.
 */
package app;

import java.util.TimerTask;

final class MenuTimerTask extends TimerTask
{
	private GameCanvas2 menu;

	public MenuTimerTask(GameCanvas2 menu)
	{
		this.menu = menu;
	}

	public final void run()
	{
		this.menu.tick();
	}
}
