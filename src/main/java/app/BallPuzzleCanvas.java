/*
 * Runs a falling-ball puzzle as a full-screen MIDP Canvas. Groups of three or four coloured balls
 * spawn above an 8-column, 11-row grid. Taps move, rotate and drop them, and they are copied into
 * grid when they land. resetGame sets up the mode, limits and first shapes. startNewTurn promotes
 * the previewed shape to the falling one and builds a new preview through the build*Shape methods,
 * which write currentBalls or nextBalls according to the buildingCurrent and buildingNext flags.
 * dropBalls and storeBalls move and land the shape, MatchChecker decides what is cleared, and
 * paint both draws the frame and advances state (blasts, scoring, gravity, level completion, loss
 * and the timed-mode bar), while a java.util.Timer running GameTimerTask is stopped and recreated
 * around pauses, level changes and end states.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdsHelper;

/**
 * Ball x and y are pixel centres. Column c has centre 1 + cellWidth/2 + c*cellWidth, and (x - 1) /
 * cellWidth maps that back to c; rows work the same way with cellHeight. Shapes spawned above the
 * grid therefore carry negative y until they fall into view.
 */
public final class BallPuzzleCanvas extends Canvas
{
	/**
	 * Owning menu canvas: its menuLayout draws and handles the in-game pause menu, and resetMenu
	 * is called when a game ends without a score prompt.
	 */
	protected MenuCanvas menuCanvas;
	private ScreenManager screenManager;
	/**
	 * Set to 8 by resetGame in every mode; some bounds tests below also use the literal 7 as the
	 * last column index.
	 */
	protected int columns; // Number of columns in the grid
	protected int rows; // Number of rows in the grid
	/**
	 * Column index where new shapes start. With 3, a horizontal shape occupies columns 3 to 5 or 3
	 * to 6, and other builders use column 3 or shapeOffset + 1.
	 */
	private int shapeOffset = 3;
	private Ball currentBalls[]; // Info of balls falling from top(current shape)
	private Ball nextBalls[]; // Info of balls next to falling shape
	/**
	 * Landed balls indexed [row][column] with row 0 at the top; paint treats any non-null cell in
	 * row 0 as a loss while the level target is unmet.
	 */
	protected Ball grid[][]; // Info for each block in grid
	private int targetCount; // Minimum number to be requires eliminating for
								// going to next level
	protected int cellHeight, cellWidth;
	/**
	 * Also used as scratch while choosing the preview, so after startNewTurn it holds the next
	 * shape's type, not the falling one's.
	 */
	private int shapeType; // Current Shape Type
	private MatchChecker matchChecker;
	/**
	 * These three flags describe the falling shape only. buildShape sets them, buildNextShape
	 * leaves them alone, and rotateShape and checkRotateCollision4 branch on them.
	 */
	private boolean isBoxShape = false;
	private boolean isZShape = false;
	private boolean isTriangleShape = false;
	/**
	 * Must be filled before buildShape runs, because the builders read one colour per ball index;
	 * startNewTurn copies it from the preview balls.
	 */
	private int currentColors[]; // Colors of balls in current shape
	private int nextColors[]; // Colors of balls in next shape
	private int spareCount = 0;
	private Random random;
	protected boolean timedOut = false; // To identify if time got out
	/**
	 * Set true by pointerPressed just before rotateShape; the border and collision checks can only
	 * clear it, and rotateShape returns without moving anything when it ends false.
	 */
	private boolean canRotate = false;
	/**
	 * While true, paint draws the pause menu overlay instead of the HUD and pointer events go to
	 * menuCanvas.menuLayout.
	 */
	private boolean inMenu = false;
	/**
	 * True while the prompt to submit a score of 1000 or more is on screen; set by
	 * gameOverOrRestart and cleared by either footer answer.
	 */
	private boolean showingResult = false;
	/**
	 * One flag per ball index for whether the cell beside that ball is empty. A blocked neighbour
	 * clears all four flags on that side, while a free one sets only its own. startNewTurn resets
	 * all of them to true.
	 */
	private boolean leftFree0 = true, leftFree1 = true, leftFree2 = true, leftFree3 = true, rightFree0 = true,
			rightFree1 = true, rightFree2 = true, rightFree3 = true; // Free space on the left and right of each ball
	/**
	 * Set while paint's gravity pass finds an empty cell under a stored ball; the game-lost
	 * overlay is held back while it or clearing is set.
	 */
	private boolean gravityPending = false; // Checking the blocks are floated
											// or not
	private boolean levelComplete = false; // Checking Level is Complete or not;
	/**
	 * Set by paint when a ball sits in row 0 before the target is reached, and cleared again by
	 * startNewTurn and the replay paths.
	 */
	private boolean gameLost = false; // Checking the Game has been Lost or not
	/**
	 * Chosen in resetGame from MenuCanvas.selectedSubIndex; adds a time limit and the timer bar,
	 * and gates input on timedOut.
	 */
	protected boolean timedMode = false;
	private int level;
	private int score; // stores current score
	/**
	 * Select which array the shared shape builders write to: buildShape sets buildingCurrent, and
	 * buildNextShape sets buildingNext.
	 */
	private boolean buildingCurrent = false;
	private boolean buildingNext = false; // flags indicating which shape is
											// currently being built
	private boolean isTwoShapeMode = false;
	/**
	 * Score held back for submission through screenManager when the player accepts the result
	 * prompt.
	 */
	private int lastScore;
	/**
	 * Points last added for a clear, computed in paint from matchChecker.clearedCount.
	 */
	private int bonus = 0;
	/**
	 * Centre y of the bottom row; a ball with y at or beyond it can fall no further.
	 */
	private int bottomY; // Bottom limit on Y axis for any Ball Dropped from top
	/**
	 * leftLimit and rightLimit lie between cell centres, so x <= leftLimit means column 0 and x >=
	 * rightLimit means the last column.
	 */
	private int leftLimit; // Left most limit on X axis
	private int rightLimit; // Right most limit on X axis
	/**
	 * rowIndex and colIndex hold the cell of the ball storeBalls is examining; they decide which
	 * landing case applies.
	 */
	private int rowIndex = 0;
	private int colIndex = 0;
	private int ballCount; // Number of balls in current shape;
	/**
	 * Non-null entries are drawn by paint while matchChecker.clearing is set, and each is removed
	 * once its frame counter passes zero.
	 */
	public Blast[][] blockGrid; // Burst effect for each block in grid
	public Sprite[] ballSprites; // Sprites for balls
	/**
	 * The level sprite sheet is split into four equal-width frames, which paint steps through one
	 * per repaint after a level is completed.
	 */
	private Sprite burstSprite; // Sprite for flash/burst image
	/**
	 * Top-left anchor for the score, progress and level text, placed to the right of the grid by
	 * resetGame.
	 */
	private int scoreX = 0, scoreY = 0; // X and Y values for drawing
	/**
	 * Anchor for the on-screen move buttons, 20 px below the centre of the last row.
	 */
	private int buttonX, buttonY; // X and Y values for the control buttons
	public Audio audio;
	public Settings settings;
	private int nextShapeType = 0;
	private int nextBallCount = 0; // Number of balls in 'Next' shape
	/**
	 * Counts paints after a level is completed; levelComplete stays set until it passes a limit
	 * chosen by level.
	 */
	private int delayCounter = 0; // Delay after a level is completed
	/**
	 * Score at the last level completion; the replay paths after a loss or time-out restore it.
	 */
	private int savedScore = 0; // Stores score of the last completed level
	private int savedLevel = 0; // Stores level when level is complete, game is Lost or Timed Out
	/**
	 * Index of the burst sprite frame to draw next, 0 to 3; it wraps to 0 after frame 3.
	 */
	private int burstFrame = 0; // Current frame of the burst animation
	private boolean burstActive = false; // Flag indicating burst sprite is
											// active(being drawn or not)
	protected int timeLimit = 0; // Time Limit for Timer
	/**
	 * Elapsed ticks shown by the timed-mode bar and compared against timeLimit. paint resets it to
	 * 0 on time-out, level completion or loss.
	 */
	protected int timerBar = 0; // Sets Timer Bar
	/**
	 * Non-null only while running; startTimer creates it only when it is null, and stopTimer
	 * cancels it and sets it back to null.
	 */
	private Timer timer; // Timer
	/**
	 * Calls to tickAds so far; drives the spacing of ad refresh requests.
	 */
	private int adTicks = 0;

	/**
	 * Builds the long-lived helpers and sprites only. matchChecker, grid and the shape arrays are
	 * created by resetGame, and paint reads matchChecker outside any try block, so resetGame has
	 * to run before the canvas is painted.
	 */
	public BallPuzzleCanvas(MenuCanvas menuCanvas)
	{
		this.menuCanvas = menuCanvas;
		this.setFullScreenMode(true);
		this.random = new Random();
		this.screenManager = new ScreenManager(this);
		new ScoreStore(menuCanvas);
		level = 1;
		lastScore = 0;
		audio = new Audio(this);
		settings = new Settings(this);
		// One single-frame sprite per ball type, each sized to its own image.
		ballSprites = new Sprite[Ball.TYPE_COUNT];
		for (int i = 0; i < Ball.TYPE_COUNT; i++)
			ballSprites[i] = new Sprite(GameAssets.diamondsDecreasing[i], GameAssets.diamondsDecreasing[i].getWidth(),
					GameAssets.diamondsDecreasing[i].getHeight());
		burstSprite = new Sprite(GameAssets.levelSprite, GameAssets.levelSprite
				.getWidth() / 4, GameAssets.levelSprite.getHeight());
	}

	/*
	 * Resets all variables to starting state
	 */
	protected final void resetGame()
	{
		// Mode, grid size, limits and the first shapes are rebuilt from scratch. Level and score
		// restart at 1 and 0; the replay paths in pointerReleased restore them afterwards.
		System.gc();
		if (MenuCanvas.selectedSubIndex == 1) // TIMED MODE
			timedMode = true;
		else
			timedMode = false;
		// updateDifficulty sets timeLimit and targetCount for the level held at this moment. paint
		// calls it again on every frame while playing, so the values follow later level changes.
		if (timedMode)
		{
			updateDifficulty();
			columns = 8;
			rows = 11;
			timerBar = 0;
			timedOut = false;
		}
		else if (!timedMode)
		{
			// Untimed play needs a fixed 10 eliminations per level.
			targetCount = 10;
			columns = 8;
			rows = 11;
		}
		// selectedIndex 2 is two-shape mode, where each shape's ball count is drawn at random; 0
		// and 1 fix it at 3 or 4 through setLevel.
		if (MenuCanvas.selectedIndex == 2)
		{
			isTwoShapeMode = true;
		}
		else
		{
			isTwoShapeMode = false;
		}
		level = 1;
		// setLevel leaves ballCount unchanged when selectedIndex is 2, so the random count
		// assigned below is the one used.
		setLevel(level);
		score = 0;
		bonus = 0;
		// Cell size comes from the first diamond image, and every pixel-to-cell conversion divides
		// by these values.
		cellHeight = GameAssets.diamonds[0].getHeight(); // Get height and width of
															// one block
		cellWidth = GameAssets.diamonds[0].getWidth();
		// Example with cellHeight 20 and 11 rows: 1 + 200 + 10 = 211, which is the centre of row
		// 10.
		bottomY = 1 + (rows - 1) * cellHeight + cellHeight / 2;
		// With cellWidth 20, leftLimit is 21, between the column 0 centre 11 and the column 1
		// centre 31. rightLimit is 1 + 160 - 20 = 141, between the column 6 centre 131 and the
		// column 7 centre 151.
		leftLimit = 1 + cellWidth;
		rightLimit = 1 + (columns * cellWidth) - cellWidth;
		buttonX = 10;
		buttonY = 20 + bottomY;
		grid = new Ball[rows][columns];
		matchChecker = new MatchChecker(this);
		blockGrid = new Blast[rows][columns];
		// The count is 3 or 4. Types 0 to 5 size themselves from the count, while types 6 to 8
		// (box, Z, triangle) write four balls, so they are drawn only when the count is 4.
		if (isTwoShapeMode)
			ballCount = randomBallCount(3, 4, new Random());
		if (ballCount == 3)
			shapeType = random.nextInt(6);
		else if (ballCount == 4)
			shapeType = random.nextInt(9);
		// Colours are picked before buildShape because the builders copy them into each Ball by
		// index.
		currentColors = new int[ballCount];
		for (int i = 0; i < ballCount; i++)
			currentColors[i] = random.nextInt(Ball.TYPE_COUNT);
		// This first falling shape is only a seed. startNewTurn below replaces it with the preview
		// built next, so the first playable shape is the one generated as the preview.
		buildShape(shapeType); // Construct current blocks
		if (isTwoShapeMode)
			nextBallCount = randomBallCount(3, 4, new Random());
		// The preview may have a different size from the falling shape in two-shape mode, so its
		// count and colours come from nextBallCount there.
		if (isTwoShapeMode)
		{
			if (nextBallCount == 3)
				shapeType = random.nextInt(6);
			else if (nextBallCount == 4)
				shapeType = random.nextInt(9);
			nextColors = new int[nextBallCount];
			for (int i = 0; i < nextBallCount; i++)
				nextColors[i] = random.nextInt(Ball.TYPE_COUNT);
		}
		else if (!isTwoShapeMode)
		{
			if (ballCount == 3)
				shapeType = random.nextInt(6);
			else if (ballCount == 4)
				shapeType = random.nextInt(9);
			nextColors = new int[ballCount];
			for (int i = 0; i < ballCount; i++)
				nextColors[i] = random.nextInt(Ball.TYPE_COUNT);
		}
		// Both branches leave the preview's type in shapeType, which is copied into nextShapeType
		// here.
		nextShapeType = shapeType;
		buildNextShape(nextShapeType); // Construct next blocks
		// Promotes the preview to the falling shape, generates a fresh preview and resets the free
		// flags and end-state flags.
		startNewTurn();
		clearGrid(); // Clear the grid
		levelComplete = false;
		gameLost = false;
		// HUD text starts 30 px right of rightLimit and 10 px below the top edge of row 5.
		scoreX = rightLimit + 30;
		scoreY = 1 + 5 * cellHeight + 10;
		// Neither ad banner starts with focus.
		AdsHelper.setTopAdActive(false);
		AdsHelper.setBottomAdActive(false);
	} // end resetGame()

