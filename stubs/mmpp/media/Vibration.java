package mmpp.media;

/**
 * Stand-in for the handset's own vibrator (mmpp.media), a device that is not here: it prints one
 * line instead of vibrating.
 */
public class Vibration
{
	public Vibration() {}

	public static void start(int level, int time)
	{
		System.out.println("Vibration.start " + level + " " + time);
	}
}
