/*
 * The keypad high score screen: the ten names and scores that ScoreStore.loadScores left, with
 * the row selectedIndex highlighted and moved by the up and down keys. After a score is sent it
 * shows that it is waiting while loading, then the server's message, or that the submission
 * failed. Key -7 returns to the keypad main menu.
 */
package app;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class HighScoreScreen extends Canvas
{
	/**
	 * True while a score is on its way to the server.
	 */
	public static boolean loading = false;

	/**
	 * The highlighted row.
	 */
	public int selectedIndex = 0;

	/**
	 * Set when the last submission could not reach the server.
	 */
	protected boolean failed = false;

	private GameCanvas2 host;

	private String[] names;

	private int[] scores;

	public HighScoreScreen(GameCanvas2 host)
	{
		this.host = host;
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
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, getWidth(), getHeight());
		g.drawImage(GameAssets.background, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		g.drawImage(GameAssets.headerBar, getWidth() / 2, 0, Graphics.HCENTER | Graphics.TOP);
		g.setFont(AppConfig.font);
		g.setColor(0xFFFFFF);
		g.drawString("High Scores", getWidth() / 2, GameAssets.headerBar.getHeight() / 2 - AppConfig.font.getHeight() / 2,
				Graphics.HCENTER | Graphics.TOP);

		g.setFont(AppConfig.bodyFont);
		int rowHeight = AppConfig.bodyFont.getHeight() + 2;
		int y = GameAssets.headerBar.getHeight() + 4;
		for (int i = 0; names != null && i < names.length && i < 10; i++)
		{
			if (i == selectedIndex)
			{
				g.setColor(0x7C6A00);
				g.fillRect(5, y + i * rowHeight, getWidth() - 10, rowHeight);
				g.setColor(0xFFFFFF);
			}
			else
				g.setColor(0x000000);
			g.drawString((i + 1) + ". " + names[i], 10, y + i * rowHeight + 1, Graphics.TOP | Graphics.LEFT);
			g.drawString("" + scores[i], getWidth() - 10, y + i * rowHeight + 1, Graphics.TOP | Graphics.RIGHT);
		}

		y += 10 * rowHeight + 6;
		g.setColor(0x000000);
		if (loading)
		{
			g.drawImage(GameAssets.animationFrames[0], 10, y, Graphics.TOP | Graphics.LEFT);
			g.drawString("Submitting score, please wait...", 55, y + 10, Graphics.TOP | Graphics.LEFT);
		}
		else if (failed)
			g.drawString("Score submission failed.", 10, y, Graphics.TOP | Graphics.LEFT);
		else if (StatusParser.messageList != null)
		{
			Vector lines = TextScroller.wrap(messageText(), AppConfig.bodyFont, getWidth() - 20);
			for (int i = 0; i < lines.size(); i++)
				g.drawString((String) lines.elementAt(i), 10, y + i * AppConfig.bodyFont.getHeight(), Graphics.TOP
						| Graphics.LEFT);
		}

		TextScroller.drawFooter(g, getWidth(), getHeight(), GameAssets.buttonBack);
	}

	private String messageText()
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; i < StatusParser.messageList.size(); i++)
			text.append(StatusParser.messageList.elementAt(i)).append('>');
		return text.toString();
	}

	/**
	 * Up and down move the highlight one row, staying within the ten rows.
	 */
	protected final void keyPressed(int keyCode)
	{
		if (keyCode == -7)
			host.startGame();
		else if (getGameAction(keyCode) == UP && selectedIndex > 0)
			selectedIndex--;
		else if (getGameAction(keyCode) == DOWN && selectedIndex < 9)
			selectedIndex++;
		repaint();
	}
}
