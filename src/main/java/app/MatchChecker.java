/*
 * Finds completely filled rows on the board, marks them, and turns every piece in them into a
 * blast while clearing its cell. It reads and writes the canvas's grid and blockGrid directly and
 * keeps running totals in public fields for the caller. The scan loop stops once two passes find
 * the same number of full rows; because the grid is not changed inside the loop, that always
 * happens on the second pass, or on the first when no row is full.
 */
package app;

public final class MatchChecker 
{
	private BallPuzzleCanvas canvas;

	private int rowCount;
	private int columnCount;

	private boolean scanning = false;
	public int clearedCount = 0;
	public int clearedRow = 0;

	public int eliminated = 0;
	public boolean clearing = false;

	private int[][] distances;
	private int[][] crashMarks;
	



	public MatchChecker(BallPuzzleCanvas canvas) 
	{
		this.canvas = canvas;

		this.rowCount = canvas.rows;
		this.columnCount = canvas.columns;

		this.distances = new int[rowCount][columnCount];
		this.crashMarks = new int[rowCount][columnCount];
		
		
		
	}

	protected final void check()
	{
		try {
			for (int row = 0; row < rowCount; row++) 
			{
				for (int column = 0; column < columnCount; column++) 
				{

					// 999 means unmarked; only cells in full rows are set to 1.
					distances[row][column] = 999;
					crashMarks[row][column] = 999;
				}
			}

			int thisCrashRowCount = 0;
			int lastCrashRowCount = 0;


			scanning = true;

			while (scanning)
			{

				thisCrashRowCount=0;

				for (int row = 0; row < rowCount; row++)
				{				
					// A row counts as full only if columns 0 to 7 are occupied, so the board needs
					// at least eight columns; the marks then cover every column.
					if (
							canvas.grid[ row ][0] != null &&
							canvas.grid[ row ][1] != null &&
							canvas.grid[ row ][2] != null &&	
							canvas.grid[ row ][3] != null &&
							canvas.grid[ row ][4] != null &&
							canvas.grid[ row ][5] != null &&
							canvas.grid[ row ][6] != null &&
							canvas.grid[ row ][7] != null
					   ) 
					{

						for (int column = 0; column < columnCount; column++) 
						{

							crashMarks[row][column] = 1;

						}

						clearedRow = row;
						System.out.println("Crash Row : " + clearedRow);

						thisCrashRowCount++;						
						clearedCount = thisCrashRowCount;


					}
				}

				// Example: with rows 3 and 7 full, the first pass finds 2 against 0, so scanning
				// goes on. The second pass finds 2 again, stops, and adds 2 to eliminated,
				// leaving clearedRow at 7.
				if (thisCrashRowCount > 0 && thisCrashRowCount > lastCrashRowCount) 
					scanning = true;
				else if (lastCrashRowCount == thisCrashRowCount)
					scanning = false;

				lastCrashRowCount = thisCrashRowCount;

				if (!scanning && lastCrashRowCount > 0) 
				{
					clearing = true;
					eliminated += clearedCount;

				}
			}


			if (clearing) 
			{
				for (int row = 0; row < rowCount; row++) 
				{
					for (int column = 0; column < columnCount; column++) 
					{

						if (crashMarks[row][column] == 1 && lastCrashRowCount > 0) 
						{							
							canvas.blockGrid[row][column] = null;



							// The blast takes the piece type as its sprite index and sits one cell
							// height above the piece's posY; it has to be built before the grid
							// cell is cleared, because it reads that piece.
							canvas.blockGrid[row][column] = new Blast(
									canvas, canvas.grid[row][column].color, 
									canvas.grid[row][column].x, 
									canvas.grid[row][column].y - canvas.cellHeight);

							
							//Making Grid cell 'null' 
							canvas.grid[row][column] = null;							
							clearing = true;
						}

					}
				}

				if (Settings.soundEnabled == true)
				{
					canvas.audio.play(1);
				}

			}



		} catch (Exception e) {
			System.out.println("Error in CheckChain()..................................");
			e.printStackTrace();

		}


	}
}
