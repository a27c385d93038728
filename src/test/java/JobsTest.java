/*
 * Each test starts the SpaceBall MIDlet through Phone and moves through its screens as a player
 * would: the menu, a game, GameOver, help and rank. Tests check fields, printed tune names and
 * sampled pixels. Menu keys go through press, which paints before each key. Phone.shown waits for
 * a new current Displayable, so a test can follow a screen change. Phone.pause stops the game loop
 * with the -8 key so a test can set fields, and a second -8 resumes it.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** One test for each job in JOBS.md, started from the MIDlet as a player starts it. */
public class JobsTest extends Phone
{
	@Test
	public void startShowsTheIntroThenTheMenu() throws Exception
	{
		SpaceBallMain menu = shown(SpaceBallMain.class, null);
		// menuStatus stays 0 while the intro is on screen.
		assertEquals(0, menu.menuStatus);
		// The MediaPlayer class prints the path of each tune it is asked to play, so the intro
		// tune shows up in printed.
		await(() -> printed.toString().contains("/midi/intro.mid"));
		// The phone's own repaint after the intro lets keys count.
		await(() -> menu.menuStatus == 1 && menu.keyTurn);
		// A new menu starts on stage 1.
		assertEquals(1, menu.stageNum);
	}

	@Test
	public void menuMovesWrapTheRowsAndTheStage() throws Exception
	{
		SpaceBallMain menu = menu(null);
		// From row 1, up (KEY_NUM2) wraps to row 5, and down from row 5 wraps back to row 1.
		press(menu, Canvas.KEY_NUM2);
		assertEquals(5, menu.menuStatus);
		press(menu, Canvas.KEY_NUM8);
		assertEquals(1, menu.menuStatus);
		// Down moves to the stage row, where 4 lowers the stage and wraps from 1 to 20. Then 6
		// raises it and wraps from 20 back to 1.
		press(menu, Canvas.KEY_NUM8, Canvas.KEY_NUM4);
		assertEquals(20, menu.stageNum);
		press(menu, Canvas.KEY_NUM6);
		assertEquals(1, menu.stageNum);
		// This returns the stage to 20 for the picture below.
		press(menu, Canvas.KEY_NUM4);

		// Stage 20 shows as the digits 2 and 0 (number2 and number0 differ in colour).
		Image shot = Image.createImage(128, 160);
		menu.paint(shot.getGraphics());
		// The two sampled pixels fall on the two digits of the stage number.
		assertEquals(0xFFFF32, rgb(shot, 86, 74));
		assertEquals(0xFFFF00, rgb(shot, 96, 74));
	}

	@Test
	public void newGameOpensTheChosenStageAndRunsTheLoop() throws Exception
	{
		SpaceBallMain menu = menu(null);
		// Down to the stage row, 6 twice takes stage 1 to 3, and 5 starts the game.
		press(menu, Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM5);

		SpaceBallPlay play = shown(SpaceBallPlay.class, null);
		assertEquals(3, play.stage);
		assertEquals(3, play.energy);
		assertEquals(0, play.score);
		// gameStart reaching 0 with keyValue set marks the end of the ready countdown.
		await(() -> play.gameStart == 0 && play.keyValue);
		assertEquals(0, play.readyTerm);
		int y = play.startPositionY;
		Thread.sleep(1000);
		// The head moves up, so y falls and wraps from 0 to 15. Adding 16 keeps the difference
		// positive, for example from 2 to 14 gives (2-14+16)%16 = 4. At one move every 250 ms
		// about four moves fit in a second, so 3 to 5 are allowed.
		int moved = (y - play.startPositionY + 16) % 16;
		assertTrue("moved " + moved, moved >= 3 && moved <= 5);
	}

	@Test
	public void playSteersAndEatsABall() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		play.stageMap[8][6] = 3;
		// The first -8 resumes, then 4 turns left. The head at (8,8) steps to (7,8) and then to
		// (6,8), where it eats the ball.
		play.keyPressed(-8);
		play.keyPressed(Canvas.KEY_NUM4);
		assertEquals(2, play.coursePosition);

