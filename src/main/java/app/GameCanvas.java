/*
 * Runs a falling-tile match game on a full-screen MIDP canvas. A shape of three or four coloured
 * tiles falls onto an 8-column grid, and the player moves, rotates and drops it. Settled tiles go
 * into board and are handed to a ChainChecker through checkChain. startGame sizes the grid and
 * builds a falling shape and a preview shape; startNewTurn then turns the preview into the falling
 * shape and builds a new preview. Tile positions are kept as pixel centres and turned into cells
 * with (pixel - 1) / cell size. paint both draws the scene and advances score, post-clear gravity,
 * level end, game over and the timed-mode bar, while startTimer schedules a RefreshTask on a
 * java.util.Timer whose period shrinks as level rises.
 */
package app;

import java.util.Random;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import unnamed.AdsHelper;

public final class GameCanvas extends Canvas {

    /**
     * Owning screen object. Its menu field supplies the in-game options menu that paint draws and
     * keyPressed drives, and its resetMenu is called by handleLevelEnd when a game ends below the
     * score threshold.
     */
    protected GameCanvas2 host;
    private InputHandler inputHandler;


    /**
     * Grid size in cells, set by startGame: 8 columns in both modes, 12 rows in timed mode and 13
     * otherwise. board and effectGrid are allocated [rows][columns], so every cell index computed
     * from a pixel position must stay inside these bounds.
     */
    protected int columns;
    protected int rows;


    /**
     * Column where new falling shapes start. Builders place a first tile centre at 1 + cellWidth /
     * 2 + shapeOffset * cellWidth, which is the centre of column 3; some shapes start at
     * shapeOffset + 1 or + 2 so that their tiles still end at column 3.
     */
    private int shapeOffset = 3;


    /**
     * Tiles of the shape under player control, one per ball, in build order. Rotation and settling
     * depend on that order: for example piece 1 is the pivot of a three-tile line and piece 2 of a
     * four-tile line. settlePieces nulls every slot once the shape is stored, and all slots null
     * means the shape has landed.
     */
    private Tile[] fallingPieces;
    /**
     * Preview tiles drawn to the right of the grid; startNewTurn copies their kinds into
     * currentColors to colour the next falling shape.
     */
    private Tile[] nextPieces;
    /**
     * Settled tiles indexed [row][column], with null meaning empty. Each stored Tile keeps the
     * pixel centre of its cell in column (x) and row (y), and paint draws it at that position.
     */
    protected Tile[][] board;


    /**
     * Number of clears (lineTracker.totalCrashed) that finishes a level: 10 in untimed games, and
     * 4 to 16 from updateTargets in timed games.
     */
    private int goalCount;
    /**
     * Cell size in pixels, read from the first diamond image in startGame; every pixel-to-cell
     * conversion in this class divides by these two values.
     */
    protected int cellHeight;
    protected int cellWidth;
    /**
     * Shape code 0 to 8 most recently drawn. Codes 0 to 5 build shapes sized by the tile count,
     * while 6 to 8 (box, Z, triangle) always fill four slots, so they are only drawn with
     * nextInt(9) when the count is 4.
     */
    private int shapeType;
    /**
     * Created fresh in startGame. checkChain runs after each landing, and paint reads hasCrashed,
     * rowsCrashed, crashRow and totalCrashed from it to score, apply gravity and detect level end.
     */
    private ChainChecker lineTracker;


    /**
     * Set only by buildCurrentShape, so they always describe the falling shape and never the
     * preview; rotatePieces and checkRotateBlock4 branch on them.
     */
    private boolean isBoxShape = false;
    private boolean isZShape = false;
    private boolean isTriangleShape = false;


    /**
     * Tile kinds for the falling and the preview shape, indexed like the tile arrays, each value
     * drawn from 0 to Tile.KIND_COUNT - 1.
     */
    private int[] currentColors;
    private int[] nextColors;
    private int spareCounter = 0;
    private Random random;
    protected boolean timedOut = false;

    /**
     * Set to true by the UP key just before rotatePieces. The boundary tests and
     * checkRotateBlock3/4 can only clear it, and the rotation is applied only while it is still
     * true.
     */
    private boolean canRotate = false;
    /**
     * Overlay states. While either is set, the direction keys steer the menu or do nothing instead
     * of moving the shape, and paint draws the overlay in place of the HUD.
     */
    private boolean menuOpen = false;
    private boolean scorePromptOpen = false;

    /**
     * One flag per falling tile telling whether the cell to its left is empty. A blocked neighbour
     * clears all four flags at once, so one collision stops the whole shape; startNewTurn sets
     * them all back to true for each new shape.
     */
    private boolean leftFree0 = true;
    private boolean leftFree1 = true;
    private boolean leftFree2 = true;
    private boolean leftFree3 = true;

    /**
     * Right-hand counterparts of the leftFree flags, with the same rule: any blocked neighbour
     * clears all four.
     */
    private boolean rightFree0 = true;
    private boolean rightFree1 = true;
    private boolean rightFree2 = true;
    private boolean rightFree3 = true;

    /**
     * Set while paint is shifting tiles down into cells emptied by a clear; the game-over overlay
     * waits until it is false again.
     */
    private boolean dropping = false;
    /**
     * True from the paint in which the clear goal is reached. While it is set, paint wipes the
     * board, saves the score, plays the level animation and restarts the timer; startNewTurn and
     * handleLevelEnd clear it.
     */
    private boolean levelEnding = false;
    private boolean gameOver = false;
    /**
     * Chosen in startGame from GameCanvas2.gameMenuIndex (1 selects timed play); it switches the
     * grid height, the targets, the time bar and the time-out handling.
     */
    protected boolean timedMode = false;

    /**
     * Starts at 1 in startGame and rises by one per finished level. It selects the background, the
     * HUD offsets, the timer period and, in timed mode, the targets.
     */
    private int level;
    private int score;
    private boolean buildingCurrent = false;
    private boolean buildingNext = false;
    /**
     * When set, each shape independently has 3 or 4 tiles: ballCount then describes the falling
     * shape and nextBallCount the preview. When clear, both shapes use ballCount.
     */
    private boolean dualShapeMode = false;
    /**
     * Score offered for online submission; handleLevelEnd copies score into it before score is
     * zeroed.
     */
    private int lastScore;
    /**
     * Points awarded per clear event; paint recomputes it from the number of rows cleared.
     */
    private int comboBonus = 0;
    /**
     * Pixel y of the centre of the bottom row; a tile with row >= bottomY cannot move further
     * down. With 13 rows of 20 pixels it is 1 + 12 * 20 + 10 = 251, and (251 - 1) / 20 = 12, the
     * last row index.
     */
    private int bottomY;
    /**
     * Equal to 1 + cellWidth. Column 0's centre (1 + cellWidth / 2) lies at or below it and column
     * 1's centre lies above it, so a tile with column <= leftLimitX is in column 0.
     */
    private int leftLimitX;
    /**
     * Equal to 1 + (columns - 1) * cellWidth. With 8 columns of 20 pixels it is 141, so column 7's
     * centre (151) meets column >= rightLimitX while column 6's centre (131) does not.
     */
    private int rightLimitX;
    /**
     * Cell of the tile currently examined in settlePieces; its row and column pick out the cell
     * below and the tile's own cell for the landing tests.
     */
    private int lastRow = 0;
    private int lastCol = 0;
    /**
     * Tile count of the falling shape, 3 or 4. Most loops and branches index fallingPieces up to
     * this value, so it must match the array built for the current shape.
     */
    private int ballCount;
    /**
     * Per-cell clear effects. paint draws each entry while lineTracker.hasCrashed is set and drops
     * it once its frame count becomes positive.
     */
    public ExplodingCell[][] effectGrid;

    /**
     * One single-frame sprite per tile kind, each the full size of its diamondsDecreasing image.
     */
    public Sprite[] ballSprites;
    /**
     * The level sprite cut into four equal-width frames, shown one per paint when a level ends.
     */
    private Sprite animSprite;
    /**
     * HUD text anchor to the right of the grid, set in startGame; paint adds small per-background
     * offsets to it.
     */
    private int hudX = 0;
    private int hudY = 0;

    //Sound Players
    public Audio sfxPlayer;
    public Settings settings;
    /**
     * Tile count of the preview in dual mode; ignored otherwise, when both shapes use ballCount.
     */
    private int nextShapeType = 0;
    private int nextBallCount = 0;
    /**
     * Reset to 0 whenever a level ends.
     */
    private int overTicks = 0;
    /**
     * Restored when the player restarts after game over or time out. savedScore is taken when a
     * level ends; savedLevel whenever a level ends, the game is over or time runs out.
     */
    private int savedScore = 0;
    private int savedLevel = 0;
    /**
     * Current frame (0 to 3) of the level-end animation, and whether the animation is running.
     */
    private int animFrame = 0;
    private boolean animating = false;
    private boolean needsResize = false;
    /**
     * Time-bar scale for timed mode: progressMax is the number of steps for the level from
     * updateTargets and progressValue the steps used. paint draws progressValue steps of the bar
     * and resets progressValue to 0 when the level ends, the game is over or time runs out.
     */
    protected int progressMax = 0;
    protected int progressValue = 0;
    /**
     * Null while stopped. startTimer only creates a timer when this is null, so changing the
     * period requires stopTimer first.
     */
    private Timer gameTimer;

    /**
     * Count of tick calls, used to space out ad requests.
     */
    private int adCounter = 0;


    /**
     * Only wires helpers and sprites; no grid exists until startGame runs. paint reads nextPieces
     * outside any try block, so startGame must have run before the first paint.
     */
    public GameCanvas(GameCanvas2 host) {
        this.host = host;
        setFullScreenMode(true); // MIDP 2.0 full screen mode

        random = new Random();
        lastScore = 0;

        inputHandler = new InputHandler(this);
        new ScoreStore(host);

        level = 1;

        sfxPlayer = new Audio(this);
        settings = new Settings(this);

        // Sprites are indexed by tile kind, so the array has exactly Tile.KIND_COUNT entries.
        ballSprites = new Sprite[Tile.KIND_COUNT];
        for (int i = 0; i < Tile.KIND_COUNT; i++) {

            ballSprites[i] = new Sprite(GameAssets.diamondsDecreasing[i], GameAssets.diamondsDecreasing[i].getWidth(), GameAssets.diamondsDecreasing[i].getHeight());

        }

        // The level sprite sheet holds four frames side by side, so each frame is a quarter of the
        // image width.
        animSprite = new Sprite(GameAssets.levelSprite, GameAssets.levelSprite.getWidth() / 4, GameAssets.levelSprite.getHeight());


    }


    /**
     * Resets a whole game: mode and grid size from the static menu indices, cell size from the
     * image, the pixel limits, a fresh board and effect grid, then a falling and a preview shape.
     * It does not start the timer; the restart paths in keyPressed call startTimer afterwards,
     * once level has been restored.
     */
    protected final void startGame() {
        System.gc();

        // A menu index of 1 selects timed play; every other index plays untimed.
        if (GameCanvas2.gameMenuIndex == 1) {
            timedMode = true;
        } else
            timedMode = false;

        if (timedMode) {
            // Timed mode also sets progressMax and goalCount here; paint calls updateTargets on
            // every timed frame, so the targets keep following the current level.
            updateTargets();

            columns = 8;
            rows = 12;

            progressValue = 0;
            timedOut = false;

        } else if (!timedMode) {
            // Untimed play uses a fixed goal of 10 clears per level and one more row than timed
            // play.
            goalCount = 10;
            columns = 8;
            rows = 13;

            timedOut = false;
        }

        level = 1;
        // dualShapeMode is set here, before setLevel, which sets it false again for sub-menus 0
        // and 1.
        if (GameCanvas2.subMenuIndex == 2) {
            dualShapeMode = true;
        } else
            dualShapeMode = false;


        // For sub-menus 0 and 1 this fixes ballCount at 3 or 4; for sub-menu 2 it leaves ballCount
        // alone and the dual-mode block below sets it.
        setLevel(level);

        score = 0;
        comboBonus = 0;
        lastScore = 0;

        // Every tile is laid out on this one cell size, taken from the first diamond image.
        cellHeight = GameAssets.diamonds[0].getHeight();
        cellWidth = GameAssets.diamonds[0].getWidth();

        // These three limits depend on rows and the cell size, so they are computed before any
        // builder runs; the builders place preview tiles relative to rightLimitX.
        bottomY = 1 + (rows - 1) * cellHeight + cellHeight / 2;
        leftLimitX = 1 + cellWidth;
        rightLimitX = 1 + columns * cellWidth - cellWidth;

        // The board, the ChainChecker and the effect grid are rebuilt per game; ChainChecker is
        // constructed after board exists because it receives this canvas.
        board = new Tile[rows][columns];
        lineTracker = new ChainChecker(this);
        effectGrid = new ExplodingCell[rows][columns];


        if (dualShapeMode) {
            // In dual mode each shape draws its own count of 3 or 4 balls instead of the fixed
            // count from setLevel.
            ballCount = randomShapeCount(3, 4, new Random());

        }

        // Three-tile counts draw types 0 to 5 only. Four-tile counts draw 0 to 8, which includes
        // the box, Z and triangle builders that always fill indices 0 to 3.
        if (ballCount == 3) {

            shapeType = random.nextInt(6);
        } else if (ballCount == 4) {

            shapeType = random.nextInt(9);
        }

        // Each tile of the shape gets an independent random kind.
        currentColors = new int[ballCount];
        for (int i = 0; i < ballCount; i++) {
            currentColors[i] = random.nextInt(Tile.KIND_COUNT);
        }

        // Builds the falling shape at the spawn point above the grid and sets the shape flags for
        // it.
        buildCurrentShape(shapeType);

        // The preview's own tile count is drawn in dual mode; otherwise the preview reuses
        // ballCount.
        if (dualShapeMode) {
            nextBallCount = randomShapeCount(3, 4, new Random());

        }

        // The preview's type and colours are sized by nextBallCount so a three-tile count never
        // draws a four-tile-only type.
        if (dualShapeMode) {
            if (nextBallCount == 3) {
                shapeType = random.nextInt(6);

            } else if (nextBallCount == 4) {
                shapeType = random.nextInt(9);

            }

            nextColors = new int[nextBallCount];
            for (int i = 0; i < nextBallCount; i++) {
                nextColors[i] = random.nextInt(Tile.KIND_COUNT);
            }
        } else if (!dualShapeMode) {
            if (ballCount == 3) {
                shapeType = random.nextInt(6);

            } else if (ballCount == 4) {
                shapeType = random.nextInt(9);

            }

            nextColors = new int[ballCount];
            for (int i = 0; i < ballCount; i++) {
                nextColors[i] = random.nextInt(Tile.KIND_COUNT);
            }
        }
        // nextShapeType holds the preview shape's type. startNewTurn builds the falling shape
        // from it before a new type is drawn.
        nextShapeType = shapeType;
        // Builds the preview to the right of the grid from nextColors.
        buildNextShape(nextShapeType);




        // Turns the preview just built into the falling shape (copying its kinds and using
        // nextShapeType) and builds another preview, so the falling shape built earlier in this
        // method is replaced before the first drop.
        startNewTurn();
        // The board was just allocated, so every cell is already null; this resets it explicitly.
        clearBoard();
        levelEnding = false;
        gameOver = false;

        // HUD anchor: 30 pixels right of rightLimitX and five rows plus 10 pixels below the top.
        hudX = rightLimitX + 30;
        hudY = 1 + (5) * cellHeight + 10;

        // Both ad slots start inactive so no ad is highlighted when play begins.
        AdsHelper.setTopAdActive(false);
        AdsHelper.setBottomAdActive(false);


    }


    /**
     * Empties every cell; board must already be allocated as rows by columns.
     */
    private void clearBoard() {

        for (int r = 0; r < rows; r++)
            for (int c = 0; c < columns; c++)
                board[r][c] = null;
    }

    // Builds the falling shape of the given type: horizontal, vertical, hook, L, opposite L,
    // step, box, Z or triangle.

