import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Entry point; startApp shows the main menu built at construction time.
 */
public class SpaceBall extends MIDlet
{
	/**
	 * The first menu plays the intro, starts with the cursor hidden and loads its images in the
	 * constructor.
	 */
	SpaceBallMain main = new SpaceBallMain(this, true, 0, 1, true, null);

	public SpaceBall() {}
		
	public void startApp()
	{
		// On a resume the menu is already gone, and the screen shown then stays.
		if(main != null)
			Display.getDisplay(this).setCurrent(main);
		// The midlet keeps no reference to the menu once it is shown.
		main = null;
		System.gc();
	}
	
	public void pauseApp() {}
	
	public void destroyApp(boolean unconditional)
    {
    }
}