	private void clearGrid() // This mehtod clears all the blocks present in
								// grid
	{
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < columns; j++)
				grid[i][j] = null;
	} // end clearGrid()

	/**
	 * Builds the falling shape into currentBalls for types 0 to 8 and records whether it is the
	 * box, Z or triangle, since rotation treats those three separately. Any other type builds
	 * nothing and leaves the flags as they were. ballCount and currentColors must already match
	 * the shape.
	 */
	private void buildShape(int shapeType)
	{
		System.out.println(" n====== " + this.shapeType);
		buildingCurrent = true;
		buildingNext = false;
		if (shapeType == 0)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildHorizontalShape();

		}
		else if (shapeType == 1)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildVerticalShape();
		}
		else if (shapeType == 2)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildDiagonalShape();
		}
		else if (shapeType == 3)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildLShape();
		}
		else if (shapeType == 4)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildOpLShape();
		}
		else if (shapeType == 5)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = false;
			buildOffsetShape();
		}
		else if (shapeType == 6)
		{
			isBoxShape = true;
			isZShape = false;
			isTriangleShape = false;
			buildBoxShape();
		}
		else if (shapeType == 7)
		{
			isBoxShape = false;
			isZShape = true;
			isTriangleShape = false;
			buildZShape();
		}
		else if (shapeType == 8)
		{
			isBoxShape = false;
			isZShape = false;
			isTriangleShape = true;
			buildTriangleShape();
		}

	}

	/**
	 * Builds the preview into nextBalls with the same dispatch. It leaves the box, Z and triangle
	 * flags untouched because they describe the falling shape, which rotation still reads.
	 */
	private void buildNextShape(int shapeType)
	{
		buildingCurrent = false;
		buildingNext = true;
		if (shapeType == 0)
			buildHorizontalShape();
		else if (shapeType == 1)
			buildVerticalShape();
		else if (shapeType == 2)
			buildDiagonalShape();
		else if (shapeType == 3)
			buildLShape();
		else if (shapeType == 4)
			buildOpLShape();
		else if (shapeType == 5)
			buildOffsetShape();
		else if (shapeType == 6)
			buildBoxShape();
		else if (shapeType == 7)
			buildZShape();
		else if (shapeType == 8)
			buildTriangleShape();

	}

	/**
	 * Lays balls 0 to n-2 in a row running left from column 4 (three balls) or column 5 (four
	 * balls), in the row just above the grid, and puts the last ball one cellWidth above ball 0.
	 * Ball 0 is the corner that rotation pivots on.
	 */
	private void buildDiagonalShape() // Build Diagonal 3 or 4 balls
	{
		int nextShapeX, nextShapeY;
		// The preview is drawn at fixed offsets right of rightLimit, outside the playing grid.
		nextShapeX = rightLimit + 4 * cellWidth;
		nextShapeY = 1 + 2 * cellHeight;
		int x = 0;
		int y;
		// 1 - cellHeight/2 is the centre of the row just above row 0.
		y = 1 - (cellHeight / 2);
		if (ballCount == 3)
			x = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
		else if (ballCount == 4)
			x = 1 + cellWidth / 2 + (shapeOffset + 2) * cellWidth;
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("inside Shape5........");
		// The falling shape loops over ballCount. In two-shape mode the preview is filled by the
		// separate loop below over nextBallCount, because the two counts can differ.
		for (int index = 0; index < ballCount - 1; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x - cellWidth * index, y, false);
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX - cellWidth * index, nextShapeY, false);
		}
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount - 1; index++)
			{
				if (buildingNext) // for next shape
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX - cellWidth * index, nextShapeY,
							false);
			}
		int lastBallX = 0;
		int lastBallNextX = rightLimit + 4 * cellWidth;
		int lastBallNextY = 1 + cellHeight;
		// The last ball sits one cellWidth above ball 0; with square cells this is the row two
		// above the grid.
		int lastBallY = 1 - (cellHeight / 2) - cellWidth;
		if (ballCount == 3)
			lastBallX = 1 + (cellWidth / 2) + ((shapeOffset + 1) * cellWidth);
		else if (ballCount == 4)
			lastBallX = 1 + (cellWidth / 2) + ((shapeOffset + 2) * cellWidth);

		// Only one of the two arrays is written per call, chosen by buildingCurrent or
		// buildingNext.
		if (buildingCurrent)
			currentBalls[ballCount - 1] = new Ball(this, currentColors[ballCount - 1], lastBallX, lastBallY, false);
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls[nextBallCount - 1] = new Ball(this, nextColors[nextBallCount - 1], lastBallNextX,
						lastBallNextY, false);
			else if (!isTwoShapeMode)
				nextBalls[ballCount - 1] = new Ball(this, nextColors[ballCount - 1], lastBallNextX, lastBallNextY,
						false);

	} // end of buildDiagonalShape()

	/**
	 * Stacks balls 0 to n-2 downward in column 4, stepping one cellWidth per ball, and puts the
	 * last ball in column 3 level with ball 0. This gives a column with a short arm at its top
	 * left.
	 */
	private void buildOffsetShape()
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 3 * cellWidth;
		nextShapeY = 1 + cellHeight;
		int x = 1 + (cellWidth / 2) + (shapeOffset + 1) * cellWidth;
		// Example with four balls and cellHeight 20: ball 0 starts at 1 - 10 - 40 = -49, so with
		// square cells the bottom ball ends in the row just above the grid.
		int y = 1 - (cellHeight / 2) - ((ballCount - 2) * cellHeight);

		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside Shape6.....");
		for (int index = 0; index < ballCount - 1; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x, y + cellWidth * index, false);
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY + cellWidth * index, false);
		}
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount - 1; index++)
			{
				if (buildingNext)
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY + cellWidth
							* index, false);
			}

		// The preview's short arm sits one column left of the preview column.
		int lastBallNextX = rightLimit + 2 * cellWidth;
		int lastBallNextY = 1 + cellHeight;
		int lastBallX = 1 + (cellWidth / 2) + (shapeOffset * cellWidth);
		int lastBallY = 1 - (cellHeight / 2) - ((ballCount - 2) * cellHeight);
		if (buildingCurrent)
			currentBalls[ballCount - 1] = new Ball(this, currentColors[ballCount - 1], lastBallX, lastBallY, false);
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls[nextBallCount - 1] = new Ball(this, nextColors[nextBallCount - 1], lastBallNextX,
						lastBallNextY, false);
			else if (!isTwoShapeMode)
				nextBalls[ballCount - 1] = new Ball(this, nextColors[ballCount - 1], lastBallNextX, lastBallNextY, false);
	} // end of buildOffsetShape()

	/**
	 * Places every ball left to right from column 3 in the row just above the grid: columns 3 to 5
	 * for three balls, 3 to 6 for four.
	 */
	private void buildHorizontalShape() // Build Horizontal 3 or 4 balls
	{
		int nextShapeX, nextShapeY;
		// The preview row starts one and a half cells right of rightLimit.
		nextShapeX = rightLimit + cellWidth + cellWidth / 2;
		nextShapeY = 1 + cellHeight;
		int x = 1 + cellWidth / 2 + shapeOffset * cellWidth;
		int y = 1 - (cellHeight / 2);

		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside Horizontal shape......");
		// Every ball of the horizontal shape shares one row, so unlike the bent shapes there is no
		// separate last-ball placement.
		for (int index = 0; index < ballCount; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x + cellWidth * index, y, false);
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth * index, nextShapeY,
						false);
		}
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount; index++)
			{
				if (buildingNext)
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth * index, nextShapeY,
							false);
			}
	} // end of buildHorizontalShape()

	/**
	 * Stacks every ball downward in column 4, each one cellWidth below the previous, so the bottom
	 * ball lands in the row just above the grid when cells are square.
	 */
	private void buildVerticalShape() // Build Vertical 3 or 4 balls
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 3 * cellWidth;
		nextShapeY = 1 + cellHeight;
		int x = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
		// Example with four balls and cellHeight 20: ball 0 starts at 1 - 10 - 60 = -69.
		int y = 1 - cellHeight / 2 - (ballCount - 1) * cellHeight;
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside Vertical shape......");
		for (int index = 0; index < ballCount; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x, y + cellWidth * index, false);
			// The preview column starts at half of nextShapeY, higher than the other previews, to
			// leave room for four stacked balls.
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY / 2 + cellWidth
						* index, false);
		}
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount; index++)
			{
				if (buildingNext)
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY / 2 + cellWidth
							* index, false);
			}
	} // end of buildVerticalShape()

	/**
	 * Lays balls 0 to n-2 rightward from column 3 and puts the last ball one cellHeight above ball
	 * 0. Ball 0 is the corner and the last ball the short arm.
	 */
	private void buildLShape() // Build L shape of 3 or 4 balls
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 2 * cellWidth;
		nextShapeY = 1 + 2 * cellHeight;
		int x = 1 + shapeOffset * cellWidth + cellWidth / 2;
		// The spawn row offset here is half a cellWidth, which matches the other shapes when cells
		// are square.
		int y = 1 - (cellWidth / 2);
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside L shape......");
		for (int index = 0; index < ballCount - 1; index++) // count=number
															// of balls required
															// for a shape
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x + cellWidth * index, y, false);
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth
						* index, nextShapeY, false);
		}
		if (isTwoShapeMode)
		{
			for (int index = 0; index < nextBallCount - 1; index++) // count=number
																	// of balls
																	// required for
																	// a shape
			{
				if (buildingNext)
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth
							* index, nextShapeY, false);
			}
		}

		int lastBallNextX = rightLimit + 2 * cellWidth;
		int lastBallNextY = 1 + cellHeight;
		int lastBallX = 1 + shapeOffset * cellWidth + cellWidth / 2;
		int lastBallY = 1 - cellWidth / 2 - cellHeight;
		if (buildingCurrent)
			currentBalls[ballCount - 1] = new Ball(this, currentColors[ballCount - 1], lastBallX, lastBallY, false);
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls[nextBallCount - 1] = new Ball(this, nextColors[nextBallCount - 1], lastBallNextX,
						lastBallNextY, false);
			else if (!isTwoShapeMode)
				nextBalls[ballCount - 1] = new Ball(this, nextColors[ballCount - 1], lastBallNextX, lastBallNextY,
						false);
	} // end of buildLShape()

	/**
	 * Stacks balls 0 to n-2 downward in column 3 and puts the last ball in column 4 level with
	 * ball 0. This mirrors buildOffsetShape with the short arm on the right.
	 */
	private void buildOpLShape()
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 2 * cellWidth;
		nextShapeY = 1 + cellHeight;
		System.out.println("Inside opL shape......");

		int x = 1 + shapeOffset * cellWidth + cellWidth / 2;
		// Example with three balls and cellWidth 20: ball 0 starts at 1 - 10 - 20 = -29, two rows
		// above the grid with square cells.
		int y = 1 - cellWidth / 2 - ((ballCount - 2) * cellHeight);
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		for (int index = 0; index < ballCount - 1; index++) // count=number of
															// balls required
															// for a shape
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x, y + cellHeight * index, false);
			if (buildingNext && !isTwoShapeMode)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY + cellHeight
						* index, false);
		}
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount - 1; index++) // count=number
																	// of balls
																	// required
																	// for a shape
			{
				if (buildingNext)
					nextBalls[index] = new Ball(this, nextColors[index], nextShapeX, nextShapeY + cellHeight
							* index, false);
			}

		int lastBallNextX = rightLimit + 3 * cellWidth;
		int lastBallNextY = 1 + cellHeight;
		int lastBallX = 1 + (shapeOffset + 1) * cellWidth + cellWidth / 2;
		int lastBallY = 1 - cellWidth / 2 - (ballCount - 2) * cellHeight;

		if (buildingCurrent)
			currentBalls[ballCount - 1] = new Ball(this, currentColors[ballCount - 1], lastBallX, lastBallY, false);
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls[nextBallCount - 1] = new Ball(this, nextColors[nextBallCount - 1], lastBallNextX,
						lastBallNextY, false);
			else if (!isTwoShapeMode)
				nextBalls[ballCount - 1] = new Ball(this, nextColors[ballCount - 1], lastBallNextX, lastBallNextY,
						false);
	} // end of buildOpLShape()

	/**
	 * Builds a 2-by-2 square in columns 3 and 4: balls 0 and 1 two rows above the grid, balls 2
	 * and 3 one row above. It writes four entries unconditionally, so it relies on four-ball
	 * arrays.
	 */
	private void buildBoxShape() // Build box shape of 4 balls
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 2 * cellWidth;
		nextShapeY = 1 + cellHeight;
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside Box shape....");
		int x = 1 + shapeOffset * cellWidth + cellWidth / 2;
		// 1 - 2*cellHeight + cellHeight/2 is the centre of the second row above the grid.
		int y = 1 - 2 * cellHeight + cellHeight / 2;
		for (int index = 0; index < 2; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x + cellWidth * index, y, false);
			if (buildingNext)
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth
						* index, nextShapeY, false);
		}
		int nextShapeX1 = rightLimit + 2 * cellWidth;
		int nextShapeY1 = 1 + 2 * cellHeight;
		int x1 = 1 + shapeOffset * cellWidth + cellWidth / 2;
		int y1 = 1 - cellHeight + cellHeight / 2;
		for (int index = 2; index < 4; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x1 + cellWidth
						* (index - 2), y1, false);
			else if (buildingNext)
			{
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX1 + cellWidth
						* (index - 2), nextShapeY1, false);
			}

		}
	} // end of buildBoxShape()

	/**
	 * Balls 0 and 1 go in columns 3 and 4 two rows above the grid, and balls 2 and 3 in columns 4
	 * and 5 one row above. Ball 2 sits under ball 1 and is the pivot for rotation.
	 */
	private void buildZShape() // Build Z shape of 4 balls
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 2 * cellWidth;
		nextShapeY = 1 + cellHeight;
		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Indide Z shape...");
		int x = 1 + shapeOffset * cellWidth + cellWidth / 2;
		// 1 - 3*cellHeight/2 is the centre of the second row above the grid, as in the box shape.
		int y = 1 - 3 * cellHeight / 2;
		for (int index = 0; index < 2; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x + cellWidth * index, y, false);
			else if (buildingNext)
			{
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth
						* index, nextShapeY, false);
			}
		}
		int nextShapeX1 = rightLimit + 3 * cellWidth;
		int nextShapeY1 = 1 + 2 * cellHeight;
		int x1 = 1 + (shapeOffset + 1) * cellWidth + cellWidth / 2;
		int y1 = 1 - cellHeight / 2;
		for (int index = 2; index < 4; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x1 + cellWidth
						* (index - 2), y1, false);
			else if (buildingNext)
			{
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX1 + cellWidth
						* (index - 2), nextShapeY1, false);
			}
		}
	} // end buildZShape

	/**
	 * Balls 0 to 2 fill columns 3 to 5 two rows above the grid, and ball 3 sits one row higher
	 * over the middle ball in column 4. The middle ball 1 is the rotation pivot.
	 */
	private void buildTriangleShape() // Build triangle shape of 4 balls
	{
		int nextShapeX, nextShapeY;
		nextShapeX = rightLimit + 2 * cellWidth;
		nextShapeY = 1 + 2 * cellHeight;

		if (buildingCurrent)
			currentBalls = new Ball[ballCount];
		else if (buildingNext)
			if (isTwoShapeMode)
				nextBalls = new Ball[nextBallCount];
			else if (!isTwoShapeMode)
				nextBalls = new Ball[ballCount];
		System.out.println("Inside Triangle shape...");
		int x = 1 + shapeOffset * cellWidth + cellHeight / 2;
		int y = 1 - 3 * cellHeight / 2;
		for (int index = 0; index < 3; index++)
		{
			if (buildingCurrent)
				currentBalls[index] = new Ball(this, currentColors[index], x + cellWidth * index, y, false);
			else if (buildingNext)
			{
				nextBalls[index] = new Ball(this, nextColors[index], nextShapeX + cellWidth
						* index, nextShapeY, false);
			}
		}

		int nextShapeX1 = rightLimit + 3 * cellWidth;
		int nextShapeY1 = 1 + cellHeight;
		int x1 = 1 + (shapeOffset + 1) * cellWidth + cellHeight / 2;
		// 1 - 5*cellHeight/2 is the centre of the third row above the grid, directly over ball 1.
		int y1 = 1 - 5 * cellHeight / 2;

		if (buildingCurrent)
			currentBalls[3] = new Ball(this, currentColors[3], x1, y1, false);
		else if (buildingNext)
		{
			nextBalls[3] = new Ball(this, nextColors[3], nextShapeX1, nextShapeY1, false);
		}
	} // end buildTriangleShape

	/**
	 * Turns the falling shape a quarter turn clockwise on screen when allowed. canRotate must be
	 * true on entry; border tests and checkRotateCollision3/4 can clear it. Orientation is
	 * recognised only from relative ball coordinates, and each branch moves balls by whole cells
	 * and returns, so at most one branch applies per call.
	 */
	private void rotateShape()
	{
		// Three balls: a ball with x <= leftLimit is in column 0, one with x >= rightLimit in the
		// last column, and one with y >= bottomY in the bottom row. A shape whose rotating ball
		// would swing past that edge is refused.
		if (ballCount == 3)
		{
			// Block rotation at the borders of the grid
			if (currentBalls[0].x <= leftLimit && currentBalls[1].x <= leftLimit && currentBalls[2].x <= leftLimit)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit && currentBalls[1].x >= rightLimit
					&& currentBalls[2].x >= rightLimit)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit && currentBalls[1].x <= leftLimit
					&& currentBalls[1].y > currentBalls[0].y && currentBalls[0].x < currentBalls[2].x)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit && currentBalls[2].x <= leftLimit
					&& currentBalls[2].y > currentBalls[0].y && currentBalls[0].x < currentBalls[1].x)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit && currentBalls[1].x >= rightLimit
					&& currentBalls[0].y > currentBalls[1].y && currentBalls[0].x > currentBalls[2].x)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit && currentBalls[2].x >= leftLimit
					&& currentBalls[0].y > currentBalls[2].y && currentBalls[0].x > currentBalls[1].x)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY && currentBalls[1].y >= bottomY && currentBalls[2].y >= bottomY)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY && currentBalls[1].y >= bottomY
					&& currentBalls[0].x == currentBalls[2].x)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY && currentBalls[2].y >= bottomY
					&& currentBalls[0].x == currentBalls[1].x)
				canRotate = false;
			// Runs even when a border test already cleared canRotate; it can only clear the flag,
			// never set it.
			checkRotateCollision3();
		}
		else if (ballCount == 4)
		{
			// Block rotation at the borders of the grid
			if (isBoxShape)
				canRotate = false;
			else if (isTriangleShape)
			{
				// Triangle: an upright stem lying in column 0 or the last column, or a flat row on
				// the bottom row, would be pushed outside by the turn around ball 1.
				if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[0].x <= leftLimit)
					canRotate = false;
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[0].x >= rightLimit)
					canRotate = false;
				else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[0].y >= bottomY)
					canRotate = false;
			}
			else if (isZShape)
			{
				// Z: the two rotated states reach one column left of ball 2 or one row below it,
				// so those edges are refused. Lines and L shapes in the chain below also test
				// leftLimit + cellWidth and rightLimit - cellWidth, because their arms reach two
				// cells from the pivot.
				if (currentBalls[2].x == currentBalls[3].x && currentBalls[2].x <= leftLimit)
					canRotate = false;
				else if (currentBalls[2].y == currentBalls[3].y && currentBalls[2].y >= bottomY)
					canRotate = false;
			}
			else if (currentBalls[0].x <= leftLimit + cellWidth && currentBalls[1].x <= leftLimit + cellWidth
					&& currentBalls[2].x <= leftLimit + cellWidth && currentBalls[3].x <= leftLimit + cellWidth
					&& currentBalls[3].y < currentBalls[0].y)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit - cellWidth && currentBalls[1].x >= rightLimit - cellWidth
					&& currentBalls[2].x >= rightLimit - cellWidth && currentBalls[3].x >= rightLimit - cellWidth
					&& currentBalls[0].y < currentBalls[3].y)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit + cellWidth && currentBalls[1].x <= leftLimit + cellWidth
					&& currentBalls[2].x <= leftLimit + cellWidth && currentBalls[3].x > currentBalls[0].x
					&& currentBalls[0].y < currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit - cellWidth && currentBalls[1].x >= rightLimit - cellWidth
					&& currentBalls[2].x >= rightLimit - cellWidth && currentBalls[3].x < currentBalls[0].x
					&& currentBalls[0].y > currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit && currentBalls[1].x <= leftLimit && currentBalls[2].x <= leftLimit
					&& currentBalls[3].x <= leftLimit)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit && currentBalls[1].x >= rightLimit
					&& currentBalls[2].x >= rightLimit && currentBalls[3].x >= rightLimit)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit && currentBalls[1].x <= leftLimit && currentBalls[2].x <= leftLimit
					&& currentBalls[3].x > currentBalls[0].x && currentBalls[0].y < currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[0].x >= rightLimit && currentBalls[1].x >= rightLimit
					&& currentBalls[2].x >= rightLimit && currentBalls[0].x > currentBalls[3].x
					&& currentBalls[0].y > currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[3].x >= rightLimit && currentBalls[0].y > currentBalls[2].y
					&& currentBalls[0].x < currentBalls[3].x && currentBalls[0].x == currentBalls[2].x)
				canRotate = false;
			else if (currentBalls[0].x <= leftLimit && currentBalls[3].x <= leftLimit
					&& currentBalls[0].x < currentBalls[2].x && currentBalls[0].y < currentBalls[3].y
					&& currentBalls[0].y == currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[3].x <= leftLimit && currentBalls[0].x > currentBalls[3].x
					&& currentBalls[0].y < currentBalls[2].y && currentBalls[0].y == currentBalls[3].y)
				canRotate = false;
			else if (currentBalls[3].x >= rightLimit && currentBalls[0].x >= rightLimit
					&& currentBalls[2].x < currentBalls[0].x && currentBalls[0].y > currentBalls[3].y)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY && currentBalls[1].y >= bottomY && currentBalls[2].y >= bottomY
					&& currentBalls[3].y >= bottomY)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY - cellHeight && currentBalls[1].y >= bottomY - cellHeight
					&& currentBalls[2].y >= bottomY - cellHeight && currentBalls[3].y >= bottomY - cellHeight
					&& currentBalls[2].x < currentBalls[0].x)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY && currentBalls[1].y >= bottomY && currentBalls[2].y >= bottomY
					&& currentBalls[3].x == currentBalls[0].x)
				canRotate = false;
			else if (currentBalls[0].y >= bottomY - cellHeight && currentBalls[1].y >= bottomY - cellHeight
					&& currentBalls[2].y >= bottomY - cellHeight && currentBalls[3].x == currentBalls[0].x)
				canRotate = false;
			else if (currentBalls[3].y >= bottomY && currentBalls[0].y == currentBalls[1].y
					&& currentBalls[1].y == currentBalls[2].y)
				canRotate = false;
			else if (currentBalls[3].y >= bottomY && currentBalls[0].x == currentBalls[1].x
					&& currentBalls[1].x == currentBalls[2].x && currentBalls[0].y >= bottomY)
				canRotate = false;
			// Box shapes reach this with canRotate already false, since a square looks the same
			// after a quarter turn, so they never rotate.
			checkRotateCollision4();
		}
		if (!canRotate)
			return;
		// Three balls: a straight line pivots on its middle ball 1, and a bent shape pivots on its
		// corner ball 0.
		if (ballCount == 3)
			if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y)
				if (currentBalls[0].x < currentBalls[2].x)
				{
					// Horizontal line with ball 0 on the left: ball 0 steps up-right and ball 2
					// down-left around ball 1. Columns 3, 4 and 5 of row r become column 4, rows
					// r-1 to r+1, with ball 0 on top.
					currentBalls[0].x = currentBalls[0].x + cellWidth;
					currentBalls[0].y = currentBalls[0].y - cellHeight;
					currentBalls[2].x = currentBalls[2].x - cellWidth;
					currentBalls[2].y = currentBalls[2].y + cellHeight;
					return;
				}
				else if (currentBalls[2].x < currentBalls[0].x)
				{
					// Horizontal with ball 0 on the right turns to vertical with ball 0 at the
					// bottom.
					currentBalls[0].x = currentBalls[0].x - cellWidth;
					currentBalls[0].y = currentBalls[0].y + cellHeight;
					currentBalls[2].x = currentBalls[2].x + cellWidth;
					currentBalls[2].y = currentBalls[2].y - cellHeight;
					return;
				}
				else
					;
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x)

				if (currentBalls[0].y < currentBalls[2].y)
				{
					// Vertical with ball 0 on top turns to horizontal with ball 0 on the right of
					// ball 1.
					currentBalls[0].x = currentBalls[0].x + cellWidth;
					currentBalls[0].y = currentBalls[0].y + cellHeight;
					currentBalls[2].x = currentBalls[2].x - cellWidth;
					currentBalls[2].y = currentBalls[2].y - cellHeight;
					return;
				}
				else if (currentBalls[2].y < currentBalls[0].y)
				{
					// Vertical with ball 0 at the bottom returns to horizontal with ball 0 on the
					// left, completing the cycle left, top, right, bottom.
					currentBalls[0].x = currentBalls[0].x - cellWidth;
					currentBalls[0].y = currentBalls[0].y - cellHeight;
					currentBalls[2].x = currentBalls[2].x + cellWidth;
					currentBalls[2].y = currentBalls[2].y + cellHeight;
					return;
				}
				else
					;
			else if (currentBalls[0].y > currentBalls[2].y && currentBalls[1].x < currentBalls[0].x)
			{
				// Bent shapes: ball 0 stays put and balls 1 and 2 each move one cell diagonally to
				// the next quarter position around it. Here ball 1 is left of ball 0 and ball 2
				// above it, so ball 1 moves above and ball 2 moves right.
				currentBalls[2].x = currentBalls[2].x + cellWidth;
				currentBalls[2].y = currentBalls[2].y + cellHeight;
				currentBalls[1].x = currentBalls[1].x + cellWidth;
				currentBalls[1].y = currentBalls[1].y - cellHeight;
				return;
			}
			else if (currentBalls[0].y < currentBalls[2].y && currentBalls[1].x > currentBalls[0].x)
			{
				currentBalls[2].x = currentBalls[2].x - cellWidth;
				currentBalls[2].y = currentBalls[2].y - cellHeight;
				currentBalls[1].x = currentBalls[1].x - cellWidth;
				currentBalls[1].y = currentBalls[1].y + cellHeight;
				return;
			}
			else if (currentBalls[0].y > currentBalls[1].y && currentBalls[0].x < currentBalls[2].x)
			{
				currentBalls[2].x = currentBalls[2].x - cellWidth;
				currentBalls[2].y = currentBalls[2].y + cellHeight;
				currentBalls[1].x = currentBalls[1].x + cellWidth;
				currentBalls[1].y = currentBalls[1].y + cellHeight;
				return;
			}
			else if (currentBalls[0].y < currentBalls[1].y && currentBalls[0].x > currentBalls[2].x)
			{
				currentBalls[2].x = currentBalls[2].x + cellWidth;
				currentBalls[2].y = currentBalls[2].y - cellHeight;
				currentBalls[1].x = currentBalls[1].x - cellWidth;
				currentBalls[1].y = currentBalls[1].y - cellHeight;
				return;
			}
			else if (currentBalls[0].y > currentBalls[2].y && currentBalls[1].x > currentBalls[0].x)
			{
				// The remaining branches cover the mirrored layouts; each arm still advances one
				// quarter clockwise, for example above to right and right to below.
				currentBalls[2].x = currentBalls[2].x + cellWidth;
				currentBalls[2].y = currentBalls[2].y + cellHeight;
				currentBalls[1].x = currentBalls[1].x - cellWidth;
				currentBalls[1].y = currentBalls[1].y + cellHeight;
				return;
			}
			else if (currentBalls[0].y < currentBalls[2].y && currentBalls[1].x < currentBalls[0].x)
			{
				currentBalls[2].x = currentBalls[2].x - cellWidth;
				currentBalls[2].y = currentBalls[2].y - cellHeight;
				currentBalls[1].x = currentBalls[1].x + cellWidth;
				currentBalls[1].y = currentBalls[1].y - cellHeight;
				return;
			}
			else if (currentBalls[1].y > currentBalls[0].y && currentBalls[0].x < currentBalls[2].x)
			{
				currentBalls[2].x = currentBalls[2].x - cellWidth;
				currentBalls[2].y = currentBalls[2].y + cellHeight;
				currentBalls[1].x = currentBalls[1].x - cellWidth;
				currentBalls[1].y = currentBalls[1].y - cellHeight;
				return;
			}
			else if (currentBalls[0].y > currentBalls[1].y && currentBalls[0].x > currentBalls[2].x)
			{
				currentBalls[2].x = currentBalls[2].x + cellWidth;
				currentBalls[2].y = currentBalls[2].y - cellHeight;
				currentBalls[1].x = currentBalls[1].x + cellWidth;
				currentBalls[1].y = currentBalls[1].y + cellHeight;
				return;
			}
			else
				;
		else if (ballCount == 4)
		{
			// Four balls: the T shape turns around its middle ball 1, while balls 0, 2 and the
			// stem ball 3 each step one cell diagonally.
			if (isTriangleShape)
			{
				// Flat row with the stem up (ball 0 on the left) becomes a column with ball 0 on
				// top and the stem pointing right.
				if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[0].x < currentBalls[2].x && currentBalls[3].x == currentBalls[1].x
						&& currentBalls[1].y > currentBalls[3].y)
				{
					// last Piece
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// First Block
					currentBalls[0].x = currentBalls[0].x + cellWidth;
					currentBalls[0].y = currentBalls[0].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - cellWidth;
					currentBalls[2].y = currentBalls[2].y + cellHeight;
					return;

				}// if1 ends
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[2].y > currentBalls[0].y && currentBalls[3].y == currentBalls[1].y
						&& currentBalls[3].x > currentBalls[1].x)
				{
					// Last Piece
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					// Column with ball 0 on top and stem right becomes a flat row with ball 0 on
					// the right and the stem pointing down.
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - cellWidth;
					currentBalls[2].y = currentBalls[2].y - cellHeight;

					// First Block
					currentBalls[0].x = currentBalls[0].x + cellWidth;
					currentBalls[0].y = currentBalls[0].y + cellHeight;
					return;
				}// else if 2 ends
				else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[0].x > currentBalls[2].x && currentBalls[3].x == currentBalls[1].x
						&& currentBalls[1].y < currentBalls[3].y)
				{
					// Last Piece
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					// Flat row with the stem down becomes a column with ball 0 at the bottom and
					// the stem pointing left.
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + cellWidth;
					currentBalls[2].y = currentBalls[2].y - cellHeight;

					// First Block
					currentBalls[0].x = currentBalls[0].x - cellWidth;
					currentBalls[0].y = currentBalls[0].y + cellHeight;
					return;
				}
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[2].y < currentBalls[0].y && currentBalls[3].y == currentBalls[1].y
						&& currentBalls[3].x < currentBalls[1].x)
				{
					// Last Piece
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					// Column with the stem left returns to the starting layout, completing four
					// states.
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + cellWidth;
					currentBalls[2].y = currentBalls[2].y + cellHeight;

					// First Block
					currentBalls[0].x = currentBalls[0].x - cellWidth;
					currentBalls[0].y = currentBalls[0].y - cellHeight;
					return;
				}// else if 3 ends
			}
			else if (isZShape)
			{
				// The Z turns around ball 2 and has only two states. From columns 3, 4, 4, 5, ball
				// 0 moves two cells right, ball 1 down-right and ball 3 down-left, giving an
				// upright S; the next branch undoes exactly these moves.
				if (currentBalls[0].y == currentBalls[1].y && currentBalls[0].x < currentBalls[1].x
						&& currentBalls[2].y == currentBalls[3].y && currentBalls[2].x < currentBalls[3].x
						&& currentBalls[1].x == currentBalls[2].x && currentBalls[2].y > currentBalls[1].y)
				{
					// First Piece
					currentBalls[0].x = (currentBalls[0].x + 2 * cellWidth);

					// Second Piece
					currentBalls[1].x = (currentBalls[1].x + cellWidth);
					currentBalls[1].y = (currentBalls[1].y + cellHeight);

					// Fourth Piece
					currentBalls[3].x = (currentBalls[3].x - cellWidth);
					currentBalls[3].y = (currentBalls[3].y + cellHeight);
					return;
				}
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[0].y < currentBalls[1].y
						&& currentBalls[2].x == currentBalls[3].x && currentBalls[3].y > currentBalls[2].y
						&& currentBalls[1].y == currentBalls[2].y && currentBalls[1].x > currentBalls[2].x)
				{
					// First Piece
					currentBalls[0].x = (currentBalls[0].x - 2 * cellWidth);

					// Second Piece
					currentBalls[1].x = (currentBalls[1].x - cellWidth);
					currentBalls[1].y = (currentBalls[1].y - cellHeight);

					// Fourth Piece
					currentBalls[3].x = (currentBalls[3].x + cellWidth);
					currentBalls[3].y = (currentBalls[3].y - cellHeight);
					return;
				}
			}
			else
			{
				// Case-1
				if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[2].y == currentBalls[3].y)
				{
					// A straight line of four turns around ball 2. Columns 3 to 6 in row r become
					// column 5, rows r-2 to r+1: ball 0 moves two cells diagonally, ball 1 one
					// cell, and ball 3 one cell the opposite way.
					if (currentBalls[0].x < currentBalls[3].x)
					{
						currentBalls[0].x = currentBalls[0].x + 2 * cellWidth;
						currentBalls[0].y = currentBalls[0].y - 2 * cellHeight;
						currentBalls[1].x = currentBalls[1].x + cellWidth;
						currentBalls[1].y = currentBalls[1].y - cellHeight;
						currentBalls[3].x = currentBalls[3].x - cellWidth;
						currentBalls[3].y = currentBalls[3].y + cellHeight;
						return;
					}
					else if (currentBalls[0].x > currentBalls[3].x)
					{
						// Flat line with ball 0 on the right becomes upright with ball 0 at the
						// bottom.
						currentBalls[0].x = currentBalls[0].x - 2 * cellWidth;
						currentBalls[0].y = currentBalls[0].y + 2 * cellHeight;
						currentBalls[1].x = currentBalls[1].x - cellWidth;
						currentBalls[1].y = currentBalls[1].y + cellHeight;
						currentBalls[3].x = currentBalls[3].x + cellWidth;
						currentBalls[3].y = currentBalls[3].y - cellHeight;
						return;
					}
				}// Case-2
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[2].x == currentBalls[3].x)
				{
					if (currentBalls[0].y < currentBalls[3].y)
					{
						// Upright line with ball 0 on top becomes a row through ball 2 with ball 0
						// two cells to its right and ball 3 one cell to its left.
						currentBalls[0].x = currentBalls[0].x + 2 * cellWidth;
						currentBalls[0].y = currentBalls[0].y + 2 * cellHeight;
						currentBalls[1].x = currentBalls[1].x + cellWidth;
						currentBalls[1].y = currentBalls[1].y + cellHeight;
						currentBalls[3].x = currentBalls[3].x - cellWidth;
						currentBalls[3].y = currentBalls[3].y - cellHeight;
						return;
					}
					else if (currentBalls[0].y > currentBalls[3].y)
					{
						// Upright line with ball 0 at the bottom returns to a row with ball 0 on
						// the left.
						currentBalls[0].x = currentBalls[0].x - 2 * cellWidth;
						currentBalls[0].y = currentBalls[0].y - 2 * cellHeight;
						currentBalls[1].x = currentBalls[1].x - cellWidth;
						currentBalls[1].y = currentBalls[1].y - cellHeight;
						currentBalls[3].x = currentBalls[3].x + cellWidth;
						currentBalls[3].y = currentBalls[3].y + cellHeight;
						return;
					}
				}// Case-3
				else if (currentBalls[0].y > currentBalls[3].y && currentBalls[0].x > currentBalls[2].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					// Bent four-ball shapes (diagonal, offset, L and reversed L) keep corner ball
					// 0 fixed, with ball 3 as the short arm and balls 1 and 2 as the long arm,
					// moved one and two cells. Diagonal example: ball 3 above ball 0 and the arm
					// to the left become ball 3 to the right and the arm going up.
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x + cellWidth;
					currentBalls[1].y = currentBalls[1].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y - 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y > currentBalls[2].y && currentBalls[0].x < currentBalls[3].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x + cellWidth;
					currentBalls[1].y = currentBalls[1].y + cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y + 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y < currentBalls[3].y && currentBalls[0].x < currentBalls[2].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x - cellWidth;
					currentBalls[1].y = currentBalls[1].y + cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y + 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y < currentBalls[2].y && currentBalls[0].x > currentBalls[3].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x - cellWidth;
					currentBalls[1].y = currentBalls[1].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y - 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y > currentBalls[3].y && currentBalls[0].x < currentBalls[2].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x - cellWidth;
					currentBalls[1].y = currentBalls[1].y + cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y + 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y < currentBalls[2].y && currentBalls[0].x < currentBalls[3].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					currentBalls[3].y = currentBalls[3].y + cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x - cellWidth;
					currentBalls[1].y = currentBalls[1].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x - 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y - 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y < currentBalls[3].y && currentBalls[0].x > currentBalls[2].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x - cellWidth;
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x + cellWidth;
					currentBalls[1].y = currentBalls[1].y - cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y - 2 * cellHeight;
					return;
				}
				else if (currentBalls[0].y > currentBalls[2].y && currentBalls[0].x > currentBalls[3].x)
				{
					// Last Block
					currentBalls[3].x = currentBalls[3].x + cellWidth;
					currentBalls[3].y = currentBalls[3].y - cellHeight;

					// Second Block
					currentBalls[1].x = currentBalls[1].x + cellWidth;
					currentBalls[1].y = currentBalls[1].y + cellHeight;

					// Third Block
					currentBalls[2].x = currentBalls[2].x + 2 * cellWidth;
					currentBalls[2].y = currentBalls[2].y + 2 * cellHeight;
					return;
				}
				else
					;
			}
		}
	} // end of rotateShape()

	/**
	 * For a three-ball shape, maps every ball to its grid cell and clears canRotate when a cell
	 * the coming turn moves into or sweeps past is occupied. The branch conditions mirror
	 * rotateShape's orientations, and index guards precede the lookups. Any exception is printed
	 * and the method returns with canRotate unchanged.
	 */
	private void checkRotateCollision3() // checkRotateCollision3 to avoid block
										// collision with other blocks while
										// rotating in game
	{
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0; // gives x,y
																// coordinates
		x1 = currentBalls[0].x;
		// Negative y is clamped to 0 so balls above the grid map to row 0: (0 - 1) / cellHeight is
		// 0 because Java integer division truncates toward zero.
		y1 = 0;
		if (currentBalls[0].y > 0)
			y1 = currentBalls[0].y;
		// With cellHeight 20, y = 51 gives row 2 and y = 11 gives row 0.
		int rowNo1 = (y1 - 1) / cellHeight;
		int columnNo1 = (x1 - 1) / cellWidth;
		x2 = currentBalls[1].x;
		y2 = 0;
		if (currentBalls[1].y > 0)
			y2 = currentBalls[1].y;
		int rowNo2 = (y2 - 1) / cellHeight;
		int columnNo2 = (x2 - 1) / cellWidth;
		x3 = currentBalls[2].x;
		y3 = 0;
		if (currentBalls[2].y > 0)
			y3 = currentBalls[2].y;
		int rowNo3 = (y3 - 1) / cellHeight;
		int columnNo3 = (x3 - 1) / cellWidth;
		if (ballCount == 3)
		{
			// Vertical line with ball 0 at the bottom: the turn sends ball 0 left of ball 1 and
			// ball 2 right of it, so the cells left of balls 0 and 1 and right of balls 1 and 2
			// must be empty.
			if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y > currentBalls[2].y)
			{
				try
				{
					if (columnNo1 > 0 && columnNo2 > 0 && columnNo2 < columns - 1 && columnNo3 < columns - 1
							&& (grid[rowNo1][columnNo1 - 1] != null || grid[rowNo2][columnNo2 - 1] != null
									|| grid[rowNo2][columnNo2 + 1] != null || grid[rowNo3][columnNo3 + 1] != null))
					{
						System.out.println("2222222222222222222222");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 22222222222222222");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y < currentBalls[2].y)
			{
				try
				{
					if (columnNo3 > 0 && columnNo2 > 0 && columnNo2 < columns - 1 && columnNo1 < columns - 1
							&& (grid[rowNo3][columnNo3 - 1] != null || grid[rowNo2][columnNo2 - 1] != null
									|| grid[rowNo2][columnNo2 + 1] != null || grid[rowNo1][columnNo1 + 1] != null))
					{
						System.out.println("333333333333333333333333333");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 3333333333333333");
					ex.printStackTrace();
					return;
				}
			}
			// else if1 ends here

			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].y > currentBalls[0].y
					&& currentBalls[0].y == currentBalls[2].y && currentBalls[0].x > currentBalls[2].x)
			{
				// Ball 1 below corner ball 0 and ball 2 to its left: ball 2 swings up and ball 1
				// swings left. The cell left of ball 1, above ball 2 and above ball 0 are
				// therefore tested.
				try
				{
					if (columnNo2 > 0 && rowNo3 > 0 && rowNo1 > 0
							&& (grid[rowNo2][columnNo2 - 1] != null || grid[rowNo3 - 1][columnNo3] != null || grid[rowNo1 - 1][columnNo1] != null))
					{
						System.out.println("444444444444444444444444444444");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 444444444444444444");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].y > currentBalls[0].y
					&& currentBalls[0].y == currentBalls[2].y && currentBalls[0].x < currentBalls[2].x)
			{
				try
				{
					if (columnNo2 > 0 && rowNo3 < rows - 1 && columnNo1 > 0
							&& (grid[rowNo2][columnNo2 - 1] != null || grid[rowNo3 + 1][columnNo3] != null || grid[rowNo1][columnNo1 - 1] != null))
					{
						System.out.println("555555555555555555555555555555");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 55555555555555555555555");
					ex.printStackTrace();
					return;
				}
			}
			// else if3 ends here

			else if (currentBalls[0].x == currentBalls[2].x && currentBalls[2].y > currentBalls[0].y
					&& currentBalls[0].y == currentBalls[1].y && currentBalls[0].x > currentBalls[1].x)
			{
				try
				{
					if (columnNo3 > 0 && rowNo1 > 0 && rowNo2 > 0
							&& (grid[rowNo2 - 1][columnNo2] != null || grid[rowNo1 - 1][columnNo1] != null || grid[rowNo3][columnNo3 - 1] != null))
					{
						System.out.println("6666666666666666666666666666666");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 6666666666666666666666");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[2].x && currentBalls[2].y > currentBalls[0].y
					&& currentBalls[0].y == currentBalls[1].y && currentBalls[0].x < currentBalls[1].x)
			{
				try
				{
					if (columnNo3 > 0 && columnNo3 < columns - 1 && columnNo1 > 0
							&& (grid[rowNo3][columnNo3 - 1] != null || grid[rowNo3][columnNo3 + 1] != null || grid[rowNo1][columnNo1 - 1] != null))
					{
						System.out.println("7777777777777777777777777777");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 77777777777777777777");
					ex.printStackTrace();
					return;
				}
			}
			// else if5 ends here

			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[0].y > currentBalls[1].y
					&& currentBalls[0].y == currentBalls[2].y && currentBalls[0].x > currentBalls[2].x)
			{
				try
				{
					if (columnNo1 < columns - 1 && columnNo2 > 0 && columnNo2 < columns - 1
							&& (grid[rowNo2][columnNo2 - 1] != null || grid[rowNo2][columnNo2 + 1] != null || grid[rowNo1][columnNo1 + 1] != null))
					{
						System.out.println("888888888888888888888888");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 8888888888888888888888");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[0].y > currentBalls[1].y
					&& currentBalls[0].y == currentBalls[2].y && currentBalls[0].x < currentBalls[2].x)
			{
				try
				{
					if (rowNo1 < rows - 1 && rowNo3 < rows - 1 && columnNo2 < columns - 1
							&& (grid[rowNo1 + 1][columnNo1] != null || grid[rowNo3 + 1][columnNo3] != null || grid[rowNo2][columnNo2 + 1] != null))
					{
						System.out.println("999999999999999999999999");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 9999999999999999999");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[2].x && currentBalls[0].y > currentBalls[2].y
					&& currentBalls[0].y == currentBalls[1].y && currentBalls[0].x > currentBalls[1].x)
			{
				try
				{
					if (columnNo1 < columns - 1 && columnNo3 < columns - 1 && rowNo2 > 0
							&& (grid[rowNo2 - 1][columnNo2] != null || grid[rowNo3][columnNo3 + 1] != null || grid[rowNo1][columnNo1 + 1] != null))
					{
						System.out.println("AAAAAAAAAAAAAAAAAAAAAAAA");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 AAAAAAAAAAAAAAA");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[2].x && currentBalls[0].y > currentBalls[2].y
					&& currentBalls[0].y == currentBalls[1].y && currentBalls[0].x < currentBalls[1].x)
			{
				try
				{
					if (rowNo1 < rows - 1 && rowNo2 < rows - 1 && rowNo2 > 0
							&& (grid[rowNo1 + 1][columnNo1] != null || grid[rowNo2 + 1][columnNo2] != null || grid[rowNo2 - 1][columnNo2] != null))
					{
						System.out.println("BBBBBBBBBBBBBBBBBBBBBBB");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 BBBBBBBBBBB");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x < currentBalls[2].x)
			{
				// Flat line with ball 0 on the left turns upright around ball 1: ball 0 lands
				// above ball 1 and ball 2 below it, so cells below balls 1 and 2 and above ball 0
				// are tested.
				try
				{
					if (rowNo2 < rows - 1 && rowNo3 < rows - 1 && rowNo1 > 0
							&& (grid[rowNo2 + 1][columnNo2] != null || grid[rowNo3 + 1][columnNo3] != null || grid[rowNo1 - 1][columnNo1] != null))
					{
						System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCC");
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 CCCCCCCCCCCCCC");
					ex.printStackTrace();
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x > currentBalls[2].x)
			{
				try
				{
					if (rowNo1 < rows - 1 && rowNo3 > 0 && rowNo2 < rows - 1
							&& (grid[rowNo1 + 1][columnNo1] != null || grid[rowNo3 - 1][columnNo3] != null || grid[rowNo2 + 1][columnNo2] != null))
					{
						canRotate = false;
						return;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in BallRotateNum3 DDDDDDDDDDDDDDDDDDD");
					ex.printStackTrace();
					return;
				}
			}
		} // count=3 ends here
	} // end of checkRotateCollision3()

	/**
	 * Four-ball version of the collision test, with the same row-0 clamping. It has no try block,
	 * so an index error propagates out of rotateShape before any ball moves; pointerPressed's
	 * catch prints it and the tap does nothing.
	 */
	private void checkRotateCollision4()
	{
		int x1 = 0, y1 = 0, x2 = 0, y2 = 0, x3 = 0, y3 = 0, x4 = 0, y4 = 0;

		x1 = currentBalls[0].x;
		y1 = 0;
		if (currentBalls[0].y > 0)
			y1 = currentBalls[0].y;
		int rowNo1 = (y1 - 1) / cellHeight;
		int columnNo1 = (x1 - 1) / cellWidth;

		x2 = currentBalls[1].x;
		y2 = 0;
		if (currentBalls[1].y > 0)
			y2 = currentBalls[1].y;
		int rowNo2 = (y2 - 1) / cellHeight;
		int columnNo2 = (x2 - 1) / cellWidth;

		x3 = currentBalls[2].x;
		y3 = 0;
		if (currentBalls[2].y > 0)
			y3 = currentBalls[2].y;
		int rowNo3 = (y3 - 1) / cellHeight;
		int columnNo3 = (x3 - 1) / cellWidth;

		x4 = currentBalls[3].x;
		y4 = 0;
		if (currentBalls[3].y > 0)
			y4 = currentBalls[3].y;
		int rowNo4 = (y4 - 1) / cellHeight;
		int columnNo4 = (x4 - 1) / cellWidth;

		if (ballCount == 4)
		{
			// Triangle tests follow the turn around ball 1: the cells the stem and the two outer
			// balls move into or pass through.
			if (isTriangleShape)
			{
				if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[3].x == currentBalls[1].x && currentBalls[3].y < currentBalls[1].y)
				{
					if (rowNo2 < rows - 1 && rowNo3 < rows - 1 && columnNo4 > 0 && columnNo4 < columns - 1
							&& (grid[rowNo2 + 1][columnNo2] != null || grid[rowNo3 + 1][columnNo3] != null
									|| grid[rowNo4][columnNo4 - 1] != null || grid[rowNo4][columnNo4 + 1] != null))
					{
						canRotate = false;
					}
				}
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[3].y == currentBalls[1].y && currentBalls[3].x > currentBalls[1].x)
				{
					if (rowNo4 < rows - 1 && columnNo3 > 0 && columnNo2 > 0 && columnNo1 < columns - 1
							&& (grid[rowNo4 + 1][columnNo4] != null || grid[rowNo3][columnNo3 - 1] != null
									|| grid[rowNo2][columnNo2 - 1] != null || grid[rowNo1][columnNo1 + 1] != null))
					{
						canRotate = false;
					}
				}
				else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
						&& currentBalls[3].x == currentBalls[1].x && currentBalls[3].y > currentBalls[1].y)
				{
					if (columnNo4 > 0 && columnNo4 < columns - 1 && rowNo3 > 0 && rowNo2 > 0
							&& (grid[rowNo4][columnNo4 - 1] != null || grid[rowNo4][columnNo4 + 1] != null
									|| grid[rowNo3 - 1][columnNo3] != null || grid[rowNo2 - 1][columnNo2] != null))
					{
						canRotate = false;
					}
				}
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
						&& currentBalls[3].y == currentBalls[1].y && currentBalls[3].x < currentBalls[1].x)
				{
					if (columnNo1 > 1 && columnNo3 > 0 && columnNo3 < columns - 1 && columnNo2 < columns - 1
							&& (grid[rowNo1][columnNo1 - 1] != null || grid[rowNo3][columnNo3 - 1] != null
									|| grid[rowNo3][columnNo3 + 1] != null || grid[rowNo2][columnNo2 + 1] != null))
					{
						canRotate = false;
					}
				}
			}
			// Written as a separate if, so for a triangle the line and L tests below are evaluated
			// too. Their conditions compare ball 3 with ball 0 or require four aligned balls, and
			// the triangle's stem lines up with ball 1 instead.
			if (isZShape)
			{
				if (currentBalls[0].y == currentBalls[1].y && currentBalls[0].x < currentBalls[1].x
						&& currentBalls[2].y == currentBalls[3].y && currentBalls[2].x < currentBalls[3].x
						&& currentBalls[1].x == currentBalls[2].x && currentBalls[2].y > currentBalls[1].y)
				{
					if (rowNo3 < rows - 1 && rowNo4 < rows - 1 && rowNo4 > 0
							&& (grid[rowNo3 + 1][columnNo3] != null || grid[rowNo4 + 1][columnNo4] != null
									|| grid[rowNo4 - 1][columnNo4] != null))
					{
						canRotate = false;
						return;
					}

				}
				else if (currentBalls[0].x == currentBalls[1].x && currentBalls[0].y < currentBalls[1].y
						&& currentBalls[2].x == currentBalls[3].x && currentBalls[3].y > currentBalls[2].y
						&& currentBalls[1].y == currentBalls[2].y && currentBalls[1].x > currentBalls[2].x)
				{
					if (rowNo2 < rows - 1 && rowNo3 > 0 && columnNo3 > 0
							&& (grid[rowNo2 + 1][columnNo2] != null || grid[rowNo3 - 1][columnNo3 - 1] != null
									|| grid[rowNo3 - 1][columnNo3] != null))
					{
						canRotate = false;
						return;
					}
				}

			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[2].x == currentBalls[3].x && currentBalls[0].y < currentBalls[3].y)
			{
				// Upright line with ball 0 on top: ball 0 goes two cells right of ball 2, ball 1
				// one right and ball 3 one left. columnNo3 < columns - 2 keeps the +2 lookup
				// inside the grid.
				if (columnNo4 > 0 && columnNo3 < columns - 2 && columnNo3 > 0 && columnNo2 < columns - 1
						&& columnNo1 < columns - 1
						&& (grid[rowNo4][columnNo4 - 1] != null || grid[rowNo3][columnNo3 + 1] != null
								|| grid[rowNo3][columnNo3 + 2] != null || grid[rowNo3][columnNo3 - 1] != null
								|| grid[rowNo2][columnNo2 + 1] != null || grid[rowNo1][columnNo1 + 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[2].x == currentBalls[3].x && currentBalls[0].y > currentBalls[3].y)
			{
				if (columnNo1 > 0 && columnNo2 > 0 && columnNo3 < columns - 1 && columnNo3 > 1 && columnNo4 < columns - 1
						&& (grid[rowNo1][columnNo1 - 1] != null || grid[rowNo2][columnNo2 - 1] != null
								|| grid[rowNo3][columnNo3 + 1] != null || grid[rowNo3][columnNo3 - 1] != null
								|| grid[rowNo3][columnNo3 - 2] != null || grid[rowNo4][columnNo4 + 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[2].y == currentBalls[3].y && currentBalls[0].x < currentBalls[3].x)
			{
				// Flat line with ball 0 on the left turns upright through ball 2: cells one and
				// two above ball 2 and one below it are destinations, the rest are swept. rowNo3 >
				// 1 keeps the -2 lookup in range.
				if (rowNo3 < rows - 1 && rowNo4 < rows - 1 && rowNo3 > 1 && rowNo2 > 0 && rowNo1 > 1
						&& (grid[rowNo3 + 1][columnNo3] != null || grid[rowNo4 + 1][columnNo4] != null
								|| grid[rowNo3 - 1][columnNo3] != null || grid[rowNo3 - 2][columnNo3] != null
								|| grid[rowNo2 - 1][columnNo2] != null || grid[rowNo1 - 1][columnNo1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[2].y == currentBalls[3].y && currentBalls[0].x > currentBalls[3].x)
			{
				if (rowNo2 < rows - 1 && rowNo3 < rows - 2 && rowNo1 < rows - 1 && rowNo4 > 0 && rowNo3 > 0
						&& (grid[rowNo3 + 2][columnNo3] != null || grid[rowNo3 + 1][columnNo3] != null
								|| grid[rowNo2 + 1][columnNo2] != null || grid[rowNo1 + 1][columnNo1] != null
								|| grid[rowNo4 - 1][columnNo4] != null || grid[rowNo3 - 1][columnNo3] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x == currentBalls[3].x && currentBalls[0].y > currentBalls[3].y
					&& currentBalls[0].x > currentBalls[2].x)
			{
				// From here on the tests cover the bent shapes turning around corner ball 0; each
				// lists the destination cells of balls 1 to 3 and a cell swept by the long arm.
				if (columnNo1 < columns - 1 && rowNo2 > 0 && rowNo3 > 0 && columnNo4 < columns - 1 && rowNo4 > 0
						&& (grid[rowNo1][columnNo1 + 1] != null || grid[rowNo2 - 1][columnNo2] != null
								|| grid[rowNo3 - 1][columnNo3] != null || grid[rowNo4][columnNo4 + 1] != null
								|| grid[rowNo4 - 1][columnNo4] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y == currentBalls[3].y && currentBalls[0].x < currentBalls[3].x
					&& currentBalls[2].y < currentBalls[0].y)
			{
				if (rowNo1 < rows - 1 && rowNo4 < rows - 1 && columnNo4 < columns - 1 && columnNo2 < columns - 1
						&& columnNo3 < columns - 1
						&& (grid[rowNo1 + 1][columnNo1] != null || grid[rowNo4 + 1][columnNo4] != null
								|| grid[rowNo4][columnNo4 + 1] != null || grid[rowNo2][columnNo2 + 1] != null || grid[rowNo3][columnNo3 + 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x == currentBalls[3].x && currentBalls[0].y < currentBalls[3].y
					&& currentBalls[2].x > currentBalls[0].x)
			{
				if (rowNo2 < rows - 1 && rowNo3 < rows - 1 && rowNo4 < rows - 1 && columnNo4 > 0 && columnNo1 > 1
						&& (grid[rowNo3 + 1][columnNo3] != null || grid[rowNo2 + 1][columnNo2] != null
								|| grid[rowNo4 + 1][columnNo4] != null || grid[rowNo4][columnNo4 - 1] != null || grid[rowNo1][columnNo1 - 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y == currentBalls[3].y && currentBalls[0].x > currentBalls[3].x
					&& currentBalls[2].y > currentBalls[0].y)
			{
				if (rowNo1 > 0 && columnNo4 > 0 && rowNo4 > 0 && columnNo2 > 0 && columnNo3 > 0
						&& (grid[rowNo1 - 1][columnNo1] != null || grid[rowNo4][columnNo4 - 1] != null
								|| grid[rowNo4 - 1][columnNo4] != null || grid[rowNo2][columnNo2 - 1] != null || grid[rowNo3][columnNo3 - 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x == currentBalls[3].x && currentBalls[0].y > currentBalls[3].y
					&& currentBalls[0].x < currentBalls[2].x)
			{
				if (rowNo1 < rows - 2 && rowNo2 < rows - 1 && rowNo3 < rows - 1 && columnNo4 < columns - 1
						&& (grid[rowNo1 + 1][columnNo1] != null || grid[rowNo1 + 2][columnNo1] != null
								|| grid[rowNo2 + 1][columnNo2] != null || grid[rowNo3 + 1][columnNo3] != null || grid[rowNo4][columnNo4 + 1] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y == currentBalls[3].y && currentBalls[0].x < currentBalls[3].x
					&& currentBalls[2].y > currentBalls[0].y)
			{
				if (columnNo3 > 0 && columnNo2 > 0 && columnNo1 > 1 && rowNo4 < rows - 1 && columnNo1 < columns - 2
						&& (grid[rowNo3][columnNo3 - 1] != null || grid[rowNo1][columnNo1 - 1] != null
								|| grid[rowNo2][columnNo2 - 1] != null || grid[rowNo4 + 1][columnNo4] != null || grid[rowNo1][columnNo1 - 2] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].y == currentBalls[1].y && currentBalls[1].y == currentBalls[2].y
					&& currentBalls[0].x == currentBalls[3].x && currentBalls[0].y < currentBalls[3].y
					&& currentBalls[0].x > currentBalls[2].x)
			{
				if (columnNo4 > 0 && rowNo2 > 0 && rowNo1 > 1 && rowNo3 > 0
						&& (grid[rowNo4][columnNo4 - 1] != null || grid[rowNo1 - 2][columnNo1] != null
								|| grid[rowNo1 - 1][columnNo1] != null || grid[rowNo2 - 1][columnNo2] != null || grid[rowNo3 - 1][columnNo3] != null))
				{
					canRotate = false;
					return;
				}
			}
			else if (currentBalls[0].x == currentBalls[1].x && currentBalls[1].x == currentBalls[2].x
					&& currentBalls[0].y == currentBalls[3].y && currentBalls[0].x > currentBalls[3].x
					&& currentBalls[0].y > currentBalls[2].y)
			{
				if (columnNo1 < columns - 2 && columnNo2 > 0 && columnNo2 < columns - 1 && columnNo3 < columns - 1
						&& (grid[rowNo1][columnNo1 + 1] != null || grid[rowNo1][columnNo1 + 2] != null
								|| grid[rowNo2][columnNo2 - 1] != null || grid[rowNo2][columnNo2 + 1] != null || grid[rowNo3][columnNo3 + 1] != null))
				{
					canRotate = false;
					return;
				}
			}
		} // count=4 ends here
	} // end of checkRotateCollision4()

	/**
	 * Shifts the falling shape one column left when no ball is in column 0, none is placed, and
	 * every relevant free flag holds. The checks run in ball order: a blocked neighbour clears all
	 * four flags and a free one sets only its own, so any blocked ball keeps the move off.
	 */
	private void moveLeft() // Move Ball Left in the grid
	{
		if (ballCount == 3)
		{
			// x >= leftLimit fails only for a ball in column 0, so a shape touching the left wall
			// stays put.
			if (currentBalls[0].x >= leftLimit && currentBalls[1].x >= leftLimit && currentBalls[2].x >= leftLimit
					&& currentBalls[0] != null && currentBalls[1] != null && currentBalls[2] != null)
			{
				checkLeftColumn0();
				checkLeftColumn1();
				checkLeftColumn2();
				if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed && leftFree0 && leftFree1
						&& leftFree2)
				{
					currentBalls[0].x -= cellWidth;
					currentBalls[1].x -= cellWidth;
					currentBalls[2].x -= cellWidth;
					return;
				}
			}
		}
		else if (ballCount == 4)
		{
			if (currentBalls[0].x >= leftLimit && currentBalls[1].x >= leftLimit && currentBalls[2].x >= leftLimit
					&& currentBalls[3].x >= leftLimit && currentBalls[0] != null && currentBalls[1] != null
					&& currentBalls[2] != null && currentBalls[3] != null)
			{
				checkLeftColumn0();
				checkLeftColumn1();
				checkLeftColumn2();
				// Ball 3 gets the same test inline, since there is no separate check method for
				// it.
				int xPos = currentBalls[3].x;
				int yPos = currentBalls[3].y;
				int gridRow = 0;
				int gridColumn = 0;
				gridRow = (yPos - 1) / cellHeight;
				gridColumn = (xPos - 1) / cellWidth;
				// (y - 1) / cellHeight goes negative only from two rows above the grid upward;
				// such a ball is not tested and its flag keeps the value it had.
				if (!(gridColumn <= 0 || gridRow < 0))
					if (grid[gridRow][gridColumn - 1] == null)
					{
						leftFree3 = true;
					}
					else if (grid[gridRow][gridColumn - 1] != null)
					{
						leftFree0 = false;
						leftFree1 = false;
						leftFree2 = false;
						leftFree3 = false;
					}
				if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed && !currentBalls[3].placed && leftFree0
						&& leftFree1 && leftFree2 && leftFree3)
				{
					currentBalls[0].x -= cellWidth;
					currentBalls[1].x -= cellWidth;
					currentBalls[2].x -= cellWidth;
					currentBalls[3].x -= cellWidth;
				}
			}
		}
	} // end of moveLeft()

	/**
	 * Example with cellWidth 20: ball 0 at x = 51 is in column 2, so grid[row][1] decides
	 * leftFree0.
	 */
	private void checkLeftColumn0()
	{
		int xPos = currentBalls[0].x;
		int yPos = currentBalls[0].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		if (!(gridColumn <= 0 || gridRow < 0))
			if (grid[gridRow][gridColumn - 1] == null)
			{
				leftFree0 = true;
			}
			else if (grid[gridRow][gridColumn - 1] != null)
			{
				leftFree0 = false;
				leftFree1 = false;
				leftFree2 = false;
				leftFree3 = false;
			}
	} // end of checkLeftColumn0()

	private void checkLeftColumn1()
	{
		int xPos = currentBalls[1].x;
		int yPos = currentBalls[1].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		if (!(gridColumn <= 0 || gridRow < 0))
			if (grid[gridRow][gridColumn - 1] == null)
			{
				leftFree1 = true;
			}
			else if (grid[gridRow][gridColumn - 1] != null)
			{
				leftFree0 = false;
				leftFree1 = false;
				leftFree2 = false;
				leftFree3 = false;
			}
	} // end checkLeftColumn1()

	private void checkLeftColumn2()
	{
		int xPos = currentBalls[2].x;
		int yPos = currentBalls[2].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		if (!(gridColumn <= 0 || gridRow < 0))
			if (grid[gridRow][gridColumn - 1] == null)
			{
				leftFree2 = true;
			}
			else if (grid[gridRow][gridColumn - 1] != null)
			{
				leftFree0 = false;
				leftFree1 = false;
				leftFree2 = false;
				leftFree3 = false;
			}
	} // end of checkLeftColumn2()

	/*
	 * This method moves all the ballCount balls in a shape to right by one
	 * cellWidth.
	 */
	private void moveRight()
	{
		// Mirror of moveLeft: x <= rightLimit fails only for a ball in the last column, and the
		// right-hand flags decide the move.
		if (ballCount == 3)
		{
			if (currentBalls[0].x <= rightLimit && currentBalls[1].x <= rightLimit && currentBalls[2].x <= rightLimit
					&& currentBalls[0] != null && currentBalls[1] != null && currentBalls[2] != null)
			{
				checkRightColumn0();
				checkRightColumn1();
				checkRightColumn2();
				if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed && rightFree0 && rightFree1
						&& rightFree2)
				{
					currentBalls[0].x += cellWidth;
					currentBalls[1].x += cellWidth;
					currentBalls[2].x += cellWidth;
					return;
				}
			}
		}
		else if (ballCount == 4)
		{
			if (currentBalls[0].x <= rightLimit && currentBalls[1].x <= rightLimit && currentBalls[2].x <= rightLimit
					&& currentBalls[3].x <= rightLimit && currentBalls[0] != null && currentBalls[1] != null
					&& currentBalls[2] != null && currentBalls[3] != null)
			{
				checkRightColumn0();
				checkRightColumn1();
				checkRightColumn2();
				int xPos = currentBalls[3].x;
				int yPos = currentBalls[3].y;
				int gridRow = 0;
				int gridColumn = 0;
				gridRow = (yPos - 1) / cellHeight;
				gridColumn = (xPos - 1) / cellWidth;
				// 7 is the last column index of the 8-column grid resetGame sets. Balls passing
				// the rightLimit test are at most in column 6, so the +1 lookup stays in range.
				if (!(gridColumn > 7 || gridRow < 0))
					if (grid[gridRow][gridColumn + 1] == null)
					{
						rightFree3 = true;
					}
					else if (grid[gridRow][gridColumn + 1] != null)
					{
						rightFree0 = false;
						rightFree1 = false;
						rightFree2 = false;
						rightFree3 = false;
					}
				if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed && !currentBalls[3].placed && rightFree0
						&& rightFree1 && rightFree2 && rightFree3)
				{
					currentBalls[0].x += cellWidth;
					currentBalls[1].x += cellWidth;
					currentBalls[2].x += cellWidth;
					currentBalls[3].x += cellWidth;
				}
			}
		}
	} // end of moveRight()

	/*
	 * This method checks the Right Column 0 for space to move in the grid
	 */
	private void checkRightColumn0()
	{
		int xPos = currentBalls[0].x;
		int yPos = currentBalls[0].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		// Example with cellWidth 20: ball 0 at x = 131 is in column 6, so grid[row][7] decides
		// rightFree0.
		if (!(gridColumn > 7 || gridRow < 0))
			if (grid[gridRow][gridColumn + 1] == null)
			{
				rightFree0 = true;
			}
			else if (grid[gridRow][gridColumn + 1] != null)
			{
				rightFree0 = false;
				rightFree1 = false;
				rightFree2 = false;
				rightFree3 = false;
			}
	} // end of checkRightColumn0()

	/*
	 * This method checks the Right Column 1 for space to move in the grid
	 */
	private void checkRightColumn1()
	{
		int xPos = currentBalls[1].x;
		int yPos = currentBalls[1].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		if (!(gridColumn > 7 || gridRow < 0))
			if (grid[gridRow][gridColumn + 1] == null)
			{
				rightFree1 = true;
			}
			else if (grid[gridRow][gridColumn + 1] != null)
			{
				rightFree0 = false;
				rightFree1 = false;
				rightFree2 = false;
				rightFree3 = false;
			}
	} // end of checkRightColumn1()

	/*
	 * This method checks the Right Column 2 for space to move in the grid
	 */
	private void checkRightColumn2()
	{
		int xPos = currentBalls[2].x;
		int yPos = currentBalls[2].y;
		int gridRow = 0;
		int gridColumn = 0;
		gridRow = (yPos - 1) / cellHeight;
		gridColumn = (xPos - 1) / cellWidth;
		if (!(gridColumn > 7 || gridRow < 0))
			if (grid[gridRow][gridColumn + 1] == null)
			{
				rightFree2 = true;
			}
			else if (grid[gridRow][gridColumn + 1] != null)
			{
				rightFree0 = false;
				rightFree1 = false;
				rightFree2 = false;
				rightFree3 = false;
			}
	} // end of checkRightColumn2()

	/*
	 * This method moves the falling shape one row down.
	 */
	public final void dropBalls()
	{
		// Moves every falling ball down one cellHeight while none of the shape is placed. A ball
		// already at bottomY stays, but the grid is not consulted here; storeBalls detects
		// landings on stored balls.
		if (currentBalls != null)
		{
			for (int index = 0; index < ballCount; index++)
			{
				if (currentBalls[index] != null && currentBalls[index].y < bottomY)
				{
					if (ballCount == 3)
					{
						if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed)
							currentBalls[index].y += cellHeight; // drop ball one
																	// position
																	// down
					}
					else if (ballCount == 4)
					{
						if (!currentBalls[0].placed && !currentBalls[1].placed && !currentBalls[2].placed && !currentBalls[3].placed)
							currentBalls[index].y += cellHeight; // drop ball
																	// one
																	// position
																	// down
					}
				}
			}
		}
	} // end of dropBalls()

	/**
	 * Lands the falling shape once a ball rests on the bottom row or on a stored ball, copying
	 * every ball into grid as a new Ball and nulling currentBalls. Balls are examined lowest
	 * first, and the first that triggers stores the whole shape. When every entry is null,
	 * MatchChecker.check runs and a new turn starts unless clearing is set.
	 */
	public final void storeBalls()
	{
		try
		{
			// Local copy shadowing the field with the same value.
			int ballCount = this.ballCount;
			int i, j;
			int sortBall[] = new int[ballCount];
			for (i = 0; i < ballCount; i++)
				sortBall[i] = i;
			// Orders indices by y descending so sortBall[0] is the lowest ball on screen. For y
			// values 31, 51 and 11 the order becomes 1, 0, 2.
			for (i = 0; i < ballCount - 1; i++)
				for (j = i + 1; j < ballCount; j++)
					if (currentBalls[sortBall[i]] != null && currentBalls[sortBall[j]] != null)
						if (currentBalls[sortBall[i]].y < currentBalls[sortBall[j]].y)
						{
							int temp = sortBall[i];
							sortBall[i] = sortBall[j];
							sortBall[j] = temp;
						}
			for (int index = 0; index < sortBall.length; index++)
			{
				int ball = sortBall[index];
				if (currentBalls[ball] != null)
				{
					int xPos = currentBalls[ball].x; // Find the ball's current
														// x position in
														// pixels
					int yPos = currentBalls[ball].y; // Find the ball's current
														// y position in
														// pixels
					colIndex = (xPos - 1) / cellWidth; // Store column of the ball
					rowIndex = (yPos - 1) / cellHeight; // Store row of the ball
					int rowPosition0 = 0;
					int columnPosition0 = 0;
					int rowPosition1 = 0;
					int columnPosition1 = 0;
					int rowPosition2 = 0;
					int columnPosition2 = 0;
					int rowPosition3 = 0;
					int columnPosition3 = 0;
					try
					{
						// Each branch computes the same result, the cell of every ball in index
						// order; only how the indices are written relative to ball differs.
						if (ballCount == 3)
						{
							if (ball == 0)
							{
								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball + 1].x;
								yPos = currentBalls[ball + 1].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball + 2].x;
								yPos = currentBalls[ball + 2].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;
							}
							if (ball == 1)
							{
								xPos = currentBalls[ball - 1].x;
								yPos = currentBalls[ball - 1].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball + 1].x;
								yPos = currentBalls[ball + 1].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;

							}
							if (ball == 2)
							{
								xPos = currentBalls[ball - 2].x;
								yPos = currentBalls[ball - 2].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball - 1].x;
								yPos = currentBalls[ball - 1].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;
								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;
							}

						}
						else if (ballCount == 4)
						{
							if (ball == 0)
							{

								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 1].x;
								yPos = currentBalls[ball + 1].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 2].x;
								yPos = currentBalls[ball + 2].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 3].x;
								yPos = currentBalls[ball + 3].y;
								columnPosition3 = (xPos - 1) / cellWidth;
								rowPosition3 = (yPos - 1) / cellHeight;

							}
							if (ball == 1)
							{

								xPos = currentBalls[ball - 1].x;
								yPos = currentBalls[ball - 1].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 1].x;
								yPos = currentBalls[ball + 1].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 2].x;
								yPos = currentBalls[ball + 2].y;
								columnPosition3 = (xPos - 1) / cellWidth;
								rowPosition3 = (yPos - 1) / cellHeight;

							}
							if (ball == 2)
							{
								xPos = currentBalls[ball - 2].x;
								yPos = currentBalls[ball - 2].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball - 1].x;
								yPos = currentBalls[ball - 1].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball + 1].x;
								yPos = currentBalls[ball + 1].y;
								columnPosition3 = (xPos - 1) / cellWidth;
								rowPosition3 = (yPos - 1) / cellHeight;

							}
							if (ball == 3)
							{
								xPos = currentBalls[ball - 3].x;
								yPos = currentBalls[ball - 3].y;
								columnPosition0 = (xPos - 1) / cellWidth;
								rowPosition0 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball - 2].x;
								yPos = currentBalls[ball - 2].y;
								columnPosition1 = (xPos - 1) / cellWidth;
								rowPosition1 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball - 1].x;
								yPos = currentBalls[ball - 1].y;
								columnPosition2 = (xPos - 1) / cellWidth;
								rowPosition2 = (yPos - 1) / cellHeight;

								xPos = currentBalls[ball].x;
								yPos = currentBalls[ball].y;
								columnPosition3 = (xPos - 1) / cellWidth;
								rowPosition3 = (yPos - 1) / cellHeight;

							}
						}
					}
					catch (Exception ex)
					{
						System.out.println("error in SEtTemp ball Calculating index.....................");
						ex.printStackTrace();
					}

					try
					{
						// Ball in rows 0 to rows-2: the shape lands if the cell below this ball is
						// taken.
						if (rowIndex >= 0 && colIndex >= 0 && rowIndex < rows - 1)
						{

							// Resting on a stored ball: every ball is written at its current cell.
							// The bounds tests cover balls 0 to 2, ball 3 has its own test only in
							// the ball == 0 branch, and the inner catch prints any index error.
							if (grid[rowIndex + 1][colIndex] != null && currentBalls[0] != null && currentBalls[1] != null
									&& currentBalls[2] != null && rowPosition0 >= 0 && rowPosition1 >= 0
									&& rowPosition2 >= 0 && columnPosition0 >= 0 && columnPosition1 >= 0
									&& columnPosition2 >= 0 && rowPosition0 < rows && rowPosition1 < rows
									&& rowPosition2 < rows && columnPosition0 < columns && columnPosition1 < columns
									&& columnPosition2 < columns)
							{
								if (ball == 0)
								{
									try
									{
										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);

										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y, false);

										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball + 2].color, currentBalls[ball + 2].x,
												currentBalls[ball + 2].y, false);

										if (ballCount == 4 && currentBalls[3] != null && rowPosition3 >= 0
												&& columnPosition3 >= 0 && rowPosition3 < rows
												&& columnPosition3 < columns)
										{
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 3].color, currentBalls[ball + 3].x,
													currentBalls[ball + 3].y, false);
										}
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 1st condition index 0");
										ex.printStackTrace();
									}
								}
								else if (ball == 1)
								{
									try
									{
										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);

										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);

										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y, false);

										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 2].color, currentBalls[ball + 2].x,
													currentBalls[ball + 2].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 1st condition index 1");
										ex.printStackTrace();
									}
								}
								else if (ball == 2)
								{
									try
									{
										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);

										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);

										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y, false);

										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 1].color, currentBalls[ball + 1].x,
													currentBalls[ball + 1].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 1st condition index 2");
										ex.printStackTrace();
									}
								}
								else if (ball == 3 && ballCount == 4)
								{
									try
									{
										if (currentBalls[3] != null && rowPosition3 >= 0 && columnPosition3 >= 0
												&& rowPosition3 < rows && columnPosition3 < columns)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
													false);

										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);

										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y, false);

										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 3].color, currentBalls[ball - 3].x,
												currentBalls[ball - 3].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 1st condition index 3");
										ex.printStackTrace();
									}
								}
								// Nulling every entry makes the later currentBalls[ball] != null
								// test skip the remaining sorted balls and lets the all-null check
								// below run.
								for (int index1 = 0; index1 < ballCount; index1++)
								{
									currentBalls[index1].placed = true;
									currentBalls[index1] = null;
								}
							}
							// Overlap case: this ball's own cell is already taken, so the whole
							// shape is written one row higher with y reduced by cellHeight. It is
							// reached only when the previous block did not store the shape,
							// because it needs non-null currentBalls entries.
							if (grid[rowIndex][colIndex] != null && currentBalls[0] != null && currentBalls[1] != null
									&& currentBalls[2] != null && rowPosition0 >= 0 && rowPosition1 >= 0
									&& rowPosition2 >= 0 && columnPosition0 >= 0 && columnPosition1 >= 0
									&& columnPosition2 >= 0 && rowPosition0 <= rows && rowPosition1 <= rows
									&& rowPosition2 <= rows && columnPosition0 < columns && columnPosition1 < columns
									&& columnPosition2 < columns)
							{
								if (ball == 0)
								{
									try
									{
										grid[rowPosition0 - 1][columnPosition0] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y - cellHeight,
												false);

										grid[rowPosition1 - 1][columnPosition1] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y - cellHeight, false);

										grid[rowPosition2 - 1][columnPosition2] = new Ball(this,
												currentBalls[ball + 2].color, currentBalls[ball + 2].x,
												currentBalls[ball + 2].y - cellHeight, false);

										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3 - 1][columnPosition3] = new Ball(this,
													currentBalls[ball + 3].color, currentBalls[ball + 3].x,
													currentBalls[ball + 3].y - cellHeight, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 2nd condition index 0");
										ex.printStackTrace();
									}
								}
								else if (ball == 1)
								{
									try
									{
										grid[rowPosition1 - 1][columnPosition1] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y - cellHeight,
												false);

										grid[rowPosition0 - 1][columnPosition0] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y - cellHeight, false);

										grid[rowPosition2 - 1][columnPosition2] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y - cellHeight, false);

										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3 - 1][columnPosition3] = new Ball(this,
													currentBalls[ball + 2].color, currentBalls[ball + 2].x,
													currentBalls[ball + 2].y - cellHeight, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 2nd condition index 1");
										ex.printStackTrace();
									}
								}
								else if (ball == 2)
								{
									try
									{
										grid[rowPosition2 - 1][columnPosition2] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y - cellHeight,
												false);

										grid[rowPosition1 - 1][columnPosition1] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y - cellHeight, false);

										grid[rowPosition0 - 1][columnPosition0] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y - cellHeight, false);

										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3 - 1][columnPosition3] = new Ball(this,
													currentBalls[ball + 1].color, currentBalls[ball + 1].x,
													currentBalls[ball + 1].y - cellHeight, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 2nd condition index 2");
										ex.printStackTrace();
									}
								}
								else if (ball == 3 && ballCount == 4)
								{
									try
									{
										if (currentBalls[3] != null && rowPosition3 >= 0 && columnPosition3 >= 0
												&& rowPosition3 < rows && columnPosition3 < columns)
										{
											grid[rowPosition3 - 1][columnPosition3] = new Ball(this,
													currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y - cellHeight,
													false);
										}
										grid[rowPosition2 - 1][columnPosition2] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y - cellHeight, false);

										grid[rowPosition1 - 1][columnPosition1] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y - cellHeight, false);

										grid[rowPosition0 - 1][columnPosition0] = new Ball(this,
												currentBalls[ball - 3].color, currentBalls[ball - 3].x,
												currentBalls[ball - 3].y - cellHeight, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 2nd condition index 3");
										ex.printStackTrace();
									}
								}
								for (int index1 = 0; index1 < ballCount; index1++)
								{
									currentBalls[index1].placed = true;
									currentBalls[index1] = null;
								}
							}
						}
						else if (rowIndex == rows - 1)
						{

							// Bottom row: the shape is stored where it is, with no supporting ball
							// needed.
							if (rowPosition0 >= 0 && rowPosition1 >= 0 && rowPosition2 >= 0 && columnPosition0 >= 0
									&& columnPosition1 >= 0 && columnPosition2 >= 0 && rowPosition0 < rows
									&& rowPosition1 < rows && rowPosition2 < rows && columnPosition0 < columns
									&& columnPosition1 < columns && columnPosition2 < columns)
							{

								if (ball == 0)
								{
									try
									{
										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);
										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y, false);
										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball + 2].color, currentBalls[ball + 2].x,
												currentBalls[ball + 2].y, false);
										if (ballCount == 4 && currentBalls[3] != null)
										{
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 3].color, currentBalls[ball + 3].x,
													currentBalls[ball + 3].y, false);
										}
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 3rd condition index 0");
										ex.printStackTrace();
									}
								}
								else if (ball == 1)
								{
									try
									{
										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);
										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);
										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball + 1].color, currentBalls[ball + 1].x,
												currentBalls[ball + 1].y, false);
										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 2].color, currentBalls[ball + 2].x,
													currentBalls[ball + 2].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 3rd condition index 1");
										ex.printStackTrace();
									}
								}
								else if (ball == 2)
								{
									try
									{
										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
												false);
										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);
										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y, false);
										if (ballCount == 4 && currentBalls[3] != null)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball + 1].color, currentBalls[ball + 1].x,
													currentBalls[ball + 1].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 3rd condition index 2");
										ex.printStackTrace();
									}
								}
								else if (ball == 3 && ballCount == 4)
								{
									try
									{
										if (currentBalls[3] != null && rowPosition3 >= 0 && columnPosition3 >= 0
												&& rowPosition3 < rows && columnPosition3 < columns)
											grid[rowPosition3][columnPosition3] = new Ball(this,
													currentBalls[ball].color, currentBalls[ball].x, currentBalls[ball].y,
													false);
										grid[rowPosition2][columnPosition2] = new Ball(this,
												currentBalls[ball - 1].color, currentBalls[ball - 1].x,
												currentBalls[ball - 1].y, false);
										grid[rowPosition1][columnPosition1] = new Ball(this,
												currentBalls[ball - 2].color, currentBalls[ball - 2].x,
												currentBalls[ball - 2].y, false);
										grid[rowPosition0][columnPosition0] = new Ball(this,
												currentBalls[ball - 3].color, currentBalls[ball - 3].x,
												currentBalls[ball - 3].y, false);
									}
									catch (Exception ex)
									{
										System.out.println("Error in Set Temp Ball 3rd condition index 3");
										ex.printStackTrace();
									}
								}
								for (int index1 = 0; index1 < ballCount; index1++)
								{
									currentBalls[index1].placed = true;
									currentBalls[index1] = null;
								}
							}

						}

					}
					catch (Exception ex)
					{
						System.out.println("Error in Set Temp ball ......");
						ex.printStackTrace();
					}
				}
			}
			// Checking if current Balls are finished

			boolean isNull = true;
			// The shape counts as finished only when every entry is null; any remaining ball means
			// it is still falling.
			for (int index = 0; index < ballCount; index++)
			{
				if (currentBalls[index] == null)
				{
				}
				else
				{
					isNull = false;
					break;
				}
			}
			if (isNull) // If all current balls are blocks are null
			{
				// When clearing is left set, paint plays the blasts and gravity first. A later
				// call with every entry still null reaches this check again and starts the turn
				// once clearing is off.
				matchChecker.check(); // Check if rows or columns got finished
				if (!matchChecker.clearing)
					startNewTurn(); // Start a new turn
			}
		}
		catch (Exception e)
		{
			System.err.println("Error in store....");
			e.printStackTrace();
		}
	} // end of storeBalls()

	/**
	 * Returns 3 or 4 with equal chance: nextDouble lies in [0, 1), so 2.0 times it truncates to 0
	 * or 1. The min and max arguments do not enter the result.
	 */
	private static int randomBallCount(int min, int max, Random r) // Generates
																	// a random
																	// number of
																	// balls
																	// between 3
																	// and 4
	{
		return (int) (2.0 * r.nextDouble()) + 3;
	}

	/**
	 * Records the level and fixes ballCount from the main menu choice: selectedIndex 0 gives 3
	 * balls and 1 gives 4. Any other index leaves ballCount and isTwoShapeMode as they are.
	 */
	private void setLevel(int levelNumber) // Changes the behavior of falling
											// shapes based on difficulty selected
	{
		try
		{
			level = levelNumber;
			if (MenuCanvas.selectedIndex == 0)
			{
				ballCount = 3;
				isTwoShapeMode = false;
			}
			else if (MenuCanvas.selectedIndex == 1)
			{
				ballCount = 4;
				isTwoShapeMode = false;

			}
		}
		catch (Exception ex)
		{
			System.out.println("Error in setLevel().........");
			ex.printStackTrace();
			return;
		}

	}

	/**
	 * Timed-mode table of timeLimit and target eliminations per level; level 10 and above share
	 * 160 and 16. timeLimit is compared with timerBar in paint, so it counts the same ticks.
	 * Untimed play keeps the target set by resetGame.
	 */
	private void updateDifficulty() // Updates Timer Limit Dificulty based on
									// level
	{
		if (timedMode)
		{
			if (level == 1)
			{
				timeLimit = 60;
				targetCount = 4;
			}
			else if (level == 2)
			{
				timeLimit = 100;
				targetCount = 6;
			}
			else if (level == 3)
			{
				timeLimit = 125;
				targetCount = 8;
			}
			else if (level == 4)
			{
				timeLimit = 140;
				targetCount = 10;
			}
			else if (level == 5)
			{
				timeLimit = 125;
				targetCount = 10;
			}
			else if (level == 6)
			{
				timeLimit = 150;
				targetCount = 12;
			}
			else if (level == 7)
			{
				timeLimit = 140;
				targetCount = 12;
			}
			else if (level == 8)
			{
				timeLimit = 150;
				targetCount = 15;
			}
			else if (level == 9)
			{
				timeLimit = 180;
				targetCount = 16;
			}
			else if (level >= 10)
			{
				timeLimit = 160;
				targetCount = 16;
			}
		}
	}

	/*
	 * Initialize a new turn by initializing random next shape, colors and then
	 * building current and next shapes
	 */
	private void startNewTurn()
	{
		// Order matters: the preview's colours are copied and buildShape runs with nextShapeType
		// before nextBalls is cleared and rebuilt. Reversing it would lose the previewed shape.
		Random countRandom = new Random();
		currentBalls = null;
		currentColors = null;
		// In two-shape mode the preview may hold 3 or 4 balls, so the falling shape takes its
		// count.
		if (isTwoShapeMode)
			ballCount = nextBallCount;
		currentColors = new int[ballCount];
		for (int index = 0; index < ballCount; index++)
			currentColors[index] = nextBalls[index].color;
		System.out.println("numBall value in init_NewTurn() Current Shape1111111..... " + ballCount);
		buildShape(nextShapeType);
		if (isTwoShapeMode)
		{
			nextBallCount = 0;
			nextBallCount = randomBallCount(3, 4, countRandom);
			System.out.println("numBall value in init_NewTurn() Next Shape..... " + nextBallCount);
			// Types 6 to 8 index four balls, so they are only drawn when the new count is 4.
			if (nextBallCount == 3)
				shapeType = random.nextInt(6);
			else if (nextBallCount == 4)
				shapeType = random.nextInt(9);
			nextColors = null;
			nextBalls = null;
			nextColors = new int[nextBallCount];
			for (int index = 0; index < nextBallCount; index++)
				nextColors[index] = random.nextInt(Ball.TYPE_COUNT);
		}
		else if (!isTwoShapeMode)
		{
			if (ballCount == 3)
				shapeType = random.nextInt(6);
			else if (ballCount == 4)
				shapeType = random.nextInt(9);
			nextColors = null;
			nextBalls = null;
			nextColors = new int[ballCount];
			for (int index = 0; index < ballCount; index++)
				nextColors[index] = random.nextInt(Ball.TYPE_COUNT);
		}
		// The new preview type stays in nextShapeType until the next call promotes it.
		nextShapeType = shapeType;
		buildNextShape(nextShapeType);
		levelComplete = false;
		gameLost = false;
		gravityPending = false;
		// Free flags restart as true for each shape, so results left from the previous shape do
		// not block its first move.
		rightFree0 = true;
		rightFree1 = true;
		rightFree2 = true;
		rightFree3 = true;
		leftFree0 = true;
		leftFree1 = true;
		leftFree2 = true;
		leftFree3 = true;
	} // end startNewTurn()

	/**
	 * Draws the frame and also advances game state, so repaint frequency drives blasts, scoring
	 * during a clear, gravity, level completion, the level delay and the burst animation. Layers
	 * are background, falling shape, preview, stored balls, blasts, then HUD or overlay, and
	 * finally the end-state dialogs and timer bar.
	 */
	protected final void paint(Graphics gc)
	{
		// Clear the screen
		gc.setColor(0x000000);
		gc.setFont(AppConfig.bodyFont);
		gc.fillRect(0, 0, getWidth(), getHeight());
		// The background cycles every five levels: level % 5 values 1 to 4 pick images 1 to 4 and
		// 0 picks image 5, so level 6 reuses image 1.
		if (level % 5 == 1)
			gc.drawImage(GameAssets.mainBackgrounds[1],
					getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		else if (level % 5 == 2)
			gc.drawImage(GameAssets.mainBackgrounds[2],
					getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		else if (level % 5 == 3)
			gc.drawImage(GameAssets.mainBackgrounds[3],
					getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		else if (level % 5 == 4)
			gc.drawImage(GameAssets.mainBackgrounds[4],
					getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		else if (level % 5 == 0)
			gc.drawImage(GameAssets.mainBackgrounds[5], getWidth()
					/ 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);

		// Drawing horizontal line above the bottom of grid
		gc.drawLine(0, bottomY + (cellHeight / 2), getWidth() - (74), bottomY + (cellHeight / 2));

		// Drawing Balls falling from top.
		if (currentBalls != null)
			for (int index = 0; index < ballCount; index++)
			{
				if (currentBalls[index] != null)
				{
					if (!currentBalls[index].placed) // Draws the current shape if it
														// is not already stored in the grid
					{
						gc.drawImage(currentBalls[index].image,
								currentBalls[index].x, currentBalls[index].y, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		// Drawing next falling Balls
		if (isTwoShapeMode)
			for (int index = 0; index < nextBallCount; index++)
			{
				// Preview length follows nextBallCount in two-shape mode and ballCount otherwise,
				// matching how the builders sized nextBalls.
				gc.drawImage(nextBalls[index].image,
						nextBalls[index].x, nextBalls[index].y, Graphics.HCENTER | Graphics.VCENTER);
			}
		else if (!isTwoShapeMode)
			for (int index = 0; index < ballCount; index++)
			{
				gc.drawImage(nextBalls[index].image,
						nextBalls[index].x, nextBalls[index].y, Graphics.HCENTER | Graphics.VCENTER);
			}

		try
		{
			// Stored balls keep the pixel centre they had when landed or moved down by gravity.
			for (int x = 0; x < rows; x++)
			{ // Drawing Collected balls
				for (int y = 0; y < columns; y++)
				{
					if (grid[x][y] != null)
					{
						gc.drawImage(grid[x][y].image, grid[x][y].x,
								grid[x][y].y, Graphics.HCENTER | Graphics.VCENTER);
					}
				}
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		// Drawing burst effects of removed balls and dropping the remaining balls
		try
		{
			if (matchChecker.clearing)
			{
				Blast blast;

				int x, y;

				for (x = 0; x < rows; x++)
					for (y = 0; y < columns; y++)
						if (blockGrid[x][y] != null)
						{
							// Each blast is drawn once per paint and its frame advanced; the cell
							// is dropped once the frame counter is above zero.
							blast = blockGrid[x][y];
							blast.draw(gc);
							blast.frame++;
							if (blast.frame > 0)
								blockGrid[x][y] = null;
						}
				// Example: 3 balls cleared give 100*3 + 2*25 = 350. score grows by bonus on every
				// paint made while clearing is set, and bonus keeps its last value when
				// clearedCount is 0.
				if (matchChecker.clearedCount > 0)
					bonus = (100 * matchChecker.clearedCount) + ((matchChecker.clearedCount - 1) * 25);
				score = score + bonus;

				// isRowNull ends true only when every blockGrid cell is empty, so gravity waits
				// until all blasts are gone.
				boolean isRowNull = true;

				for (int index = 0; index < rows; index++)
				{
					for (int index1 = 0; index1 < columns; index1++)
					{
						if (blockGrid[index][index1] == null)
						{
							isRowNull = true;
						}
						else
						{
							isRowNull = false;
							break;
						}
					}
					if (isRowNull)
					{
					}
					else
					{
						isRowNull = false;
						break;
					}
				}
				if (isRowNull)
				{
					// Gravity scans from clearedRow up to row 0, pulling a ball down wherever the
					// cell above is filled and this one is empty. With clearedCount 1, a ball in
					// row r-1 over an empty row r moves to row r; the scan then reaches row r-1
					// and pulls the next ball down, shifting the column by one cell.
					int row = 0;
					for (row = matchChecker.clearedRow; row >= 0; row--)
					{
						for (int column = 0; column < columns; column++)
						{
							if (row > 0 && grid[row - 1][column] != null && grid[row][column] == null)
							{ // Empty block below a ball
								gravityPending = true;
							}
							else if (row > 0 && grid[row][column] != null && grid[row - 1][column] != null)
							{
								gravityPending = false;
							} // Can not move down
							if (gravityPending)
							{
								try
								{
									while (true)
									{
										if (!(row - 1 >= 0 && grid[row - 1][column] != null && grid[row][column] == null))
										{
											break;
										}
										// Moves each ball down one row
										for (int flag = row, index = 0; index < matchChecker.clearedCount; index++)
										{
											// 'flag' is the Row Index
											if (flag < rows && flag - 1 >= 0)
											{
												if (grid[flag][column] == null)
												{
													// A new Ball replaces the moved one with y advanced
													// one cellHeight so its pixel centre matches its new
													// row.
													grid[flag][column] = new Ball(this,
															grid[flag - 1][column].color, grid[flag - 1][column].x,
															grid[flag - 1][column].y + cellHeight, false);
													// Set the block where it
													// was up as null
													grid[flag - 1][column] = null;
													// flag follows the ball downward, so with
													// clearedCount above 1 the same ball may fall
													// further within one pass.
													flag = flag + 1;
												}
											}
										}
									}
								}
								catch (RuntimeException e)
								{
									System.out.println("Error in while loop............................");
									e.printStackTrace();
								}
							}
						}
					}
					// Clearing ends after one gravity pass, which lets storeBalls start the next
					// turn.
					matchChecker.clearing = false;
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("error in paint method.....");
			ex.printStackTrace();
		}
		// The result prompt replaces the HUD; its Yes and No soft keys are handled in
		// pointerReleased.
		if (showingResult)
		{
			gc.drawImage(GameAssets.transparent, getWidth()
					/ 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			drawDialog(gc, "Share Online...", "Do you want to submit score?");
			drawFooterButtons(gc, GameAssets.buttonYes, GameAssets.buttonNo);

		}
		else if (!inMenu)
		{
			updateDifficulty();
			// The level advances once eliminations reach targetCount. eliminated restarts at 0,
			// and the timer is recreated so its period follows the new level.
			if (matchChecker.eliminated >= targetCount && !levelComplete)
			{
				levelComplete = true;
				matchChecker.eliminated = 0;
				level++;
				delayCounter = 0;
				stopTimer();
				startTimer();
			}
			else if (levelComplete)
			{
				// levelComplete stays set until delayCounter passes 20, 25 or 35 depending on the
				// new level. During that time each paint below clears the grid and replays the
				// burst.
				int limit = 0;
				if (level > 0 && level < 5)
					limit = 20;
				else if (level >= 5 && level < 10)
					limit = 25;
				else
					limit = 35;
				if (delayCounter > limit)
					levelComplete = false;
				delayCounter++;
			}
			// A ball in the top row before the target is met ends the game.
			for (int i = 0; i < columns; i++) // Check for game lost
				if (matchChecker.eliminated < targetCount && grid[0][i] != null)
					gameLost = true;

			// The bottom banner is laid out above the footer bar during play only, not under
			// end-state dialogs.
			if (!(gameLost || showingResult || timedOut))
			{

				AdsHelper.layoutBanner(getWidth(), getHeight(), 2, (getHeight() - 2 - GameAssets.footerBar.getHeight()));
				AdsHelper.setBannerColor(0x7C6A00);
				AdsHelper.drawBottomAd(gc);
				AdsHelper.setBottomAdActive(false);
			}
			gc.setFont(AppConfig.hudFont);

			// HUD offsets differ per background, using the same level % 5 cycle, so the numbers
			// land on each image's own panels.
			if (level % 5 == 1)
			{
				gc.drawString(" " + score, scoreX, scoreY + 3, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + matchChecker.eliminated + "/" + targetCount, scoreX + 10, scoreY + 52, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + level, scoreX + 19, scoreY + 5 * cellHeight - 2, Graphics.TOP | Graphics.LEFT);
			}
			else if (level % 5 == 2)
			{
				gc.drawString(" " + score, scoreX, scoreY + 3, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + matchChecker.eliminated + "/" + targetCount, scoreX + 12, scoreY + 52, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + level, scoreX + 17, scoreY + 5 * cellHeight + 2, Graphics.TOP | Graphics.LEFT);
			}
			else if (level % 5 == 3)
			{
				gc.drawString(" " + score, scoreX, scoreY + 4, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + matchChecker.eliminated + "/" + targetCount, scoreX + 11, scoreY + 52, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + level, scoreX + 16, scoreY + 6 * cellHeight - 18, Graphics.TOP | Graphics.LEFT);
			}
			else if (level % 5 == 4)
			{
				gc.drawString(" " + score, scoreX + 2, scoreY + 3, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + matchChecker.eliminated + "/" + targetCount, scoreX + 17, scoreY + 52, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + level, scoreX + 22, scoreY + 6 * cellHeight - 18, Graphics.TOP | Graphics.LEFT);
			}
			else if (level % 5 == 0)
			{
				gc.drawString(" " + score, scoreX + 4, scoreY + 1, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + matchChecker.eliminated + "/" + targetCount, scoreX + 15, scoreY + 48, Graphics.TOP | Graphics.LEFT);
				gc.drawString(" " + level, scoreX + 22, scoreY + 6 * cellHeight - 25, Graphics.TOP | Graphics.LEFT);
			}
			// The primary, secondary and tertiary images are the left, down and right buttons that
			// pointerPressed hit-tests.
			gc.drawImage(GameAssets.buttonPrimary, buttonX, buttonY, Graphics.TOP | Graphics.LEFT);
			gc.drawImage(GameAssets.buttonSecondary,
					getWidth() / 2, buttonY + GameAssets.buttonSecondary.getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
			gc.drawImage(GameAssets.buttonTertiary, getWidth
					() - 10, buttonY, Graphics.TOP | Graphics.RIGHT);
			// Soft keys stay off once a timed game has run out, leaving the time-out dialog's own
			// keys.
			if (timedOut == false && timedMode)
			{
				drawFooterButtons(gc, GameAssets.buttonGo, GameAssets.buttonOptions);
			}
			else if (!timedMode)
			{
				drawFooterButtons(gc, GameAssets.buttonGo, GameAssets.buttonOptions);
			}
		}
		else
		{
			gc.drawImage(GameAssets.transparent, getWidth()
					/ 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			// Footer popup
			AdsHelper.layoutBanner(getWidth(), getHeight(), 2, (getHeight() - 2 - GameAssets.footerBar.getHeight()));
			// Pause menu layer: the menu overlay, both ad banners and a Back soft key; the clip is
			// reset before the top ad because the menu layout may change it.
			AdsHelper.setBannerColor(0x7C6A00);
			menuCanvas.menuLayout.draw(gc);
			AdsHelper.drawBottomAd(gc);
			gc.setClip(0, 0, getWidth(), getHeight());
			AdsHelper.drawTopAd(gc);

			drawFooterButtons(gc, null, GameAssets.buttonBack);

		}

		if ((levelComplete || gameLost || timedOut))
		{
			// Level at the moment of completion, loss or time-out, kept so the replay paths can
			// restart there.
			savedLevel = level;
		}

		// ** Level complete Burst animation**
		if (levelComplete == true)
		{
			// While levelComplete holds, every paint clears the grid, copies score into savedScore
			// for a later replay, and recreates the timer.
			burstActive = true;
			stopTimer();
			for (int x = 0; x < rows; x++)
				for (int y = 0; y < columns; y++)
					grid[x][y] = null;
			savedScore = score;
			startTimer();
		}
		if ((burstActive == true) && (burstFrame < 4))
		{
			// The burst plays frames 0 to 3 on successive paints, moving up 45 px per frame from
			// 25 px above screen centre, then resets.
			burstSprite.setRefPixelPosition(getWidth() / 6, getHeight() / 2 - 45 * burstFrame - 25);
			burstSprite.setFrame(burstFrame);
			burstSprite.paint(gc);
			burstFrame++;
		}
		if (burstFrame == 4)
		{
			burstFrame = 0;
			burstActive = false;
		}
		if ((timedOut == true) && (timedMode))
		{
			// The timer is stopped every paint while timed out; the Yes and No keys lead to a
			// replay or back to the menu.
			stopTimer();
			gc.drawImage(GameAssets.transparent, getWidth
					() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			drawDialog(gc, "Time Out!", "Do you want to play again?");
			System.out.println("Time Out .......................");
			drawFooterButtons(gc, GameAssets.buttonYes, GameAssets.buttonNo);
		}
		else if ((timedMode) && (!timedOut) && levelComplete)
		{
			// Recreating the timer here gives the new level's period while the completion delay
			// runs.
			stopTimer();
			startTimer();
		}

		// ** Level complete Burst animation End**
		if (!(matchChecker.clearing || gravityPending))
		{
			// The loss overlay waits until clearing and gravity have finished, so the last clear
			// is shown first.
			if ((gameLost == true) && (!showingResult))
			{

				stopTimer();
				gc.drawImage(GameAssets.transparent, getWidth
						() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
				gc.drawImage(GameAssets.levelFailed,
						getWidth() / 2, getHeight() / 2, Graphics.HCENTER
								| Graphics.VCENTER);
				drawFooterButtons(gc, GameAssets.buttonPlayAgain, GameAssets.buttonCancel);
			}
		}

		if (timedMode)
		{
			// Example with a 240 px screen and timeLimit 60: the bar area is 220 px, each tick
			// fills 3 px, and the outline is 220 - 40 = 180 px. timeLimit is at least 60 for every
			// level from 1 up, so the division is safe.
			int total = getWidth() - 15;
			int timeBarWidth = total - 5;
			int timeInterval = timeBarWidth / timeLimit;
			int totalRectWidth = timeBarWidth - (timeBarWidth % timeLimit);
			if (timedOut || inMenu || levelComplete)
			{
			}
			else
			{
				// Over the last 10 ticks the fill turns red on odd ticks, so it flashes.
				if ((timeLimit - timerBar <= 10) && (timerBar % 2 != 0))
					gc.setColor(0xFF0000);
				else
					gc.setColor(0x009900);
				gc.fillRect(5, 1, timeInterval * (timerBar), 8);
				gc.setColor(0x009900);
				gc.drawRect(5, 1, totalRectWidth, 8);
			}
			// The bar restarts from empty after any end state or level change.
			if (timedOut || levelComplete || gameLost)
				timerBar = 0;
		}
	}

	/**
	 * Draws a rounded panel four dialog-bar heights tall, centred vertically, with the title one
	 * bar height above centre and the question at centre. Both are centred horizontally by
	 * stringWidth, and Yes/No soft keys are drawn as well.
	 */
	private void drawDialog(Graphics g, String title, String question)
	{
		g.setColor(0x7C6A00);
		g.fillRoundRect(0, getHeight() / 2 - (AppConfig.dialogBar.getHeight() << 1), getWidth(), AppConfig.dialogBar.getHeight() << 2, 20, 20);
		g.setColor(0x00CCFF);
		g.drawRoundRect(0, getHeight() / 2 - (AppConfig.dialogBar.getHeight() << 1), getWidth(), AppConfig.dialogBar.getHeight() << 2, 20, 20);
		g.setColor(0xFFFFFF);
		g.setFont(AppConfig.bodyFont);
		g.drawString(title, getWidth() / 2 - (AppConfig.bodyFont.stringWidth(title) / 2), getHeight() / 2 - (AppConfig.dialogBar.getHeight()), Graphics.TOP | Graphics.LEFT);
		g.drawString(question, getWidth() / 2 - (AppConfig.bodyFont.stringWidth(question) / 2), getHeight() / 2, Graphics.TOP | Graphics.LEFT);
		g.setColor(255, 0, 0);
		g.setColor(0xFFFFFF);
		drawFooterButtons(g, GameAssets.buttonYes, GameAssets.buttonNo);
	}

	/**
	 * The footer image is drawn twice, one copy ending and one starting at screen centre. Each
	 * soft key is centred on one copy, at width/2 minus or plus half the footer width; a null key
	 * is left out.
	 */
	private void drawFooterButtons(Graphics g, Image lsk, Image rsk)
	{
		g.drawImage(GameAssets.footerBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
		g.drawImage(GameAssets.footerBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);

		if ((lsk != null) && (rsk != null))
		{
			g.drawImage(lsk, getWidth()
					/ 2 - ((GameAssets.footerBar.getWidth()) / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rsk, getWidth()
					/ 2 + ((GameAssets.footerBar.getWidth()) / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
		}

		else if ((lsk == null) && (rsk != null))
		{
			g.drawImage(rsk, getWidth()
					/ 2 + ((GameAssets.footerBar.getWidth()) / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
		}
		else if ((lsk != null) && (rsk == null))
		{
			g.drawImage(lsk, getWidth()
					/ 2 - ((GameAssets.footerBar.getWidth()) / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Ends the current game. A score of 1000 or more opens the submission prompt and keeps it in
	 * lastScore. A lower score clears the end-state flags, stops the timer and returns to the main
	 * menu through resetMenu.
	 */
	private void gameOverOrRestart()
	{
		lastScore = score;
		savedScore = 0;
		savedLevel = 0;
		if (score >= 1000)
		{
			showingResult = true;
			lastScore = score;
			score = 0;
			this.repaint();
			return;
		}
		else
		{
			inMenu = false;
			showingResult = false;
			levelComplete = false;
			gameLost = false;
			timedOut = false;
			stopTimer();
			System.gc();
			menuCanvas.resetMenu();
			this.repaint();
		}
	}

	/**
	 * Pause menu choices: item 0 resumes, item 1 toggles sound then resumes, and item 2 ends the
	 * game through gameOverOrRestart. Resuming recreates the timer that opening the menu stopped.
	 */
	private void handleMenuAction(int item)
	{
		if(item == 0)
		{
			inMenu = false;
			startTimer();
			AdsHelper.setTopAdActive(false);
			AdsHelper.setBottomAdActive(false);
			this.repaint();
		}
		else if( item == 1)
		{
			if(Settings.soundEnabled)
			{
				audio.stop();
				settings.setSoundEnabled(false);
			}
			else
			{
				audio.play();
				settings.setSoundEnabled(true);
			}
			// settings.start() runs after the sound flag changes so the stored setting follows the
			// toggle.
			settings.start();
			
			inMenu = false;
			startTimer();
			AdsHelper.setTopAdActive(false);
			AdsHelper.setBottomAdActive(false);
			this.repaint();
		}
		else if(item == 2)
		{
			inMenu = false;
			AdsHelper.setTopAdActive(false);
			AdsHelper.setBottomAdActive(false);
			gameOverOrRestart();
		}
	}

	/**
	 * Handles taps during play: touching a falling ball rotates the shape, and the three on-screen
	 * buttons move it left, drop it or move it right. Taps on the bottom ad strip give it focus.
	 * In the pause menu, taps go to menuLayout and the ad strips instead.
	 */
	protected final void pointerPressed(int x, int y)
	{
		// Counts rotations in this tap. After one rotation a ball may now sit under the same
		// point, and the counter stops a second turn within the same press.
		int rotateCount = 0;
		try
		{
			if (inMenu)
			{
				menuCanvas.menuLayout.pointerPressed(x, y);
				// A tap in the top ad strip focuses the top ad; one just above the footer focuses
				// the bottom ad. pointerReleased opens whichever holds focus.
				if ((y > 0) && (y) < AdsHelper.getTopHeight())
				{
					if (AdsHelper.hasTopAd())
					{
						AdsHelper.setTopAdActive(true);
						AdsHelper.setBottomAdActive(false);
					}
				}
				else if ((y > (getHeight() - (AdsHelper.getBottomHeight() + GameAssets.footerBar.getHeight()))) && (y < getHeight() - (GameAssets.footerBar.getHeight())))
				{
					if (AdsHelper.hasBottomAd())
					{
						AdsHelper.setBottomAdActive(true);
						AdsHelper.setTopAdActive(false);
					}
				}
				repaint();
			}
			else if (!inMenu)
			{
				if ((y > (getHeight() - (AdsHelper.getBottomHeight() + GameAssets.footerBar.getHeight()))) && (y < getHeight() - (GameAssets.footerBar.getHeight())))
				{
					if (AdsHelper.hasBottomAd())
					{
						AdsHelper.setBottomAdActive(true);
						AdsHelper.setTopAdActive(false);
					}
					repaint();
				}
				// A tap counts as touching a ball when it falls in the cell-sized box centred on
				// it: x in (cx - cellWidth/2, cx + cellWidth/2] and likewise for y.
				for (int j = 0; j < ballCount; j++)
					if (currentBalls[j] != null && (x <= (currentBalls[j].x + (cellWidth / 2)) && x > currentBalls[j].x - (cellWidth / 2)))
						if (y <= (currentBalls[j].y + (cellHeight / 2)) && y > currentBalls[j].y - (cellHeight / 2))
						{
							// Rotation is only allowed while all balls of the shape are still falling
							int flag = 1;
							// Rotation needs every ball still falling; a null or placed entry
							// means the shape has just landed.
							if (currentBalls != null)
							{
								for (int i = 0; i < currentBalls.length; i++)
								{
									if (currentBalls[i] == null || currentBalls[i].placed)
									{
										flag = 0;
										break;
									}
								}
							}
							if (flag == 1)
							{
								canRotate = true;
								if (!inMenu && !showingResult && !levelComplete && !gameLost)
								{
									if (ballCount == 3)
									{
										if (currentBalls[0] != null && currentBalls[1] != null
												&& currentBalls[2] != null)
										{
											// Untimed play always acts, while timed play acts only
											// before time runs out; the two tests cannot both
											// pass.
											if (!gameLost && !timedMode)
											{
												if (rotateCount <= 0)
												{
													rotateShape();
												}
												rotateCount += 1;
											}
											if (timedMode && !timedOut)
											{
												if (rotateCount <= 0)
												{
													rotateShape();
												}
												rotateCount += 1;
											}
										}
									}
									else if (ballCount == 4)
									{
										if (currentBalls[0] != null && currentBalls[1] != null
												&& currentBalls[2] != null && currentBalls[3] != null)
										{
											if (!gameLost && !timedMode)
											{
												if (rotateCount <= 0)
												{
													rotateShape();
												}
												rotateCount += 1;
											}
											if (timedMode && !timedOut)
											{
												if (rotateCount <= 0)
												{
													rotateShape();
												}
												rotateCount += 1;
											}
										}
									}
								}
							}
						}
				// Left button: its hit zone is exactly the image rectangle at (buttonX, buttonY).
				if ((x >= buttonX)
						&& (x <= (buttonX + GameAssets.buttonPrimary
								.getWidth())) && (y >= buttonY)
						&& (y <= (buttonY + GameAssets.buttonPrimary
								.getHeight())))
				{
					if (!inMenu && !showingResult)
					{
						try
						{
							if (!levelComplete && !gameLost)
							{
								if (ballCount == 3)
								{
									if (currentBalls[0] != null && currentBalls[1] != null
											&& currentBalls[2] != null)
									{
										if (!gameLost && !timedMode)
											moveLeft();
										if (timedMode && !timedOut)
											moveLeft();
									}
								}
								else if (ballCount == 4)
								{
									if (currentBalls[0] != null && currentBalls[1] != null
											&& currentBalls[2] != null && currentBalls[3] != null)
									{
										if (!gameLost && !timedMode)
											moveLeft();
										if (timedMode && !timedOut)
											moveLeft();
									}
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("Error in keyPressed LEFT KEY..");
							ex.printStackTrace();
						}
					}
				}
				else if (x >= (this.getWidth() - 10 - GameAssets.buttonTertiary
						.getWidth())
						&& x <= (getWidth
								() - 10 + GameAssets.buttonTertiary.getWidth())
								&& y >= buttonY && y <= (buttonY
								+ GameAssets.buttonTertiary.getHeight()))
				{
					// Right button: the hit zone spans one image width on each side of its
					// right-aligned anchor at width - 10.
					if (!inMenu && !showingResult)
					{
						try
						{
							if (!levelComplete && !gameLost)
							{
								if (ballCount == 3)
								{
									if (currentBalls[0] != null && currentBalls[1] != null
											&& currentBalls[2] != null)
									{
										if (!gameLost && !timedMode)
										{
											moveRight();
										}
										if (timedMode && !timedOut)
											moveRight();
									}

								}
								else if (ballCount == 4)
								{
									if (currentBalls[0] != null && currentBalls[1] != null
											&& currentBalls[2] != null && currentBalls[3] != null)
									{
										if (!gameLost && !timedMode)
										{
											moveRight();
										}
										if (timedMode && !timedOut)
											moveRight();
									}
								}
							}
						}
						catch (Exception ex)
						{
							System.out.println("Error in keyPressed RIGHT KEY..");
							ex.printStackTrace();
						}
					}
				}
				// x y lies within width and height of DOWN key
				else if (x >= (this.getWidth() / 2 - GameAssets.buttonSecondary
						.getWidth() / 2) && x <= (this.getWidth() / 2 + GameAssets.buttonSecondary
						.getWidth() / 2)
						&& y >= buttonY && y <= (buttonY + GameAssets.buttonSecondary
								.getHeight()))
				{
					// Down button, centred horizontally under the grid.
					if (!inMenu && !showingResult)
					{
						try
						{
							if (!levelComplete && !gameLost)
							{
								// storeBalls runs first, so a shape already resting lands before
								// the drop; balls it stored are null and are skipped by the loop.
								storeBalls();
								for (int index = 0; index < ballCount; index++)
									if (currentBalls[index] != null && currentBalls[index].y < bottomY && !currentBalls[index].placed)
									{
										if (!gameLost && !timedMode)
											currentBalls[index].y += cellHeight; // drop ball one
																					// row down
										if (timedMode && !timedOut)
											currentBalls[index].y += cellHeight;
									}

							}
						}
						catch (Exception ex)
						{
							System.out.println("Error in keyPressed DOWN KEY..");
							ex.printStackTrace();
						}
					}
				}
			}
		}
		catch (Exception ex)
		{
			System.out.println("Error in Pointer Pressed.....");
			ex.printStackTrace();
		}
		repaint();
	}

	/**
	 * Completes taps on ads, the soft keys and the pause menu. The left key is Yes or Play Again
	 * in end states, and the right key opens the pause menu during play or answers No in end
	 * states.
	 */
	protected final void pointerReleased(int x, int y)
	{

		if (inMenu)
		{
			menuCanvas.menuLayout.pointerReleased(x, y);
			// A focused ad banner is opened instead of treating the release as a menu choice.
			if (AdsHelper.isTopFocused())
			{
				AdsHelper.openTopAd();
				AdsHelper.setTopAdActive(false);
			}
			else if (AdsHelper.isBottomFocused())
			{
				AdsHelper.openBottomAd();
				AdsHelper.setBottomAdActive(false);
				System.out.println("Game Menu Bottom Ads Clicked....");
			}
			else
			{
				AdsHelper.setTopAdActive(false);
				AdsHelper.setBottomAdActive(false);
				handleMenuAction(menuCanvas.menuLayout.selectedItem);
			}
			// The right soft key in the menu is Back, which resumes play.
			if ((x > (this.getWidth()) / 2) && (x < this.getWidth()) && (y > this.getHeight() - GameAssets.footerBar.getHeight()) && (y < this.getHeight()))
			{
				handleMenuAction(0);
			}
			repaint();
		}
		else if (!inMenu)
		{

			if (!(gameLost || timedOut || showingResult))
			{
				// During play, releasing on the bottom ad strip opens that ad if one is loaded.
				if ((y > (getHeight() - (AdsHelper.getBottomHeight() + GameAssets.footerBar.getHeight()))) && (y < getHeight() - (GameAssets.footerBar.getHeight())))
				{
					if (AdsHelper.hasBottomAd())
					{
						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
					}
					System.out.println("Game Bottom Ads clicked...........");
					repaint();
				}
				if ((x < (this.getWidth()) / 2) && (x > 0) && (y > this.getHeight() - GameAssets.footerBar.getHeight()) && (y < this.getHeight()))
				{
					inMenu = false;
					System.out.println("LSK pressed 3333333333333333333");

					if (AdsHelper.hasBottomAd())
					{
						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
					}
				}

				repaint();
			}
			// Right soft key: No on the result prompt, pause menu during play, and end the game
			// after a loss, level completion or time-out.
			if ((x > (this.getWidth()) / 2) && (x < this.getWidth()) && (y > this.getHeight() - GameAssets.footerBar.getHeight()) && (y < this.getHeight()))
			{
				if (showingResult)
				{
					// Zeroing the score first makes gameOverOrRestart take the menu path instead
					// of reopening the prompt.
					score = 0;
					gameOverOrRestart();
				}
				else if ((levelComplete == false) && (gameLost == false) && (timedOut == false))
				{
					// Opening the pause menu stops the timer. The menu images depend on the sound
					// setting, so the sound option shows its current state.
					if (!inMenu)
					{
						inMenu = true;
						settings.start();
						if(Settings.soundEnabled)
						{
							menuCanvas.menuLayout.setMenu(GameAssets.gameOptions, GameAssets.gameMenuImages, GameAssets.menuBarTop, GameAssets.menuBar, 0, getWidth(), 0, getHeight());
						}
						else
						{
							menuCanvas.menuLayout.setMenu(GameAssets.gameOptions, GameAssets.gameMenuAltImages, GameAssets.menuBarTop, GameAssets.menuBar, 0, getWidth(), 0, getHeight());
						}
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						repaint();
						stopTimer();
						System.out.println("create Game Menu RSK pressed.....:" + inMenu);
					}
					else if (inMenu)
					{
						System.out.println("Inside RSK.....");
						inMenu = false;
						startTimer();
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						repaint();
					}

				}
				else
				{
					// End states return through gameOverOrRestart, which may still open the score
					// prompt for 1000 or more.
					gameOverOrRestart();
					if ((timedOut == true) && (timedMode))
					{
						timedOut = false;
					}
				}
			}
			else if ((x < (this.getWidth()) / 2) && (x > 0) && (y > this.getHeight() - GameAssets.footerBar.getHeight()) && (y < this.getHeight()))
			{
				try
				{
					// Left soft key in end states. Yes on the result prompt submits lastScore,
					// while Play Again after a loss or time-out restarts the level where it ended
					// with the score from the last completed level.
					if (showingResult == true)
					{
						inMenu = false;
						showingResult = false;
						levelComplete = false;
						gameLost = false;

						screenManager.submitScore(lastScore);
					}
					else if (gameLost == true)
					{
						System.gc();
						// resetGame sets level 1 and score 0, so the saved values are restored
						// afterwards and setLevel reapplies the ball count.
						resetGame();
						score = savedScore;
						level = savedLevel;
						setLevel(level);
						startTimer();
						gameLost = false;
						savedScore = 0;
						savedLevel = 0;
						System.out.println("play againnnnnnnnnnnnnnnn");
					}
					else if (timedOut == true)
					{
						System.gc();
						resetGame();
						score = savedScore;
						level = savedLevel;
						setLevel(level);
						startTimer();
						gameLost = false;
						timedOut = false;
						savedScore = 0;
						savedLevel = 0;
					}
				}
				catch (Exception ex)
				{
					System.out.println("Error in Pointer Released ()................");
					ex.printStackTrace();
				}
			}
			repaint();
		}
	}

	protected final void pointerDragged(int x, int y)
	{
	}

	/**
	 * Creates the timer only if none is running, so callers that need a new period stop it first.
	 * Period is 1500 - 100*level ms, floored at 200: level 1 gives 1400 ms and level 13 onward
	 * gives 200 ms.
	 */
	public final void startTimer()
	{
		if (timer == null)
		{
			timer = new Timer();
			int speed = (1500 - (100 * level)) < 200 ? 200 : 1500 - (100 * level);
			timer.schedule(new GameTimerTask(this), 50, speed);
		}
	}

	/**
	 * Setting the field to null lets the next startTimer build a fresh timer, since a cancelled
	 * Timer cannot be rescheduled.
	 */
	public final void stopTimer()
	{
		if (timer != null)
		{
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * The timer pauses while the canvas is hidden and restarts in showNotify.
	 */
	protected final void hideNotify()
	{
		stopTimer();
		super.hideNotify();
	}

	protected final void showNotify()
	{
		startTimer();
		super.showNotify();
	}

	/**
	 * Requests a new ad every 18 + 3*level calls, skipping the first 10. Level 1 gives 21, so
	 * requests go out at ticks 21, 42 and so on.
	 */
	public final void tickAds()
	{
		int adInterval = 18 + (3 * level);
		adTicks++;

		if (adTicks > 10 && adTicks % adInterval == 0)
		{
			System.out.println("---In gamecanvas Requesting for updated Ads----");
			AdsHelper.requestAd();
		}
		repaint();
	}
}
