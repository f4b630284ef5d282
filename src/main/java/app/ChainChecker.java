/*
 * The keypad board's row checker: the same rule as MatchChecker, on GameCanvas's fields. It finds
 * completely filled rows of the board, marks them, and turns every tile in them into an exploding
 * cell in effectGrid while clearing its board cell. Running totals stay in public fields for the
 * board. The scan loop stops once two passes find the same number of full rows; because the board
 * is not changed inside the loop, that always happens on the second pass, or on the first when no
 * row is full.
 */
package app;

public final class ChainChecker
{
	private GameCanvas canvas;

	private int rowCount;

	private int columnCount;

	private boolean scanning = false;

	public int rowsCrashed = 0;

	public int crashRow = 0;

	public int totalCrashed = 0;

	public boolean hasCrashed = false;

	private int[][] crashMarks;

	public ChainChecker(GameCanvas canvas)
	{
		this.canvas = canvas;
		this.rowCount = canvas.rows;
		this.columnCount = canvas.columns;
		this.crashMarks = new int[rowCount][columnCount];
	}

	protected final void checkChain()
	{
		try
		{
			for (int row = 0; row < rowCount; row++)
			{
				for (int column = 0; column < columnCount; column++)
				{
					// 999 means unmarked; only cells in full rows are set to 1.
					crashMarks[row][column] = 999;
				}
			}

			int thisCrashRowCount = 0;
			int lastCrashRowCount = 0;

			scanning = true;

			while (scanning)
			{
				thisCrashRowCount = 0;

				for (int row = 0; row < rowCount; row++)
				{
					// A row counts as full only if columns 0 to 7 are occupied, so the board needs
					// at least eight columns; the marks then cover every column.
					if (canvas.board[row][0] != null && canvas.board[row][1] != null && canvas.board[row][2] != null
							&& canvas.board[row][3] != null && canvas.board[row][4] != null
							&& canvas.board[row][5] != null && canvas.board[row][6] != null
							&& canvas.board[row][7] != null)
					{
						for (int column = 0; column < columnCount; column++)
						{
							crashMarks[row][column] = 1;
						}

						crashRow = row;
						System.out.println("Crash Row : " + crashRow);

						thisCrashRowCount++;
						rowsCrashed = thisCrashRowCount;
					}
				}

				if (thisCrashRowCount > 0 && thisCrashRowCount > lastCrashRowCount)
					scanning = true;
				else if (lastCrashRowCount == thisCrashRowCount)
					scanning = false;

				lastCrashRowCount = thisCrashRowCount;

				if (!scanning && lastCrashRowCount > 0)
				{
					hasCrashed = true;
					totalCrashed += rowsCrashed;
				}
			}

			if (hasCrashed)
			{
				for (int row = 0; row < rowCount; row++)
				{
					for (int column = 0; column < columnCount; column++)
					{
						if (crashMarks[row][column] == 1 && lastCrashRowCount > 0)
						{
							// The cell takes the tile's kind as its sprite index and sits one cell
							// height above the tile's pixel centre (Tile.column is x, Tile.row is
							// y); it is built before the board cell is cleared, because it reads
							// that tile.
							canvas.effectGrid[row][column] = new ExplodingCell(canvas, canvas.board[row][column].kind,
									canvas.board[row][column].column, canvas.board[row][column].row - canvas.cellHeight);

							canvas.board[row][column] = null;
						}
					}
				}

				if (Settings.soundEnabled)
				{
					canvas.sfxPlayer.play(1);
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Error in checkChain()");
			e.printStackTrace();
		}
	}
}
