/*
 * Shares a score from the keypad board online: asks for the player's name, keeps the score in
 * the local table, sends name and score to the score server on a thread of its own and shows the
 * keypad high score screen, which waits for the server's answer. Sending goes through
 * ScreenManager.sendScore, so the server's address is the same JAD property Score-Server-URL.
 */
package app;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class InputHandler implements CommandListener, Runnable
{
	private GameCanvas board;

	private HighScoreScreen screen;

	private TextBox nameBox;

	private Command okCommand = new Command("OK", Command.OK, 1);

	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

	private String name;

	private int score;

	public InputHandler(GameCanvas board)
	{
		this.board = board;
	}

	public final void submitScore(int score)
	{
		this.score = score;
		nameBox = ScreenManager.nameBox(this, okCommand, cancelCommand);
		midlet().show(nameBox);
	}

	/**
	 * OK with an empty name shows an alert and the box stays; Cancel returns to the keypad main
	 * menu.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == cancelCommand)
		{
			board.host.resetMenu();
		}
		else if (command == okCommand)
		{
			name = nameBox.getString().trim();
			if (ScreenManager.refused(midlet(), name))
				return;
			board.host.scores.saveScore(name, score);
			board.host.scores.loadScores();
			if (screen == null)
				screen = new HighScoreScreen(board.host);
			screen.reset();
			screen.prepare();
			screen.selectedIndex = ScreenManager.rowOf(name, score);
			HighScoreScreen.loading = true;
			midlet().show(screen);
			new Thread(this).start();
		}
	}

	/**
	 * Sends the score and hands the answer to StatusParser, which does not end this screen's wait,
	 * so that is done here; a failure ends the wait and says so.
	 */
	public final void run()
	{
		try
		{
			new StatusParser(screen).parseStatus(ScreenManager.sendScore(midlet(), name, score));
		}
		catch (Exception e)
		{
			System.out.println("Score submission failed: " + e);
			screen.failed = true;
		}
		HighScoreScreen.loading = false;
		screen.repaint();
	}

	private StartMidlet midlet()
	{
		return board.host.host.midlet;
	}
}
