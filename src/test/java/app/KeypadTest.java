/*
 * Drives the keypad screens by key codes instead of taps. In these tests -5 picks the highlighted
 * item, -2 moves the highlight down, -7 opens the pause menu or goes back, and -1 rotates the
 * falling shape. A GameCanvas2 menu is built over the touch menu's splash canvas, and games are
 * started and held as in Emulator.startGame. The rotation, storing, clearing, pause, score and
 * text screen cases then mirror BoardTest and ScoresTest on GameCanvas, Tile and ChainChecker. The
 * score server runs for the whole class because the submit test posts to it.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.TextBox;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The keypad screens from the other version have no route from the program: a test builds the
 * keypad main menu and drives it by keys.
 */
public class KeypadTest
{
	@BeforeClass
	public static void startServer() throws Exception
	{
		// Uses ScoresTest's start, which refuses to run if something already answers on its port.
		ScoresTest.startServer();
	}

	@AfterClass
	public static void stopServer() throws Exception
	{
		ScoresTest.stopServer();
	}

	private static GameCanvas2 keypadMenu() throws Exception
	{
		// Each call builds a fresh keypad menu; waitFor returns once it is the shown screen.
		GameCanvas2 menu = new GameCanvas2(Emulator.start().splashCanvas);
		menu.resetMenu();
		return (GameCanvas2) Emulator.waitFor(GameCanvas2.class);
	}

	/**
	 * Main menu Play, then free hand and the ball set (0 three, 1 four), each chosen by fire; gives
	 * the board, held by the test.
	 */
	private static GameCanvas keypadGame(int ballSet) throws Exception
	{
		GameCanvas2 menu = keypadMenu();
		// Two fires pick Play and then free hand, and ballSet downs move to the wanted set before
		// the last fire.
		Emulator.key(menu, -5);
		Emulator.key(menu, -5);
		for (int i = 0; i < ballSet; i++)
			Emulator.key(menu, -2);
		Emulator.key(menu, -5);
		GameCanvas board = (GameCanvas) Emulator.waitFor(GameCanvas.class);
		Emulator.hold(board);
		board.stopTimer();
		return board;
	}

	private static void fillRow(GameCanvas board, int row)
	{
		for (int column = 0; column < board.columns; column++)
			board.board[row][column] = new Tile(board, column % 5, 11 + 20 * column, 11 + 20 * row, true);
	}

	/**
	 * As BoardTest's place: the falling four-ball shape at the given (column, row) cells.
	 */
	private static Tile[] place(GameCanvas board, int... cells) throws Exception
	{
		// Tile's column and row fields hold pixel positions, 11 + 20 per cell, as the asserts
		// below read them.
		Tile[] falling = (Tile[]) Emulator.get(board, "fallingPieces");
		for (int i = 0; i < 4; i++)
			falling[i] = new Tile(board, i, 11 + 20 * cells[2 * i], 11 + 20 * cells[2 * i + 1], false);
		Emulator.set(board, "isBoxShape", false);
		Emulator.set(board, "isZShape", false);
		Emulator.set(board, "isTriangleShape", false);
		return falling;
	}

	@Test
	public void keypadRotationThatWouldPutABallOnTheStackIsRefused() throws Exception
	{
		GameCanvas board = keypadGame(1);
		Tile[] falling = place(board, 5, 5, 4, 5, 3, 5, 2, 5);
		board.board[6][3] = new Tile(board, 4, 71, 131, true);
		Emulator.key(board, -1);
		assertEquals(91, falling[1].column);

		board.board[6][3] = null;
		falling = place(board, 3, 7, 3, 6, 3, 5, 2, 7);
		board.board[7][4] = new Tile(board, 4, 91, 151, true);
		Emulator.key(board, -1);
		assertEquals(71, falling[1].column);
	}

	@Test
	public void keypadShapeOverlappingTheStackIsStoredOneRowHigherAndKeepsTheBallBelow() throws Exception
	{
		GameCanvas board = keypadGame(1);
		Tile settled = new Tile(board, 4, 71, 171, true);
		board.board[8][3] = settled;
		place(board, 3, 5, 3, 6, 3, 7, 3, 8);
		board.settlePieces();
		assertSame(settled, board.board[8][3]);
		assertEquals(3, board.board[7][3].kind);
		assertEquals(151, board.board[7][3].row);
		assertEquals(0, board.board[4][3].kind);
	}