    private void buildCurrentShape(int shapeType) {

        System.out.println(" n====== " + this.shapeType);
        // These two flags tell the shared builders which array to fill. With buildingCurrent set
        // they allocate fallingPieces, read currentColors and place tiles at the spawn position
        // above the grid.
        buildingCurrent = true;
        buildingNext = false;
        // Each branch sets all three shape flags, so flags from the previous shape never remain. A
        // type outside 0 to 8 builds nothing and leaves the flags as they were.
        if (shapeType == 0) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildHorizontalShape();
        } else if (shapeType == 1) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildVerticalShape();
        } else if (shapeType == 2) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildHookShape();
        } else if (shapeType == 3) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildLShape();
        } else if (shapeType == 4) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildOpLShape();
        } else if (shapeType == 5) {
            isBoxShape = false;
            isZShape = false;
            isTriangleShape = false;

            buildStepShape();
        } else if (shapeType == 6) {
            isBoxShape = true;
            isZShape = false;
            isTriangleShape = false;

            buildBoxShape();
        } else if (shapeType == 7) {
            isBoxShape = false;
            isZShape = true;
            isTriangleShape = false;

            buildZShape();
        } else if (shapeType == 8) {


            isBoxShape = false;
            isZShape = false;
            isTriangleShape = true;


            buildTriangleShape();
        }

    }

    /**
     * Same dispatch as buildCurrentShape, but it fills nextPieces from nextColors at preview
     * positions right of the grid. It leaves the shape flags alone because they must keep
     * describing the falling shape.
     */
    private void buildNextShape(int shapeType) {
        buildingCurrent = false;
        buildingNext = true;
        if (shapeType == 0) {
            buildHorizontalShape();
        } else if (shapeType == 1) {
            buildVerticalShape();
        } else if (shapeType == 2) {
            buildHookShape();
        } else if (shapeType == 3) {
            buildLShape();
        } else if (shapeType == 4) {
            buildOpLShape();
        } else if (shapeType == 5) {
            buildStepShape();
        } else if (shapeType == 6) {
            buildBoxShape();
        } else if (shapeType == 7) {
            buildZShape();
        } else if (shapeType == 8) {
            buildTriangleShape();
        }


    }

    // Hook shape (type 2)
    private void buildHookShape() {

        // Spawn x of piece 0 is column shapeOffset + 1 for three tiles and shapeOffset + 2 for
        // four. The row of ballCount - 1 tiles built leftward below therefore always ends at
        // column shapeOffset.
        int startingX = 0;
        // Preview row anchor: four cells right of rightLimitX and two rows down, well clear of the
        // grid.
        int nextX = rightLimitX + 4 * cellWidth;
        int nextY = 1 + 2 * cellHeight;
        int startingY = 1 - cellHeight / 2;


        if (ballCount == 3)
            startingX = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
        else if (ballCount == 4)
            startingX = 1 + cellWidth / 2 + (shapeOffset + 2) * cellWidth;


        // The array is allocated for whichever role is being built; a dual-mode preview is sized
        // by nextBallCount, which may differ from the falling shape's count.
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {

            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("inside Shape5........");


        // The falling row and the non-dual preview row are both ballCount - 1 long. A dual-mode
        // preview is filled by its own loop below because its length follows nextBallCount.
        for (int i = 0; i < ballCount - 1; i++) {
            if (buildingCurrent) {

                // Tiles step one cell left per index, so piece 0 is the rightmost tile of the row.
                fallingPieces[i] = new Tile(this, currentColors[i], startingX - cellWidth * i, startingY, false);
            }
            if (buildingNext && !dualShapeMode) {
                nextPieces[i] = new Tile(this, nextColors[i], nextX - (cellWidth * i), nextY, false);


            }
        }
        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount - 1; i++) {

                if (buildingNext) {
                    nextPieces[i] = new Tile(this, nextColors[i], nextX - cellWidth * i, nextY, false);
                }
            }
        }

        startingX = 0;
        int cX0 = rightLimitX + 4 * cellWidth;
        int cY0 = 1 + cellHeight;
        // The last tile sits one cell above piece 0 at the same x, turning the row into a hook.
        // With 20-pixel cells and four tiles, piece 0 is at (111, -9) and the last tile at (111,
        // -29).
        int cY01 = 1 - cellHeight / 2 - cellWidth;
        if (ballCount == 3)
            startingX = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
        else if (ballCount == 4)
            startingX = 1 + cellWidth / 2 + (shapeOffset + 2) * cellWidth;

        // The final slot is ballCount - 1 for the falling shape and nextBallCount - 1 for a
        // dual-mode preview, matching the array sizes chosen above.
        if (buildingCurrent) {
            fallingPieces[ballCount - 1] = new Tile(this, currentColors[ballCount - 1], startingX, cY01, false);
        } else if (buildingNext) {


            if (dualShapeMode) {
                nextPieces[nextBallCount - 1] = new Tile(this, nextColors[nextBallCount - 1], cX0, cY0, false);

            } else if (!dualShapeMode) {
                nextPieces[ballCount - 1] = new Tile(this, nextColors[ballCount - 1], cX0, cY0, false);

            }
        }

    }

    // Step shape (type 5)
    private void buildStepShape() {

        // Step shape: ballCount - 1 tiles stacked downward in column shapeOffset + 1, plus a last
        // tile one column to the left beside the top tile.
        int nextX = rightLimitX + 3 * cellWidth;
        int nextY = 1 + cellHeight;
        int cX = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
        // The top tile starts ballCount - 2 rows above the first visible row so the bottom of the
        // stack spawns at y = 1 - cellHeight / 2. With three tiles of 20 pixels the stack is at y
        // -29 and -9.
        int cY0 = 1 - cellHeight / 2 - (ballCount - 2) * cellHeight;

        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside Shape6.....");

        for (int i = 0; i < ballCount - 1; i++) {
            if (buildingCurrent) {

                // Each index steps one cell down, so piece 0 is the top tile of the stack.
                fallingPieces[i] = new Tile(this, currentColors[i], cX, cY0 + cellWidth * i, false);

            }
            if (buildingNext && !dualShapeMode) {

                nextPieces[i] = new Tile(this, nextColors[i], nextX, nextY + cellWidth * i, false);
            }
        }
        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount - 1; i++) {

                if (buildingNext) {

                    nextPieces[i] = new Tile(this, nextColors[i], nextX, nextY + cellWidth * i, false);
                }
            }
        }


        int nX0 = rightLimitX + 2 * cellWidth;
        int nY0 = 1 + cellHeight;
        int cX0 = 1 + cellWidth / 2 + shapeOffset * cellWidth;
        // The last tile uses the same top y as piece 0, so it sits directly left of the top of the
        // stack.
        cY0 = 1 - cellHeight / 2 - (ballCount - 2) * cellHeight;

        if (buildingCurrent)
		{
			fallingPieces[ballCount - 1] = new Tile(this, currentColors[ballCount - 1], cX0, cY0, false);
		} else if (buildingNext)
        {
			if (dualShapeMode)
			{
				nextPieces[nextBallCount - 1] = new Tile(this, nextColors[nextBallCount - 1], nX0, nY0, false);

			} else if (!dualShapeMode)
			{
				nextPieces[ballCount - 1] = new Tile(this, nextColors[ballCount - 1], nX0, nY0, false);
			}
        }
    }

    // Horizontal shape (type 0)

    private void buildHorizontalShape() {
        int cX, cY;
        // Preview row starts one and a half cells right of rightLimitX, one row down.
        int nextX = rightLimitX + cellWidth + cellWidth / 2;
        int nextY = 1 + cellHeight;
        // The falling row starts at the centre of column shapeOffset and extends right, so four
        // tiles cover columns 3 to 6.
        cX = 1 + cellWidth / 2 + shapeOffset * cellWidth;
        // One half cell above the top edge of the grid; (y - 1) / cellHeight still yields row 0
        // because Java integer division truncates toward zero.
        cY = 1 - cellHeight / 2;

        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {

                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside Horizontal shape......");

        // Every tile goes in the same row, one cell further right per index, so piece 0 is the
        // leftmost tile.
        for (int i = 0; i < ballCount; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], cX + cellWidth * i, cY, false);

            }
            if (buildingNext && !dualShapeMode) {

                nextPieces[i] = new Tile(this, nextColors[i], nextX + cellWidth * i, nextY, false);
            }
        }

        // A dual-mode preview can hold a different number of tiles than the falling shape, so it
        // is filled by its own loop over nextBallCount.
        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount; i++) {
                if (buildingNext) {
                    nextPieces[i] = new Tile(this, nextColors[i], nextX + cellWidth * i, nextY, false);
                }
            }
        }

    }

    // Vertical shape (type 1)
    private void buildVerticalShape() {
        int nextX = rightLimitX + 3 * cellWidth;
        int nextY = 1 + cellHeight;
        // The top tile starts ballCount - 1 rows above the spawn line so the lowest tile lands at
        // y = 1 - cellHeight / 2; the whole column is in shapeOffset + 1.
        int cY = 1 - cellHeight / 2 - (ballCount - 1) * cellHeight;

        int cX = 1 + cellWidth / 2 + (shapeOffset + 1) * cellWidth;
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside Vertical shape......");

        for (int i = 0; i < ballCount; i++) {
            if (buildingCurrent) {

                // Tiles step down one cell per index, so piece 0 is on top and the last piece at
                // the bottom.
                fallingPieces[i] = new Tile(this, currentColors[i], cX, cY + cellWidth * i, false);
            }
            if (buildingNext && !dualShapeMode) {

                nextPieces[i] = new Tile(this, nextColors[i], nextX, cellWidth * i + nextY, false);
            }
        }

        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount; i++) {
                if (buildingNext)
                    nextPieces[i] = new Tile(this, nextColors[i], nextX, cellWidth * i + nextY, false);
            }
        }

    }

    // L shape (type 3)
    private void buildLShape() {
        // L shape: a row of ballCount - 1 tiles starting at column shapeOffset, plus a last tile
        // one cell above piece 0.
        int nextX = rightLimitX + 2 * cellWidth;
        int nextY = 1 + 2 * cellHeight;
        int cX = 1 + shapeOffset * cellWidth + cellWidth / 2;
        int cY = 1 - cellWidth / 2;

        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {

                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside L shape......");


        for (int i = 0; i < ballCount - 1; i++) {
            if (buildingCurrent) {

                // Tiles step one cell right per index, so piece 0 is the left end of the row and
                // carries the extra tile.
                fallingPieces[i] = new Tile(this, currentColors[i], cX + cellWidth * i, cY, false);
            }
            if (buildingNext && !dualShapeMode) {
                nextPieces[i] = new Tile(this, nextColors[i], cellWidth * i + nextX, nextY, false);
            }
        }

        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount - 1; i++) {
                if (buildingNext) {
                    nextPieces[i] = new Tile(this, nextColors[i], cellWidth * i + nextX, nextY, false);
                }
            }
        }

        int nX0 = rightLimitX + 2 * cellWidth;
        int nY0 = 1 + cellHeight;
        int cX0 = 1 + shapeOffset * cellWidth + cellWidth / 2;
        // One cell higher than the row and at piece 0's x, so the last tile stands on the row's
        // left end.
        int cY0 = 1 - cellWidth / 2 - cellHeight;
        if (buildingCurrent)
		{
			fallingPieces[ballCount - 1] = new Tile(this, currentColors[ballCount - 1], cX0, cY0, false);
		} else if (buildingNext)
        {
			if (dualShapeMode)
			{
				nextPieces[nextBallCount - 1] = new Tile(this, nextColors[nextBallCount - 1], nX0, nY0, false);

			} else if (!dualShapeMode)
			{
				nextPieces[ballCount - 1] = new Tile(this, nextColors[ballCount - 1], nX0, nY0, false);
			}
        }
    }

    // Opposite L shape (type 4)
    private void buildOpLShape() {

        // Opposite L: ballCount - 1 tiles stacked downward in column shapeOffset, plus a last tile
        // one column to the right beside the top tile.
        int nX2 = rightLimitX + 2 * cellWidth;
        int nY2 = 1 + cellHeight;
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside opL shape......");

        int cX = 1 + shapeOffset * cellWidth + cellWidth / 2;
        // The stack's top starts ballCount - 2 rows above the spawn line, as in the step shape, so
        // its bottom tile enters the grid first.
        int cY = 1 - cellWidth / 2 - (ballCount - 2) * cellHeight;


        for (int i = 0; i < ballCount - 1; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], cX, cY + cellHeight * i, false);
            }
            if (buildingNext && !dualShapeMode) {

                nextPieces[i] = new Tile(this, nextColors[i], nX2, cellHeight * i + nY2, false);
            }
        }

        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount - 1; i++) {
                if (buildingNext) {
                    nextPieces[i] = new Tile(this, nextColors[i], nX2, cellHeight * i + nY2, false);
                }
            }
        }

        int cX3 = rightLimitX + 3 * cellWidth;
        int cY3 = 1 + cellHeight;
        // The last tile shares the top tile's y and sits one column right, mirroring the step
        // shape.
        int cX0 = 1 + (shapeOffset + 1) * cellWidth + cellWidth / 2;
        int cY0 = 1 - cellWidth / 2 - (ballCount - 2) * cellHeight;

        if (buildingCurrent) {
            fallingPieces[ballCount - 1] = new Tile(this, currentColors[ballCount - 1], cX0, cY0, false);
        } else if (buildingNext) {


            if (dualShapeMode) {
                nextPieces[nextBallCount - 1] = new Tile(this, nextColors[nextBallCount - 1], cX3, cY3, false);
            } else if (!dualShapeMode) {
                nextPieces[ballCount - 1] = new Tile(this, nextColors[ballCount - 1], cX3, cY3, false);

            }
        }
    }

    // Box shape (type 6)
    private void buildBoxShape() {

        // Box preview: two rows of two tiles starting two cells right of rightLimitX.
        int cX1 = rightLimitX + cellWidth + cellWidth, cY1 = 1 + cellHeight;
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {

                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Inside Box shape....");

        int cX = 1 + shapeOffset * cellWidth + cellWidth / 2;
        // Upper pair sits one and a half cells above the grid's top edge; the lower pair is built
        // one row below it. With 20-pixel cells that is y -29 and y -9, columns 3 and 4.
        int cY = 1 - 2 * cellHeight + cellHeight / 2;

        // The box is always 2 by 2 and fills indices 0 to 3 directly, so it relies on a four-slot
        // array.
        for (int i = 0; i < 2; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], cX + cellWidth * i, cY, false);
            }
            if (buildingNext) {

                nextPieces[i] = new Tile(this, nextColors[i], cellWidth * i + cX1, cY1, false);
            }
        }

        int cX0 = rightLimitX + cellWidth + cellWidth;
        int cY0 = 1 + 2 * cellHeight;


        int nX1 = 1 + shapeOffset * cellWidth + cellWidth / 2;
        int nY1 = 1 - cellHeight + cellHeight / 2;

        // Indices 2 and 3 form the lower pair, one row under indices 0 and 1 and aligned with
        // them.
        for (int i = 2; i < 4; i++) {
            if (buildingCurrent) {


                fallingPieces[i] = new Tile(this, currentColors[i], nX1 + (cellWidth * (i - 2)), nY1, false);
            } else if (buildingNext) {

                nextPieces[i] = new Tile(this, nextColors[i], (cellWidth * (i - 2)) + cX0, cY0, false);
            }
        }
    }

    // Z shape (type 7)
    private void buildZShape() {
        // Z preview anchor: upper pair two cells right of rightLimitX, lower pair one more cell to
        // the right.
        int nX1 = rightLimitX + cellWidth + cellWidth, nY1 = 1 + cellHeight, nX, nY;
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];
            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];
            }
        }

        System.out.println("Indide Z shape...");
        // Upper pair in columns shapeOffset and shapeOffset + 1 at one and a half cells above the
        // top edge.
        nX = 1 + shapeOffset * cellWidth + cellWidth / 2;
        nY = 1 - 3 * cellHeight / 2;

        for (int i = 0; i < 2; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], nX + (cellWidth * i), nY, false);
            } else if (buildingNext) {

                nextPieces[i] = new Tile(this, nextColors[i], cellWidth * i + nX1, nY1, false);
            }
        }
        int cX2 = rightLimitX + cellWidth + cellWidth + cellWidth;
        int cY2 = 1 + 2 * cellHeight;


        // Lower pair starts one column further right and one row lower, so pieces 1 and 2 share a
        // column with 2 below 1. rotatePieces and checkRotateBlock4 recognise the Z by exactly
        // this layout.
        int nX2 = 1 + (shapeOffset + 1) * cellWidth + cellWidth / 2;
        int nY2 = 1 - cellHeight / 2;

        for (int i = 2; i < 4; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], nX2 + (cellWidth * (i - 2)), nY2, false);
            } else if (buildingNext) {


                nextPieces[i] = new Tile(this, nextColors[i], (cellWidth * (i - 2)) + cX2, cY2, false);
            }
        }
    }

    // Triangle shape (type 8)
    private void buildTriangleShape() {

        // Triangle preview: a row of three tiles two rows down with a fourth tile above the middle
        // one.
        int cX1 = rightLimitX + cellWidth + cellWidth, cY1 = 1 + 2 * cellHeight, nX, nY;
        if (buildingCurrent) {
            fallingPieces = new Tile[ballCount];
        } else if (buildingNext) {
            if (dualShapeMode) {
                nextPieces = new Tile[nextBallCount];

            } else if (!dualShapeMode) {
                nextPieces = new Tile[ballCount];

            }
        }

        System.out.println("Inside Triangle shape...");
        // Falling row of three in columns shapeOffset to shapeOffset + 2, one and a half cells
        // above the top edge.
        nX = 1 + shapeOffset * cellWidth + cellHeight / 2;
        nY = 1 - 3 * cellHeight / 2;

        for (int i = 0; i < 3; i++) {
            if (buildingCurrent) {

                fallingPieces[i] = new Tile(this, currentColors[i], nX + (cellWidth * i), nY, false);
            } else if (buildingNext) {


                nextPieces[i] = new Tile(this, nextColors[i], cellWidth * i + cX1, cY1, false);
            }
        }
        int cX2 = rightLimitX + cellWidth + cellWidth + cellWidth;
        int cY2 = 1 + cellHeight;


        // The fourth tile is one column right of piece 0 and one row above the row, so it sits
        // over piece 1, the pivot the triangle rotation turns about.
        int nX2 = 1 + (shapeOffset + 1) * cellWidth + cellHeight / 2;
        int nY2 = 1 - 5 * cellHeight / 2;

        if (buildingCurrent) {

            fallingPieces[3] = new Tile(this, currentColors[3], nX2, nY2, false);

        } else if (buildingNext) {
            nextPieces[3] = new Tile(this, nextColors[3], cX2, cY2, false);

        }

    }

    // Rotation of the falling shape, for three- and four-ball shapes

    private void rotatePieces() {

        // For three tiles, first rule out moves that would carry a tile past column 0, column 7 or
        // the bottom row, judged by comparing tile centres with leftLimitX, rightLimitX and
        // bottomY. Then checkRotateBlock3 checks the board cells the move would cross.
        if (ballCount == 3) {

            if (ballCount == 3) {
                if ((fallingPieces[0].column <= leftLimitX) && (fallingPieces[1].column <= leftLimitX) && (fallingPieces[2].column <= leftLimitX)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column >= rightLimitX) && (fallingPieces[1].column >= rightLimitX) && (fallingPieces[2].column >= rightLimitX)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column <= leftLimitX) && (fallingPieces[1].column <= leftLimitX) && (fallingPieces[1].row > fallingPieces[0].row) && (fallingPieces[0].column < fallingPieces[2].column)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column <= leftLimitX) && (fallingPieces[2].column <= leftLimitX) && (fallingPieces[2].row > fallingPieces[0].row) && (fallingPieces[0].column < fallingPieces[1].column)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column >= rightLimitX) && (fallingPieces[1].column >= rightLimitX) && (fallingPieces[0].row > fallingPieces[1].row) && (fallingPieces[0].column > fallingPieces[2].column)) {
                    canRotate = false;

                } else if ((fallingPieces[0].column >= rightLimitX) && (fallingPieces[2].column >= leftLimitX) && (fallingPieces[0].row > fallingPieces[2].row) && (fallingPieces[0].column > fallingPieces[1].column)) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY && fallingPieces[1].row >= bottomY && fallingPieces[2].row >= bottomY) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY && fallingPieces[1].row >= bottomY && (fallingPieces[0].column == fallingPieces[2].column)) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY && fallingPieces[2].row >= bottomY && (fallingPieces[0].column == fallingPieces[1].column)) {
                    canRotate = false;

                }
                checkRotateBlock3();
            }
            // A straight three-tile line turns about piece 1. Horizontal with piece 0 on the left:
            // with 20-pixel cells, tiles at x 11, 31, 51 and y -9 become piece 0 at (31, -29),
            // piece 1 unchanged and piece 2 at (31, 11), a vertical line with piece 0 on top.
            if (canRotate) {
                if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row) {
                    if (fallingPieces[0].column < fallingPieces[2].column) {
                        fallingPieces[0].column = fallingPieces[0].column + cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight;

                    } else if (fallingPieces[2].column < fallingPieces[0].column) {
                        fallingPieces[0].column = fallingPieces[0].column - cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight;

                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column) {
                    if (fallingPieces[0].row < fallingPieces[2].row) {
                        fallingPieces[0].column = fallingPieces[0].column + cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight;

                    } else if (fallingPieces[2].row < fallingPieces[0].row) {
                        fallingPieces[0].column = fallingPieces[0].column - cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight;

                    }
                } else if (fallingPieces[0].row > fallingPieces[2].row && fallingPieces[1].column < fallingPieces[0].column) {
                    fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row - cellHeight;
                } else if (fallingPieces[0].row < fallingPieces[2].row && fallingPieces[1].column > fallingPieces[0].column) {
                    fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row + cellHeight;


                } else if (fallingPieces[0].row > fallingPieces[1].row && fallingPieces[0].column < fallingPieces[2].column) {
                    fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row + cellHeight;


                } else if (fallingPieces[0].row < fallingPieces[1].row && fallingPieces[0].column > fallingPieces[2].column) {
                    fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row - cellHeight;

                } else if (fallingPieces[0].row > fallingPieces[2].row && fallingPieces[1].column > fallingPieces[0].column) {
                    fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row + cellHeight;


                } else if (fallingPieces[0].row < fallingPieces[2].row && fallingPieces[1].column < fallingPieces[0].column) {
                    fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row - cellHeight;


                } else if (fallingPieces[1].row > fallingPieces[0].row && fallingPieces[0].column < fallingPieces[2].column) {
                    fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row - cellHeight;

                } else if (fallingPieces[0].row > fallingPieces[1].row && fallingPieces[0].column > fallingPieces[2].column) {
                    fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                    fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                    fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                    fallingPieces[1].row = fallingPieces[1].row + cellHeight;


                }

            }

        } else if (ballCount == 4) {


            // Four-tile shapes: boxes never rotate, and triangle and Z shapes use their own edge
            // tests. The generic tests widen the margins by one cell, matching rotations in which
            // a tile moves two cells, as piece 0 of a straight line does below.
            if (ballCount == 4) {
                if (isBoxShape) {
                    canRotate = false;
                } else if (isTriangleShape) {
                    if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].column <= leftLimitX) {
                        canRotate = false;
                    } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].column >= rightLimitX) {
                        canRotate = false;
                    } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].row >= bottomY) {
                        canRotate = false;
                    }

                } else if (isZShape) {
                    if (fallingPieces[2].column == fallingPieces[3].column && fallingPieces[2].column <= leftLimitX) {
                        canRotate = false;
                    } else if (fallingPieces[2].row == fallingPieces[3].row && fallingPieces[2].row >= bottomY) {
                        canRotate = false;
                    }
                } else if ((fallingPieces[0].column <= leftLimitX + cellWidth) && (fallingPieces[1].column <= leftLimitX + cellWidth) && (fallingPieces[2].column <= leftLimitX + cellWidth) && (fallingPieces[3].column <= leftLimitX + cellWidth) && (fallingPieces[3].row < fallingPieces[0].row)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column >= rightLimitX - cellWidth) && (fallingPieces[1].column >= rightLimitX - cellWidth) && (fallingPieces[2].column >= rightLimitX - cellWidth) && (fallingPieces[3].column >= rightLimitX - cellWidth) && (fallingPieces[0].row < fallingPieces[3].row)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column <= leftLimitX + cellWidth) && (fallingPieces[1].column <= leftLimitX + cellWidth) && (fallingPieces[2].column <= leftLimitX + cellWidth) && (fallingPieces[3].column > fallingPieces[0].column) && (fallingPieces[0].row < fallingPieces[2].row)) {
                    canRotate = false;

                } else if ((fallingPieces[0].column >= rightLimitX - cellWidth) && (fallingPieces[1].column >= rightLimitX - cellWidth) && (fallingPieces[2].column >= rightLimitX - cellWidth) && (fallingPieces[3].column < fallingPieces[0].column) && (fallingPieces[0].row > fallingPieces[2].row)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column <= leftLimitX) && (fallingPieces[1].column <= leftLimitX) && (fallingPieces[2].column <= leftLimitX) && (fallingPieces[3].column <= leftLimitX)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column >= rightLimitX) && (fallingPieces[1].column >= rightLimitX) && (fallingPieces[2].column >= rightLimitX) && (fallingPieces[3].column >= rightLimitX)) {
                    canRotate = false;
                } else if ((fallingPieces[0].column <= leftLimitX) && (fallingPieces[1].column <= leftLimitX) && (fallingPieces[2].column <= leftLimitX) && (fallingPieces[3].column > fallingPieces[0].column) && (fallingPieces[0].row < fallingPieces[2].row)) {
                    canRotate = false;
                } else if (fallingPieces[0].column >= rightLimitX && fallingPieces[1].column >= rightLimitX && fallingPieces[2].column >= rightLimitX && (fallingPieces[0].column > fallingPieces[3].column) && (fallingPieces[0].row > fallingPieces[2].row)) {
                    canRotate = false;

                } else if (fallingPieces[3].column >= rightLimitX && (fallingPieces[0].row > fallingPieces[2].row) && (fallingPieces[0].column < fallingPieces[3].column) && (fallingPieces[0].column == fallingPieces[2].column)) {
                    canRotate = false;
                } else if (fallingPieces[0].column <= leftLimitX && fallingPieces[3].column <= leftLimitX && (fallingPieces[0].column < fallingPieces[2].column) && (fallingPieces[0].row < fallingPieces[3].row) && (fallingPieces[0].row == fallingPieces[2].row)) {
                    canRotate = false;
                } else if (fallingPieces[3].column <= leftLimitX && (fallingPieces[0].column > fallingPieces[3].column) && (fallingPieces[0].row < fallingPieces[2].row) && (fallingPieces[0].row == fallingPieces[3].row)) {
                    canRotate = false;
                } else if (fallingPieces[3].column >= rightLimitX && (fallingPieces[0].column >= rightLimitX) && (fallingPieces[2].column < fallingPieces[0].column) && (fallingPieces[0].row > fallingPieces[3].row)) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY && fallingPieces[1].row >= bottomY && fallingPieces[2].row >= bottomY && fallingPieces[3].row >= bottomY) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY - cellHeight && fallingPieces[1].row >= bottomY - cellHeight && fallingPieces[2].row >= bottomY - cellHeight && fallingPieces[3].row >= bottomY - cellHeight && (fallingPieces[2].column < fallingPieces[0].column)) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY && fallingPieces[1].row >= bottomY && fallingPieces[2].row >= bottomY && fallingPieces[3].column == fallingPieces[0].column) {
                    canRotate = false;
                } else if (fallingPieces[0].row >= bottomY - cellHeight && fallingPieces[1].row >= bottomY - cellHeight && fallingPieces[2].row >= bottomY - cellHeight && fallingPieces[3].column == fallingPieces[0].column) {
                    canRotate = false;
                } else if (fallingPieces[3].row >= bottomY && (fallingPieces[0].row == fallingPieces[1].row) && fallingPieces[1].row == fallingPieces[2].row) {
                    canRotate = false;
                } else if (fallingPieces[3].row >= bottomY && (fallingPieces[0].column == fallingPieces[1].column) && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row >= bottomY) {
                    canRotate = false;
                }
                // Runs for every four-tile shape, including boxes; it only ever clears canRotate,
                // so a box stays unrotated.
                checkRotateBlock4();
            }
            if (canRotate) {
                // The triangle turns about piece 1. From the spawn layout (row of three, piece 3
                // above piece 1), piece 3 moves to the right of piece 1, piece 0 above it and
                // piece 2 below it, which is the layout the second branch matches.
                if (isTriangleShape) {
                    if ((fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[0].column < fallingPieces[2].column) && (fallingPieces[3].column == fallingPieces[1].column) && (fallingPieces[1].row > fallingPieces[3].row)) {

                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[0].column = fallingPieces[0].column + cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                    } else if ((fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[2].row > fallingPieces[0].row) && (fallingPieces[3].row == fallingPieces[1].row) && (fallingPieces[3].column > fallingPieces[1].column)) {
                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                        fallingPieces[0].column = fallingPieces[0].column + cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row + cellHeight;
                    } else if ((fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[0].column > fallingPieces[2].column) && (fallingPieces[3].column == fallingPieces[1].column) && (fallingPieces[1].row < fallingPieces[3].row)) {
                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;

                        fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight;
                        fallingPieces[0].column = fallingPieces[0].column - cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row + cellHeight;
                    } else if ((fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[2].row < fallingPieces[0].row) && (fallingPieces[3].row == fallingPieces[1].row) && (fallingPieces[3].column < fallingPieces[1].column)) {
                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight;
                        fallingPieces[0].column = fallingPieces[0].column - cellWidth;
                        fallingPieces[0].row = fallingPieces[0].row - cellHeight;
                    }
                } else if (isZShape) {
                    // The Z turns about piece 2 and toggles between two layouts. With cells (3,r),
                    // (4,r), (4,r+1), (5,r+1) for pieces 0 to 3, the result is (5,r), (5,r+1),
                    // (4,r+1), (4,r+2): a vertical Z matched by the next branch.
                    if ((fallingPieces[0].row == fallingPieces[1].row) && (fallingPieces[0].column < fallingPieces[1].column) && (fallingPieces[2].row == fallingPieces[3].row) && (fallingPieces[2].column < fallingPieces[3].column) && (fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[2].row > fallingPieces[1].row)) {


                        fallingPieces[0].column = fallingPieces[0].column + cellWidth + cellWidth;
                        fallingPieces[1].column = fallingPieces[1].column + (cellWidth);
                        fallingPieces[1].row = fallingPieces[1].row + (cellHeight);
                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;


                    } else if ((fallingPieces[0].column == fallingPieces[1].column) && (fallingPieces[0].row < fallingPieces[1].row) && (fallingPieces[2].column == fallingPieces[3].column) && (fallingPieces[3].row > fallingPieces[2].row) && (fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[1].column > fallingPieces[2].column)) {
                        fallingPieces[0].column = fallingPieces[0].column - (cellWidth + cellWidth);
                        fallingPieces[1].column = fallingPieces[1].column - (cellWidth);
                        fallingPieces[1].row = fallingPieces[1].row - (cellHeight);
                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;


                    }
                } else {
                    // A straight four-tile line turns about piece 2. Horizontal in columns 3 to 6
                    // at row r, piece 0 moves to (5, r-2), piece 1 to (5, r-1) and piece 3 to (5,
                    // r+1), giving a vertical line with piece 0 on top.
                    if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[2].row == fallingPieces[3].row) {
                        if (fallingPieces[0].column < fallingPieces[3].column) {


                            fallingPieces[0].column = fallingPieces[0].column + (cellWidth) + (cellWidth);
                            fallingPieces[0].row = fallingPieces[0].row - (cellHeight) - (cellHeight);
                            fallingPieces[1].column = fallingPieces[1].column + (cellWidth);
                            fallingPieces[1].row = fallingPieces[1].row - (cellHeight);
                            fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                            fallingPieces[3].row = fallingPieces[3].row + cellHeight;


                        } else if (fallingPieces[0].column > fallingPieces[3].column) {

                            fallingPieces[0].column = fallingPieces[0].column - (cellWidth) - (cellWidth);
                            fallingPieces[0].row = fallingPieces[0].row + (cellHeight) + (cellHeight);
                            fallingPieces[1].column = fallingPieces[1].column - (cellWidth);
                            fallingPieces[1].row = fallingPieces[1].row + (cellHeight);
                            fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                            fallingPieces[3].row = fallingPieces[3].row - cellHeight;

                        }
                    } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[2].column == fallingPieces[3].column) {


                        if (fallingPieces[0].row < fallingPieces[3].row) {


                            fallingPieces[0].column = fallingPieces[0].column + (cellWidth) + (cellWidth);
                            fallingPieces[0].row = fallingPieces[0].row + (cellHeight) + (cellHeight);
                            fallingPieces[1].column = fallingPieces[1].column + (cellWidth);
                            fallingPieces[1].row = fallingPieces[1].row + (cellHeight);
                            fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                            fallingPieces[3].row = fallingPieces[3].row - cellHeight;


                        } else if (fallingPieces[0].row > fallingPieces[3].row) {

                            fallingPieces[0].column = fallingPieces[0].column - (cellWidth) - (cellWidth);
                            fallingPieces[0].row = fallingPieces[0].row - (cellHeight) - (cellHeight);
                            fallingPieces[1].column = fallingPieces[1].column - (cellWidth);
                            fallingPieces[1].row = fallingPieces[1].row - (cellHeight);
                            fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                            fallingPieces[3].row = fallingPieces[3].row + cellHeight;

                        }
                    }
                    else if (fallingPieces[0].row > fallingPieces[3].row && fallingPieces[0].column > fallingPieces[2].column) {
                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight - cellHeight;
                    } else if (fallingPieces[0].row > fallingPieces[2].row && fallingPieces[0].column < fallingPieces[3].column) {

                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight + cellHeight;
                    } else if (fallingPieces[0].row < fallingPieces[3].row && fallingPieces[0].column < fallingPieces[2].column) {

                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight + cellHeight;
                    } else if (fallingPieces[0].row < fallingPieces[2].row && fallingPieces[0].column > fallingPieces[3].column) {

                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight - cellHeight;
                    } else if (fallingPieces[0].row > fallingPieces[3].row && fallingPieces[0].column < fallingPieces[2].column) {

                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight + cellHeight;
                    } else if (fallingPieces[0].row < fallingPieces[2].row && fallingPieces[0].column < fallingPieces[3].column) {

                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row + cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column - cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column - cellWidth - cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight - cellHeight;
                    } else if (fallingPieces[0].row < fallingPieces[3].row && fallingPieces[0].column > fallingPieces[2].column) {

                        fallingPieces[3].column = fallingPieces[3].column - cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row - cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row - cellHeight - cellHeight;
                    } else if (fallingPieces[0].row > fallingPieces[2].row && fallingPieces[0].column > fallingPieces[3].column) {

                        fallingPieces[3].column = fallingPieces[3].column + cellWidth;
                        fallingPieces[3].row = fallingPieces[3].row - cellHeight;
                        fallingPieces[1].column = fallingPieces[1].column + cellWidth;
                        fallingPieces[1].row = fallingPieces[1].row + cellHeight;
                        fallingPieces[2].column = fallingPieces[2].column + cellWidth + cellWidth;
                        fallingPieces[2].row = fallingPieces[2].row + cellHeight + cellHeight;
                    }
                }
            }
        }
    }

    /**
     * Converts each falling tile's centre to a cell, first clamping y to 0 so a tile above the
     * grid maps to row 0, since (0 - 1) / cellHeight is 0 under Java's truncating division. It
     * then takes the branch matching the shape's current orientation and clears canRotate if any
     * cell that branch lists is occupied. The index guards in each branch keep lookups inside the
     * grid; a lookup they do not cover throws, is caught and printed, and leaves canRotate
     * unchanged.
     */
    private void checkRotateBlock3() {

        int x0, y0, row0, col0, x1, y1, row1, col1, x2, y2, row2, col2;
        y0 = 0;
        x0 = fallingPieces[0].column; // start value of x
        if (fallingPieces[0].row > 0) // start value of y
            y0 = fallingPieces[0].row;
        row0 = (y0 - 1) / cellHeight; // initial row
        col0 = (x0 - 1) / cellWidth; // initial col
        y1 = 0;
        x1 = fallingPieces[1].column; // start value of x
        if (fallingPieces[1].row > 0) // start value of y
            y1 = fallingPieces[1].row;
        row1 = (y1 - 1) / cellHeight; // initial row
        col1 = (x1 - 1) / cellWidth; // initial col
        y2 = 0;
        x2 = fallingPieces[2].column; // start value of x
        if (fallingPieces[2].row > 0) // start value of y
            y2 = fallingPieces[2].row;
        row2 = (y2 - 1) / cellHeight; // initial row
        col2 = (x2 - 1) / cellWidth; // initial col

        // Only three-tile shapes are checked here; four-tile shapes go through checkRotateBlock4.
        if (ballCount == 3) {


            // Vertical line with piece 0 lowest: the turn sweeps the cell left of piece 0, both
            // sides of piece 1 and the cell right of piece 2, so any tile there blocks it.
            if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row > fallingPieces[2].row) {
                try {

                    if (col0 > 0 && col1 > 0 && col1 < (columns - 1) && col2 < (columns - 1) && (board[row0][col0 - 1] != null || board[row1][col1 - 1] != null || board[row1][col1 + 1] != null || board[row2][col2 + 1] != null)) {
                        System.out.println("2222222222222222222222");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 22222222222222222");
                    e.printStackTrace();                }

            } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row < fallingPieces[2].row) {
                try {
                    if (col2 > 0 && col1 > 0 && col1 < (columns - 1) && col0 < (columns - 1) &&
                            (board[row2][col2 - 1] != null ||
                                    board[row1][col1 - 1] != null ||
                                    board[row1][col1 + 1] != null ||
                                    board[row0][col0 + 1] != null)) {
                        System.out.println("333333333333333333333333333");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 3333333333333333");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].row > fallingPieces[0].row && fallingPieces[0].row == fallingPieces[2].row && fallingPieces[0].column > fallingPieces[2].column) {
                try {
                    if (col1 > 0 && row2 > 0 && row0 > 0 && (board[row1][col1 - 1] != null || board[row2 - 1][col2] != null || board[row0 - 1][col0] != null)) {
                        System.out.println("444444444444444444444444444444");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 444444444444444444");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].row > fallingPieces[0].row && fallingPieces[0].row == fallingPieces[2].row && fallingPieces[0].column < fallingPieces[2].column) {
                try {
                    if (col1 > 0 && row2 < (rows - 1) && col0 > 0 && (board[row1][col1 - 1] != null || board[row2 + 1][col2] != null || board[row0][col0 - 1] != null)) {
                        System.out.println("555555555555555555555555555555");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 55555555555555555555555");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[2].column && fallingPieces[2].row > fallingPieces[0].row && fallingPieces[0].row == fallingPieces[1].row && fallingPieces[0].column > fallingPieces[1].column) {
                try {
                    if (col2 > 0 && row0 > 0 && row1 > 0 && (board[row1 - 1][col1] != null || board[row0 - 1][col0] != null || board[row2][col2 - 1] != null)) {
                        System.out.println("6666666666666666666666666666666");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 6666666666666666666666");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[2].column && fallingPieces[2].row > fallingPieces[0].row && fallingPieces[0].row == fallingPieces[1].row && fallingPieces[0].column < fallingPieces[1].column) {
                try {
                    if (col2 > 0 && col2 < (columns - 1) && col0 > 0 && (board[row2][col2 - 1] != null || board[row2][col2 + 1] != null || board[row0][col0 - 1] != null)) {
                        System.out.println("7777777777777777777777777777");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 77777777777777777777");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[0].row > fallingPieces[1].row && fallingPieces[0].row == fallingPieces[2].row && fallingPieces[0].column > fallingPieces[2].column) {
                try {
                    if (col0 < (columns - 1) && col1 > 0 && col1 < (columns - 1) && (board[row1][col1 - 1] != null || board[row1][col1 + 1] != null || board[row0][col0 + 1] != null)) {
                        System.out.println("888888888888888888888888");

                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 8888888888888888888888");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[0].row > fallingPieces[1].row && fallingPieces[0].row == fallingPieces[2].row && fallingPieces[0].column < fallingPieces[2].column) {
                try {
                    if (row0 < (rows - 1) && row2 < (rows - 1) && col1 < (columns - 1) && (board[row0 + 1][col0] != null || board[row2 + 1][col2] != null || board[row1][col1 + 1] != null)) {
                        System.out.println("999999999999999999999999");
                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 9999999999999999999");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[2].column && fallingPieces[0].row > fallingPieces[2].row && fallingPieces[0].row == fallingPieces[1].row && fallingPieces[0].column > fallingPieces[1].column) {
                try {
                    if (col0 < (columns - 1) && col2 < (columns - 1) && row1 > 0 && (board[row1 - 1][col1] != null || board[row2][col2 + 1] != null || board[row0][col0 + 1] != null)) {
                        System.out.println("AAAAAAAAAAAAAAAAAAAAAAAA");
                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 AAAAAAAAAAAAAAA");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].column == fallingPieces[2].column && fallingPieces[0].row > fallingPieces[2].row && fallingPieces[0].row == fallingPieces[1].row && fallingPieces[0].column < fallingPieces[1].column) {
                try {
                    if (row0 < (rows - 1) && row1 < (rows - 1) && row1 > 0 && (board[row0 + 1][col0] != null || board[row1 + 1][col1] != null || board[row1 - 1][col1] != null)) {
                        System.out.println("BBBBBBBBBBBBBBBBBBBBBBB");
                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 BBBBBBBBBBB");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column < fallingPieces[2].column) {
                try {
                    if (row1 < (rows - 1) && row2 < (rows - 1) && row0 > 0 && (board[row1 + 1][col1] != null || board[row2 + 1][col2] != null || board[row0 - 1][col0] != null)) {
                        System.out.println("CCCCCCCCCCCCCCCCCCCCCCCCC");
                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 CCCCCCCCCCCCCC");
                    e.printStackTrace();                }
            } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column > fallingPieces[2].column) {
                try {
                    if (row0 < (rows - 1) && row2 > 0 && row1 < (rows - 1) && (board[row0 + 1][col0] != null || board[row2 - 1][col2] != null || board[row1 + 1][col1] != null)) {
                        canRotate = false;
                    }
                } catch (Exception e) {
                    System.out.println("Error in BallRotateNum3 DDDDDDDDDDDDDDDDDDD");
                    e.printStackTrace();                }
            }


        }
    }


    /**
     * Four-tile counterpart of checkRotateBlock3, with the same clamping and cell conversion. It
     * has no try block, so an out-of-range lookup propagates to rotatePieces and then to the
     * UP-key handler, which prints it; the rotation is then not applied.
     */
    private void checkRotateBlock4() {


        int x0, y0, row0, col0, x1, y1, row1, col1, x2, y2, row2, col2, x3, y3, row3, col3;
        y0 = 0;
        x0 = fallingPieces[0].column; // start value of x
        if (fallingPieces[0].row > 0) // start value of y
            y0 = fallingPieces[0].row;
        row0 = (y0 - 1) / cellHeight; // initial row
        col0 = (x0 - 1) / cellWidth; // initial col
        y1 = 0;
        x1 = fallingPieces[1].column; // start value of x
        if (fallingPieces[1].row > 0) // start value of y
            y1 = fallingPieces[1].row;
        row1 = (y1 - 1) / cellHeight; // initial row
        col1 = (x1 - 1) / cellWidth; // initial col
        y2 = 0;
        x2 = fallingPieces[2].column; // start value of x
        if (fallingPieces[2].row > 0) // start value of y
            y2 = fallingPieces[2].row;
        row2 = (y2 - 1) / cellHeight; // initial row
        col2 = (x2 - 1) / cellWidth; // initial col
        y3 = 0;
        x3 = fallingPieces[3].column; // start value of x
        if (fallingPieces[3].row > 0) // start value of y
            y3 = fallingPieces[3].row;
        row3 = (y3 - 1) / cellHeight; // initial row
        col3 = (x3 - 1) / cellWidth; // initial col
        if (ballCount == 4) {
            // Triangle branches test the cells around pivot piece 1 that pieces 0, 2 and 3 will
            // cross. The Z test below is a separate if, so triangle shapes also reach the generic
            // checks in its else branch.
            if (isTriangleShape) {
                if ((fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[3].column == fallingPieces[1].column) && (fallingPieces[3].row < fallingPieces[1].row)) {
                    if (row1 < (rows - 1) && row2 < (rows - 1) && col3 > 0 && col3 < (columns - 1) && (board[row1 + 1][col1] != null || board[row2 + 1][col2] != null || board[row3][col3 - 1] != null || board[row3][col3 + 1] != null)) {
                        canRotate = false;
                    }

                } else if ((fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[3].row == fallingPieces[1].row) && (fallingPieces[3].column > fallingPieces[1].column)) {
                    if (row3 < (rows - 1) && col2 > 0 && col1 > 0 && col0 < (columns - 1) && (board[row3 + 1][col3] != null || board[row2][col2 - 1] != null || board[row1][col1 - 1] != null || board[row0][col0 + 1] != null)) {
                        canRotate = false;
                    }

                } else if ((fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[3].column == fallingPieces[1].column) && (fallingPieces[3].row > fallingPieces[1].row)) {
                    if (col3 > 0 && col3 < (columns - 1) && row2 > 0 && row1 > 0 && (board[row3][col3 - 1] != null || board[row3][col3 + 1] != null || board[row2 - 1][col2] != null || board[row1 - 1][col1] != null)) {
                        canRotate = false;

                    }
                } else if ((fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[3].row == fallingPieces[1].row) && (fallingPieces[3].column < fallingPieces[1].column)) {
                    if (col0 > 1 && col2 > 0 && col2 < (columns - 1) && col1 < (columns - 1) && (board[row0][col0 - 1] != null || board[row2][col2 - 1] != null || board[row2][col2 + 1] != null || board[row1][col1 + 1] != null)) {
                        canRotate = false;
                    }
                }
            }
            if (isZShape) {

                // Horizontal Z: the turn moves piece 1 down beside piece 2 and piece 3 under piece
                // 2, so the cells below pieces 2 and 3 and above piece 3 must be free.
                if ((fallingPieces[0].row == fallingPieces[1].row) && (fallingPieces[0].column < fallingPieces[1].column) && (fallingPieces[2].row == fallingPieces[3].row) && (fallingPieces[2].column < fallingPieces[3].column) && (fallingPieces[1].column == fallingPieces[2].column) && (fallingPieces[2].row > fallingPieces[1].row)) {
                    if (row2 < (rows - 1) && row3 < (rows - 1) && row3 > 0 && (board[row2 + 1][col2] != null || board[row3 + 1][col3] != null || board[row3 - 1][col3] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if ((fallingPieces[0].column == fallingPieces[1].column) && (fallingPieces[0].row < fallingPieces[1].row) && (fallingPieces[2].column == fallingPieces[3].column) && (fallingPieces[3].row > fallingPieces[2].row) && (fallingPieces[1].row == fallingPieces[2].row) && (fallingPieces[1].column > fallingPieces[2].column)) {
                    if (row1 < (rows - 1) && row2 > 0 && col2 > 0 && (board[row1 + 1][col1] != null || board[row2 - 1][col2 - 1] != null || board[row2 - 1][col2] != null)) {
                        canRotate = false;
                        return;
                    }
                }
            } else {
                // Vertical line with piece 0 on top: the turn lays it out horizontally through
                // piece 2's row, so up to two cells right and one left of piece 2 are tested, plus
                // cells beside the other tiles.
                if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[2].column == fallingPieces[3].column && fallingPieces[0].row < fallingPieces[3].row) {
                    if (col3 > 0 && col2 < (columns - 2) && col2 > 0 && col1 < (columns - 1) && col0 < (columns - 1) && (board[row3][col3 - 1] != null || board[row2][col2 + 1] != null || board[row2][col2 + 2] != null || board[row2][col2 - 1] != null || board[row1][col1 + 1] != null || board[row0][col0 + 1] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[2].column == fallingPieces[3].column && fallingPieces[0].row > fallingPieces[3].row) {
                    if (col0 > 0 && col1 > 0 && col2 < (columns - 1) && col2 > 1 && col3 < (columns - 1) && (board[row0][col0 - 1] != null || board[row1][col1 - 1] != null || board[row2][col2 + 1] != null || board[row2][col2 - 1] != null || board[row2][col2 - 2] != null || board[row3][col3 + 1] != null)) {
                        canRotate = false;
                        return;
                    }

                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[2].row == fallingPieces[3].row && fallingPieces[0].column < fallingPieces[3].column) {
                    // Horizontal line with piece 0 on the left: the turn raises pieces 0 and 1 two
                    // and one rows above piece 2 and drops piece 3 one below, so cells up to two
                    // rows above piece 2 are tested.
                    if (row2 < (rows - 1) && row3 < (rows - 1) && row2 > 1 && row1 > 0 && row0 > 1 && (board[row2 + 1][col2] != null || board[row3 + 1][col3] != null || board[row2 - 1][col2] != null || board[row2 - 2][col2] != null || board[row1 - 1][col1] != null || board[row0 - 1][col0] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[2].row == fallingPieces[3].row && fallingPieces[0].column > fallingPieces[3].column) {
                    if (row1 < (rows - 1) && row2 < (rows - 2) && row0 < (rows - 1) && row3 > 0 && row2 > 0 && (board[row2 + 2][col2] != null || board[row2 + 1][col2] != null || board[row1 + 1][col1] != null || board[row0 + 1][col0] != null || board[row3 - 1][col3] != null || board[row2 - 1][col2] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column == fallingPieces[3].column && fallingPieces[0].row > fallingPieces[3].row && fallingPieces[0].column > fallingPieces[2].column) {
                    if (col0 < (columns - 1) && row1 > 0 && row2 > 0 && col3 < (columns - 1) && row3 > 0 && (board[row0][col0 + 1] != null || board[row1 - 1][col1] != null || board[row2 - 1][col2] != null || board[row3][col3 + 1] != null || board[row3 - 1][col3] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row == fallingPieces[3].row && fallingPieces[0].column < fallingPieces[3].column && fallingPieces[2].row < fallingPieces[0].row) {
                    if (row0 < (rows - 1) && row3 < (rows - 1) && col3 < (columns - 1) && col1 < (columns - 1) && col2 < (columns - 1) && (board[row0 + 1][col0] != null || board[row3 + 1][col3] != null || board[row3][col3 + 1] != null || board[row1][col1 + 1] != null || board[row2][col2 + 1] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column == fallingPieces[3].column && fallingPieces[0].row < fallingPieces[3].row && fallingPieces[2].column > fallingPieces[0].column) {
                    if (row1 < (rows - 1) && row2 < (rows - 1) && row3 < (rows - 1) && col3 > 0 && col0 > 1 && (board[row2 + 1][col2] != null || board[row1 + 1][col1] != null || board[row3 + 1][col3] != null || board[row3][col3 - 1] != null || board[row0][col0 - 1] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row == fallingPieces[3].row && fallingPieces[0].column > fallingPieces[3].column && fallingPieces[2].row > fallingPieces[0].row) {
                    if (row0 > 0 && col3 > 0 && row3 > 0 && col1 > 0 && col2 > 0 && (board[row0 - 1][col0] != null || board[row3][col3 - 1] != null || board[row3 - 1][col3] != null || board[row1][col1 - 1] != null || board[row2][col2 - 1] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column == fallingPieces[3].column && fallingPieces[0].row > fallingPieces[3].row && fallingPieces[0].column < fallingPieces[2].column) {
                    if (row0 < (rows - 2) && row1 < (rows - 1) && row2 < (rows - 1) && col3 < (columns - 1) && (board[row0 + 1][col0] != null || board[row0 + 2][col0] != null || board[row1 + 1][col1] != null || board[row2 + 1][col2] != null || board[row3][col3 + 1] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row == fallingPieces[3].row && fallingPieces[0].column < fallingPieces[3].column && fallingPieces[2].row > fallingPieces[0].row) {
                    if (col2 > 0 && col1 > 0 && col0 > 1 && row3 < (rows - 1) && col0 < (columns - 2) && (board[row2][col2 - 1] != null || board[row0][col0 - 1] != null || board[row1][col1 - 1] != null || board[row3 + 1][col3] != null || board[row0][col0 - 2] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].row == fallingPieces[1].row && fallingPieces[1].row == fallingPieces[2].row && fallingPieces[0].column == fallingPieces[3].column && fallingPieces[0].row < fallingPieces[3].row && fallingPieces[0].column > fallingPieces[2].column) {
                    if (col3 > 0 && row1 > 0 && row0 > 1 && row2 > 0 && (board[row3][col3 - 1] != null || board[row0 - 2][col0] != null || board[row0 - 1][col0] != null || board[row1 - 1][col1] != null || board[row2 - 1][col2] != null)) {
                        canRotate = false;
                        return;
                    }
                } else if (fallingPieces[0].column == fallingPieces[1].column && fallingPieces[1].column == fallingPieces[2].column && fallingPieces[0].row == fallingPieces[3].row && fallingPieces[0].column > fallingPieces[3].column && fallingPieces[0].row > fallingPieces[2].row) {
                    if (col0 < (columns - 2) && col1 > 0 && col1 < (columns - 1) && col2 < (columns - 1) && (board[row0][col0 + 1] != null || board[row0][col0 + 2] != null || board[row1][col1 - 1] != null || board[row1][col1 + 1] != null || board[row2][col2 + 1] != null)) {
                        canRotate = false;
                        return;
                    }
                }

            }
        }
    }

    /**
     * Shifts the shape one column left when no tile is in column 0, no tile has landed, and each
     * tile's left neighbour is free. The flags are refreshed by updateLeftFlag0 to 2 and inline
     * for piece 3; a flag is only refreshed when its tile maps to row >= 0 and column > 0,
     * otherwise it keeps its last value.
     */
    private void movePiecesLeft() {

        if (ballCount == 3) {
            // A tile in column 0 has its centre below leftLimitX, so this test alone stops the
            // shape at the left wall.
            if (fallingPieces[0].column >= leftLimitX && fallingPieces[1].column >= leftLimitX && fallingPieces[2].column >= leftLimitX) {
                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                    updateLeftFlag0();
                    updateLeftFlag1();
                    updateLeftFlag2();

                    if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed) {
                        if (leftFree0 && leftFree1 && leftFree2) {
                            fallingPieces[0].column -= cellWidth;
                            fallingPieces[1].column -= cellWidth;
                            fallingPieces[2].column -= cellWidth;

                        }
                    }
                }
            }
        } else if (ballCount == 4) {
            if (fallingPieces[0].column >= leftLimitX && fallingPieces[1].column >= leftLimitX && fallingPieces[2].column >= leftLimitX && fallingPieces[3].column >= leftLimitX) {
                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                    updateLeftFlag0();
                    updateLeftFlag1();
                    updateLeftFlag2();
                    int x3 = fallingPieces[3].column;
                    int y3 = fallingPieces[3].row;
                    int row3 = (y3 - 1) / cellHeight;
                    int col3 = (x3 - 1) / cellWidth;
                    // Piece 3 exists only in four-tile shapes, so its neighbour test is made
                    // inline here instead of through a flag method.
                    if (col3 > 0 && row3 >= 0) {
                        if (board[row3][col3 - 1] == null) {
                            leftFree3 = true;
                        } else if (board[row3][col3 - 1] != null) {
                            leftFree0 = false;
                            leftFree1 = false;
                            leftFree2 = false;
                            leftFree3 = false;
                        }
                    }

                    if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed && !fallingPieces[3].landed) {
                        if (leftFree0 && leftFree1 && leftFree2 && leftFree3) {
                            fallingPieces[0].column -= cellWidth;
                            fallingPieces[1].column -= cellWidth;
                            fallingPieces[2].column -= cellWidth;
                            fallingPieces[3].column -= cellWidth;

                        }
                    }
                }
            }
        }


    }

    /**
     * Sets leftFree0 from the cell left of piece 0; an occupied cell clears all four flags so the
     * move is refused whatever the other tiles report. With y = -9 and 20-pixel cells, (y - 1) /
     * 20 is 0 because Java division truncates toward zero, so a tile just above the grid is tested
     * against row 0.
     */
    private void updateLeftFlag0() {
        int x0 = fallingPieces[0].column;
        int y0 = fallingPieces[0].row;
        int row0 = (y0 - 1) / cellHeight;
        int col0 = (x0 - 1) / cellWidth;
        if (col0 > 0 && row0 >= 0) {
            if (board[row0][col0 - 1] == null) {
                leftFree0 = true;
            } else if (board[row0][col0 - 1] != null) {
                leftFree0 = false;
                leftFree1 = false;
                leftFree2 = false;
                leftFree3 = false;
            }
        }
    }

    /**
     * Same test for piece 1; a blocked cell also clears the flags of the other tiles.
     */
    private void updateLeftFlag1() {
        int x1 = fallingPieces[1].column;
        int y1 = fallingPieces[1].row;
        int row1 = (y1 - 1) / cellHeight;
        int col1 = (x1 - 1) / cellWidth;
        if (col1 > 0 && row1 >= 0) {
            if (board[row1][col1 - 1] == null) {
                leftFree1 = true;
            } else if (board[row1][col1 - 1] != null) {
                leftFree0 = false;
                leftFree1 = false;
                leftFree2 = false;
                leftFree3 = false;
            }
        }
    }

    /**
     * Same test for piece 2; a blocked cell also clears the flags of the other tiles.
     */
    private void updateLeftFlag2() {
        int x2 = fallingPieces[2].column;
        int y2 = fallingPieces[2].row;
        int row2 = (y2 - 1) / cellHeight;
        int col2 = (x2 - 1) / cellWidth;
        if (col2 > 0 && row2 >= 0) {
            if (board[row2][col2 - 1] == null) {
                leftFree2 = true;
            } else if (board[row2][col2 - 1] != null) {
                leftFree0 = false;
                leftFree1 = false;
                leftFree2 = false;
                leftFree3 = false;
            }
        }
    }

    /**
     * Mirror of movePiecesLeft: shifts the shape one column right when no tile is in column 7, no
     * tile has landed and each right neighbour is free.
     */
    private void movePiecesRight() {

        if (ballCount == 3) {
            // Only tiles whose centre is at most rightLimitX pass, which excludes column 7, so the
            // col + 1 lookups below stay within 8 columns.
            if (fallingPieces[0].column <= rightLimitX && fallingPieces[1].column <= rightLimitX && fallingPieces[2].column <= rightLimitX) {
                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                    updateRightFlag0();
                    updateRightFlag1();
                    updateRightFlag2();

                    if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed) {
                        if (rightFree0 && rightFree1 && rightFree2) {
                            fallingPieces[0].column += cellWidth;
                            fallingPieces[1].column += cellWidth;
                            fallingPieces[2].column += cellWidth;
                        }
                    }
                }
            }
        } else if (ballCount == 4) {
            if (fallingPieces[0].column <= rightLimitX && fallingPieces[1].column <= rightLimitX && fallingPieces[2].column <= rightLimitX && fallingPieces[3].column <= rightLimitX) {
                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                    updateRightFlag0();
                    updateRightFlag1();
                    updateRightFlag2();
                    int x3 = fallingPieces[3].column;
                    int y3 = fallingPieces[3].row;
                    int row3 = (y3 - 1) / cellHeight;
                    int col3 = (x3 - 1) / cellWidth;
                    // The column limit of 7 here and in the flag methods is reached only for
                    // columns up to 6, because the rightLimitX test above already excludes column
                    // 7.
                    if (col3 <= 7 && row3 >= 0) {
                        if (board[row3][col3 + 1] == null) {
                            rightFree3 = true;
                        } else if (board[row3][col3 + 1] != null) {
                            rightFree0 = false;
                            rightFree1 = false;
                            rightFree2 = false;
                            rightFree3 = false;
                        }
                    }

                    if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed && !fallingPieces[3].landed) {
                        if (rightFree0 && rightFree1 && rightFree2 && rightFree3) {
                            fallingPieces[0].column += cellWidth;
                            fallingPieces[1].column += cellWidth;
                            fallingPieces[2].column += cellWidth;
                            fallingPieces[3].column += cellWidth;

                        }
                    }

                }
            }
        }
    }

    /**
     * Sets rightFree0 from the cell right of piece 0; an occupied cell clears all four flags.
     * Tiles more than about one cell above the grid map to a negative row and are skipped, keeping
     * their last flag value.
     */
    private void updateRightFlag0() {
        int x0, y0, row0, col0;
        x0 = fallingPieces[0].column;
        y0 = fallingPieces[0].row;
        row0 = (y0 - 1) / cellHeight;
        col0 = (x0 - 1) / cellWidth;
        if (col0 <= 7 && row0 >= 0) {
            if (board[row0][col0 + 1] == null) {
                rightFree0 = true;
            } else if (board[row0][col0 + 1] != null) {
                rightFree0 = false;
                rightFree1 = false;
                rightFree2 = false;
                rightFree3 = false;
            }
        }
    }

    /**
     * Same test for piece 1 against the cell to its right.
     */
    private void updateRightFlag1() {
        int x1 = fallingPieces[1].column;
        int y1 = fallingPieces[1].row;
        int row1 = (y1 - 1) / cellHeight;
        int col1 = (x1 - 1) / cellWidth;
        if (col1 <= 7 && row1 >= 0) {
            if (board[row1][col1 + 1] == null) {
                rightFree1 = true;
            } else if (board[row1][col1 + 1] != null) {
                rightFree0 = false;
                rightFree1 = false;
                rightFree2 = false;
                rightFree3 = false;
            }
        }
    }

    /**
     * Same test for piece 2 against the cell to its right.
     */
    private void updateRightFlag2() {
        int x2 = fallingPieces[2].column;
        int y2 = fallingPieces[2].row;
        int row2 = (y2 - 1) / cellHeight;
        int col2 = (x2 - 1) / cellWidth;
        if (col2 <= 7 && row2 >= 0) {
            if (board[row2][col2 + 1] == null) {
                rightFree2 = true;
            } else if (board[row2][col2 + 1] != null) {
                rightFree0 = false;
                rightFree1 = false;
                rightFree2 = false;
                rightFree3 = false;
            }
        }
    }

    // moves the falling pieces one row down

    public final void dropPieces() {
        // Moves each tile whose centre is above bottomY down one cell, but only while no tile is
        // marked landed. The bottomY test is made tile by tile, and the board is not consulted;
        // settlePieces detects resting shapes.
        if (fallingPieces != null) {
            for (int i = 0; i < ballCount; i++) {
                if (fallingPieces[i] != null && fallingPieces[i].row < bottomY) {
                    if (ballCount == 3) {
                        if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed) {
                            fallingPieces[i].row += cellHeight;
                        }
                    } else if (ballCount == 4) {
                        if (!fallingPieces[0].landed && !fallingPieces[1].landed && !fallingPieces[2].landed && !fallingPieces[3].landed) {
                            fallingPieces[i].row += cellHeight;
                        }
                    }
                }

            }
        }
    }

    // stores the landed pieces on the board and starts the next turn
    public final void settlePieces() {
        // Stores the shape in board once any tile rests on something. Tiles are visited lowest
        // first; for the first one whose cell below is occupied, whose own cell is occupied, or
        // which is in the bottom row, every tile is written to board and its slot nulled. When all
        // slots are null the ChainChecker runs and a new turn starts if it reports no clear;
        // otherwise a later call, finding every slot still null, runs the check again.
        try {
            // Index array over the tiles, reordered below so the visit order follows screen
            // height.
            int total = ballCount;
            int[] collided = new int[total];
            for (int i = 0; i < total; i++) collided[i] = i;

            // sort the piece indices so that the lowest piece comes first
            for (int p = 0; p < total - 1; p++) {
                for (int q = p + 1; q < total; q++) {
                    if (fallingPieces[collided[p]] == null || fallingPieces[collided[q]] == null) continue;
                    // Larger y is lower on screen, so swapping whenever p's tile is higher leaves
                    // the indices in descending y; with at most four entries this simple pairwise
                    // pass is enough.
                    if (fallingPieces[collided[p]].row < fallingPieces[collided[q]].row) {
                        int t = collided[p];
                        collided[p] = collided[q];
                        collided[q] = t;
                    }
                }
            }

            for (int i : collided) {
                if (fallingPieces[i] != null) {

                    int x, y, row, col;
                    x = fallingPieces[i].column;
                    y = fallingPieces[i].row;
                    // Pixel centre to cell: with 20-pixel cells a tile at x 71, y 251 gives column
                    // 70 / 20 = 3 and row 250 / 20 = 12.
                    col = (x - 1) / cellWidth;
                    row = (y - 1) / cellHeight;
                    lastCol = col;
                    lastRow = row;
                    // row3 and col3 stay 0 for three-tile shapes, where no piece 3 exists.
                    int row0, row1, row2, col0, col1, col2, row3, col3;
                    row0 = 0;
				col0 = 0;
                    row1 = 0;
				col1 = 0;
                    row2 = 0;
					col2 = 0;
                    row3 = 0;
					col3 = 0;

                    try {
                        // Each i branch computes the same result, the cell of piece k into rowk
                        // and colk for k = 0 to 3; only the order of reading differs.
                        if (ballCount == 3) {
                            if (i == 0) {
                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i + 1].column;
                                y = fallingPieces[i + 1].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 2].column;
                                y = fallingPieces[i + 2].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;


                            }
                            if (i == 1) {
                                x = fallingPieces[i - 1].column;
                                y = fallingPieces[i - 1].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 1].column;
                                y = fallingPieces[i + 1].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;

                            }
                            if (i == 2) {
                                x = fallingPieces[i - 2].column;
                                y = fallingPieces[i - 2].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i - 1].column;
                                y = fallingPieces[i - 1].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;

                            }
                        } else if (ballCount == 4) {
                            if (i == 0) {
                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i + 1].column;
                                y = fallingPieces[i + 1].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 2].column;
                                y = fallingPieces[i + 2].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 3].column;
                                y = fallingPieces[i + 3].row;
                                col3 = (x - 1) / cellWidth;
                                row3 = (y - 1) / cellHeight;
                            }
                            if (i == 1) {
                                x = fallingPieces[i - 1].column;
                                y = fallingPieces[i - 1].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 1].column;
                                y = fallingPieces[i + 1].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 2].column;
                                y = fallingPieces[i + 2].row;
                                col3 = (x - 1) / cellWidth;
                                row3 = (y - 1) / cellHeight;

                            }
                            if (i == 2) {
                                x = fallingPieces[i - 2].column;
                                y = fallingPieces[i - 2].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i - 1].column;
                                y = fallingPieces[i - 1].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;
                                x = fallingPieces[i + 1].column;
                                y = fallingPieces[i + 1].row;
                                col3 = (x - 1) / cellWidth;
                                row3 = (y - 1) / cellHeight;

                            }
                            if (i == 3) {
                                x = fallingPieces[i - 3].column;
                                y = fallingPieces[i - 3].row;
                                col0 = (x - 1) / cellWidth;
                                row0 = (y - 1) / cellHeight;

                                x = fallingPieces[i - 2].column;
                                y = fallingPieces[i - 2].row;
                                col1 = (x - 1) / cellWidth;
                                row1 = (y - 1) / cellHeight;
                                x = fallingPieces[i - 1].column;
                                y = fallingPieces[i - 1].row;
                                col2 = (x - 1) / cellWidth;
                                row2 = (y - 1) / cellHeight;
                                x = fallingPieces[i].column;
                                y = fallingPieces[i].row;
                                col3 = (x - 1) / cellWidth;
                                row3 = (y - 1) / cellHeight;

                            }
                        }
                    } catch (Exception e) {
                        System.out.println("error in SEtTemp ball Calculating index.....................");
                        e.printStackTrace();
                    }
                    try {
                        // First case: the tile rests on a stored tile directly below. lastRow <
                        // rows - 1 guarantees that lastRow + 1 is a valid row.
                        if (lastRow >= 0 && lastCol >= 0 && lastRow < (rows - 1)) {
                            if (board[lastRow + 1][lastCol] != null) {
                                // All three leading tiles must still exist and map inside the
                                // grid; the shape is then stored at its current cells.
                                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && row0 >= 0 && row1 >= 0 && row2 >= 0 && col0 >= 0 && col1 >= 0 && col2 >= 0 && row0 < rows && row1 < rows && row2 < rows && col0 < columns && col1 < columns && col2 < columns) {
                                    if (i == 0) {

                                        try {
                                            board[row0][col0] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);

                                            board[row1][col1] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                            board[row2][col2] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null && row3 >= 0 && col3 >= 0 && row3 < rows && col3 < columns) {
                                                    board[row3][col3] = new Tile(this, fallingPieces[i + 3].kind, fallingPieces[i + 3].column, fallingPieces[i + 3].row, false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 1st condition index 0");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 1) {

                                        try {
                                            board[row1][col1] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                            board[row0][col0] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                            board[row2][col2] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null) {
                                                    board[row3][col3] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row, false);
                                                }
                                            }

                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 1st condition index 1");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 2) {

                                        try {
                                            board[row2][col2] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                            board[row1][col1] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                            board[row0][col0] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null) {
                                                    board[row3][col3] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                                }
                                            }


                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 1st condition index 2");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 3 && ballCount == 4) {

                                        try {
                                            if (fallingPieces[3] != null && row3 >= 0 && col3 >= 0 && row3 < rows && col3 < columns) {
                                                board[row3][col3] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                            }
                                            board[row2][col2] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                            board[row1][col1] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row, false);
                                            board[row0][col0] = new Tile(this, fallingPieces[i - 3].kind, fallingPieces[i - 3].column, fallingPieces[i - 3].row, false);
                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 1st condition index 3");
                                            e.printStackTrace();    }
                                    }
                                    // Every tile is marked landed and its slot nulled, so the
                                    // later iterations of the outer loop skip them and the second
                                    // case below fails its null checks.
                                    for (int q = 0; q < ballCount; q++) {

                                        fallingPieces[q].landed = true;
                                        fallingPieces[q] = null;
                                    }

                                }
                            }
                            // Second case: the tile already overlaps a stored tile, so the whole
                            // shape is stored one row higher, both in the board index and in the
                            // tile's pixel y. A tile in row 0 gives index -1 here; that throws, is
                            // caught and printed, and the slots are still nulled by the loop after
                            // it.
                            if (board[lastRow][lastCol] != null) {
                                if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && row0 >= 0 && row1 >= 0 && row2 >= 0 && col0 >= 0 && col1 >= 0 && col2 >= 0 && row0 <= rows && row1 <= rows && row2 <= rows && col0 < columns && col1 < columns && col2 < columns) {
                                    if (i == 0) {

                                        try {
                                            board[row0 - 1][col0] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row - cellHeight, false);

                                            board[row1 - 1][col1] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row - cellHeight, false);
                                            board[row2 - 1][col2] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row - cellHeight, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null) {
                                                    board[row3 - 1][col3] = new Tile(this, fallingPieces[i + 3].kind, fallingPieces[i + 3].column, fallingPieces[i + 3].row - cellHeight, false);
                                                }
                                            }
                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 2nd condition index 0");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 1) {

                                        try {
                                            board[row1 - 1][col1] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row - cellHeight, false);
                                            board[row0 - 1][col0] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row - cellHeight, false);
                                            board[row2 - 1][col2] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row - cellHeight, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null) {
                                                    board[row3 - 1][col3] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row - cellHeight, false);
                                                }
                                            }

                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 2nd condition index 1");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 2) {

                                        try {
                                            board[row2 - 1][col2] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row - cellHeight, false);
                                            board[row1 - 1][col1] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row - cellHeight, false);
                                            board[row0 - 1][col0] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row - cellHeight, false);
                                            if (ballCount == 4) {
                                                if (fallingPieces[3] != null) {
                                                    board[row3 - 1][col3] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row - cellHeight, false);
                                                }
                                            }

                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 2nd condition index 2");
                                            e.printStackTrace();    }
                                    }
                                    else if (i == 3 && ballCount == 4) {

                                        try {
                                            if (fallingPieces[3] != null && row3 >= 0 && col3 >= 0 && row3 < rows && col3 < columns) {
                                                board[row3 - 1][col3] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row - cellHeight, false);
                                            }
                                            board[row2 - 1][col2] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row - cellHeight, false);
                                            board[row1 - 1][col1] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row - cellHeight, false);
                                            board[row0 - 1][col0] = new Tile(this, fallingPieces[i - 3].kind, fallingPieces[i - 3].column, fallingPieces[i - 3].row - cellHeight, false);
                                        } catch (Exception e) {
                                            System.out.println("Error in Set Temp Ball 2nd condition index 3");
                                            e.printStackTrace();    }
                                    }
                                    for (int w = 0; w < ballCount; w++) {

                                        fallingPieces[w].landed = true;
                                        fallingPieces[w] = null;
                                    }

                                }
                            }
                        } else if (lastRow == (rows - 1)) {

                            if (row0 >= 0 && row1 >= 0 && row2 >= 0 && col0 >= 0 && col1 >= 0 && col2 >= 0 && row0 < rows && row1 < rows && row2 < rows && col0 < columns && col1 < columns && col2 < columns) {
                                if (i == 0) {

                                    try {
                                        board[row0][col0] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                        board[row1][col1] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                        board[row2][col2] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row, false);
                                        if (ballCount == 4) {
                                            if (fallingPieces[3] != null) {
                                                board[row3][col3] = new Tile(this, fallingPieces[i + 3].kind, fallingPieces[i + 3].column, fallingPieces[i + 3].row, false);
                                            }
                                        }

                                    } catch (Exception e) {
                                        System.out.println("Error in Set Temp Ball 3rd condition index 0");
                                        e.printStackTrace();    }
                                } else if (i == 1) {

                                    try {
                                        board[row1][col1] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                        board[row0][col0] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                        board[row2][col2] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                        if (ballCount == 4) {
                                            if (fallingPieces[3] != null) {
                                                board[row3][col3] = new Tile(this, fallingPieces[i + 2].kind, fallingPieces[i + 2].column, fallingPieces[i + 2].row, false);
                                            }
                                        }

                                    } catch (Exception e) {
                                        System.out.println("Error in Set Temp Ball 3rd condition index 1");
                                        e.printStackTrace();    }
                                } else if (i == 2) {

                                    try {
                                        board[row2][col2] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                        board[row1][col1] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                        board[row0][col0] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row, false);
                                        if (ballCount == 4) {
                                            if (fallingPieces[3] != null) {
                                                board[row3][col3] = new Tile(this, fallingPieces[i + 1].kind, fallingPieces[i + 1].column, fallingPieces[i + 1].row, false);
                                            }
                                        }
                                    } catch (Exception e) {
                                        System.out.println("Error in Set Temp Ball 3rd condition index 2");
                                        e.printStackTrace();    }
                                } else if (i == 3 && ballCount == 4) {

                                    try {
                                        if (fallingPieces[3] != null && row3 >= 0 && col3 >= 0 && row3 < rows && col3 < columns) {
                                            board[row3][col3] = new Tile(this, fallingPieces[i].kind, fallingPieces[i].column, fallingPieces[i].row, false);
                                        }
                                        board[row2][col2] = new Tile(this, fallingPieces[i - 1].kind, fallingPieces[i - 1].column, fallingPieces[i - 1].row, false);
                                        board[row1][col1] = new Tile(this, fallingPieces[i - 2].kind, fallingPieces[i - 2].column, fallingPieces[i - 2].row, false);
                                        board[row0][col0] = new Tile(this, fallingPieces[i - 3].kind, fallingPieces[i - 3].column, fallingPieces[i - 3].row, false);
                                    } catch (Exception e) {
                                        System.out.println("Error in Set Temp Ball 3rd condition index 3");
                                        e.printStackTrace();    }
                                }
                                for (int z = 0; z < ballCount; z++) {

                                    fallingPieces[z].landed = true;
                                    fallingPieces[z] = null;
                                }

                            }
                        }

                    } catch (Exception e) {
                        System.out.println("Error in Set Temp ball ......");
                        e.printStackTrace();
                    }
                }


            }
            // once every piece is stored, look for chains
            boolean allLanded = true;
            for (int i = 0; i < ballCount; i++) {
                if (fallingPieces[i] != null) {
                    allLanded = false;
                    break;
                }
            }
            if (allLanded) {
                // checkChain runs only after the whole shape is stored, so chains can include
                // every tile of it.
                lineTracker.checkChain();
                if (!lineTracker.hasCrashed) {
                    startNewTurn();
                }
            }
        } catch (Exception e) {
            System.err.println("Error in store....");
            e.printStackTrace();        }
    }


    // returns 3 or 4 at random
    private static int randomShapeCount(int min, int max, Random random) {
        // nextDouble returns a value in [0, 1); doubling and truncating gives 0 or 1 with about
        // equal chance, and adding 3 gives 3 or 4.
        return (int) (2.0 * random.nextDouble()) + 3;
    }

    /**
     * Stores the level, then for sub-menu 0 or 1 fixes every shape at 3 or 4 tiles and turns dual
     * mode off. For any other sub-menu it returns after storing the level, leaving ballCount as it
     * was.
     */
    private void setLevel(int level) {

        try {
            this.level = level;
            if (GameCanvas2.subMenuIndex == 0) {
                ballCount = 3;
                dualShapeMode = false;
            } else if (GameCanvas2.subMenuIndex == 1) {
                ballCount = 4;
                dualShapeMode = false;
            } else {
                return;
            }
        } catch (Exception e) {
            System.out.println("Error in setLevel().........");
            e.printStackTrace();        }
    }

    /**
     * Has no effect outside timed mode. Levels 1 to 9 each have their own time limit and goal,
     * every level from 10 up shares 160 steps and 16 clears, and a level below 1 leaves both
     * values unchanged.
     */
    private void updateTargets() {

        // time limit and goal for the current level
        if (timedMode) {

            if (level == 1) {
                progressMax = 60;
                goalCount = 4;
            } else if (level == 2) {
                progressMax = 100;
                goalCount = 6;
            } else if (level == 3) {
                progressMax = 125;
                goalCount = 8;

            } else if (level == 4) {
                progressMax = 140;
                goalCount = 10;
            } else if (level == 5) {
                progressMax = 125;
                goalCount = 10;
            } else if (level == 6) {
                progressMax = 150;
                goalCount = 12;
            } else if (level == 7) {
                progressMax = 140;
                goalCount = 12;
            } else if (level == 8) {
                progressMax = 150;
                goalCount = 15;
            } else if (level == 9) {
                progressMax = 180;
                goalCount = 16;
            } else if (level >= 10) {
                progressMax = 160;
                goalCount = 16;

            }
        }
    }

    /**
     * Turns the preview into the falling shape: in dual mode ballCount takes nextBallCount,
     * currentColors copies the preview tiles' kinds, and buildCurrentShape(nextShapeType) places
     * them at the spawn point. A new preview count, type and colours are then drawn and built, and
     * the per-turn flags are reset. nextPieces must hold at least ballCount tiles, which holds
     * because the preview was built with that same count.
     */
    private void startNewTurn() {
        // This local Random only feeds randomShapeCount; shape types and colours come from the
        // field random.
        Random random = new Random();

        fallingPieces = null;

        currentColors = null;

        // The preview count must become the falling count before currentColors is sized, or the
        // copy loop would read past a smaller preview.
        if (dualShapeMode) {
            ballCount = nextBallCount;
        }

        currentColors = new int[ballCount];
        for (int i = 0; i < ballCount; i++) {
            currentColors[i] = nextPieces[i].kind;

        }

        System.out.println("numBall value in init_NewTurn() Current Shape1111111..... " + ballCount);
        // build shapes:
        buildCurrentShape(nextShapeType);

        if (dualShapeMode) {
            nextBallCount = 0;

            nextBallCount = randomShapeCount(3, 4, random);

            System.out.println("numBall value in init_NewTurn() Next Shape..... " + nextBallCount);

            if (nextBallCount == 3) {
                shapeType = this.random.nextInt(6);
            } else if (nextBallCount == 4) {
                shapeType = this.random.nextInt(9);
            }

            nextColors = null;
            // Both arrays are replaced; buildNextShape allocates a new nextPieces of the right
            // size.
            nextPieces = null;

            nextColors = new int[nextBallCount];

            for (int i = 0; i < nextBallCount; i++) {
                nextColors[i] = this.random.nextInt(Tile.KIND_COUNT);

            }
        } else if (!dualShapeMode) {
            if (ballCount == 3) {
                shapeType = this.random.nextInt(6);

            } else if (ballCount == 4) {
                shapeType = this.random.nextInt(9);

            }
            nextColors = null;
            nextPieces = null;
            nextColors = new int[ballCount];
            for (int i = 0; i < ballCount; i++) {
                nextColors[i] = this.random.nextInt(Tile.KIND_COUNT);

            }
        }
        nextShapeType = shapeType;
        buildNextShape(nextShapeType);

        // A new shape starts unblocked in both directions and with no level-end or game-over
        // state.
        levelEnding = false;
        gameOver = false;
        dropping = false;
        rightFree0 = rightFree1 = rightFree2 = rightFree3 =
                leftFree0 = leftFree1 = leftFree2 = leftFree3 = true;


    }

    /**
     * Draws a frame and also advances state, in this order: background, falling and preview tiles,
     * board, clear effects with scoring and gravity, then either an overlay or the HUD with the
     * level-end and game-over checks, then level-end handling, animation, dialogs and the
     * timed-mode bar. Because these updates run on every repaint, each repaint request from keys
     * or tick can change score, level and flags.
     */
    protected final void paint(Graphics g) {

        // clear screen
        g.setColor(0x000000);
        g.setFont(AppConfig.bodyFont);
        g.fillRect(0, 0, getWidth(), getHeight());

        // set background
        if (level % 5 == 1) {
            g.drawImage(GameAssets.mainBackgrounds[1], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else if (level % 5 == 2) {
            g.drawImage(GameAssets.mainBackgrounds[2], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else if (level % 5 == 3) {
            g.drawImage(GameAssets.mainBackgrounds[3], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else if (level % 5 == 4) {
            g.drawImage(GameAssets.mainBackgrounds[4], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);
        } else if (level % 5 == 0) {
            g.drawImage(GameAssets.mainBackgrounds[5], getWidth() / 2, getHeight() / 2, Graphics.VCENTER | Graphics.HCENTER);

        }

        // bottomY is the centre of the bottom row, so half a cell lower is the grid's bottom edge.
        g.drawLine(0, bottomY + cellHeight / 2, getWidth(), bottomY + cellHeight / 2);


        if (fallingPieces != null) {
            for (int i = 0; i < ballCount; i++) {
                // Tiles marked landed are skipped here; their copies in board are drawn below.
                if (fallingPieces[i] != null && !fallingPieces[i].landed) {
                    g.drawImage(fallingPieces[i].image, fallingPieces[i].column, fallingPieces[i].row, Graphics.VCENTER | Graphics.HCENTER);
                }
            }
        }
        // The preview is drawn half a cell higher than its stored y, and its length follows
        // nextBallCount in dual mode.
        if (dualShapeMode) {
            for (int i = 0; i < nextBallCount; i++) {
                g.drawImage(nextPieces[i].image, nextPieces[i].column, nextPieces[i].row - cellHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        } else if (!dualShapeMode) {
            for (int i = 0; i < ballCount; i++) {
                g.drawImage(nextPieces[i].image, nextPieces[i].column, nextPieces[i].row - cellHeight / 2, Graphics.VCENTER | Graphics.HCENTER);
            }
        }


        try {
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    // Each stored tile draws at its own pixel centre, which matches its cell as
                    // long as gravity moves the stored y along with the index.
                    if (board[y][x] != null) {
                        g.drawImage(board[y][x].image, board[y][x].column, board[y][x].row, Graphics.VCENTER | Graphics.HCENTER);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A clear is being shown: effects are drawn, the score is updated, and once every
            // effect has gone the tiles above the cleared cells fall.
            if (lineTracker.hasCrashed) {
                for (int r = 0; r < rows; r++) {
                    for (int c = 0; c < columns; c++) {
                        if (effectGrid[r][c] != null) {
                            effectGrid[r][c].draw(g);
                            effectGrid[r][c].frame++;
                            // Any entry whose frame is positive after the increment is removed, so
                            // an effect starting at frame 0 or above is drawn once.
                            if (effectGrid[r][c].frame > 0) {
                                effectGrid[r][c] = null;
                            }
                        }
                    }
                }
                // updating scores
                if (lineTracker.rowsCrashed > 0) {
                    // Bonus for a clear of n rows is 100 n + 25 (n - 1): 100 for one row, 225 for
                    // two, 350 for three. With rowsCrashed at 0 the previous bonus is kept.
                    comboBonus = 100 * lineTracker.rowsCrashed + 25 * (lineTracker.rowsCrashed - 1);
                }
                // The bonus is added on every paint while hasCrashed is set.
                score += comboBonus;

                boolean allNull = true;
                for (int i = 0; i < rows && allNull; i++) {
                    for (int i1 = 0; i1 < columns; i1++) {
                        if (effectGrid[i][i1] != null) {
                            allNull = false;
                            break;
                        }
                    }
                }
                if (allNull) {

                    // let the balls above the cleared cells fall down
                    int startRow = lineTracker.crashRow;
                    for (int r = startRow; r >= 0; r--) {
                        for (int c = 0; c < columns; c++) {
                            if (r > 0 && board[r - 1][c] != null && board[r][c] == null) {
                                dropping = true;
                            } else if (r > 0 && board[r][c] != null && board[r - 1][c] != null) {
                                dropping = false;
                            }
                            if (dropping) {
                                try {
                                    // Each pass moves the tile above into the empty cell and keeps
                                    // moving it down while the next cell is empty, at most
                                    // rowsCrashed cells. With two rows cleared, a tile at r - 1
                                    // over empty cells r and r + 1 ends at r + 1. The tile is
                                    // rebuilt with its y raised by cellHeight per move.
                                    while (r - 1 >= 0 && board[r - 1][c] != null && board[r][c] == null) {
                                        int tr = r;
                                        for (int i = 0; i < lineTracker.rowsCrashed; i++) {
                                            if (tr < rows && tr - 1 >= 0 && board[tr][c] == null) {
                                                board[tr][c] = new Tile(this, board[tr - 1][c].kind, board[tr - 1][c].column, board[tr - 1][c].row + cellHeight, false);
                                                board[tr - 1][c] = null;
                                                tr = tr + 1;
                                            }
                                        }
                                    }
                                } catch (RuntimeException e) {
                                    System.out.println("Error in while loop............................");
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                    // Clearing the flag ends scoring and gravity for this clear and lets a later
                    // settlePieces call start the next turn.
                    lineTracker.hasCrashed = false;
                }

            }

        } catch (Exception e) {
            System.out.println("error in paint method.....");
            e.printStackTrace();        }

        // score submit overlay
        if (scorePromptOpen) {
            g.drawImage(GameAssets.transparent, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            drawDialog(g, "Share Online...", "Do you want to submit score?");
            drawButtons(g, GameAssets.buttonYes, GameAssets.buttonNo);
        } else if (menuOpen) {

            g.drawImage(GameAssets.transparent, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            host.menu.drawItems(g);
            AdsHelper.layoutBanner(getWidth(), getHeight(), 2, getHeight() - 2 - GameAssets.footerBar.getHeight());
            AdsHelper.setBannerColor(0x7C6A00);
            AdsHelper.drawTopAd(g);
            AdsHelper.drawBottomAd(g);

            drawButtons(g, GameAssets.buttonGo, GameAssets.buttonBack);
        } else {
            // game screen

            if (timedMode) {
                // Refreshing the targets every frame keeps progressMax and goalCount matched to
                // level after a level-up.
                updateTargets();

                // condition to check level completed or over
                if (lineTracker.totalCrashed >= goalCount) {
                    if (!levelEnding) {
                        levelEnding = true;
                        lineTracker.totalCrashed = 0;
                        level++;
                        overTicks = 0;
                        stopTimer();
                        startTimer();
                    }
                }
            } else if (!timedMode) {

                // Untimed play ends a level the same way, against the fixed goal.
                if (lineTracker.totalCrashed >= goalCount) {
                    if (!levelEnding) {
                        levelEnding = true;
                        lineTracker.totalCrashed = 0;
                        level++;
                        overTicks = 0;
                        stopTimer();
                        startTimer();
                    }
                }
            } else {
                if (levelEnding) {
                    int limit = 0;

                    if (level > 0 && level < 5) {
                        limit = 20;
                    } else if (level >= 5 && level < 10) {
                        limit = 25;
                    } else {
                        limit = 35;
                    }
                    if (overTicks > limit) levelEnding = false;
                    overTicks++;
                }
            }
            // Game Over check
            if (!timedMode) {
                // Any tile in the top row before the goal is reached ends the game.
                for (int c = 0; c < columns; c++) {
                    if (lineTracker.totalCrashed < goalCount) {
                        if (board[0][c] != null) gameOver = true;
                    }
                }
            } else if (timedMode) {

                for (int c = 0; c < columns; c++) {
                    if (lineTracker.totalCrashed < goalCount) {
                        if (board[0][c] != null) gameOver = true;
                    }
                }
            }
            // The bottom banner is shown only during normal play.
            if (!gameOver && !scorePromptOpen && !timedOut) {
                AdsHelper.layoutBanner(getWidth(), getHeight(), 2, getHeight() - 2 - GameAssets.footerBar.getHeight());
                AdsHelper.setBannerColor(0x7C6A00);
                AdsHelper.drawBottomAd(g);
            }

            // showing HUD details

            g.setFont(AppConfig.hudFont);
            if (level % 5 == 1) {

                g.drawString(" " + score, hudX, hudY + 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + lineTracker.totalCrashed + "/" + goalCount, hudX + 10, hudY + 52, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + level, hudX + 19, hudY + 5 * cellHeight - 2, Graphics.TOP | Graphics.LEFT);
            } else if (level % 5 == 2) {
                g.drawString(" " + score, hudX, hudY + 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + lineTracker.totalCrashed + "/" + goalCount, hudX + 12, hudY + 52, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + level, hudX + 17, hudY + 5 * cellHeight + 2, Graphics.TOP | Graphics.LEFT);
            } else if (level % 5 == 3) {
                g.drawString(" " + score, hudX, hudY + 4, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + lineTracker.totalCrashed + "/" + goalCount, hudX + 11, hudY + 52, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + level, hudX + 16, hudY + 6 * cellHeight - 18, Graphics.TOP | Graphics.LEFT);
            } else if (level % 5 == 4) {
                g.drawString(" " + score, hudX + 2, hudY + 3, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + lineTracker.totalCrashed + "/" + goalCount, hudX + 17, hudY + 52, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + level, hudX + 22, hudY + 6 * cellHeight - 18, Graphics.TOP | Graphics.LEFT);
            } else if (level % 5 == 0) {
                g.drawString(" " + score, hudX + 4, hudY + 1, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + lineTracker.totalCrashed + "/" + goalCount, hudX + 20, hudY + 50, Graphics.TOP | Graphics.LEFT);
                g.drawString(" " + level, hudX + 25, hudY + 6 * cellHeight - 20, Graphics.TOP | Graphics.LEFT);
            }

            // After a time-out in timed mode the soft-key bar is left to the time-out dialog.
            if (!timedOut && timedMode) {
                drawButtons(g, GameAssets.buttonGo, GameAssets.buttonOptions);
            } else if (!timedMode) {
                drawButtons(g, GameAssets.buttonGo, GameAssets.buttonOptions);
            }

        }
        g.setFont(AppConfig.bodyFont);

        // The level reached is saved so a restart from the game-over or time-out screen can resume
        // it.
        if (levelEnding || gameOver || timedOut) {
            savedLevel = level;
        }
        // Runs on every paint while levelEnding stays set: the board is emptied, the score saved,
        // and the timer restarted at the new level's period.
        if (levelEnding) {
            animating = true;

            stopTimer();
            for (int y = 0; y < rows; y++) {
                for (int x = 0; x < columns; x++) {
                    board[y][x] = null;
                }
            }
            savedScore = score;
            startTimer();

        }
        //animating level completed animation
        if (animating && animFrame < 4) {
            animSprite.setRefPixelPosition(getWidth() / 6, (getHeight() / 2 - 45 * animFrame) - 20);
            animSprite.setFrame(animFrame);
            animSprite.paint(g);
            animFrame++;
        }
        if (animFrame == 4) {
            animFrame = 0;
            animating = false;
        }

        // The time-out dialog stops the timer and offers Yes and No; the select key then restarts
        // from the saved level.
        if (timedOut && timedMode) {
            stopTimer();

            g.drawImage(GameAssets.transparent, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            drawDialog(g, "Time Out!", "Do you want to play again?");
            System.out.println("Time Out ......................." + timedOut);
            drawButtons(g, GameAssets.buttonYes, GameAssets.buttonNo);
        } else if (timedMode && !timedOut) {
            if (levelEnding) {

                stopTimer();
                startTimer();
            }
        }

        //condition to check gameover
        if (!lineTracker.hasCrashed && !dropping && gameOver && !scorePromptOpen) {
            stopTimer();
            g.drawImage(GameAssets.transparent, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(GameAssets.levelFailed, getWidth() / 2, getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
            drawButtons(g, GameAssets.buttonPlayAgain, GameAssets.buttonCancel);
        }

        // time limit progress bar
        if (timedMode) {
            int totalWidth = getWidth() - 5;
            int barWidth = totalWidth - 5;
            int barX = 5, barY = bottomY + 20;
            int step = barWidth / progressMax;

            if (!timedOut && !menuOpen) {
                if (!levelEnding) {
                    int adjustedBarWidth = barWidth - (barWidth % progressMax);
                    // In the last 10 steps the fill turns red on odd values and green on even
                    // ones, so it blinks as the value changes.
                    if ((progressMax - progressValue) <= 10 && progressValue % 2 != 0) {
                        g.setColor(0xFF0000); //Red Color
                    } else {
                        g.setColor(0x009900);   // Green Color
                    }
                    g.fillRect(barX, barY, step * progressValue, 12);
                    g.setColor(0x009900);
                    g.drawRect(barX, barY, adjustedBarWidth, 12);
                }
            }
            if (timedOut || levelEnding || gameOver) {
                progressValue = 0;

            }
        }

    }

    /**
     * Only clears needsResize; the grid limits and HUD anchor are computed in startGame and are
     * not recomputed for a new size.
     */
    protected final void sizeChanged(int w, int h) {
        needsResize = false;

    }


    /**
     * Draws a centred panel four dialog-bar heights tall: with a 20-pixel bar it spans from half
     * the screen height minus 40 to plus 40. The title sits one bar above the centre and the
     * prompt at the centre, each centred by measuring its width, followed by Yes and No soft keys.
     */
    private void drawDialog(Graphics g, String title, String prompt) {

        g.setColor(0x7C6A00);
        g.fillRoundRect(0, getHeight() / 2 - (AppConfig.dialogBar.getHeight() << 1), getWidth(), AppConfig.dialogBar.getHeight() << 2, 20, 20);
        g.setColor(0x00CCFF);
        g.drawRoundRect(0, getHeight() / 2 - (AppConfig.dialogBar.getHeight() << 1), getWidth(), AppConfig.dialogBar.getHeight() << 2, 20, 20);
        g.setColor(0xFFFFFF);
        g.setFont(AppConfig.bodyFont);
        g.drawString(title, getWidth() / 2 - AppConfig.bodyFont.stringWidth(title) / 2, getHeight() / 2 - AppConfig.dialogBar.getHeight(), Graphics.TOP | Graphics.LEFT);
        g.drawString(prompt, getWidth() / 2 - (AppConfig.bodyFont.stringWidth(prompt) / 2), getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        g.setColor(255, 0, 0);
        g.setColor(0xFFFFFF);
        drawButtons(g, GameAssets.buttonYes, GameAssets.buttonNo);
    }

    /**
     * The footer image is drawn twice, anchored at the bottom centre once by its right edge and
     * once by its left, so the two copies meet in the middle. Each soft key is centred over one
     * copy; a null image leaves that side empty.
     */
    private void drawButtons(Graphics g, Image yesSoftKey, Image noSoftKey) {


        g.drawImage(GameAssets.footerBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.RIGHT);
        g.drawImage(GameAssets.footerBar, getWidth() / 2, getHeight(), Graphics.BOTTOM | Graphics.LEFT);
        if ((yesSoftKey != null) && (noSoftKey != null)) {

            g.drawImage(yesSoftKey, (getWidth() / 2) - (GameAssets.footerBar.getWidth() / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
            g.drawImage(noSoftKey, (getWidth() / 2) + (GameAssets.footerBar.getWidth() / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        } else if ((yesSoftKey == null) && (noSoftKey != null)) {

            g.drawImage(noSoftKey, (getWidth() / 2) + (GameAssets.footerBar.getWidth() / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        } else if ((yesSoftKey != null) && (noSoftKey == null)) {
            g.drawImage(yesSoftKey, (getWidth() / 2) - (GameAssets.footerBar.getWidth() / 2), getHeight() - (GameAssets.footerBar.getHeight() / 2), Graphics.HCENTER | Graphics.VCENTER);
        }

    }

    /**
     * Ends a game. A score of 1000 or more opens the submit prompt and moves the score into
     * lastScore; a lower score clears every overlay flag, stops the timer and returns to the host
     * menu.
     */
    private void handleLevelEnd() {
        lastScore = score;
        if (score >= 1000) {
            scorePromptOpen = true;
            lastScore = score;
            score = 0;
            timedOut = false;
            repaint();
        } else {
            menuOpen = false;
            scorePromptOpen = false;
            gameOver = false;
            levelEnding = false;
            timedOut = false;
            stopTimer();

            System.gc();
            this.host.resetMenu();
            repaint();
        }
    }

    /**
     * Negative values are the device key codes the existing labels name, and the number keys 2, 4,
     * 6 and 8 repeat the directions. Every case is followed by repaint, and paint then applies any
     * state change. An exception in any case is printed and the handler returns normally.
     */
    protected final void keyPressed(int keyCode) {
        try {
            switch (keyCode) {

                case -4: // RIGHT
                case KEY_NUM6: // 6 - RIGHT
                    // Moves are ignored while an overlay is up, after the level ends or the game
                    // is over, and in timed mode after time runs out.
                    if (!menuOpen && !scorePromptOpen) {
                        try {
                            if (timedMode) {
                                if (!levelEnding && !gameOver && !timedOut) {
                                    if (ballCount == 3) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                            movePiecesRight();

                                        }
                                    } else if (ballCount == 4) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                            movePiecesRight();
                                        }
                                    }
                                }
                            } else if (!timedMode) {
                                if (!levelEnding && !gameOver) {
                                    if (ballCount == 3) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                            movePiecesRight();

                                        }
                                    } else if (ballCount == 4) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                            movePiecesRight();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Error in keyPressed RIGHT KEY..");
                            e.printStackTrace();                        }
                    }
                    break;

                case -7: // soft key: menu / back
                    // With the submit prompt open this declines submission and ends the game
                    // through handleLevelEnd.
                    if (scorePromptOpen) { // score already showing
                        timedOut = false;
                        handleLevelEnd();
                    } else if (levelEnding || gameOver || timedOut) {
                        // After a timed-mode time-out the saved score and level are cleared before
                        // the game ends.
                        if (timedOut && timedMode) {
                            savedScore = 0;
                            savedLevel = 0;
                            timedOut = false;
                        }
                        timedOut = false;
                        handleLevelEnd();
                    } else {
                        // Otherwise the key toggles the options menu. Opening it pauses the timer
                        // and picks the menu images by sound state; closing it resumes the timer
                        // and deactivates both ad slots.
                        if (!menuOpen) {
                            menuOpen = true;
                            settings.start();
                            if (Settings.soundEnabled) {
                                host.menu.setup(GameAssets.gameOptions, GameAssets.gameMenuImages, getWidth(), getHeight());
                            } else {
                                host.menu.setup(GameAssets.gameOptions, GameAssets.gameMenuAltImages, getWidth(), getHeight());
                            }
                            stopTimer();
                            timedOut = false;
                        } else if (menuOpen) {
                            menuOpen = false;
                            timedOut = false;
                            startTimer();
                            AdsHelper.setTopAdActive(false);
                            AdsHelper.setBottomAdActive(false);
                        }
                    }
                    repaint();
                    break;

                case -6: // soft key: select
                case -5: // fire
                    // With the submit prompt open, select clears the overlays and submits
                    // lastScore through inputHandler.
                    if (scorePromptOpen) {
                        menuOpen = false;
                        scorePromptOpen = false;
                        levelEnding = false;
                        gameOver = false;
                        if (timedMode) {
                            timedOut = false;
                        }
                        inputHandler.submitScore(lastScore);
                        timedOut = false;
                    } else if (gameOver) {
                        System.gc();
                        startGame();
                        score = savedScore;
                        level = savedLevel;
                        setLevel(level);
                        startTimer();
                        if (timedMode) {
                            timedOut = false;
                            progressValue = 0;
                        }
                        gameOver = false;
                        timedOut = false;
                    } else if (menuOpen) {
                        // Menu slots: -1 is the top ad, 0 resumes, 1 toggles sound, 2 quits
                        // through handleLevelEnd, and items.length is the bottom ad.
                        int selected = host.menu.selected;
                        if (selected == -1) {
                            AdsHelper.openTopAd();
                            AdsHelper.setTopAdActive(false);
                            AdsHelper.setBottomAdActive(false);
                            host.menu.selected = 0;
                        } else if (selected == 0) {
                            menuOpen = false;
                            startTimer();
                            AdsHelper.setTopAdActive(false);
                            AdsHelper.setBottomAdActive(false);
                            repaint();
                        } else if (selected == 1) {
                            if (Settings.soundEnabled) {
                                sfxPlayer.stop();
                                settings.setSoundEnabled(false);
                            } else {
                                sfxPlayer.play();
                                settings.setSoundEnabled(true);
                            }
                            settings.start();
                            menuOpen = false;
                            startTimer();
                            AdsHelper.setTopAdActive(false);
                            AdsHelper.setBottomAdActive(false);
                            repaint();
                        } else if (selected == 2) {
                            menuOpen = false;
                            levelEnding = false;
                            gameOver = false;
                            timedOut = false;
                            AdsHelper.setTopAdActive(false);
                            AdsHelper.setBottomAdActive(false);
                            handleLevelEnd();
                        } else if (selected == host.menu.items.length) {
                            AdsHelper.openBottomAd();
                            AdsHelper.setBottomAdActive(false);
                            AdsHelper.setTopAdActive(false);
                            host.menu.selected = 0;
                        }
                    } else if (timedOut && timedMode) {
                        AdsHelper.setBottomAdActive(false);
                        System.gc();
                        startGame();
                        score = savedScore;
                        level = savedLevel;
                        setLevel(level);
                        startTimer();
                        timedOut = false;
                    } else if (!timedOut) {
                        if (AdsHelper.hasBottomAd()) {
                            AdsHelper.openBottomAd();
                        }
                    } else if (timedOut) {
                        AdsHelper.setBottomAdActive(false);
                    }
                    repaint();
                    break;

                case -1: // UP
                case KEY_NUM2: // 2 - UP
                    // Menu navigation upward: from item 0 the selection moves to the top ad slot
                    // (-1) if there is one, else to the bottom ad slot (items.length); from the
                    // top ad slot it moves to the bottom ad slot or lets the menu handle the key.
                    if (menuOpen && !scorePromptOpen) { // menu
                        if (timedMode) {
                            if (!levelEnding && !gameOver && !timedOut) {
                                if (host.menu.selected == 0) {
                                    if (AdsHelper.hasTopAd()) {
                                        host.menu.selected = -1; // go to TOP ad
                                        AdsHelper.setTopAdActive(true);
                                        AdsHelper.setBottomAdActive(false);
                                    } else {
                                        if (AdsHelper.hasBottomAd()) {
                                            AdsHelper.setBottomAdActive(true);
                                            AdsHelper.setTopAdActive(false);
                                            host.menu.selected = host.menu.items.length;
                                        } else {
                                            AdsHelper.setBottomAdActive(false);
                                            AdsHelper.setTopAdActive(false);
                                            host.menu.handleKey(keyCode);
                                        }
                                    }
                                } else if (host.menu.selected == -1) {
                                    if (AdsHelper.hasBottomAd()) {
                                        AdsHelper.setBottomAdActive(true);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.selected = host.menu.items.length;
                                    } else {
                                        AdsHelper.setBottomAdActive(false);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.handleKey(keyCode);
                                    }
                                } else {
                                    AdsHelper.setBottomAdActive(false);
                                    AdsHelper.setTopAdActive(false);
                                    host.menu.handleKey(keyCode);
                                }
                            }
                        } else if (!timedMode) {
                            if (!levelEnding && !gameOver) {
                                if (host.menu.selected == 0) {
                                    if (AdsHelper.hasTopAd()) {
                                        host.menu.selected = -1; // go to TOP ad
                                        AdsHelper.setTopAdActive(true);
                                        AdsHelper.setBottomAdActive(false);

                                    } else {
                                        if (AdsHelper.hasBottomAd()) {
                                            AdsHelper.setBottomAdActive(true);
                                            AdsHelper.setTopAdActive(false);
                                            host.menu.selected = host.menu.items.length;

                                        } else {
                                            AdsHelper.setBottomAdActive(false);
                                            AdsHelper.setTopAdActive(false);
                                            host.menu.handleKey(keyCode);
                                        }
                                    }
                                } else if (host.menu.selected == -1) {
                                    if (AdsHelper.hasBottomAd()) {
                                        AdsHelper.setBottomAdActive(true);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.selected = host.menu.items.length;
                                    } else {
                                        AdsHelper.setBottomAdActive(false);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.handleKey(keyCode);
                                    }
                                } else {
                                    AdsHelper.setBottomAdActive(false);
                                    AdsHelper.setTopAdActive(false);
                                    host.menu.handleKey(keyCode);
                                }
                            }
                        }
                    }
                    // Stays true only when every slot holds a tile that is not marked landed, that
                    // is, when a live shape is falling; it then permits a rotation.
                    boolean landed = true;
                    if (fallingPieces != null) {
                        for (int i = 0; i < fallingPieces.length; i++) {
                            if (fallingPieces[i] == null || fallingPieces[i].landed) {
                                landed = false;
                                break;
                            }
                        }
                    }

                    if (landed) { // ready to rotate

                        // canRotate starts true for each attempt; rotatePieces and the check
                        // methods can only clear it.
                        canRotate = true;
                        if (!menuOpen && !scorePromptOpen) {
                            try {
                                if (timedMode) {
                                    if (!levelEnding && !gameOver && !timedOut) {
                                        if (ballCount == 3) {
                                            if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                                rotatePieces();

                                            }
                                        } else if (ballCount == 4) {
                                            if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                                rotatePieces();
                                            }
                                        }
                                    }
                                } else if (!timedMode) {
                                    if (!levelEnding && !gameOver) {
                                        if (ballCount == 3) {
                                            if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                                rotatePieces();

                                            }
                                        } else if (ballCount == 4) {
                                            if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                                rotatePieces();
                                            }
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                System.out.println("Error in keyPressed UP KEY..");
                                e.printStackTrace();                            }
                        }

                    }
                    break;

                case -2: // DOWN
                case KEY_NUM8: // 8 - DOWN
                    // Menu navigation downward mirrors the up key: past the last item the
                    // selection moves to the bottom ad slot, then to the top ad slot, and back to
                    // item 0 when no top ad exists.
                    if (menuOpen && !scorePromptOpen) {
                        if (!timedMode) {
                            if (!levelEnding && !gameOver) {
                                if (host.menu.selected == (host.menu.items.length - 1)) {
                                    if (AdsHelper.hasBottomAd()) {
                                        AdsHelper.setBottomAdActive(true);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.selected = host.menu.items.length;
                                    } else {
                                        if (AdsHelper.hasTopAd()) {
                                            AdsHelper.setTopAdActive(true);
                                            AdsHelper.setBottomAdActive(false);
                                            host.menu.selected = -1;
                                        } else {
                                            AdsHelper.setTopAdActive(false);
                                            AdsHelper.setBottomAdActive(false);
                                            host.menu.handleKey(keyCode);
                                        }
                                    }
                                } else if (host.menu.selected == host.menu.items.length) {
                                    if (AdsHelper.hasTopAd()) {
                                        AdsHelper.setTopAdActive(true);
                                        AdsHelper.setBottomAdActive(false);
                                        host.menu.selected = -1;
                                    } else {
                                        AdsHelper.setTopAdActive(false);
                                        AdsHelper.setBottomAdActive(false);
                                        host.menu.selected = 0;
                                    }
                                } else {
                                    AdsHelper.setBottomAdActive(false);
                                    AdsHelper.setTopAdActive(false);
                                    host.menu.handleKey(keyCode);
                                }
                            }
                        } else if (timedMode) {
                            if (!levelEnding && !gameOver && !timedOut) {
                                if (host.menu.selected == (host.menu.items.length - 1)) {
                                    if (AdsHelper.hasBottomAd()) {
                                        AdsHelper.setBottomAdActive(true);
                                        AdsHelper.setTopAdActive(false);
                                        host.menu.selected = host.menu.items.length;
                                    } else {
                                        if (AdsHelper.hasTopAd()) {
                                            AdsHelper.setTopAdActive(true);
                                            AdsHelper.setBottomAdActive(false);
                                            host.menu.selected = -1;
                                        } else {
                                            AdsHelper.setTopAdActive(false);
                                            AdsHelper.setBottomAdActive(false);
                                            host.menu.handleKey(keyCode);
                                        }
                                    }
                                } else if (host.menu.selected == host.menu.items.length) {
                                    if (AdsHelper.hasTopAd()) {
                                        AdsHelper.setTopAdActive(true);
                                        AdsHelper.setBottomAdActive(false);
                                        host.menu.selected = -1;
                                    } else {
                                        AdsHelper.setTopAdActive(false);
                                        AdsHelper.setBottomAdActive(false);
                                        host.menu.selected = 0;
                                    }
                                } else {
                                    AdsHelper.setBottomAdActive(false);
                                    AdsHelper.setTopAdActive(false);
                                    host.menu.handleKey(keyCode);
                                }
                            }
                        }
                    }
                    // settlePieces runs before the move, so a shape already resting is stored
                    // instead of pushed into the tile beneath. If it stores the shape and a new
                    // turn starts, the loop below moves the new shape down one cell.
                    if (!menuOpen && !scorePromptOpen) {
                        try {
                            if (timedMode) {
                                if (!levelEnding && !gameOver && !timedOut) {
                                    settlePieces();
                                    for (int i = 0; i < ballCount; i++) {
                                        if (fallingPieces[i] != null) {
                                            // Tiles move one by one, each stopping at bottomY.
                                            if (fallingPieces[i].row < bottomY) {
                                                if (!fallingPieces[i].landed) {
                                                    fallingPieces[i].row += cellHeight;

                                                }
                                            }
                                        }
                                    }
                                }
                            } else if (!timedMode) {
                                if (!levelEnding && !gameOver) {
                                    settlePieces();
                                    for (int i = 0; i < ballCount; i++) {
                                        if (fallingPieces[i] != null) {
                                            if (fallingPieces[i].row < bottomY) {
                                                if (!fallingPieces[i].landed) {
                                                    fallingPieces[i].row += cellHeight;

                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Error in keyPressed DOWN KEY..");
                            e.printStackTrace();                        }
                    }
                    break;
                case -3: // LEFT
                case KEY_NUM4: // 4 - LEFT
                    if (!menuOpen && !scorePromptOpen) {
                        try {
                            if (timedMode) {
                                if (!levelEnding && !gameOver && !timedOut) {
                                    if (ballCount == 3) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                            movePiecesLeft();

                                        }
                                    } else if (ballCount == 4) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                            movePiecesLeft();
                                        }
                                    }
                                }
                            } else if (!timedMode) {
                                if (!levelEnding && !gameOver) {
                                    if (ballCount == 3) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null) {
                                            movePiecesLeft();

                                        }
                                    } else if (ballCount == 4) {
                                        if (fallingPieces[0] != null && fallingPieces[1] != null && fallingPieces[2] != null && fallingPieces[3] != null) {
                                            movePiecesLeft();
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            System.out.println("Error in keyPressed LEFT KEY..");
                            e.printStackTrace();                        }
                    }
                    break;

                default:
                    break;
            }
            repaint();

        } catch (Exception e) {
            System.out.println("Error in keyPressed................");
            e.printStackTrace();        }

    }

    /**
     * Period is 1500 - 100 * level milliseconds with a floor of 200: 1400 at level 1, 500 at level
     * 10, and 200 from level 13 on. Nothing happens while a timer exists, so callers stop it first
     * to apply a new period; the first run comes after 50 milliseconds.
     */
    public final void startTimer() {
        if (gameTimer == null) {
            gameTimer = new Timer();
            int delay = 1500 - (100 * level);
            if (delay < 200) delay = 200;
            gameTimer.schedule(new RefreshTask(this), 50, delay);
        }
    }

    /**
     * Cancelling and nulling lets the next startTimer build a fresh timer, since a cancelled Timer
     * cannot schedule again.
     */
    public final void stopTimer() {
        if (gameTimer != null) {
            gameTimer.cancel();
            gameTimer = null;
        }
    }

    /**
     * The timer is paused while the canvas is hidden.
     */
    protected final void hideNotify() {
        stopTimer();
        super.hideNotify();
    }


    /**
     * The timer resumes when the canvas is shown again.
     */
    protected final void showNotify() {
        startTimer();
        super.showNotify();
    }


    /**
     * Requests a new ad every divisor ticks after the first 10, where divisor is 18 + 3 * level:
     * at level 1 the requests come at ticks 21, 42 and so on, at level 4 every 30 ticks. Each tick
     * then repaints, which runs the state updates in paint.
     */
    public final void tick() {
        int divisor = 18 + (3 * level);
        adCounter++;
       if (adCounter > 10 && adCounter % divisor == 0)
        {
            System.out.println("---In gamecanvas Requesting for updated Ads----");
            AdsHelper.requestAd();

        }
        repaint();
    }

}
