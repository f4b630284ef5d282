/*
 * The keypad high score screen: the ten names and scores that ScoreStore.loadScores left, with
 * the row selectedIndex highlighted and moved by the up and down keys. After a score is sent it
 * shows that it is waiting while loading, then the server's message, or that the submission
 * failed. Key -7 returns to the keypad main menu.
 */
package app;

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
		PlayScreen.drawTable(g, getWidth(), getHeight(), names, scores, selectedIndex, loading, failed);
	}

	/**
	 * Up and down move the highlight one row, staying within the ten rows.
	 */
	protected final void keyPressed(int keyCode)
	{
		if (keyCode == -7)
			host.resetMenu();
		else if (getGameAction(keyCode) == UP && selectedIndex > 0)
			selectedIndex--;
		else if (getGameAction(keyCode) == DOWN && selectedIndex < 9)
			selectedIndex++;
		repaint();
	}
}