		await(() -> play.score == 1);
		assertEquals(6, play.startPositionX);
		assertEquals(5, play.vLength.size());
		// The eaten map value 3 adds imgBall[1] as the new tail, which takes the body from 4 to 5.
		assertSame(play.imgBall[1], play.vLength.lastElement());
	}

	@Test
	public void stageWallsAreDrawnAndEndTheRound() throws Exception
	{
		SpaceBallMain menu = menu(null);
		press(menu, Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM5);
		SpaceBallPlay play = shown(SpaceBallPlay.class, null);
		await(() -> play.gameStart == 0 && play.keyValue);

		// Stage 2 has a wall at (4,7); the wall block is drawn there and not at (4,8).
		assertEquals(1, play.stageMap[7][4]);
		// Cell (x,y) is drawn at pixel (x*8, y*8), so (4*8+3, 7*8+3) = (35,59) lies inside the
		// wall cell's block.
		assertEquals(0x787878, rgb(play.imgCapture, 4 * 8 + 3, 7 * 8 + 3));
		assertNotEquals(0x787878, rgb(play.imgCapture, 4 * 8 + 3, 8 * 8 + 3));

		pause(play);
		// With the head at (4,8) moving up, the next cell is the wall at (4,7).
		play.startPositionX = 4;
		play.startPositionY = 8;
		play.coursePosition = 1;
		play.keyPressed(-8);
		// A wall ends the round as num 1 and costs one of the 3 lives.
		GameOver fail = shown(GameOver.class, null);
		assertEquals(1, fail.num);
		assertEquals(2, fail.energy);
	}

	@Test
	public void roundEndCostsALifeAndAKeyReplaysTheStage() throws Exception
	{
		SpaceBallPlay play = play(4);
		pause(play);
		headAt8(play);
		play.score = 7;
		// Trail entry 2 is moved to (8,7), the cell ahead, so the head runs into its own body (num
		// 2).
		play.headPositionX[2] = 8;
		play.headPositionY[2] = 7;
		play.keyPressed(-8);

		GameOver fail = shown(GameOver.class, null);
		assertEquals(2, fail.num);
		fail.paint(screen());
		fail.keyPressed(Canvas.KEY_NUM5);
		// Passing play as left makes the wait hold out for a new SpaceBallPlay rather than the old
		// one.
		SpaceBallPlay again = shown(SpaceBallPlay.class, play);
		assertEquals(4, again.stage);
		assertEquals(2, again.energy);
		// The replay keeps the stage and the score, with one life fewer.
		assertEquals(7, again.score);
	}

	@Test
	public void pauseStopsTheLoopAndShowsThePausePicture() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		assertTrue(play.pause);
		int y = play.startPositionY;
		Thread.sleep(600);
		// While paused, the loop makes no move over 600 ms.
		assertEquals(y, play.startPositionY);
		// The phone repaints the paused screen; the body's trail stays as it is.
		int[] trail = play.headPositionY.clone();
		Image shot = Image.createImage(128, 160);
		play.paint(shot.getGraphics());
		// The centre pixel takes the pause picture's colour.
		assertEquals(0xE6E6E6, rgb(shot, 64, 64));
		assertArrayEquals(trail, play.headPositionY);

		play.keyPressed(-8);
		assertTrue(!play.pause);
		await(() -> play.startPositionY != y);

		// Pause and resume within one tick leave one loop, at a move every 250 ms.
		play.keyPressed(-8);
		play.keyPressed(-8);
		Thread.sleep(300);
		int from = play.startPositionY;
		Thread.sleep(1000);
		int moved = (from - play.startPositionY + 16) % 16;
		assertTrue("moved " + moved, moved <= 5);
	}

	@Test
	public void inGameMenuKeepsTheGame() throws Exception
	{
		SpaceBallPlay play = play(1);
		play.commandAction(play.cmdMenu, play);
		SpaceBallMain menu = menu(play);
		// Coming from a game, the menu opens on row 2. Up from row 2 goes to row 5, and down from
		// row 5 returns to 2, not 1.
		assertEquals(2, menu.menuStatus);
		press(menu, Canvas.KEY_NUM2);
		assertEquals(5, menu.menuStatus);
		press(menu, Canvas.KEY_NUM8);
		assertEquals(2, menu.menuStatus);
		// Down to row 3 and select opens the key help.
		press(menu, Canvas.KEY_NUM8, Canvas.KEY_NUM5);

		HelpKeyinfo keyinfo = shown(HelpKeyinfo.class, null);
		keyinfo.paint(screen());
		keyinfo.keyPressed(Canvas.KEY_NUM5);
		// After the help page a new menu is shown, and it still holds the same game.
		menu = menu(menu);
		assertSame(play, menu.play);
		// Row 2 and select go back to the very same game object, and its loop moves again.
		press(menu, Canvas.KEY_NUM2, Canvas.KEY_NUM5);

		assertSame(play, shown(SpaceBallPlay.class, null));
		int y = play.startPositionY;
		await(() -> play.startPositionY != y);
	}

	@Test
	public void helpShowsThreePagesAndReturnsToTheMenu() throws Exception
	{
		SpaceBallMain menu = menu(null);
		// This sets the stage to 2, moves down to row 4 and selects help.
		press(menu, Canvas.KEY_NUM8, Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM8, Canvas.KEY_NUM5);

		HelpKeyinfo help = shown(HelpKeyinfo.class, null);
		for(int page=2; page<=4; page++)
		{
			assertEquals(page, help.num);
			help.paint(screen());
			help.keyPressed(Canvas.KEY_NUM5);
		}
		menu = menu(menu);
		// Help returns to row 4 with the chosen stage kept.
		assertEquals(4, menu.menuStatus);
		assertEquals(2, menu.stageNum);
	}

	@Test
	public void rankFromTheMenuShowsTenScoresWithNoUnderline() throws Exception
	{
		SpaceBallMain menu = menu(null);
		// Up wraps from row 1 to row 5, the rank, and 5 selects it.
		press(menu, Canvas.KEY_NUM2, Canvas.KEY_NUM5);

		SpaceBallRank rank = shown(SpaceBallRank.class, null);
		RecordStore store = RecordStore.openRecordStore("spaceball", false);
		// With no game played the store holds ten records, and the tenth reads "0".
		assertEquals(10, store.getNumRecords());
		assertEquals("0", new String(store.getRecord(10)));
		store.closeRecordStore();
		Image shot = Image.createImage(128, 160);
		rank.paint(shot.getGraphics());
		// No new score was entered, so (10,65) is not red. After a ranked score it is red (see
		// PlayRulesTest).
		assertNotEquals(0xFF0000, rgb(shot, 10, 65));

		rank.keyPressed(Canvas.KEY_NUM5);
		assertEquals(5, menu(menu).menuStatus);
	}

	@Test
	public void exitEndsTheMidlet() throws Exception
	{
		SpaceBallMain menu = menu(null);
		menu.commandAction(menu.cmdExit, menu);
		// The exit command ends the MIDlet, and its context is gone.
		assertNull(MIDletBridge.getMIDletContext(midlet));
	}
}
