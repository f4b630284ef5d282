/*
 * Runs the main menu and two nested lists on a single Menu object, swapping its title and item
 * images as the user moves between levels. Selections go to the game board, the high-score screen,
 * a text screen, a platform URL request or app exit. Two flags, inGameMenu and inSubMenu, record
 * the level; both false means the main list. Ad banners sit above and below the list, with
 * selection -1 standing for the top ad and items.length for the bottom ad. A Timer runs while the
 * canvas is shown, and tick counts calls, repaints and periodically asks for new ads.
 */
package app;

import java.util.Timer;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import unnamed.AdsHelper;

public final class GameCanvas2 extends Canvas
{
	/**
	 * Owner whose midlet field is used to switch the displayed screen and to exit the app.
	 */
	public SplashCanvas host;

	public Menu menu;

	private TextScreen textScreen;

	public ScoreStore scores;

	private HighScoreScreen highScores;

	private GameCanvas gameBoard;

	private boolean layoutDone = false;

	/**
	 * True while the three-choice options list is shown, which is reached from the game-type list.
	 */
	private boolean inSubMenu = false;

	/**
	 * Index last chosen in the options list; entering the game-type list resets it to 0.
	 */
	public static int subMenuIndex = 0;

	/**
	 * True while the game-type list is shown, which is reached from main-menu item 0.
	 */
	private boolean inGameMenu = false;

	/**
	 * Index last chosen in the game-type list, kept while the options list is shown.
	 */
	public static int gameMenuIndex = 0;

	/**
	 * Null whenever no timer is running; startRefreshTimer checks this, so a second timer is never
	 * started.
	 */
	private Timer refreshTimer;

	private int tickCount = 0;

	public GameCanvas2(SplashCanvas host)
	{
		this.host = host;
		this.setFullScreenMode(true);
		this.scores = new ScoreStore(this);
		this.menu = new Menu();
		this.textScreen = new TextScreen(this);
		this.highScores = new HighScoreScreen(this);
		this.gameBoard = new GameCanvas(this);
	}

	/**
	 * Returns to the main list from any level. It stops the board's timer, rebuilds the main list,
	 * clears both level flags and ad focus, restarts the refresh timer if none is running, and
	 * shows this canvas.
	 */
	public final void resetMenu()
	{
		this.highScores.reset();
		this.gameBoard.stopTimer();
		this.menu.setup(GameAssets.ballTower, GameAssets.mainMenuImages, this.getWidth(), this.getHeight());
		this.inSubMenu = false;
		this.inGameMenu = false;
		AdsHelper.setTopAdActive(false);
		AdsHelper.setBottomAdActive(false);
		this.highScores.reset();
		this.startRefreshTimer();
		this.host.midlet.show(this);
	}

