/*
 * Runs the score server as a separate Java process around the class. The tests play games to a
 * chosen score, end them from the pause menu and answer the share prompt. They then check the name
 * box, the waiting and failed states of the high score screen, and the local ten-row table. share
 * and press drive the prompt and the box's commands, and answered waits until the screen is no
 * longer busy.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.Socket;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScoresTest
{
	private static Process server;

	/**
	 * The score server stand-in, at the address the JAD names.
	 */
	@BeforeClass
	public static void startServer() throws Exception
	{
		// Refuses a port that already answers, so the checks talk to this process and not another.
		if (answers())
			throw new IllegalStateException("port 8090 is taken: stop the score server started by hand");
		// The server source is run with the test JVM's own java launcher, and its output is
		// appended to a log under target.
		server = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
				"stubs/ScoreServer.java", "8090").redirectErrorStream(true)
				.redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/score-server.log"))).start();
		// Up to 300 polls of 50 ms, about 15 seconds, for the server to accept connections.
		for (int i = 0; i < 300 && !answers(); i++)
			Thread.sleep(50);
	}

	private static boolean answers()
	{
		// Any accepted connection counts, and the socket is closed at once.
		try (Socket socket = new Socket("127.0.0.1", 8090))
		{
			return true;
		}
		catch (Exception closed)
		{
			return false;
		}
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		// waitFor makes sure the process has ended before a later start checks the port again.
		server.destroy();
		server.waitFor();
	}

	/**
	 * Plays a game to the given score, ends it from the pause menu and answers yes to sharing:
	 * gives the name box.
	 */
	private static TextBox share(int score) throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		Emulator.set(board, "score", score);
		// The right footer half pauses, 120,200 ends the game, and the left half answers yes.
		Emulator.tap(board, 180, 305);
		Emulator.tap(board, 120, 200);
		Emulator.tap(board, 60, 305);
		return (TextBox) Emulator.waitFor(TextBox.class);
	}

	private static void press(TextBox box, String name, String command) throws Exception
	{
		// The box's commands are handled by the ScreenManager of the board that the menu keeps in
		// gameBoard. The command is looked up by its field name.
		BallPuzzleCanvas board = (BallPuzzleCanvas) Emulator.get(Emulator.menu, "gameBoard");
		ScreenManager manager = (ScreenManager) Emulator.get(board, "screenManager");
		box.setString(name);
		manager.commandAction((Command) Emulator.get(manager, command), box);
	}

	private static PlayScreen answered() throws Exception
	{
		PlayScreen screen = (PlayScreen) Emulator.waitFor(PlayScreen.class);
		// PlayScreen.busy is static, so it is polled rather than read off the screen, for up to
		// five seconds.
		for (int i = 0; i < 200 && PlayScreen.busy; i++)
			Thread.sleep(25);
		assertFalse(PlayScreen.busy);
		return screen;
	}

	@Test
	public void highScoresShowTheTenSeededRowsAndBackReturns() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		Emulator.tap(menu, 120, 100);
		PlayScreen screen = (PlayScreen) Emulator.waitFor(PlayScreen.class);
		assertEquals(10, ScoreStore.names.length);
		// Rows with score 0 are the seeded ones, and their names start with five asterisks.
		for (int i = 0; i < 10; i++)
			if (ScoreStore.scores[i] == 0)
				assertTrue(ScoreStore.names[i].startsWith("*****"));
		assertEquals(0, screen.highlightedRow);
		Emulator.paint(screen);
		Emulator.tap(screen, 180, 305);
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void aSharedScoreIsSavedSentAndAnswered() throws Exception
	{
		press(share(1500), "Ann Lee", "okCommand");
		PlayScreen screen = answered();
		assertFalse(screen.failed);
		assertTrue(StatusParser.messageList.toString(),
				((String) StatusParser.messageList.elementAt(0)).startsWith("Ann Lee scored 1500, rank "));
		assertEquals("OK", StatusParser.statusList.elementAt(0));
		assertTrue(StatusParser.itemList.toString().contains("Ann Lee 1500"));
		assertEquals("Ann Lee", ScoreStore.names[screen.highlightedRow]);
		assertEquals(1500, ScoreStore.scores[screen.highlightedRow]);
		// The table stays in descending order.
		for (int i = 1; i < 10; i++)
			assertTrue(ScoreStore.scores[i - 1] >= ScoreStore.scores[i]);

		// the local table keeps ten rows: the new score takes the place of the lowest
		int seeded = seededRows();
		press(share(1200), "Bo", "okCommand");
		assertEquals("Bo", ScoreStore.names[answered().highlightedRow]);
		assertEquals(10, ScoreStore.names.length);
		assertEquals(seeded - 1, seededRows());
	}

	private static int seededRows()
	{
		int seeded = 0;
		for (int i = 0; i < ScoreStore.names.length; i++)
			if (ScoreStore.names[i].startsWith("*****"))
				seeded++;
		return seeded;
	}

	@Test
	public void aWaitingScreenSaysSo() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		Emulator.tap(menu, 120, 100);
		PlayScreen screen = (PlayScreen) Emulator.waitFor(PlayScreen.class);
		// The colour of the first animation frame at (20, 20) marks the waiting animation, and
		// column x 30 of each paint is scanned for it.
		int frame = Emulator.pixel(GameAssets.animationFrames[0], 20, 20);
		assertFalse(shows(Emulator.paint(screen), frame));
		PlayScreen.busy = true;
		assertTrue(shows(Emulator.paint(screen), frame));
		// busy is static and would carry into other tests if left set.
		PlayScreen.busy = false;
	}

	private static boolean shows(javax.microedition.lcdui.Image shot, int colour)
	{
		for (int y = 0; y < 320; y++)
			if (Emulator.pixel(shot, 30, y) == colour)
				return true;
		return false;
	}

	@Test
	public void anEmptyNameIsRefusedAndTheBoxStays() throws Exception
	{
		TextBox box = share(1100);
		// A blank name brings an alert and the same box back; cancel then goes to the menu.
		press(box, "  ", "okCommand");
		Emulator.waitFor(Alert.class);
		assertSame(box, Emulator.waitFor(TextBox.class));
		press(box, "", "cancelCommand");
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void withTheServerDownTheScreenSaysTheSubmissionFailed() throws Exception
	{
		// The finally restarts the server so later tests in the class still find it.
		stopServer();
		try
		{
			press(share(1300), "Cy", "okCommand");
			assertTrue(answered().failed);
		}
		finally
		{
			startServer();
		}
	}

	@Test
	public void noLeavesTheSharePromptForTheMenu() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		Emulator.set(board, "score", 2000);
		Emulator.tap(board, 180, 305);
		Emulator.tap(board, 120, 200);
		// The right half answers no.
		Emulator.tap(board, 180, 305);
		Emulator.waitFor(MenuCanvas.class);
		assertFalse(Emulator.current() instanceof TextBox);
	}
}
