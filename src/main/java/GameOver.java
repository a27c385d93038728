/*
 * Shows the end-of-round screen picked by num: values 1 to 4 draw a failure reason over a tiled
 * border built once by aniFail, 5 draws a game-over screen and 6 a stage-clear screen. The
 * constructor loads only the images that num needs, starts a thread that repaints every 500 ms and
 * starts one of two tunes. Each paint flips animationTerm, so frames alternate and give a blink or
 * bounce. After the first paint a key press leads on: num 5 opens SpaceBallRank with the score,
 * and any other value opens a new SpaceBallPlay with stage, energy and score.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;

public class GameOver extends Canvas implements Runnable
{
	SpaceBall sb;
	Image[] imgClear = new Image[2];
	Image imgLongLength, imgMeetWall, imgTimeOver, imgMeetBody;
	Image[] imgGameOver = new Image[2];
	Image backGround, imgFailTile, imgFailText;
	Thread thread;
	Graphics backGroundGraphics;
	/**
	 * num picks the screen in every switch; stage, energy and score are only passed on to the next
	 * screen in keyPressed.
	 */
	int stage, num, energy, score;

	/**
	 * Flipped between 0 and 1 by each draw method, so with 500 ms frames each two-frame cycle
	 * lasts one second.
	 */
	int animationTerm = 0;

	MediaPlayer mpClear, mpFail;
	BackLight bl;
	/**
	 * Keeps run looping; keyPressed clears it when this screen is left.
	 */
	boolean threadStatus = true;
	/**
	 * False until the first paint, so keys pressed before the screen is drawn are ignored; reset
	 * on the accepted press so one press makes one transition.
	 */
	boolean keyTurn = false;

	public GameOver(SpaceBall sb, int stage, int energy, int num, int score)
	{
		this.sb = sb;
		this.stage = stage;
		this.energy = energy;
		this.num = num;
		this.score = score;
		
		// A failed load is swallowed and leaves that image field null.
		try
		{
			switch(num)
					
			{
				case 1:
					imgMeetWall = Image.createImage("/img/meetwall.png");
				break;

				case 2:
					imgMeetBody = Image.createImage("/img/meetbody.png");
				break;

				case 3:
					imgLongLength = Image.createImage("/img/longlength.png");
				break;

				case 4:
					imgTimeOver = Image.createImage("/img/timeover.png");
				break;

				case 5:
					imgGameOver[0] = Image.createImage("/img/gameover0.png");
					imgGameOver[1] = Image.createImage("/img/gameover1.png");
				break;

				case 6:
					imgClear[0] = Image.createImage("/img/clear0.png");
					imgClear[1] = Image.createImage("/img/clear1.png");
			}
		}
		catch (Exception e) {}
		
		// Only the failure screens use the tiled background; screens 5 and 6 draw full-screen
		// images.
		if (num==1 || num==2 || num==3 || num==4)
			aniFail();
		
		mpClear = new MediaPlayer();
		mpFail = new MediaPlayer();
		
		bl = new BackLight();
		BackLight.on(0);
		
		thread = new Thread(this);
		thread.start();

		switch (num)
		{
			case 6:
				mpClear.setMediaLocation("/midi/clear.mid");
				mpClear.start();
			break;
			
			default:
				mpFail.setMediaLocation("/midi/fail.mid");
				mpFail.start();
		}
	}

/******************* Image making and drawing Method ***********/
	private void aniFail()
	{
			try
			{
				imgFailTile = Image.createImage("/img/failtile.png");
				imgFailText = Image.createImage("/img/failtext.png");

				// A mutable 128x160 image, the same area that run repaints.
				backGround = Image.createImage(128, 160);

			}catch (Exception e) {}
		
			//gameover backimage
			backGroundGraphics = backGround.getGraphics();

			// With 16-pixel tiles this fills three rows across the top (y 0 to 47), columns at x 0
			// and 112 for y 48 to 143, and a row at y 144, leaving a 96x96 hole at (16,48) where
			// each reason image is drawn.
			for(int i=0; i<3; i++)
			{
				for(int j=0; j<8; j++)
					backGroundGraphics.drawImage(imgFailTile, 16*j, 16*i, Graphics.TOP|Graphics.LEFT);
			}

			for(int i=0; i<6; i++)
			{
				backGroundGraphics.drawImage(imgFailTile, 0, 16*3+16*i, Graphics.TOP|Graphics.LEFT);
				backGroundGraphics.drawImage(imgFailTile, 16*7, 16*3+16*i, Graphics.TOP|Graphics.LEFT);
			}

			for(int i=0; i<8; i++)
				backGroundGraphics.drawImage(imgFailTile, 16*i, 16*9, Graphics.TOP|Graphics.LEFT);

	}
