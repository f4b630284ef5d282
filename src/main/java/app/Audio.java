/*
 * Plays the game's sounds with MMAPI: player 0 is the background sound, which loops, and the
 * players after it are the effects (1 is a cleared row). A player that the device cannot open is
 * left out, and the game goes on without that sound.
 */
package app;

import javax.microedition.lcdui.Canvas;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Audio
{
	private static final String[] files = { "/sounds/background.wav", "/sounds/blast.wav" };

	private Player[] players = new Player[files.length];

	public Audio(Canvas canvas)
	{
		for (int i = 0; i < files.length; i++)
		{
			try
			{
				players[i] = Manager.createPlayer(getClass().getResourceAsStream(files[i]), "audio/x-wav");
				players[i].realize();
				players[i].prefetch();
				if (i == 0)
					players[i].setLoopCount(-1);
			}
			catch (Throwable e)
			{
				System.out.println("Sound " + files[i] + " skipped: " + e);
				players[i] = null;
			}
		}
	}

	/**
	 * Starts the background sound from its beginning.
	 */
	public final void playBackground()
	{
		rewind(0);
		play();
	}

	/**
	 * Plays effect n once from its beginning.
	 */
	public final void play(int n)
	{
		rewind(n);
		start(n);
	}

	/**
	 * Resumes the background sound where it stopped.
	 */
	public final void play()
	{
		start(0);
	}

	public final void stop()
	{
		for (int i = 0; i < players.length; i++)
		{
			try
			{
				if (players[i] != null)
					players[i].stop();
			}
			catch (Exception e)
			{
				System.out.println("Sound stop: " + e);
			}
		}
	}

	private void rewind(int n)
	{
		try
		{
			if (players[n] != null)
			{
				players[n].stop();
				players[n].setMediaTime(0);
			}
		}
		catch (Exception e)
		{
			System.out.println("Sound rewind: " + e);
		}
	}

	private void start(int n)
	{
		try
		{
			if (players[n] != null)
				players[n].start();
		}
		catch (Exception e)
		{
			System.out.println("Sound start: " + e);
		}
	}
}
