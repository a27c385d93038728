/*
 * Runs the main menu and its loading screen. With loadMainImages set, every menu image loads in
 * the constructor; otherwise only three loading frames load, and the first paint starts a thread
 * that runs loadResource, which repaints between batches so the animation advances, then clears
 * drawLoading. When main is set, the title paint starts the intro tune and a thread that switches
 * to menu item 1 after two seconds. menuStatus is the selected item 1 to 5; with a paused game
 * (play not null) item 2 becomes Continue and item 1 is skipped. FIRE opens play, key info, help
 * or the ranking, passing menuStatus and stageNum so those screens can return here.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import mmpp.media.BackLight;
import mmpp.media.MediaPlayer;

public class SpaceBallMain extends Canvas implements Runnable, CommandListener
{
	SpaceBall sb;
	
	Image spaceMain, box;
	Image start, stage, keyInfo, help, rank, quit, cont;
	Image[] number = new Image[10];
	int menuStatus, stageNum;
	/**
	 * Set only for the title shown at start; paint grants keyTurn only when it is false, so keys
	 * wait until run clears it.
	 */
	boolean main;

	boolean keyTurn = false;

	MediaPlayer mpIntro, mpMenu;
	BackLight bl;

	Thread thread;

	Image[] load = new Image[3];
	/**
	 * Index of the loading frame drawn next, cycling 0, 1, 2, 0.
	 */
	int num = 0;
	
	/**
	 * drawLoading picks loading animation or menu; loadImage makes the first paint start the load
	 * thread; threadStart tells run which job to do.
	 */
	boolean drawLoading = true;
	boolean loadImage = true;
	boolean threadStart = true;

	Command cmdExit;

	SpaceBallPlay play;

	public SpaceBallMain(SpaceBall sb, boolean main, int menuStatus, int stageNum,
		boolean loadMainImages, SpaceBallPlay play)
	{
		this.sb = sb;
		this.main = main;
		this.menuStatus = menuStatus;
		this.stageNum = stageNum;
		this.play = play;

		setCommandListener(this);

		cmdExit = new Command("Exit", Command.EXIT, 1);

		try
		{
			// Loading everything here clears all three flags, so paint never shows the loading
			// screen or starts the load thread; cont is not loaded on this path.
			if(loadMainImages)
			{
				drawLoading = false;
				loadImage = false;
				threadStart = false;
				spaceMain = Image.createImage("/img/spballmain.png");

				box = Image.createImage("/img/menubox.png");

				start = Image.createImage("/img/menustart.png");
				stage = Image.createImage("/img/menustage.png");
				keyInfo = Image.createImage("/img/menukeyinfo.png");
				help = Image.createImage("/img/menuhelp.png");
				rank = Image.createImage("/img/menurank.png");
				
				for(int i=0; i<number.length; i++)
					number[i] = Image.createImage("/img/number"+i+".png");

				quit = Image.createImage("/img/menuquit.png");

				addCommand(cmdExit);

			}
			else
			{
				for(int i=0; i<load.length; i++)
					load[i] = Image.createImage("/img/load"+i+".png");
			}
		}
		catch (Exception e) {}
	
		mpIntro = new MediaPlayer();
		mpMenu = new MediaPlayer();
		// Set once and restarted on every menu move and selection.
		mpMenu.setMediaLocation("/midi/menu.mid");

		bl = new BackLight();
		BackLight.on(0);
	}
	
	private void loadResource()
	{
		try
		{
			spaceMain = Image.createImage("/img/spballmain.png");
			// drawLoading is still true, so each repaint and serviceRepaints pair draws the next
			// loading frame.
			repaint();
			serviceRepaints();

			box = Image.createImage("/img/menubox.png");

			start = Image.createImage("/img/menustart.png");
			repaint();
			serviceRepaints();

			stage = Image.createImage("/img/menustage.png");
			keyInfo = Image.createImage("/img/menukeyinfo.png");
			repaint();
			serviceRepaints();

			help = Image.createImage("/img/menuhelp.png");
			rank = Image.createImage("/img/menurank.png");
			repaint();
			serviceRepaints();

			for(int i=0; i<number.length; i++)
			{
				// Adds extra frames at i 3, 6 and 9 while the ten digit images load.
				if (i == 3 || i == 6 || i == 9)
				{
					repaint();
					serviceRepaints();
				}
				number[i] = Image.createImage("/img/number"+i+".png");
			}
				
			quit = Image.createImage("/img/menuquit.png");

			// The Continue label is needed only when a paused game exists.
			if (play != null)
			{
				cont = Image.createImage("/img/menucontinue.png");
			}
		}
		catch (Exception e) {}
		
		// Loading is done, so the next paint draws the menu; Exit is offered only from this point.
		drawLoading = false;
		repaint();
		serviceRepaints();

		addCommand(cmdExit);
	}	

	public void paint(Graphics g)
	{
		// Cleared before the thread starts so later paints start no second loader.
		if(loadImage)
		{
			loadImage = false;
			new Thread(this).start();
		}


		if (drawLoading)
		{
			g.setColor(0, 0, 128);
			g.fillRect(0, 0, 128, 160);
			g.drawImage(load[num], 64, 80, Graphics.VCENTER|Graphics.HCENTER);

			switch(num)
		
			{
				case 0:
					num = 1;
				break;

				case 1:
					num = 2;
				break;

				case 2:
					num = 0;
			}

		}
		else
		{
			g.drawImage(spaceMain, 0, 0, Graphics.TOP|Graphics.LEFT);

			// menuStatus 0 is the title picture without the menu.
			if (menuStatus == 0)
			{
				if (main)
				{
					mpIntro.setMediaLocation("/midi/intro.mid");
					mpIntro.start();
					
					thread = new Thread(this);
					thread.start();
				}
				else
					menuStatus++;
		
			}
			else
			{
				g.drawImage(quit, 97, 146, Graphics.TOP|Graphics.LEFT);
			
				// The highlight box is drawn before the labels so they stay on top; its y values
				// 53, 74, 95, 116 and 135 match the label rows.
				if(play == null)
				{
					switch (menuStatus)
					{
						case 1:
							g.drawImage(box, 64, 53, Graphics.VCENTER|Graphics.HCENTER);
						break;
						
						case 2:
							g.drawImage(box, 64, 74, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 3:
							g.drawImage(box, 64, 95, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 4:
							g.drawImage(box, 64, 116, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 5:
							g.drawImage(box, 64, 135, Graphics.VCENTER|Graphics.HCENTER);
						break;
					}

					g.drawImage(start, 64, 53, Graphics.VCENTER|Graphics.HCENTER);
					g.drawImage(stage, 53, 74, Graphics.VCENTER|Graphics.HCENTER);
					
					// Stage is drawn as two digits: 7 gives 0 and 7, 15 gives 1 and 5; 20 has its
					// own case because the else branch would index number[10].
					switch(stageNum)
					{
						case 10:
							g.drawImage(number[1], 86, 74, Graphics.VCENTER|Graphics.HCENTER);
							g.drawImage(number[0], 96, 74, Graphics.VCENTER|Graphics.HCENTER);
						break;
						case 20:
							g.drawImage(number[2], 86, 74, Graphics.VCENTER|Graphics.HCENTER);
							g.drawImage(number[0], 96, 74, Graphics.VCENTER|Graphics.HCENTER);
						break;
						default:
							if(stageNum < 10)
							{
								g.drawImage(number[0], 86, 74, Graphics.VCENTER|Graphics.HCENTER);
								g.drawImage(number[stageNum], 96, 74, Graphics.VCENTER|Graphics.HCENTER);
							}
							else
							{
								g.drawImage(number[1], 86, 74, Graphics.VCENTER|Graphics.HCENTER);
								g.drawImage(number[stageNum - 10], 96, 74, Graphics.VCENTER|Graphics.HCENTER);
							}
					}
				}
				else
				{
					// No case 1 here because with a paused game the selection cycles only through
					// 2 to 5.
					switch (menuStatus)
					{						
						case 2:
							g.drawImage(box, 64, 74, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 3:
							g.drawImage(box, 64, 95, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 4:
							g.drawImage(box, 64, 116, Graphics.VCENTER|Graphics.HCENTER);
						break;
		
						case 5:
							g.drawImage(box, 64, 135, Graphics.VCENTER|Graphics.HCENTER);
						break;
					}

					g.drawImage(cont, 64, 74, Graphics.VCENTER|Graphics.HCENTER);
				}	

				g.drawImage(keyInfo, 64, 95, Graphics.VCENTER|Graphics.HCENTER);
				g.drawImage(help, 64, 116, Graphics.VCENTER|Graphics.HCENTER);
				g.drawImage(rank, 64, 135, Graphics.VCENTER|Graphics.HCENTER);
			}
	
			// Keys unlock after each paint of the menu, once main is false.
			if (!main)
			keyTurn = true;
		}
	}


	public void commandAction(Command c, Displayable d)
	{
		if(c == cmdExit)
		{
			// Exit ends the MIDlet and drops this screen's references.
			sb.destroyApp(false);
			sb.notifyDestroyed();
			init();
			sb = null; 
			System.gc();
		}
	}

	private void init()
	{
		sb = null;

		spaceMain = null;
		
		box = null;
		start = null;
		stage = null;
		keyInfo = null;
		help = null;
		rank = null;
		quit = null;
		cont = null;
		number = null;

		mpIntro = null;
		mpMenu = null;
		bl = null;
		thread = null;
		load = null;
		cmdExit = null;

		play = null;
	}
	
	public void run()
	{
		try
		{
			// The same run serves two jobs: the load thread runs first with threadStart set, and
			// any later thread waits out the title.
			if(threadStart)
			{
				threadStart = false;
				
				loadResource();
			}
			else
			{
				// After two seconds of title, item 1 is selected and main cleared; the repaint
				// that follows also unlocks keys.
				Thread.sleep(2000);
				menuStatus = 1;
				main = false;
				repaint(0, 0, 128, 160);
			}
		}
		catch (Exception e){}
	}

	public void keyPressed(int keyCode)
	{
		if(keyTurn)
		{
			int keyState = getGameAction(keyCode);

			if(play == null)
			{
				// Each handled move clears keyTurn, so a further key counts only after the repaint
				// has happened.
				if (keyState == DOWN || keyCode == KEY_NUM8)
				{
					keyTurn = false;
					if (menuStatus != 5)
					menuStatus++;
					else
					menuStatus = 1;
					mpMenu.start();
					repaint();
				}

				else if (keyState == UP || keyCode == KEY_NUM2)
				{
					keyTurn = false;
					if (menuStatus != 1)
					menuStatus--;
					else
					menuStatus = 5;

					mpMenu.start();
					repaint();
				}
		
				else if (keyState == RIGHT || keyCode == KEY_NUM6)
				{
					// Left and right change the stage only while item 2 is selected, wrapping
					// within 1 to 20.
					if(menuStatus == 2)
					{
						keyTurn = false;
						if (stageNum != 20)
							stageNum++;
						else
							stageNum = 1;
		
						mpMenu.start();
						repaint();
					}
				}

				else if (keyState == LEFT || keyCode == KEY_NUM4)
				{
					if(menuStatus == 2)
					{
						keyTurn = false;
						if (stageNum != 1)
							stageNum--;
						else
							stageNum = 20;
						
						mpMenu.start();
						repaint();
					}
				}

				else if (keyState == FIRE || keyCode == KEY_NUM5)
				{
					keyTurn = false;
					mpMenu.start();
					switch (menuStatus)
		
					{
						// Items 1 and 2 both start a new game at stageNum with energy 3 and score
						// 0.
						case 1:
							keyTurn = false;
							SpaceBallPlay sbPlay1 = new SpaceBallPlay(sb, stageNum, 3, 0);
							Display.getDisplay(sb).setCurrent(sbPlay1);
							init();
							sbPlay1 = null;
							System.gc();
						break;

						case 2:
							keyTurn = false;
							SpaceBallPlay sbPlay2 = new SpaceBallPlay(sb, stageNum, 3, 0);
							Display.getDisplay(sb).setCurrent(sbPlay2);
							init();
							sbPlay2 = null;
							System.gc();
						break;
						
						case 3:
							keyTurn = false;
							// HelpKeyinfo is given 1 for key info and 2 for the help pages.
							HelpKeyinfo keyinfo = new HelpKeyinfo(sb, 1, menuStatus, stageNum, null);
							Display.getDisplay(sb).setCurrent(keyinfo);
							init();
							keyinfo = null;
							System.gc();
							
						break;
		
						case 4:
							keyTurn = false;
							HelpKeyinfo help = new HelpKeyinfo(sb, 2, menuStatus, stageNum,null);
							Display.getDisplay(sb).setCurrent(help);
							init();
							help = null;
							System.gc();
							
						break;
		
						case 5:
							keyTurn = false;
							// The ranking opens with score 0.
							SpaceBallRank sbRank = new SpaceBallRank(sb, 0, menuStatus, stageNum, null);
							Display.getDisplay(sb).setCurrent(sbRank);
							init();
							sbRank = null;
							System.gc();
						break;
					}
				}
			}
			else
			{
				// With a paused game, up and down wrap within items 2 to 5.
				if (keyState == DOWN || keyCode == KEY_NUM8)
				{
					keyTurn = false;
					if (menuStatus != 5)
					menuStatus++;
					else
					menuStatus = 2;
					mpMenu.start();
					repaint();
				}

				else if (keyState == UP || keyCode == KEY_NUM2)
				{
					keyTurn = false;
					if (menuStatus != 2)
					menuStatus--;
					else
					menuStatus = 5;
					mpMenu.start();
					repaint();	
				}
		
				else if (keyState == FIRE || keyCode == KEY_NUM5)
				{
					keyTurn = false;
					mpMenu.start();
					switch (menuStatus)
		
					{
						case 2:
							keyTurn = false;
							// The game screen is shown again, and its thread is restarted only
							// when play.pause is false, with threadStatus set before the new
							// thread starts.
							Display.getDisplay(sb).setCurrent(play);
							if(!play.pause)
							{
								play.threadStatus = true;
								play.thread = new Thread(play);
								play.thread.start();
							}

							init();
							play = null;
							System.gc();
						break;
						
						case 3:
							keyTurn = false;
							// play is passed along so the help or ranking screen can return with
							// the paused game still available.
							HelpKeyinfo keyinfo = new HelpKeyinfo(sb, 1, menuStatus, stageNum, play);
							Display.getDisplay(sb).setCurrent(keyinfo);
							init();
							keyinfo = null;
							System.gc();
						break;
		
						case 4:
							keyTurn = false;
							HelpKeyinfo help = new HelpKeyinfo(sb, 2, menuStatus, stageNum, play);
							Display.getDisplay(sb).setCurrent(help);
							init();
							help = null;
							System.gc();
						break;
		
						case 5:
							keyTurn = false;
							SpaceBallRank sbRank = new SpaceBallRank(sb, 0, menuStatus, stageNum, play);
							Display.getDisplay(sb).setCurrent(sbRank);
							init();
							sbRank = null;
							System.gc();
						break;
					}
				}
			}

		}
	}
}
