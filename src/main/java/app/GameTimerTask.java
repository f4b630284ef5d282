package app;

import java.util.TimerTask;

final class GameTimerTask extends TimerTask
{
	private BallPuzzleCanvas board;

	public GameTimerTask(BallPuzzleCanvas board)
	{
		this.board = board;
	}

	/**
	 * Balls are stored before they drop; in timed mode timedOut is set once timerBar reaches
	 * timeLimit.
	 */
	public final void run()
	{
		this.board.storeBalls();
		this.board.dropBalls();
		this.board.tickAds();
		if (this.board.timedMode)
		{
			this.board.timerBar += 1;
			if (this.board.timerBar >= this.board.timeLimit)
				this.board.timedOut = true;
		}
		this.board.repaint();
	}
}
