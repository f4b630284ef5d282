/*
 * Runs the menu flow as three states held in two flags: the main menu (both false), the play mode
 * menu (inModeMenu) and the ball set menu (inSubMenu). Touch releases and keys go through
 * handleMenuSelection, which acts on the selected index for the current state. It either swaps the
 * items in the shared MenuLayout or leaves for another screen through the midlet. Every way back
 * to the main menu goes through resetMenu, which also clears the two ad focus flags. A timer
 * drives tickAds while this canvas is visible.
 */
package app;

import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdsHelper;

public final class MenuCanvas extends Canvas {

	public SplashCanvas splashCanvas;
	public MenuLayout menuLayout;

	private InfoScreen infoScreen;
	public ScoreStore scoreStore;
	private PlayScreen playScreen;
	private BallPuzzleCanvas gameBoard;
	
	private boolean layoutValid = false;
		private boolean inSubMenu =false;

	/**
	 * Static, so the last choice is shared by every reader of MenuCanvas rather than held per
	 * instance.
	 */
	public static int selectedIndex = 0;
	private boolean inModeMenu = false;public static int selectedSubIndex = 0;
	/**
	 * Created on show and in resetMenu and cancelled on hide, so ad ticks run only while this
	 * canvas is visible.
	 */
	private Timer adTimer;
	/**
	 * Counts ad ticks; nothing in this class resets it, so it keeps growing across visits.
	 */
	private int idleTicks = 0;

	public MenuCanvas(SplashCanvas splashCanvas) {
		this.splashCanvas = splashCanvas;
		this.setFullScreenMode(true);


		// Every screen is built once here and reused on each visit, so coming back to one relies
		// on its reset and prepare calls.
		scoreStore = new ScoreStore(this);			
		menuLayout = new MenuLayout();
		infoScreen = new InfoScreen(this);
		playScreen = new PlayScreen(this);
		gameBoard = new BallPuzzleCanvas(this);
		


	}

	/**
	 * Stops the game timer before rebuilding the main menu, so a game left this way no longer
	 * ticks. Clearing the ad focus flags keeps a press started in another state from firing on the
	 * next release.
	 */
	public final void resetMenu() {
		playScreen.reset();
		gameBoard.stopTimer();
		
		menuLayout.setMenu(GameAssets.ballTower, GameAssets.mainMenuImages, GameAssets.menuBarTop, GameAssets.menuBar, 0, getWidth(), 0, getHeight());
		
		this.inSubMenu = false;
		this.inModeMenu=false;
		AdsHelper.setTopAdActive(false);
		AdsHelper.setBottomAdActive(false);

		playScreen.reset();
		this.startAdTimer();
		splashCanvas.midlet.show(this);
	}

