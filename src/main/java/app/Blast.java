/*
 * Draws a blast as the ball sprite of one piece type, centred on a cell, and shows it only while
 * its public frame counter is zero or below.
 */
package app;

import javax.microedition.lcdui.Graphics;

public final class Blast {

	private BallPuzzleCanvas board;

	private int animationIndex = 0;
	private int posX;
	private int posY;

	public int frame = 0;

	public Blast(BallPuzzleCanvas canvas, int animationIndex, int x, int y)
	{

		this.board = canvas;

		this.animationIndex = animationIndex;

		posX = x;
		posY = y;

		frame = 0;		

	}

	public final void draw(Graphics g)
	{

		if ( frame <= 0) 		
		{	

			// Sprites are shared per type, so position and frame are set right before each paint.
			board.ballSprites[animationIndex].setRefPixelPosition(
					posX - board.cellWidth/2 , posY + board.cellHeight/2);
			
			board.ballSprites[animationIndex].setFrame(frame);
			
			
			board.ballSprites[animationIndex].paint(g);
			
			

		} 
		

	}
}