	/**
	 * Clears to white, then draws the centred background, the list and the two ad banners. In
	 * either nested list, the banner area's lower limit is raised by the footer bar's height to
	 * leave room for the Go and Back buttons drawn over the bar.
	 */
	protected final void paint(Graphics g)
	{
		g.setColor(0xFFFFFF);
		g.setClip(0, 0, this.getWidth(), this.getHeight());
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.drawImage(GameAssets.background, this.getWidth() / 2, this.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		this.menu.drawItems(g);

		// The main list has no footer, so here the banner area reaches to two pixels above the
		// bottom edge.
		if ( !(this.inSubMenu || this.inGameMenu))
		{
			AdsHelper.layoutBanner(this.getWidth(), this.getHeight(), 2, this.getHeight() - 2);
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);
		}
		else if (this.inSubMenu && !this.inGameMenu)
		{
			AdsHelper.layoutBanner(this.getWidth(), this.getHeight(), 2, this.getHeight() - 2
					- GameAssets.footerBar.getHeight());
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);
			this.drawButtons(g, GameAssets.buttonGo, GameAssets.buttonBack);
		}
		else if (this.inGameMenu && !this.inSubMenu)
		{
			AdsHelper.layoutBanner(this.getWidth(), this.getHeight(), 2, this.getHeight() - 2
					- GameAssets.footerBar.getHeight());
			AdsHelper.setBannerColor(0x7C6A00);
			AdsHelper.drawTopAd(g);
			AdsHelper.drawBottomAd(g);
			this.drawButtons(g, GameAssets.buttonGo, GameAssets.buttonBack);
		}
		// Leaves the full-canvas clip in place for whatever paints next.
		g.setClip(0, 0, this.getWidth(), this.getHeight());
	}

	protected final void sizeChanged(int width, int height)
	{
		// Marks the layout stale; the list is laid out again only by a later Menu.setup call.
		this.layoutDone = false;
	}

	/**
	 * Draws the footer bar twice, one copy ending and one starting at the horizontal centre, so it
	 * spans both halves of the bottom edge. Each non-null button is centred on its own copy, half
	 * a bar width from the centre. For example, with a width of 240 and a 100-wide bar, the
	 * buttons sit at x 70 and 170. If both buttons are null, only the bar is drawn.
	 */
	private void drawButtons(Graphics g, Image leftButton, Image rightButton)
	{
		g.drawImage(GameAssets.footerBar, this.getWidth() / 2, this.getHeight(), Graphics.RIGHT
				| Graphics.BOTTOM);
		g.drawImage(GameAssets.footerBar, this.getWidth() / 2, this.getHeight(), Graphics.LEFT
				| Graphics.BOTTOM);
		if (leftButton != null && rightButton != null)
		{
			g.drawImage(leftButton,
					this.getWidth() / 2 - GameAssets.footerBar.getWidth() / 2, this.getHeight()
							- GameAssets.footerBar.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
			g.drawImage(rightButton,
					this.getWidth() / 2 + GameAssets.footerBar.getWidth() / 2, this.getHeight()
							- GameAssets.footerBar.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (leftButton == null && rightButton != null)
		{
			g.drawImage(rightButton,
					this.getWidth() / 2 + GameAssets.footerBar.getWidth() / 2, this.getHeight()
							- GameAssets.footerBar.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		else if (leftButton != null && rightButton == null)
		{
			g.drawImage(leftButton,
					this.getWidth() / 2 - GameAssets.footerBar.getWidth() / 2, this.getHeight()
							- GameAssets.footerBar.getHeight() / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
	}

	/**
	 * Handles key codes. -7 backs out to the main list, -6 and -5 act on the current selection at
	 * the current level, and -1/KEY_NUM2 and -2/KEY_NUM8 move the selection, passing through the
	 * ad banners as selection -1 and items.length. The canvas is repainted after every key.
	 */
	protected final void keyPressed(int keyCode)
	{

		switch (keyCode)
		{
			case -7:
				// back to the main menu
				if (this.inSubMenu)
				{
					this.resetMenu();
				}
				if (this.inGameMenu)
				{
					this.resetMenu();
				}
				this.repaint();
				break;
			case -6:
			case -5:
				// A selection of -1 or items.length means an ad banner has focus rather than a
				// list row. Every level handles these the same way: it opens that ad, drops ad
				// focus and returns to row 0.
				int index = this.menu.selected;
				if (this.inGameMenu && !this.inSubMenu)
				{
					gameMenuIndex = index;
					System.out.println("index value inside Game Sub Menu : " + index);
					if (index == -1)
					{
						AdsHelper.openTopAd();
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = 0;
					}
					else if (index == 0 || index == 1)
					{
						// Moves to the options list, and gameMenuIndex keeps which game type was
						// picked. Any other index changes nothing.
						gameMenuIndex = this.menu.selected;
						this.inSubMenu = true;
						this.inGameMenu = false;
						this.menu.setup(GameAssets.gameOptions, GameAssets.ballSetImages, this.getWidth(), this.getHeight());
					}
					else if (index == this.menu.items.length)
					{
						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = 0;
					}
				}
				else if (this.inSubMenu && !this.inGameMenu)
				{
					subMenuIndex = index;
					System.out.println("index value inside  Sub Menu .......: " + index);
					if (index == -1)
					{
						AdsHelper.openTopAd();
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = 0;
					}
					else if (index == 0 || index == 1 || index == 2)
					{
						// Starts a game. The board is reset, its timer started and its settings
						// initialised before it is shown, and background music plays only when
						// sound is enabled.
						subMenuIndex = this.menu.selected;
						this.gameBoard.startGame();
						this.highScores.reset();
						this.gameBoard.startTimer();
						this.gameBoard.settings.init();
						if (Settings.soundEnabled)
							this.gameBoard.sfxPlayer.playBackground();
						this.host.midlet.show(this.gameBoard);
					}
					else if (index == this.menu.items.length)
					{
						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = 0;
					}
				}
				else
				{
					System.out.println("Index value in main menu....: " + index);
					if (index == -1)
					{
						AdsHelper.openTopAd();
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = 0;
					}
					else if (index == 0)
					{
						// Moves to the game-type list with subMenuIndex reset to 0.
						subMenuIndex = index;
						this.inGameMenu = true;
						this.inSubMenu = false;
						this.menu.setup(GameAssets.playMode, GameAssets.gameTypeImages, this.getWidth(), this.getHeight());
					}
					else if (index == 1)
					{
						// Scores are reloaded from the record store before the high-score screen
						// prepares its rows, and that screen opens with its first entry selected.
						this.scores.loadScores();
						this.highScores.prepare();
						HighScoreScreen.loading = false;
						this.highScores.selectedIndex = 0;
						this.host.midlet.show(this.highScores);
					}
					else if (index == 2)
					{
						try
						{
							StartMidlet midlet = this.host.midlet;
							String url = AppConfig.url;
							try
							{
								System.out.println("url........." + url); 
								// platformRequest returns true when the MIDlet must exit before
								// the request can go ahead, so the app is destroyed only in that
								// case.
								if (midlet.platformRequest(url))
									midlet.destroyApp(true);
							}
							catch (ConnectionNotFoundException con)
							{
								// Each failure type shows the same two-second alert and leaves the
								// menu as it was.
								Alert alert = new Alert("Error Found");
								alert.setString("Please check your GPRS connection settings...");
								alert.setTimeout(2000);
								midlet.show(alert);
							}
							catch (SecurityException con)
							{
								Alert alert = new Alert("Error Found");
								alert.setString("Please check your GPRS connection settings...");
								alert.setTimeout(2000);
								midlet.show(alert);
							}
							catch (Exception con)
							{
								Alert alert = new Alert("Error Found");
								alert.setString("Please check your GPRS connection settings...");
								alert.setTimeout(2000);
								midlet.show(alert);
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else if (index == 3)
					{
						// Both scroll positions are reset so each text screen opens at its
						// top-left.
						TextScroller.scrollY = 0;
						TextScroller.scrollX = 0;
						this.textScreen
								.setText(" >     Falling Chuzzle >     Licence Version 2.0.0 >     Powered by Sample Studio >      >     Email: info@studio.example >     Support: support@studio.example >     Sales: sales@studio.example >      >     All Rights Reserved >     www.studio.example >      >      >        ");
						this.host.midlet.show(this.textScreen);
					}
					else if (index == 4)
					{
						TextScroller.scrollY = 0;
						TextScroller.scrollX = 0;
						this.textScreen
								.setText(" >      Arrange the falling chuzzle shape to complete a row and explode it. Try to make chain explosions to get more points and submit your score online to show your capability to the world. >      >      Controls: >      -Press Up/2 key to change shape. >      -Press Down, Left, Right (8, 4, 6) key to move down, left or right. >      >      >      >     ");
						this.host.midlet.show(this.textScreen);
					}
					else if (index == 5)
					{
						this.host.midlet.destroyApp(true);
					}
					else if (index == this.menu.items.length)
					{

						AdsHelper.openBottomAd();
						AdsHelper.setBottomAdActive(false);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = 0;
					}
				}

				this.repaint();
				break;
			case -1:
			case KEY_NUM2:
				// Up from row 0 moves focus to the top ad if isTopFocused returns true, otherwise
				// to the bottom ad if isBottomFocused returns true. If neither does,
				// Menu.handleKey wraps the selection to the last row.
				if (this.menu.selected == 0)
				{
					if (AdsHelper.isTopFocused())
					{
						this.menu.selected = -1;
						AdsHelper.setTopAdActive(true);
						AdsHelper.setBottomAdActive(false);
					}
					else if (AdsHelper.isBottomFocused())
					{
						AdsHelper.setBottomAdActive(true);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = this.menu.items.length;
					}
					else
					{
						AdsHelper.setBottomAdActive(false);
						AdsHelper.setTopAdActive(false);
						this.menu.handleKey(keyCode);
					}
				}
				else if (this.menu.selected == -1)
				{
					// From the top ad, up moves focus to the bottom ad when available. Otherwise
					// handleKey decrements -1 to -2, which wraps the selection to the last row.
					if (AdsHelper.isBottomFocused())
					{
						AdsHelper.setBottomAdActive(true);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = this.menu.items.length;
					}
					else
					{
						AdsHelper.setBottomAdActive(false);
						AdsHelper.setTopAdActive(false);
						this.menu.handleKey(keyCode);
					}
				}
				else
				{
					AdsHelper.setBottomAdActive(false);
					AdsHelper.setTopAdActive(false);
					this.menu.handleKey(keyCode);
				}
				break;
			case -2:
			case KEY_NUM8:
				// Down from the last row mirrors up: it goes to the bottom ad, else the top ad,
				// else wraps to row 0 through Menu.handleKey, which also restores the centred
				// layout.
				if (this.menu.selected == this.menu.items.length - 1)
				{
					if (AdsHelper.isBottomFocused())
					{
						AdsHelper.setBottomAdActive(true);
						AdsHelper.setTopAdActive(false);
						this.menu.selected = this.menu.items.length;
					}
					else if (AdsHelper.isTopFocused())
					{
						AdsHelper.setTopAdActive(true);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = -1;
					}
					else
					{
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						this.menu.handleKey(keyCode);
					}
				}
				else if (this.menu.selected == this.menu.items.length)
				{
					// From the bottom ad, down goes to the top ad if available; otherwise it
					// returns straight to row 0.
					if (AdsHelper.isTopFocused())
					{
						AdsHelper.setTopAdActive(true);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = -1;
					}
					else
					{
						AdsHelper.setTopAdActive(false);
						AdsHelper.setBottomAdActive(false);
						this.menu.selected = 0;
					}
				}
				else
				{
					AdsHelper.setBottomAdActive(false);
					AdsHelper.setTopAdActive(false);
					this.menu.handleKey(keyCode);
				}
				break;
		}
		this.repaint();

	}
	
	/**
	 * The first run comes after five seconds, then one run every second.
	 */
	private void startRefreshTimer()
	{
		if (this.refreshTimer == null)
		{
			this.refreshTimer = new Timer();
			this.refreshTimer.schedule(new MenuTimerTask(this), 5000, 1000);
		}
	}

	/**
	 * The cancelled timer is also set to null, because a cancelled Timer cannot schedule again;
	 * showNotify then creates a fresh one.
	 */
	protected final void hideNotify()
	{
		if (this.refreshTimer != null)
		{
			this.refreshTimer.cancel();
			this.refreshTimer = null;
		}
		super.hideNotify();
	}

	protected final void showNotify()
	{
		this.startRefreshTimer();
		super.showNotify();
	}

	/**
	 * Counts calls and repaints on every call. After the first 50 calls, it requests a new ad on
	 * every 30th call, for example on calls 60, 90 and 120.
	 */
	public final void tick()
	{
		tickCount++;
		if (tickCount > 50 && tickCount % 30 == 0)
		{
			System.out.println("---In Mainmenu Requesting for updated Ads----");
			AdsHelper.requestAd();
		}
		this.repaint();
	}
}
