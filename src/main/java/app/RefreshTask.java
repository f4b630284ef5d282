/*
 * One board step per run: it settles and drops pieces and ticks the board. In timed mode it also
 * advances progress and flags a timeout at the limit, then repaints.
 */
package app;

import java.util.TimerTask;

final class RefreshTask extends TimerTask
{
	private GameCanvas board;

	public RefreshTask(GameCanvas board)
	{
		this.board = board;
	}

	public final void run()
	{
		this.board.settlePieces();
		this.board.dropPieces();
		this.board.tick();
		if (this.board.timedMode)
		{
			this.board.progressValue += 1;
			if (this.board.progressValue >= this.board.progressMax)
				this.board.timedOut = true;
		}
		this.board.repaint();
	}
}