/******************************** Painting Method **********************/
	public void paint(Graphics g)
	{
			switch(num)
			{
				case 1:
					meetWall(g);
				break;

				case 2:
					meetBody(g);
				break;

				case 3:
					longLength(g);
				break;

				case 4:
					timeOver(g);
				break;

				case 5:
					gameOver(g);
				break;
				
				case 6:
					clear(g);
			}
		
			keyTurn = true;
	}

	private void meetWall(Graphics g)
	{
		g.drawImage(backGround, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgMeetWall, 16, 48, Graphics.TOP|Graphics.LEFT);

		// The fail text appears only on frames where animationTerm was 0, so it blinks on for 500
		// ms and off for 500 ms.
		if(animationTerm == 0)
		{
			g.drawImage(imgFailText, 19, 5, Graphics.TOP|Graphics.LEFT);
			animationTerm = 1;
		}
		else
			animationTerm = 0;
	}

	private void meetBody(Graphics g)
	{
		g.drawImage(backGround, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgMeetBody, 16, 48, Graphics.TOP|Graphics.LEFT);

		if(animationTerm == 0)
		{
			g.drawImage(imgFailText, 19, 5, Graphics.TOP|Graphics.LEFT);
			animationTerm = 1;
		}
		else
			animationTerm = 0;
	}

	private void longLength(Graphics g)
	{
		g.drawImage(backGround, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgLongLength, 16, 48, Graphics.TOP|Graphics.LEFT);

		if(animationTerm == 0)
		{
			g.drawImage(imgFailText, 19, 5, Graphics.TOP|Graphics.LEFT);
			animationTerm = 1;
		}
		else
			animationTerm = 0;
	}

	private void timeOver(Graphics g)
	{
		g.drawImage(backGround, 0, 0, Graphics.TOP|Graphics.LEFT);
		g.drawImage(imgTimeOver, 16, 48, Graphics.TOP|Graphics.LEFT);

		if(animationTerm == 0)
		{
			g.drawImage(imgFailText, 19, 5, Graphics.TOP|Graphics.LEFT);
			animationTerm = 1;
		}
		else
			animationTerm = 0;
	}

	private void gameOver(Graphics g)
	{
		g.drawImage(imgGameOver[0], 0, 0, Graphics.TOP|Graphics.LEFT);
		
		// The second image alternates between y 96 and y 86, a 10-pixel bounce.
		if(animationTerm == 0)
		{
			g.drawImage(imgGameOver[1], 55, 96, Graphics.TOP|Graphics.LEFT);
			animationTerm = 1;
		}
		else
		{
			g.drawImage(imgGameOver[1], 55, 86, Graphics.TOP|Graphics.LEFT);
			animationTerm = 0;
		}
	}
	
	private void clear(Graphics g)
	{
		g.drawImage(imgClear[0], 0, 0, Graphics.TOP | Graphics.LEFT);
		// The overlay is drawn only on every second frame, over the first image.
		if(animationTerm == 0)
		{
			animationTerm = 1;
		}
		else
		{
			g.drawImage(imgClear[1], 0, 0, Graphics.TOP | Graphics.LEFT);
			animationTerm = 0;
		}
	}

/****************** Memory Releasing Method **************/
	private void init()
	{
		// Drops references once the next screen is shown; the thread stops because threadStatus
		// was cleared, not because this field is nulled.
		sb = null;

		imgClear = null;
		imgLongLength = null;
		imgMeetWall = null;
		imgTimeOver = null;
		imgMeetBody = null;
		imgGameOver = null;
		backGround = null;
		imgFailTile = null;
		imgFailText = null;
		backGroundGraphics = null;

		thread = null;

		mpClear = null;
		mpFail = null;
		bl = null;

	}

/************************* key pressing Method *****************/
	public void keyPressed(int keyCode)
	{
		if (keyTurn)
		{
			// Game over leads to the ranking screen carrying the final score and stage.
			if (num==5)
			{
				keyTurn = false;
				threadStatus = false;
				SpaceBallRank sbRank = new SpaceBallRank(sb, score, 1, stage, null);
				Display.getDisplay(sb).setCurrent(sbRank);
				init();
				sbRank = null;
				System.gc();
			}
			else
			{
				keyTurn = false;
				threadStatus = false;
				// Any other screen starts play again at the same stage with the current energy and
				// score.
				SpaceBallPlay sbPlay = new SpaceBallPlay(sb, stage, energy, score);
				Display.getDisplay(sb).setCurrent(sbPlay);
				init();
				sbPlay = null;
				System.gc();
			}
		}
	}
	
	public void run()
	{
		try
		{
			// Ends when threadStatus is cleared or the sleep throws; serviceRepaints waits for
			// each paint to finish before the next sleep.
			while(threadStatus)
			{
				Thread.sleep(500);
				repaint(0, 0, 128, 160);
				serviceRepaints();
			}
		}
		catch (Exception e){}
	}
}
