package mmpp.media;

/**
 * Stand-in for the handset's own sound player (mmpp.media), a device that is not here: it plays
 * nothing and prints one line naming the tune it was asked to play.
 */
public class MediaPlayer
{
	String location;

	public MediaPlayer() {}

	public void setMediaLocation(String location)
	{
		this.location = location;
	}

	public void start()
	{
		System.out.println("MediaPlayer.start " + location);
	}
}
