import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts SpaceBall in MicroEmulator's headless mode, with a record store in memory, and drives it
 * as the phone does. What the game asks of the phone's stand-ins is printed, and kept in printed.
 */
public abstract class Phone
{
	static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static
	{
		// Autoflush puts each printed line into the buffer as it is written, before await reads
		// it.
		System.setOut(new PrintStream(printed, true));
	}

	SpaceBall midlet;

	@Before
	public void start()
	{
		// Cleared for each test so tunes from an earlier test don't count.
		printed.reset();
		// The system class loader lets the test cast to SpaceBall and read its fields; with a
		// separate loader the cast would fail.
		Headless.main(new String[] {"--usesystemclassloader", "SpaceBall"});
		midlet = (SpaceBall) MIDletBridge.getCurrentMIDlet();
	}

	Displayable current()
	{
		return Display.getDisplay(midlet).getCurrent();
	}

	static void await(BooleanSupplier condition) throws InterruptedException
	{
		// At most 250 tries 20 ms apart, about 5 s; the assert after it turns a timeout into a
		// failure.
		for(int i=0; i<250 && !condition.getAsBoolean(); i++)
			Thread.sleep(20);
		assertTrue(condition.getAsBoolean());
	}

	/** Waits until a screen of this type other than the one left is shown. */
	<T> T shown(Class<T> type, Object left) throws InterruptedException
	{
		// A screen of the same type counts only as a new object, not as the one left.
		await(() -> type.isInstance(current()) && current() != left);
		return type.cast(current());
	}

	/** Waits until the menu has loaded and left the intro. */
	SpaceBallMain menu(Object left) throws InterruptedException
	{
		SpaceBallMain menu = shown(SpaceBallMain.class, left);
		await(() -> !menu.drawLoading && !menu.main && menu.menuStatus != 0);
		return menu;
	}

	/** Presses keys on the menu as the phone does, each after a paint. */
	static void press(SpaceBallMain menu, int... keys)
	{
		for(int i=0; i<keys.length; i++)
		{
			// The paint comes first, as the phone's repaint is what lets a key count.
			menu.paint(screen());
			menu.keyPressed(keys[i]);
		}
	}

	/** Shows a new game as the menu does and waits until the ready countdown is over. */
	SpaceBallPlay play(int stage) throws InterruptedException
	{
		// Stage, 3 lives and score 0, as a new game from the menu has.
		SpaceBallPlay play = new SpaceBallPlay(midlet, stage, 3, 0);
		Display.getDisplay(midlet).setCurrent(play);
		await(() -> play.gameStart == 0 && play.keyValue);
		return play;
	}

	/** Pauses with the -8 key and waits for the loop to stop, so a test may set the game's fields. */
	static void pause(SpaceBallPlay play) throws InterruptedException
	{
		await(() -> play.keyValue);
		play.keyPressed(-8);
		// Joining the loop thread means fields set after this are not raced by a move.
		play.thread.join(2000);
	}

	/**
	 * While paused: the snake as it starts, head and three segments with score 0, but with its head
	 * at (8,8) moving up on an empty field, so the next cell is (8,7); its trail is laid aside in
	 * column 0.
	 */
	static void headAt8(SpaceBallPlay play)
	{
		play.stageMap = new int[16][16];
		for(int i=0; i<play.stageBall.length; i++)
			play.stageBall[i][0] = 0;
		for(int i=0; i<play.headPositionX.length; i++)
		{
			play.headPositionX[i] = 0;
			// y = i % 16 keeps a trail of any length on the 16-row field.
			play.headPositionY[i] = i % 16;
		}
		// Head plus three segments.
		play.vLength.setSize(4);
		play.score = 0;
		play.startPositionX = 8;
		play.startPositionY = 8;
		play.coursePosition = 1;
	}

	static Graphics screen()
	{
		return Image.createImage(128, 160).getGraphics();
	}

	static int rgb(Image image, int x, int y)
	{
		int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		// The mask drops the alpha byte.
		return pixel[0] & 0xFFFFFF;
	}
}
