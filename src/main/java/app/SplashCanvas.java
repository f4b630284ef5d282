/*
 * Shows the logo with a progress bar and then hands over to the main menu. The constructor loads
 * all shared images and builds the menu canvas before it starts the timer, so that work is already
 * done before the first frame. Each paint advances a frame counter, and after four frames the menu
 * takes over.
 */
package app;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashCanvas extends Canvas
{
	public StartMidlet midlet;

	private Timer timer;

	private MenuCanvas menuCanvas;	

	private Image logo;

	private int count=0;
	private int noOfFrames = 4;
	private boolean isSizeChanged=false;

	public SplashCanvas(StartMidlet midlet)
	{
		this.midlet = midlet;
		this.setFullScreenMode(true);
		new GameAssets();

		try {
			
			logo = Image.createImage("/logo.png");

		} catch (IOException e)
		{	
			e.printStackTrace();
			System.err.println("logo loading problem");
		}		
		menuCanvas = new MenuCanvas(this);			
		startTimer();


	}

	public final void paint(Graphics g)
	{
		
		g.setColor(255, 255, 255);

		g.fillRect(0, 0, this.getWidth(), this.getHeight());

		
		// Frames 0 to 3 show the logo. From frame 4 on, every paint cancels the timer if it is
		// still running and asks the menu to show itself.
		if (count>=0 &&count < noOfFrames)
		{
			g.drawImage(logo, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);			
		}		
		else
		{
			if (timer != null)
			{
				timer.cancel();
				timer = null;
			}

			menuCanvas.resetMenu();

		}

		//loading bar code        

		int barWd = (this.getWidth() - 20);
		int barHt = 15;

		int x = 20;
		int y = this.getHeight() - 20;

		int space = barWd - (2 * 10);
		// Example: width 240 gives barWd 220, space 200, partWd 51 and step 50, so the fill grows
		// by 50 pixels a frame and reaches 200 at frame 4.
		int partWd = (space / noOfFrames) + 1;
		int step = partWd - 1;

		g.setColor(0x3090C7);
		g.drawRect(x, y, space, barHt);

		// following code to fill the progress bar
		g.setColor(0xCC9900);
		g.fillRect(x + 1, y + 1, (step  * count), barHt - 1);



		//Loading bar code end here

		count++;
	}


	protected final void sizeChanged(int width, int height) 
	{
		
		isSizeChanged=false;
	}
	
	public final void keyPressed(int keyCode)
	{
		
	}


	private void startTimer()
	{
		if (timer == null)
		{
			timer = new Timer();

			timer.schedule(new SplashTask(this), 100, 1000);
		}
	}


}