	protected final void paint(Graphics g) {

		g.setColor(255, 255, 255);
		    g.fillRect(0, 0, getWidth(), getHeight());    
			g.drawImage(GameAssets.background, getWidth() /2, getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);

		menuLayout.draw(g);
		//Resetting Clip

		g.setClip(0, 0, getWidth(), getHeight());

		// In the main menu the bottom strip ends at the screen edge; in the other two states it is
		// raised by the footer height, to match the hit areas in pointerPressed and
		// pointerReleased.
		if (!this.inSubMenu && !this.inModeMenu)
		{
			AdsHelper.layoutBanner(getWidth(), getHeight(), 2, getHeight() -2);
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);
		}else if (this.inSubMenu && !this.inModeMenu)
		{
			AdsHelper.layoutBanner(getWidth(), getHeight(), 2, getHeight() - 2 -GameAssets.footerBar.getHeight());		
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);
			
			
			drawFooter(g, null, GameAssets.buttonBack);
			
		}
		else if (this.inModeMenu && !this.inSubMenu)
		{
			AdsHelper.layoutBanner(getWidth(), getHeight(), 2, getHeight() - 2 -GameAssets.footerBar.getHeight());		
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);			
			
			drawFooter(g, null, GameAssets.buttonBack);
		}

		//Resetting Clip

		g.setClip(0, 0, getWidth(), getHeight());

	}	

	

	protected final void sizeChanged(int w, int h) 
	{	

		layoutValid = false;

	}

	/**
	 * Draws the footer bar twice, one copy ending and one starting at the horizontal centre, and
	 * centres the middle image on the right-hand copy. Example: screen width 240 and footer width
	 * 120 put the button at x 180, inside the right half that pointerReleased treats as back.
	 */
	private void drawFooter(Graphics g, Image left, Image middle) 
	{
		g.drawImage(GameAssets.footerBar,getWidth() /2, getHeight(), Graphics.RIGHT | Graphics.BOTTOM);
		g.drawImage(GameAssets.footerBar,getWidth() /2, getHeight(), Graphics.LEFT | Graphics.BOTTOM);

		if (middle != null)
		{
		   g.drawImage(middle, getWidth()/2+ GameAssets.footerBar.getWidth()/2, this.getHeight() - GameAssets.footerBar.getHeight()/2, Graphics.HCENTER | Graphics.VCENTER);
		}
		
	}

	private void handleMenuSelection( int index )
	{      
		// Both play modes lead to the same ball set menu; which one was picked is kept only in
		// selectedSubIndex, taken from menuLayout's selection.
		if (!this.inSubMenu && this.inModeMenu)
		{

				selectedSubIndex= index;
				
				
				
				System.out.println("index value inside Game Sub Menu : "+index);
				if (index == 0)
				{	
					
					selectedSubIndex = menuLayout.selectedItem;

					
					this.inSubMenu = true;
					this.inModeMenu=false;
					
					
					
					menuLayout.setMenu(GameAssets.gameOptions,GameAssets.ballSetImages,GameAssets.menuBarTop,GameAssets.menuBar, 0, getWidth(), 0, getHeight());
					
				}
				else if (index ==1)
				{	
					
					
					selectedSubIndex = menuLayout.selectedItem;

					
					this.inSubMenu = true;
					this.inModeMenu=false;
					
					
					
					menuLayout.setMenu(GameAssets.gameOptions,GameAssets.ballSetImages,GameAssets.menuBarTop,GameAssets.menuBar, 0, getWidth(), 0, getHeight());
					
				}
				
			
		}
           
		else if (this.inSubMenu && !this.inModeMenu)
		{	
			selectedIndex = index;
			
			System.out.println("index value inside  Sub Menu .......: "+index);
			// All three ball sets start a game the same way. The board is reset, its timer started
			// and its saved sound setting read before it is shown, and background audio plays only
			// when sound is enabled; the choice is recorded only in selectedIndex.
			if (index == 0 )
			{
				selectedIndex = menuLayout.selectedItem;
				this.inSubMenu = false;
				
				this.inModeMenu=false;
				
				gameBoard.resetGame();				
				playScreen.reset();
				gameBoard.startTimer();	
               
				gameBoard.settings.init();
				
				if(Settings.soundEnabled)
				{
					gameBoard.audio.playBackground();
				}
				
				splashCanvas.midlet.show(gameBoard);
				
		

			}
			else if (index == 1)
			{
				selectedIndex = menuLayout.selectedItem;
								
				this.inSubMenu = false;
				
				this.inModeMenu=false;
				
				gameBoard.resetGame();
				
				playScreen.reset();
				gameBoard.startTimer();	

					gameBoard.settings.init();
				if(Settings.soundEnabled)
				{
					gameBoard.audio.playBackground();
				}


				splashCanvas.midlet.show(gameBoard);
			
			}
			
         	
			else if(index==2){
				
				selectedIndex = menuLayout.selectedItem;
				
				this.inSubMenu =false;
				
				this.inModeMenu=false;
				
	            gameBoard.resetGame();
				
				playScreen.reset();
				gameBoard.startTimer();	

					gameBoard.settings.init();
				
				if(Settings.soundEnabled)
				{
					gameBoard.audio.playBackground();
				}

				splashCanvas.midlet.show(gameBoard);

			
			}
			
			
		}
		
		
		else if ((!this.inSubMenu  && !this.inModeMenu))
		{			

			System.out.println("Index value in main menu....: "+index);

			if (index == 0)  //Play Game
			{	
				selectedIndex = index;						
				this.inModeMenu = true;
				this.inSubMenu=false;
				
				menuLayout.setMenu(GameAssets.playMode,GameAssets.gameTypeImages,GameAssets.menuBarTop,GameAssets.menuBar, 0, getWidth(), 0, getHeight());				

			}else if (index == 1)
			{   
				// The play screen is prepared and its busy flag cleared before it is shown, with
				// the first row highlighted.
				scoreStore.loadScores();
				playScreen.prepare();
				PlayScreen.busy = false;
				playScreen.highlightedRow = 0;
				
				splashCanvas.midlet.show(playScreen);
     	
				
				
			}

			else if (index == 2)  //More Games
			{
			try
			{
			String url = AppConfig.url;
			try
			{
				System.out.println("url........." + url);			
				// A true result from platformRequest means the MIDlet must exit before the request
				// can be served, so the app is destroyed; false leaves the menu running.
				if(splashCanvas.midlet.platformRequest(url))
				{
					
					splashCanvas.midlet.destroyApp(true);
					
				}			

			}
			catch (ConnectionNotFoundException ce) 
			{
				// Every failure, whether a missing connection, a refused permission or anything
				// else, shows the same alert for two seconds.
				Alert alert = new Alert("Error Found");
				alert.setString("Please check your GPRS connection settings...");
				alert.setTimeout(2000);
				splashCanvas.midlet.show(alert);
			
			}
			catch (SecurityException se) 
			{
				Alert alert = new Alert("Error Found");
				alert.setString("Please check your GPRS connection settings...");
				alert.setTimeout(2000);
				splashCanvas.midlet.show(alert);
			}
			catch (Exception e) 
			{
				Alert alert = new Alert("Error Found");
				alert.setString("Please check your GPRS connection settings...");
				alert.setTimeout(2000);
				splashCanvas.midlet.show(alert);
			}
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

			}else if (index == 3)  //Info
			{	

				// The scroll offsets are static and shared by the info and help texts, so both are
				// reset before new text is set.
				TextScroller.scrollY = 0;
				TextScroller.scrollX = 0;

				infoScreen.setText(

						" >     Falling Chuzzle >     Licence Version 2.0.0 >     Powered by Sample Studio " +
						">      " +
						">     Email: info@samplestudio.example " +
						">     Support: support@samplestudio.example " +
						">     Sales: sales@samplestudio.example " +
						">      " +
						">     All Rights Reserved " +
						">     www.samplestudio.example " +
						">      " +
						">      " + 
						">        "
				);

				splashCanvas.midlet.show(infoScreen);

			}
			else if (index == 4)  //Help
			{	

				TextScroller.scrollY = 0;
				TextScroller.scrollX = 0;

				infoScreen.setText(


                    " >      Arrange the falling chuzzle shape to complete" +
					" a row and explode it. Try to make chain explosions " +
					"to get more points and submit your score online " +
                    "to show your capability to the world. >" +
					"      " +
					">      Controls: " +
                    ">      -Tap on the falling chuzzle to change shape. " +
                    ">      -Tap on the direction image to move down, left " +
					"or right. " +
                    ">      " +
                    ">      " +
                    ">      " +
                    ">     ");

				splashCanvas.midlet.show(infoScreen);

			}			
			else if (index == 5)  //Exit
			{	

				splashCanvas.midlet.destroyApp(true);

			}
		}
	}	


	//Handling Selection of Individual Menu Item from Menu List

	protected final void pointerPressed(int x, int y) {

		menuLayout.pointerPressed(x, y);

		if (!this.inSubMenu  && !this.inModeMenu)
		{

			// In the main menu a press in the top strip arms a top click when AdsHelper has one.
			// A press in the bottom strip, which ends at the screen edge, arms a bottom click or
			// else clears both flags.
			if (y > 0 && y < AdsHelper.getTopHeight())
			{
				if (AdsHelper.hasTopAd())
				{
					AdsHelper.setTopAdActive(true);
					AdsHelper.setBottomAdActive(false);
				}
			}
			else if (y > getHeight() - AdsHelper.getBottomHeight()
					&& y < getHeight()) 
			{

				if (AdsHelper.hasBottomAd())
				{
					AdsHelper.setBottomAdActive(true);
					AdsHelper.setTopAdActive(false);

				}
				else 
				{
					AdsHelper.setBottomAdActive(false); 
					AdsHelper.setTopAdActive(false);
				}

			}

		}

		// Works as in the main menu, except that the bottom strip ends at the footer's top.
		// Example: height 320, bottom height 40 and footer height 30 give y from 251 to 289.
		if (this.inModeMenu && !this.inSubMenu)
		{

			if (y > 0 && y < AdsHelper.getTopHeight())
			{
				if (AdsHelper.hasTopAd())
				{
					AdsHelper.setTopAdActive(true);
					AdsHelper.setBottomAdActive(false);
				}
			} 
			else if (y > getHeight() - (AdsHelper.getBottomHeight()+ GameAssets.footerBar.getHeight() )
					&& y < getHeight() - GameAssets.footerBar.getHeight()) 
			{

				if (AdsHelper.hasBottomAd()) 
				{
					AdsHelper.setBottomAdActive(true);
					AdsHelper.setTopAdActive(false); 
				}
				else 
				{
					AdsHelper.setBottomAdActive(false); AdsHelper.setTopAdActive(false);
				}

			}

		}

		if (this.inSubMenu && !this.inModeMenu)
		{

			if (y > 0 && y < AdsHelper.getTopHeight())
			{
				if (AdsHelper.hasTopAd())
				{
					AdsHelper.setTopAdActive(true);
					AdsHelper.setBottomAdActive(false);
				}
			} 
			else if (y > getHeight() - (AdsHelper.getBottomHeight()+ GameAssets.footerBar.getHeight() )
					&& y < getHeight() - GameAssets.footerBar.getHeight()) 
			{

				if (AdsHelper.hasBottomAd()) 
				{
					AdsHelper.setBottomAdActive(true);
					AdsHelper.setTopAdActive(false); 
				}
				else 
				{
					AdsHelper.setBottomAdActive(false); AdsHelper.setTopAdActive(false);
				}

			}

		}
		
		repaint();

	}

	protected final void pointerReleased(int x, int y) {

		menuLayout.pointerReleased(x, y);

		// A click fires only if the release lands in the same strip the press armed; both focus
		// flags are cleared at the end either way.
		if (!this.inSubMenu  && !this.inModeMenu)
		{

			if (y > 0 && y < AdsHelper.getTopHeight()) 
			{
				if (AdsHelper.isTopFocused()) 
				{
					AdsHelper.openTopAd();
					AdsHelper.setTopAdActive(false);
				}
			} 
			else if (y > getHeight() - AdsHelper.getBottomHeight()
					&& y < getHeight()) 
			{
				if (AdsHelper.isBottomFocused()) 
				{
					AdsHelper.openBottomAd();
					AdsHelper.setBottomAdActive(false);
				}
			}

		}

		if (this.inModeMenu && !this.inSubMenu)
		{

			if (y > 0 && y < AdsHelper.getTopHeight()) 
			{
				if (AdsHelper.isTopFocused()) 
				{
					AdsHelper.openTopAd();
					AdsHelper.setTopAdActive(false);
				}
			} 
			else if (y > getHeight() - (AdsHelper.getBottomHeight()+ GameAssets.footerBar.getHeight() )
					&& y < getHeight() - GameAssets.footerBar.getHeight()) 
			{
				if (AdsHelper.isBottomFocused()) 
				{
					AdsHelper.openBottomAd();
					AdsHelper.setBottomAdActive(false);
				}
			}

			// A release in the right half of the footer acts as the back key; anywhere else it
			// selects the highlighted item.
			if (x > getWidth() / 2 && x < getWidth() 
					&& y > getHeight() - GameAssets.footerBar.getHeight() 
					&& y < getHeight()) 
			{		
				keyPressed(-7);

			} 
			else
				handleMenuSelection(menuLayout.selectedItem);


			}
			
			// Tested only when the mode menu block above did not take this release, so the release
			// that opens the ball set menu selects nothing in it, and the main menu's branch below
			// does not take a release that went back from either menu.
			else if (this.inSubMenu  && !this.inModeMenu)
			{

				if (y > 0 && y < AdsHelper.getTopHeight()) 
				{
					if (AdsHelper.isTopFocused()) 
					{
						AdsHelper.openTopAd();
						AdsHelper.setTopAdActive(false);
					}
				} 
				else if (y > getHeight() - (AdsHelper.getBottomHeight()+ GameAssets.footerBar.getHeight() )
						&& y < getHeight() - GameAssets.footerBar.getHeight()) 
				{
					if (AdsHelper.isBottomFocused()) 
					{
						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
					}
				}

				if (x > getWidth() / 2 && x < getWidth() 
						&& y > getHeight() - GameAssets.footerBar.getHeight() 
						&& y < getHeight()) 
				{		
					keyPressed(-7);

				} 
				else
					handleMenuSelection(menuLayout.selectedItem);
				
				
			}
			else
			handleMenuSelection(menuLayout.selectedItem);

		
		// Cleared on every release so that a press never carries over into the next gesture.
		AdsHelper.setBottomAdActive(false);
		AdsHelper.setTopAdActive(false);

		repaint();
	}
	
	
protected final void keyPressed(int keyCode) 
{



	// Keys -6 and -5 both confirm the highlighted item. Key -7 returns to the main menu from
	// either inner menu and does nothing in the main menu. Every key repaints.
	switch (keyCode)
	{

	case -6:
	case -5:
		handleMenuSelection(menuLayout.selectedItem);
		break;

	case -7:
		if (this.inSubMenu ){
			
			resetMenu();

		}
		else if(this.inModeMenu)
		{
			resetMenu();
		}
		break;		
	}

	 repaint();

}

/**
 * The null check keeps repeated calls from resetMenu and showNotify from starting a second timer;
 * AdTask first runs after 5 seconds, then every second.
 */
private void startAdTimer() {

	if (adTimer == null) {
		adTimer = new Timer();
		adTimer.schedule(new AdTask(this), 5000, 1000);
	}
}

/**
 * Cancelling here stops ad refreshes while another screen is shown; showNotify starts the timer
 * again.
 */
protected final void hideNotify() {

	if (adTimer != null) {
		adTimer.cancel();
		adTimer = null;
	}

	super.hideNotify();
}

protected final void showNotify() {

	startAdTimer();

	super.showNotify();

}

public final void tickAds() {
	idleTicks++;

	// The first refresh comes at tick 60, then every 30 ticks (90, 120 and so on); ticks 1 to 59
	// only repaint.
	if (idleTicks > 50 && idleTicks % 30 == 0) 
	{
		System.out.println("---In Mainmenu Requesting for updated Ads----");
		AdsHelper.requestAd();

	}

	this.repaint();
}





}
