/*
 * Drives the touch game board through Emulator. Each test starts a game from the main menu by taps
 * and holds the board, so only the test paints and ticks it. It then reads and writes the board's
 * private fields by reflection. Cell (column, row) sits at pixel 11 + 20 * column, 11 + 20 * row,
 * and the grid is indexed [row][column], so a ball at x 71, y 131 is in column 3, row 6. The
 * helpers count stored balls, fill rows, replace the falling shape and tick it down until it
 * lands.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest
{
	/**
	 * Counts non-null slots, so an emptied shape array counts 0.
	 */
	private static int count(Ball[] balls)
	{
		int n = 0;
		for (int i = 0; i < balls.length; i++)
			if (balls[i] != null)
				n++;
		return n;
	}

	private static int balls(BallPuzzleCanvas board)
	{
		int n = 0;
		for (int row = 0; row < board.rows; row++)
			n += count(board.grid[row]);
		return n;
	}

	/**
	 * Fills a row of the grid with balls where the board would store them.
	 */
	private static void fillRow(BallPuzzleCanvas board, int row)
	{
		// Colours cycle 0 to 4 by column, and each ball is flagged as stored (true), unlike the
		// falling balls that place makes.
		for (int column = 0; column < board.columns; column++)
			board.grid[row][column] = new Ball(board, column % 5, 11 + 20 * column, 11 + 20 * row, true);
	}

	/**
	 * This is the board's own array, read by reflection, so writing its slots changes the shape in
	 * play.
	 */
	private static Ball[] shape(BallPuzzleCanvas board) throws Exception
	{
		return (Ball[]) Emulator.get(board, "currentBalls");
	}

	/**
	 * Makes the falling four-ball shape, of no special kind, balls of colour 0 to 3 at the given
	 * (column, row) cells.
	 */
	private static Ball[] place(BallPuzzleCanvas board, int... cells) throws Exception
	{
		// Needs a four-ball set: four slots are overwritten and cells must hold eight numbers.
		Ball[] falling = shape(board);
		for (int i = 0; i < 4; i++)
			falling[i] = new Ball(board, i, 11 + 20 * cells[2 * i], 11 + 20 * cells[2 * i + 1], false);
		// Clearing all three kind flags makes rotation treat the shape as none of those kinds.
		Emulator.set(board, "isBoxShape", false);
		Emulator.set(board, "isZShape", false);
		Emulator.set(board, "isTriangleShape", false);
		return falling;
	}

	/**
	 * Ticks the fall timer until every ball of the falling shape is stored in the grid.
	 */
	private static void land(BallPuzzleCanvas board) throws Exception
	{
		Ball[] falling = shape(board);
		// Stops once the board swaps in a new array or empties this one. The 40 ticks bound the
		// loop, and the assertion below fails if they ran out first.
		for (int i = 0; i < 40 && shape(board) == falling && count(falling) > 0; i++)
			Emulator.tick(board);
		assertTrue(shape(board) != falling || count(falling) == 0);
	}

	/**
	 * Start 0,0 gives free hand with three balls, 1,1 gives time trial with four, and 0,2 gives
	 * the random set. The taps then work as follows: 120,60 opens the mode menu from Play, 180,305
	 * on the right footer half backs out, and 120,140 picks the first mode to reach the ball set
	 * menu.
	 */
	@Test
	public void modeAndBallSetMenusStartTheChosenGameAndBackLeavesThem() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		BallPuzzleCanvas board = Emulator.startGame(menu, 0, 0);
		assertFalse(board.timedMode);
		assertEquals(3, shape(board).length);

		board = Emulator.startGame(Emulator.start(), 1, 1);
		assertTrue(board.timedMode);
		assertEquals(4, shape(board).length);

		board = Emulator.startGame(Emulator.start(), 0, 2);
		assertEquals(Boolean.TRUE, Emulator.get(board, "isTwoShapeMode"));

		menu = Emulator.start();
		Emulator.tap(menu, 120, 60);
		assertEquals(Boolean.TRUE, Emulator.get(menu, "inModeMenu"));
		Emulator.tap(menu, 180, 305);
		assertEquals(Boolean.FALSE, Emulator.get(menu, "inModeMenu"));
		Emulator.tap(menu, 120, 60);
		Emulator.tap(menu, 120, 140);
		assertEquals(Boolean.TRUE, Emulator.get(menu, "inSubMenu"));
		// the release that picks the mode chooses no ball set: Play's index stays
		assertEquals(0, MenuCanvas.selectedIndex);
		Emulator.tap(menu, 180, 305);
		assertEquals(Boolean.FALSE, Emulator.get(menu, "inSubMenu"));
		assertTrue(Emulator.current() instanceof MenuCanvas);
	}

	/**
	 * Six ticks first bring the shape down. The tap on ball 0 rotates the shape, so ball 0 or ball
	 * 2 must have moved. Taps at y 250 act by x: 30 moves one cell left (20 pixels), 210 one right
	 * and 120 one down. A tick then drops the shape another 20.
	 */
	@Test
	public void tapRotatesButtonsMoveAndTheTimerDropsAndStoresTheShape() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		Ball[] falling = shape(board);
		for (int i = 0; i < 6; i++)
			Emulator.tick(board);
		int x, y;
		int[] before = { falling[0].x, falling[0].y, falling[2].x, falling[2].y };
		Emulator.tap(board, falling[0].x, falling[0].y);
		assertFalse(before[0] == falling[0].x && before[1] == falling[0].y && before[2] == falling[2].x
				&& before[3] == falling[2].y);

		x = falling[1].x;
		Emulator.tap(board, 30, 250);
		assertEquals(x - 20, falling[1].x);
		Emulator.tap(board, 210, 250);
		assertEquals(x, falling[1].x);
		y = falling[1].y;
		Emulator.tap(board, 120, 250);
		assertEquals(y + 20, falling[1].y);
		Emulator.tick(board);
		assertEquals(y + 40, falling[1].y);

		land(board);
		// Three balls are stored and a fresh three-ball shape is falling.
		assertEquals(3, balls(board));
		assertEquals(3, count(shape(board)));
	}

	@Test
	public void aRotationThatWouldPutABallOnTheStackIsRefused() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 1);
		// a line with ball 0 on the right would stand up in column 3, ball 1 just below ball 2
		Ball[] falling = place(board, 5, 5, 4, 5, 3, 5, 2, 5);
		board.grid[6][3] = new Ball(board, 4, 71, 131, true);
		Emulator.tap(board, falling[2].x, falling[2].y);
		// The refused rotation leaves ball 1 at x 91, column 4, where place put it.
		assertEquals(91, falling[1].x);

		// an upright L with ball 0 at its foot and ball 3 on the left would lie flat to the right
		board.grid[6][3] = null;
		falling = place(board, 3, 7, 3, 6, 3, 5, 2, 7);
		board.grid[7][4] = new Ball(board, 4, 91, 151, true);
		Emulator.tap(board, falling[0].x, falling[0].y);
		// Refused again: ball 1 stays at x 71, column 3.
		assertEquals(71, falling[1].x);
	}

	@Test
	public void aShapeOverlappingTheStackIsStoredOneRowHigherAndKeepsTheBallBelow() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 1);
		// The settled ball is at row 8, y 171, under a vertical line in column 3, rows 5 to 8.
		// When stored, every ball of the line moves up one row: ball 3 to row 7 with y 151 and
		// ball 0 to row 4. With the settled ball that makes 5.
		Ball settled = new Ball(board, 4, 71, 171, true);
		board.grid[8][3] = settled;
		place(board, 3, 5, 3, 6, 3, 7, 3, 8);
		board.storeBalls();
		assertSame(settled, board.grid[8][3]);
		assertEquals(3, board.grid[7][3].color);
		assertEquals(151, board.grid[7][3].y);
		assertEquals(0, board.grid[4][3].color);
		assertEquals(5, balls(board));
	}

	@Test
	public void fullRowsExplodeScoreAndRaiseTheLevel() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		MatchChecker checker = (MatchChecker) Emulator.get(board, "matchChecker");
		fillRow(board, 9);
		fillRow(board, 10);
		// Eight eliminated plus the two full rows reach the count the asserts below expect for a
		// level-up: level 2, with eliminated back at 0 after the paint.
		checker.eliminated = 8;
		land(board);
		// Landing starts the clear: both rows are counted, row 10 is recorded, and its balls are
		// removed with block effects in their place until the next paint.
		assertTrue(checker.clearing);
		assertEquals(2, checker.clearedCount);
		assertEquals(10, checker.clearedRow);
		assertNull(board.grid[10][0]);
		assertNotNull(board.blockGrid[10][0]);

		Emulator.paint(board);
		board.stopTimer();
		// 100 for each of the two rows, plus 25.
		assertEquals(100 * 2 + 25, Emulator.get(board, "score"));
		assertEquals(2, Emulator.get(board, "level"));
		assertEquals(0, checker.eliminated);
		assertNull(board.blockGrid[10][0]);
	}

	@Test
	public void checkerNeedsEveryColumnAndDropsTheBallsAboveAClearedRow() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		MatchChecker checker = (MatchChecker) Emulator.get(board, "matchChecker");
		fillRow(board, 10);
		// A gap in column 7 keeps the row, so nothing clears.
		board.grid[10][7] = null;
		checker.check();
		assertFalse(checker.clearing);
		assertNotNull(board.grid[10][0]);

		fillRow(board, 10);
		// One ball above the full row, in column 3, row 9 (y 191).
		board.grid[9][3] = new Ball(board, 2, 71, 191, true);
		checker.check();
		assertTrue(checker.clearing);
		assertEquals(1, checker.eliminated);
		// The paint finishes the clear: 100 for the row, and the ball above falls to row 10, y
		// 211, as the only ball left.
		Emulator.paint(board);
		assertEquals(100, Emulator.get(board, "score"));
		assertFalse(checker.clearing);
		assertNull(board.grid[9][3]);
		assertEquals(2, board.grid[10][3].color);
		assertEquals(211, board.grid[10][3].y);
		assertEquals(1, balls(board));
	}

	@Test
	public void timeTrialFillsTheBarAndTimesOutWithPlayAgainOrNo() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 1, 0);
		Emulator.tick(board);
		assertEquals(1, board.timerBar);
		// After one tick the top-left end of the bar is drawn in green.
		assertEquals(0x009900, Emulator.pixel(Emulator.paint(board), 6, 4));
		// Starting from timeLimit - 2, the first tick reaches timeLimit - 1 and the second reaches
		// the limit, which times out.
		board.timerBar = board.timeLimit - 2;
		Emulator.tick(board);
		assertFalse(board.timedOut);
		Emulator.tick(board);
		assertTrue(board.timedOut);
		assertEquals(0x7C6A00, Emulator.pixel(Emulator.paint(board), 120, 160));

		// The left footer half, play again, resets the bar to 0.
		Emulator.tap(board, 60, 305);
		board.stopTimer();
		assertFalse(board.timedOut);
		assertEquals(0, board.timerBar);

		board.timerBar = board.timeLimit;
		Emulator.tick(board);
		Emulator.paint(board);
		// The right half, no, leaves for the main menu.
		Emulator.tap(board, 180, 305);
		Emulator.waitFor(MenuCanvas.class);
	}

	@Test
	public void gameOverPlayAgainRestoresTheSavedLevelAndScoreAndTheRightButtonLeaves() throws Exception
	{
		BallPuzzleCanvas board = Emulator.startGame(Emulator.start(), 0, 0);
		MatchChecker checker = (MatchChecker) Emulator.get(board, "matchChecker");
		// Score 700 with eliminated at 10. The paints below run the level-up to level 2, and that
		// level and score are what play again brings back.
		Emulator.set(board, "score", 700);
		checker.eliminated = 10;
		for (int i = 0; i < 30; i++)
			Emulator.paint(board);
		board.stopTimer();
		assertEquals(2, Emulator.get(board, "level"));

		// A ball in the top row, column 3, loses the game on the next paint.
		board.grid[0][3] = new Ball(board, 1, 71, 11, true);
		Emulator.paint(board);
		assertEquals(Boolean.TRUE, Emulator.get(board, "gameLost"));
		Emulator.tap(board, 60, 305);
		board.stopTimer();
		assertEquals(Boolean.FALSE, Emulator.get(board, "gameLost"));
		assertEquals(700, Emulator.get(board, "score"));
		assertEquals(2, Emulator.get(board, "level"));
		// Play again restores 700 and level 2 on an empty grid.
		assertEquals(0, balls(board));

		((MatchChecker) Emulator.get(board, "matchChecker")).eliminated = 10;
		for (int i = 0; i < 30; i++)
			Emulator.paint(board);
		board.grid[0][3] = new Ball(board, 1, 71, 11, true);
		Emulator.paint(board);
		Emulator.tap(board, 180, 305);

		// A time trial that never levelled up: play again gives score 0 and level 1.
		board = Emulator.startGame((MenuCanvas) Emulator.waitFor(MenuCanvas.class), 1, 0);
		board.grid[0][3] = new Ball(board, 1, 71, 11, true);
		Emulator.paint(board);
		Emulator.tap(board, 60, 305);
		board.stopTimer();
		assertEquals(0, Emulator.get(board, "score"));
		assertEquals(1, Emulator.get(board, "level"));
	}

	@Test
	public void pauseMenuResumesTogglesSoundKeptAcrossRestartsAndEndsTheGame() throws Exception
	{
		MenuCanvas menu = Emulator.start();
		BallPuzzleCanvas board = Emulator.startGame(menu, 0, 0);
		assertTrue(Settings.soundEnabled);
		// The right footer half opens the pause menu. Its items at y 120, 160 and 200 resume,
		// toggle sound and end the game.
		Emulator.tap(board, 180, 305);
		assertEquals(Boolean.TRUE, Emulator.get(board, "inMenu"));
		assertSame(GameAssets.gameMenuImages, Emulator.get(menu.menuLayout, "items"));
		Emulator.tap(board, 120, 120);
		assertEquals(Boolean.FALSE, Emulator.get(board, "inMenu"));

		Emulator.tap(board, 180, 305);
		Emulator.tap(board, 120, 160);
		board.stopTimer();
		assertFalse(Settings.soundEnabled);

		// a new start of the game begins with sound on until the saved choice is read
		Settings.soundEnabled = true;
		board = Emulator.startGame(Emulator.start(), 0, 0);
		assertFalse(Settings.soundEnabled);
		Emulator.tap(board, 180, 305);
		// While sound is off, the pause menu uses the alternate images.
		assertSame(GameAssets.gameMenuAltImages, Emulator.get(menu.menuLayout, "items"));
		Emulator.tap(board, 120, 160);
		board.stopTimer();
		assertTrue(Settings.soundEnabled);

		Emulator.tap(board, 180, 305);
		Emulator.tap(board, 120, 200);
		Emulator.waitFor(MenuCanvas.class);

		board = Emulator.startGame(Emulator.start(), 0, 0);
		Emulator.set(board, "score", 1000);
		Emulator.tap(board, 180, 305);
		Emulator.tap(board, 120, 200);
		// Ending with a score shows the result screen first. Its right button returns to the menu
		// and clears showingResult.
		assertEquals(Boolean.TRUE, Emulator.get(board, "showingResult"));
		assertEquals(0x7C6A00, Emulator.pixel(Emulator.paint(board), 120, 160));
		Emulator.tap(board, 180, 305);
		Emulator.waitFor(MenuCanvas.class);
		assertEquals(Boolean.FALSE, Emulator.get(board, "showingResult"));
	}
}
