/*
 * Shares a score online: asks for the player's name, keeps the score in the local table, sends
 * name and score to the score server on a thread of its own and shows the high score screen,
 * which waits for the server's answer. The server's address is the JAD property
 * Score-Server-URL.
 */
package app;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

public final class ScreenManager implements CommandListener, Runnable
{
	private BallPuzzleCanvas board;

	private PlayScreen playScreen;

	private TextBox nameBox;

	private Command okCommand = new Command("OK", Command.OK, 1);

	private Command cancelCommand = new Command("Cancel", Command.CANCEL, 1);

	private String name;

	private int score;

	public ScreenManager(BallPuzzleCanvas board)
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
	 * OK with an empty name shows an alert and the box stays; Cancel returns to the main menu.
	 */
	public final void commandAction(Command command, Displayable displayable)
	{
		if (command == cancelCommand)
		{
			board.menuCanvas.resetMenu();
		}
		else if (command == okCommand)
		{
			name = nameBox.getString().trim();
			if (ScreenManager.refused(midlet(), name))
				return;
			board.menuCanvas.scoreStore.saveScore(name, score);
			board.menuCanvas.scoreStore.loadScores();
			if (playScreen == null)
				playScreen = new PlayScreen(board.menuCanvas);
			playScreen.reset();
			playScreen.prepare();
			playScreen.highlightedRow = rowOf(name, score);
			PlayScreen.busy = true;
			midlet().show(playScreen);
			new Thread(this).start();
		}
	}

	/**
	 * Sends the score and hands the answer to StatusParser; a failure ends the wait and says so.
	 */
	public final void run()
	{
		try
		{
			new StatusParser(playScreen).parseStatus(sendScore(midlet(), name, score));
		}
		catch (Exception e)
		{
			System.out.println("Score submission failed: " + e);
			playScreen.failed = true;
			PlayScreen.busy = false;
		}
		playScreen.repaint();
	}

	/**
	 * Sends name and score to the Score-Server-URL with GET and returns the reply; any answer but
	 * 200 OK throws. The keypad board's InputHandler sends its scores through this too.
	 */
	static String sendScore(StartMidlet midlet, String name, int score) throws Exception
	{
		HttpConnection connection = null;
		InputStream in = null;
		try
		{
			String url = midlet.getAppProperty("Score-Server-URL") + "?name=" + encode(name) + "&score=" + score;
			connection = (HttpConnection) Connector.open(url);
			connection.setRequestMethod(HttpConnection.GET);
			if (connection.getResponseCode() != HttpConnection.HTTP_OK)
				throw new Exception("HTTP " + connection.getResponseCode());
			in = connection.openInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buffer = new byte[256];
			for (int n = in.read(buffer); n > 0; n = in.read(buffer))
				reply.write(buffer, 0, n);
			return new String(reply.toByteArray(), "UTF-8");
		}
		finally
		{
			try
			{
				if (in != null)
					in.close();
				if (connection != null)
					connection.close();
			}
			catch (Exception e)
			{
				System.out.println(e);
			}
		}
	}

	/**
	 * The name box of both versions, with OK and Cancel for the given listener.
	 */
	static TextBox nameBox(CommandListener listener, Command ok, Command cancel)
	{
		TextBox box = new TextBox("Enter your name", "", 10, TextField.ANY);
		box.addCommand(ok);
		box.addCommand(cancel);
		box.setCommandListener(listener);
		return box;
	}

	/**
	 * An empty name is refused with an alert, after which the name box shows again; true then.
	 */
	static boolean refused(StartMidlet midlet, String name)
	{
		if (name.length() > 0)
			return false;
		Alert alert = new Alert("Name", "Please enter your name", null, AlertType.WARNING);
		alert.setTimeout(2000);
		midlet.show(alert);
		return true;
	}

	private StartMidlet midlet()
	{
		return board.menuCanvas.splashCanvas.midlet;
	}

	/**
	 * The row of the table that holds this name and score, or 0. InputHandler uses it as well.
	 */
	static int rowOf(String name, int score)
	{
		for (int i = 0; ScoreStore.names != null && i < ScoreStore.names.length; i++)
			if (name.equals(ScoreStore.names[i]) && ScoreStore.scores[i] == score)
				return i;
		return 0;
	}

	/**
	 * URL-encodes the name: letters and digits stay, every other byte becomes %XX.
	 */
	private static String encode(String text) throws Exception
	{
		StringBuffer encoded = new StringBuffer();
		byte[] bytes = text.getBytes("UTF-8");
		for (int i = 0; i < bytes.length; i++)
		{
			char c = (char) (bytes[i] & 0xFF);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				encoded.append(c);
			else
				encoded.append('%').append("0123456789ABCDEF".charAt(c >> 4)).append("0123456789ABCDEF".charAt(c & 15));
		}
		return encoded.toString();
	}
}
