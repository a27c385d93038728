/*
 * Shows either the key-info image (num 1) or a three-page help sequence (num 2 to 4), each a
 * full-screen picture. num picks the image and, for help, counts the page. Each key press after a
 * paint turns the page or returns to a new SpaceBallMain given menuStatus, stageNum and play, so
 * the menu reopens on the same item with any paused game.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;

public class HelpKeyinfo extends Canvas
{
	SpaceBall sb;
	int num;
	int menuStatus;
	int stageNum;
	Image[] help = new Image[3];
	Image keyinfo;
	BackLight bl;
	
	boolean keyTurn = false;

	SpaceBallPlay play;

	public HelpKeyinfo(SpaceBall sb, int num, int menuStatus, int stageNum, SpaceBallPlay play)
	{
		this.sb = sb;
		this.num = num;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;

		try
		{
			// All three help pages load up front because paging only increments num from 2 to 4.
			if (num == 2)
			{
				help[0] = Image.createImage("/img/help0.png");
				help[1] = Image.createImage("/img/help1.png");
				help[2] = Image.createImage("/img/help2.png");
			}
			else if (num == 1)
			{
				keyinfo = Image.createImage("/img/keyinfo0.png");
			}
		}
		catch (Exception e) {}
		
		bl = new BackLight();
		BackLight.on(0);
	}

	public void paint(Graphics g)
	{
		if(num == 1)
			g.drawImage(keyinfo, 0, 0, Graphics.TOP|Graphics.LEFT);
		else if(num == 2)
			g.drawImage(help[0], 0, 0, Graphics.TOP|Graphics.LEFT);
		else if(num == 3)
			g.drawImage(help[1], 0, 0, Graphics.TOP|Graphics.LEFT);
		else if(num == 4)
			g.drawImage(help[2], 0, 0, Graphics.TOP|Graphics.LEFT);

		// Keys count only once a page has been drawn.
		keyTurn = true;
	}

	public void keyPressed(int keyCode)
	{
		if (keyTurn)
		{
			switch(num)
					
			{
				case 1:
					keyTurn = false;
					// Passing false for main and for loading images makes the new menu show its
					// loading animation and reload its images.
					SpaceBallMain sbMain1 = new SpaceBallMain(sb, false, menuStatus, stageNum, false, play);
					Display.getDisplay(sb).setCurrent(sbMain1);
					sb = null;
					help = null;
					keyinfo = null;
					bl = null;
					play = null;
					sbMain1 = null;
					System.gc();
				break;

				case 2:
					// Pages 2 and 3 step to the next page instead of leaving.
					num++;
					repaint(0, 0, 128, 160);
					serviceRepaints();
				break;

				case 3:
					num++;
					repaint(0, 0, 128, 160);
					serviceRepaints();
				break;

				case 4:
					keyTurn = false;
					SpaceBallMain sbMain2 = new SpaceBallMain(sb, false, menuStatus, stageNum, false, play);
					Display.getDisplay(sb).setCurrent(sbMain2);
					sb = null;
					help = null;
					keyinfo = null;
					bl = null;
					play = null;
					sbMain2 = null;
					System.gc();
			}
		}
	}
}
