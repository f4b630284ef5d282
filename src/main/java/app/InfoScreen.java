/*
 * Shows the Info and Help texts, wrapped to the screen and scrolled by dragging or by the up and
 * down keys. The back button in the footer, or key -7, returns to the main menu.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class InfoScreen extends Canvas
{
	private MenuCanvas menuCanvas;

	private String text = "";

	/**
	 * The wrapped text, made again on the first paint after setText.
	 */
	private Vector lines;

	private int lastY;

	public InfoScreen(MenuCanvas menuCanvas)
	{
		this.menuCanvas = menuCanvas;
		this.setFullScreenMode(true);
	}

	public final void setText(String text)
	{
		this.text = text;
		this.lines = null;
	}

	protected final void paint(Graphics g)
	{
		if (lines == null)
			lines = TextScroller.wrap(text, AppConfig.bodyFont, getWidth() - 20);
		TextScroller.drawPage(g, getWidth(), getHeight(), lines);
	}

	private void scroll(int dy)
	{
		if (lines != null)
			TextScroller.scroll(dy, lines, getHeight());
		repaint();
	}

	protected final void keyPressed(int keyCode)
	{
		if (keyCode == -7)
			menuCanvas.resetMenu();
		else if (getGameAction(keyCode) == UP)
			scroll(-AppConfig.bodyFont.getHeight());
		else if (getGameAction(keyCode) == DOWN)
			scroll(AppConfig.bodyFont.getHeight());
	}

	protected final void pointerPressed(int x, int y)
	{
		lastY = y;
	}

	protected final void pointerDragged(int x, int y)
	{
		scroll(lastY - y);
		lastY = y;
	}

	/**
	 * A release on the right half of the footer is the back button.
	 */
	protected final void pointerReleased(int x, int y)
	{
		if (x > getWidth() / 2 && y > getHeight() - GameAssets.footerBar.getHeight())
			menuCanvas.resetMenu();
	}
}
