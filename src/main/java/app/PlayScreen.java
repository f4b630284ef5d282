/*
 * The high score screen: the ten names and scores that ScoreStore.loadScores left, with one row
 * highlighted. After a score is sent it shows that it is waiting while busy, then the server's
 * message, or that the submission failed. The back button, or key -7, returns to the main menu.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class PlayScreen extends Canvas
{
	/**
	 * True while a score is on its way to the server.
	 */
	public static boolean busy = false;

	/**
	 * The highlighted row.
	 */
	public int highlightedRow = 0;

	/**
	 * Set when the last submission could not reach the server.
	 */
	protected boolean failed = false;

	private MenuCanvas menuCanvas;

	private String[] names;

	private int[] scores;

	public PlayScreen(MenuCanvas menuCanvas)
	{
		this.menuCanvas = menuCanvas;
		this.setFullScreenMode(true);
	}

	/**
	 * Forgets the last submission, so the screen shows the table alone.
	 */
	public final void reset()
	{
		failed = false;
		StatusParser.messageList = null;
	}

	/**
	 * Takes the table ScoreStore.loadScores has just read.
	 */
	public final void prepare()
	{
		names = ScoreStore.names;
		scores = ScoreStore.scores;
	}

	protected final void paint(Graphics g)
	{
		drawTable(g, getWidth(), getHeight(), names, scores, highlightedRow, busy, failed);
	}

	/**
	 * The high score screen of either version: the table with one row highlighted, under it the
	 * waiting notice, the failure or the server's message, and the footer.
	 */
	static void drawTable(Graphics g, int width, int height, String[] names, int[] scores, int highlighted,
			boolean waiting, boolean failed)
	{
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, width, height);
		g.drawImage(GameAssets.background, width / 2, height / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.headerBar, width / 2, 0, Graphics.HCENTER | Graphics.TOP);
		g.setFont(AppConfig.font);
		g.setColor(0xFFFFFF);
		g.drawString("High Scores", width / 2, GameAssets.headerBar.getHeight() / 2 - AppConfig.font.getHeight() / 2,
				Graphics.HCENTER | Graphics.TOP);

		g.setFont(AppConfig.bodyFont);
		int rowHeight = AppConfig.bodyFont.getHeight() + 2;
		int y = GameAssets.headerBar.getHeight() + 4;
		for (int i = 0; names != null && i < names.length && i < 10; i++)
		{
			if (i == highlighted)
			{
				g.setColor(0x7C6A00);
				g.fillRect(5, y + i * rowHeight, width - 10, rowHeight);
				g.setColor(0xFFFFFF);
			}
			else
				g.setColor(0x000000);
			g.drawString((i + 1) + ". " + names[i], 10, y + i * rowHeight + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + scores[i], width - 10, y + i * rowHeight + 1, Graphics.TOP | Graphics.RIGHT);
		}

		y += 10 * rowHeight + 6;
		g.setColor(0x000000);
		if (waiting)
		{
			g.drawImage(GameAssets.animationFrames[0], 10, y, Graphics.TOP | Graphics.LEFT);
			g.drawString("Submitting score, please wait...", 55, y + 10, Graphics.TOP | Graphics.LEFT);
		}
		else if (failed)
			g.drawString("Score submission failed.", 10, y, Graphics.TOP | Graphics.LEFT);
		else if (StatusParser.messageList != null)
		{
			Vector lines = TextScroller.wrap(messageText(), AppConfig.bodyFont, width - 20);
			for (int i = 0; i < lines.size(); i++)
				g.drawString((String) lines.elementAt(i), 10, y + i * AppConfig.bodyFont.getHeight(), Graphics.TOP
						| Graphics.LEFT);
		}

		TextScroller.drawFooter(g, width, height);
	}

	private static String messageText()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < StatusParser.messageList.size(); i++)
			text.append(StatusParser.messageList.elementAt(i)).append('>');
		return text.toString();
	}

	protected final void keyPressed(int keyCode)
	{
		if (keyCode == -7)
			menuCanvas.resetMenu();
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
