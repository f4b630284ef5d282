/*
 * The keypad version of the Info and Help texts: the text wrapped to the screen and scrolled by
 * the up and down keys. Key -7 returns to the keypad main menu.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class TextScreen extends Canvas
{
	private GameCanvas2 host;

	private String text = "";

	/**
	 * The wrapped text, made again on the first paint after setText.
	 */
	private Vector lines;

	public TextScreen(GameCanvas2 host)
	{
		this.host = host;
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
			host.resetMenu();
		else if (getGameAction(keyCode) == UP)
			scroll(-AppConfig.bodyFont.getHeight());
		else if (getGameAction(keyCode) == DOWN)
			scroll(AppConfig.bodyFont.getHeight());
	}
}