	@Test
	public void aKeypadGameClearsFullRowsThroughChainCheckerAndScores() throws Exception
	{
		GameCanvas board = keypadGame(0);
		// There are thirteen rows here, so the bottom rows are 11 and 12, and the tile at row 10,
		// column 4 sits on them.
		assertEquals(13, board.rows);
		ChainChecker checker = (ChainChecker) Emulator.get(board, "lineTracker");
		fillRow(board, 11);
		fillRow(board, 12);
		board.board[10][4] = new Tile(board, 3, 91, 211, true);
		// Up to 40 refresh ticks land the falling shape and complete the rows.
		for (int i = 0; i < 40 && !checker.hasCrashed; i++)
			new RefreshTask(board).run();
		assertTrue(checker.hasCrashed);
		assertEquals(2, checker.rowsCrashed);
		assertEquals(12, checker.crashRow);
		assertNotNull(board.effectGrid[12][0]);
		Emulator.paint(board);
		board.stopTimer();
		assertEquals(225, Emulator.get(board, "score"));
		// Two rows cleared, so the tile from row 10 drops to row 12 and keeps kind 3. The score is
		// 225, as on the touch board.
		assertEquals(3, board.board[12][4].kind);
	}

	@Test
	public void keypadPauseMenuTogglesTheSound() throws Exception
	{
		GameCanvas board = keypadGame(0);
		GameCanvas2 menu = board.host;
		// Key -7 opens the pause menu, then one down and fire pick its second item, sound. The
		// menu's items swap to the alternate images while sound is off.
		Emulator.key(board, -7);
		assertSame(GameAssets.gameMenuImages, menu.menu.items);
		Emulator.key(board, -2);
		Emulator.key(board, -5);
		board.stopTimer();
		assertFalse(Settings.soundEnabled);
		Emulator.key(board, -7);
		assertSame(GameAssets.gameMenuAltImages, menu.menu.items);
		Emulator.key(board, -2);
		Emulator.key(board, -5);
		board.stopTimer();
		assertTrue(Settings.soundEnabled);
	}

	@Test
	public void keypadHighScoresAndTextScreensOpenAndReturn() throws Exception
	{
		GameCanvas2 menu = keypadMenu();
		// One down and fire open high scores. Two further downs move the selection to row 2, and
		// -7 goes back.
		Emulator.key(menu, -2);
		Emulator.key(menu, -5);
		HighScoreScreen scores = (HighScoreScreen) Emulator.waitFor(HighScoreScreen.class);
		assertEquals(10, ScoreStore.names.length);
		Emulator.key(scores, -2);
		Emulator.key(scores, -2);
		assertEquals(2, scores.selectedIndex);
		Emulator.paint(scores);
		Emulator.key(scores, -7);
		Emulator.waitFor(GameCanvas2.class);

		// Items 3 and 4 open text screens, each painted once and left with -7.
		for (int item = 3; item <= 4; item++)
		{
			menu = keypadMenu();
			for (int i = 0; i < item; i++)
				Emulator.key(menu, -2);
			Emulator.key(menu, -5);
			TextScreen text = (TextScreen) Emulator.waitFor(TextScreen.class);
			Emulator.paint(text);
			Emulator.key(text, -7);
			Emulator.waitFor(GameCanvas2.class);
		}
	}

	@Test
	public void keypadSubmitPromptSendsTheScoreThroughInputHandler() throws Exception
	{
		GameCanvas board = keypadGame(0);
		Emulator.set(board, "score", 1800);
		// Pause, two downs and fire pick the third item, which ends the game with the submit
		// prompt open. Fire accepts the prompt and opens the name box.
		Emulator.key(board, -7);
		Emulator.key(board, -2);
		Emulator.key(board, -2);
		Emulator.key(board, -5);
		assertEquals(Boolean.TRUE, Emulator.get(board, "scorePromptOpen"));
		Emulator.key(board, -5);
		TextBox box = (TextBox) Emulator.waitFor(TextBox.class);
		InputHandler handler = (InputHandler) Emulator.get(board, "inputHandler");
		box.setString("Kim");
		// OK is fired on the handler directly, then loading is polled up to 200 times at 25 ms for
		// the server's answer.
		handler.commandAction((Command) Emulator.get(handler, "okCommand"), box);
		HighScoreScreen screen = (HighScoreScreen) Emulator.waitFor(HighScoreScreen.class);
		for (int i = 0; i < 200 && HighScoreScreen.loading; i++)
			Thread.sleep(25);
		assertFalse(screen.failed);
		assertTrue(((String) StatusParser.messageList.elementAt(0)).startsWith("Kim scored 1800, rank "));
		assertEquals("Kim", ScoreStore.names[screen.selectedIndex]);
	}
}
