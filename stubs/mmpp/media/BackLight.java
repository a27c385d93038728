package mmpp.media;

/**
 * Stand-in for the handset's own backlight control (mmpp.media), a device that is not here: it
 * does nothing.
 */
public class BackLight
{
	public BackLight() {}

	public static void on(int time) {}
}
