/*
 * Loads every image the menus and game screens draw into static fields when an instance is
 * constructed; the instance itself is not kept, only the loaded fields matter. Other classes read
 * these fields directly, so construction must finish before any canvas paints. All loads run in
 * one try block in a fixed order, so the first missing resource stops every later load and leaves
 * those fields null while the constructor still returns normally. The diamond arrays are sized
 * from Ball.TYPE_COUNT, which ties the number of piece types to the resource files present.
 */
package app;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class GameAssets {

	//Common Assets

	protected static Image menuBarTop, menuBar, background,transparent;

	/**
	 * Six slots, but only indices 1 to 5 are filled, from /backgrounds/1.jpg to 5.jpg; index 0
	 * stays null.
	 */
	protected static Image[] mainBackgrounds;

	protected static Image footerBar,headerBar,gameOptions,ballTower,playMode;

	protected static Image buttonPrimary, buttonSecondary, buttonTertiary;

	//Game Screen Images
	protected static Image[] diamonds,diamondsDecreasing,animationFrames;

	protected static Image buttonYes, buttonNo, buttonOptions, buttonCancel, buttonBack, buttonPlayAgain,buttonGo,levelSprite,levelFailed;
	
	protected static Image[] mainMenuImages;
	protected static Image[] ballSetImages;
	protected static Image[] gameTypeImages;
	/**
	 * Both hold three entries; they share the first and third images and differ only in the middle
	 * one.
	 */
	protected static Image[] gameMenuImages,gameMenuAltImages;
	protected static Image[] scoreMenuImages;



	//Constructor
	protected GameAssets()
	{
		try{

			System.out.println("Testing ...");

			mainMenuImages=new Image[6];


			mainBackgrounds = new Image[6];
			
			// Loads /mainMenu/0.png through 5.png, one per main menu entry, matching the six
			// indices MenuCanvas dispatches on in its main menu.
			for (int i = 0; i < mainMenuImages.length; i++) 
			{		
				mainMenuImages[i] = Image.createImage("/mainMenu/"+i+".png");	
			
			}
			for (int i = 1; i <= 5; i++)
			{

				mainBackgrounds[i] = Image.createImage("/backgrounds/" + i + ".jpg");					
			}
			ballSetImages=new Image[3];
			gameTypeImages=new Image[2];

			gameMenuImages=new Image[3];
			gameMenuAltImages=new Image[3];
			
            
			gameMenuImages[0]=Image.createImage("/gameMenu/0.png");
			
			gameMenuImages[1]=Image.createImage("/gameMenu/1.png");
			
			gameMenuImages[2]=Image.createImage("/gameMenu/2.png");

			gameMenuAltImages[0]=Image.createImage("/gameMenu/0.png");
			
			gameMenuAltImages[1]=Image.createImage("/gameMenu/3.png");
			
			gameMenuAltImages[2]=Image.createImage("/gameMenu/2.png");


			// The three ball set choices, shown as the menu that follows once a play mode is
			// picked.
			ballSetImages[0]=Image.createImage("/gamesubMenu/3 ball set.png");
			
			ballSetImages[1]=Image.createImage("/gamesubMenu/4 ball set.png");
			
			ballSetImages[2]=Image.createImage("/gamesubMenu/random ball set.png");	
			
			
			System.out.println("tested Play Menu  .....");
			gameTypeImages[0]=Image.createImage("/gamesubMenu/free hand.png");
			
			gameTypeImages[1]=Image.createImage("/gamesubMenu/time trail.png");
		
			System.out.println("tested Game Typeeeeeee....");
			
			
			scoreMenuImages=new Image[4];
			
			for (int i = 0; i < scoreMenuImages.length; i++)
			{
				scoreMenuImages[i] = Image.createImage("/scoreMenu/" + i + ".png");
				
			}
			
            
			ballTower=Image.createImage("/ball tower.png");
			
			gameOptions=Image.createImage("/game options.png");

			
			
			
             playMode=Image.createImage("/play mode.png");
			
			headerBar = Image.createImage("/headerBar.png");

			menuBarTop = Image.createImage("/menubar1.png");

			menuBar = Image.createImage("/menubar.png");

			background = Image.createImage("/backgrounds/background.png");

			//   Buttons
			buttonPrimary = Image.createImage("/button1.png");

			buttonSecondary = Image.createImage("/button2.png");

			buttonTertiary = Image.createImage("/button3.png");

			//  Footer
			footerBar = Image.createImage("/Lskrsk.png");


			transparent = Image.createImage("/trans.png");

			levelFailed =Image.createImage("/Levelfailed.png");
			levelSprite=Image.createImage("/level sprite.png");
			System.out.println("Testing 000");
			buttonYes = Image.createImage("/buttons/yes.png");

			buttonNo = Image.createImage("/buttons/no.png");

			buttonOptions = Image.createImage("/buttons/options.png");

			buttonCancel = Image.createImage("/buttons/cancel.png");

			buttonBack = Image.createImage("/buttons/back.png");

			Image.createImage("/buttons/ok.png");

			buttonPlayAgain = Image.createImage("/buttons/playagain.png");

			buttonGo = Image.createImage("/buttons/go.png");

			System.out.println("Testing 111");
			//Loading animated frames  
			animationFrames=new Image[10];
			// Files are numbered from 1 but stored from 0, so /animation/1.png lands in slot 0 and
			// 10.png in slot 9.
			for(int i=1;i<=10;i++)
				animationFrames[i-1]=Image.createImage("/animation/"+i+".png");


			// With TYPE_COUNT 5 this reads /diamonds/0.png to 4.png and the same names under
			// /diamondsDecreasing; a Ball's color indexes straight into these arrays.
			diamondsDecreasing=new Image[Ball.TYPE_COUNT];
			diamonds= new Image[Ball.TYPE_COUNT];	
			//Loading default diamond images
			for(int i=0;i<diamonds.length;i++){


				diamonds[i] = Image.createImage("/diamonds/" + i + ".png");
			}
			System.out.println("Testing 222");
			//loading blast images
			for(int i=0;i<diamondsDecreasing.length;i++)
			{


				diamondsDecreasing[i]=Image.createImage("/diamondsDecreasing/"+i+".png");
			}



		}//end Common Assets
		catch(IOException ioe)
		{
			// Only logged, so construction carries on as if loading had succeeded, and every image
			// after the failing one stays null.
			ioe.printStackTrace();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
