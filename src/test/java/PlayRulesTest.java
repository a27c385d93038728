/*
 * Play rules are checked by pausing a game, laying out a case with Phone.headAt8 and field writes,
 * resuming with -8, and awaiting the effect. In the map, 1 is a wall, 2 to 6 are balls and 7 is
 * the event ball. Ends of a round show as GameOver num: 1 wall, 2 own body, 3 last ball with a
 * long body, 4 time over, 5 no lives left, 6 stage clear. eventBall holds {shown, effect, x, y}.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Test;

/** The rules of play: steering, eating, the ends of a round and the event balls. */
public class PlayRulesTest extends Phone
{
	@Test
	public void noTurnStraightBackAndTheEdgesWrap() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		// The head sits at x 0 moving left (course 2). Right (KEY_NUM6) would turn straight back,
		// so it is ignored, and the next step wraps to x 15.
		play.startPositionX = 0;
		play.coursePosition = 2;
		play.keyPressed(-8);
		play.keyPressed(Canvas.KEY_NUM6);
		assertEquals(2, play.coursePosition);
		await(() -> play.startPositionX == 15);
	}

	@Test
	public void eatingGrowsOrRemovesByTheTailColour() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		// Up the column: the starting segments' colour, then three of colour 1.
		play.stageMap[7][8] = 2;
		play.stageMap[6][8] = 3;
		play.stageMap[5][8] = 3;
		play.stageMap[4][8] = 3;
		play.keyPressed(-8);

		// Step by step: the value-2 ball at (8,7) scores 1 and the body stays 4. The two value-3
		// balls each add a segment, making 6 with score 3. The third value-3 ball makes three of
		// one colour at the tail, so they are removed: 7-3 = 4, and the score becomes 3+10 = 13.
		await(() -> play.score == 1);
		assertEquals(4, play.vLength.size());
		await(() -> play.score == 3);
		assertEquals(6, play.vLength.size());
		await(() -> play.score == 13);
		assertEquals(4, play.vLength.size());
		assertTrue(printed.toString().contains("/midi/ballremove.mid"));
	}

	@Test
	public void theLastBallClearsWithAShortBodyAndFailsWithALongOne() throws Exception
	{
		// Clearing stage 19 gives num 6, naming stage 20 as the next.
		SpaceBallPlay play = play(19);
		pause(play);
		headAt8(play);
		eatLastBall(play);
		GameOver clear = shown(GameOver.class, null);
		assertEquals(6, clear.num);
		assertEquals(20, clear.stage);
		clear.paint(screen());
		clear.keyPressed(Canvas.KEY_NUM5);

		SpaceBallPlay last = shown(SpaceBallPlay.class, play);
		assertEquals(20, last.stage);
		await(() -> last.gameStart == 0 && last.keyValue);
		pause(last);
		headAt8(last);
		eatLastBall(last);
		// Clearing stage 20 shows stage 20 again rather than a stage 21.
		assertEquals(20, shown(GameOver.class, clear).stage);

		SpaceBallPlay longer = play(1);
		pause(longer);
		headAt8(longer);
		// The body is filled to 16 entries of alternating colours. Eating the last ball with this
		// body fails as num 3 and costs a life.
		for(int i=0; longer.vLength.size() < 16; i++)
			longer.vLength.addElement(longer.imgBall[1 + i % 2]);
		eatLastBall(longer);
		GameOver fail = shown(GameOver.class, null);
		assertEquals(3, fail.num);
		assertEquals(2, fail.energy);
	}

	private void eatLastBall(SpaceBallPlay play)
	{
		// A limit of 1 ball for this stage makes the value-5 ball at (8,7) the last one.
		play.stageBallMax[play.stage - 1] = 1;
		play.stageMap[7][8] = 5;
		play.keyPressed(-8);
	}

	@Test
	public void timeOverCostsALifeAfterTheDangerTune() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		// Eleven units before the limit, with threadTerm 0, brings the danger tune.
		play.time = play.stageTime[0] - 11;
		play.threadTerm = 0;
		play.keyPressed(-8);
		await(() -> printed.toString().contains("/midi/danger.mid"));

		pause(play);
		// One unit before the limit, the round ends as time over.
		play.time = play.stageTime[0] - 1;
		play.threadTerm = 0;
		play.keyPressed(-8);
		GameOver fail = shown(GameOver.class, null);
		assertEquals(4, fail.num);
		assertEquals(2, fail.energy);
	}

	@Test
	public void gameOverLeadsToTheRankWithTheScoreUnderlined() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		// The wall ahead at (8,7) ends the round with no lives left. That leads to the rank, where
		// 40 takes first place and is underlined in red at (10,65).
		play.energy = 0;
		play.score = 40;
		play.stageMap[7][8] = 1;
		play.keyPressed(-8);

		GameOver over = shown(GameOver.class, null);
		assertEquals(5, over.num);
		over.paint(screen());
		over.keyPressed(Canvas.KEY_NUM5);
		SpaceBallRank rank = shown(SpaceBallRank.class, null);
		assertEquals(40, rank.scoreRecord[0]);
		assertEquals(0, rank.position);
		Image shot = Image.createImage(128, 160);
		rank.paint(shot.getGraphics());
		assertEquals(0xFF0000, rgb(shot, 10, 65));
	}

	@Test
	public void eventBallsAppearAndTakeEffect() throws Exception
	{
		SpaceBallPlay play = play(1);
		pause(play);
		headAt8(play);
		// Balls on the two cells the snake takes keep the event ball off its way.
		play.stageMap[7][8] = 2;
		play.stageMap[6][8] = 2;
		// At a quarter of the stage time, with threadTerm 2, an event ball appears. The two balls
		// on the snake's next two cells keep the event ball off them.
		play.time = play.stageTime[0] / 4;
		play.threadTerm = 2;
		play.keyPressed(-8);
		await(() -> play.eventBall[0] == 1);
		assertEquals(7, play.stageMap[play.eventBall[3]][play.eventBall[2]]);
		assertTrue(printed.toString().contains("Vibration.start"));
		pause(play);

		// The one at half time takes the place of one not eaten at (3,3).
		headAt8(play);
		play.stageMap[7][8] = 2;
		play.stageMap[6][8] = 2;
		// This marks an event ball as already shown at (3,3).
		play.eventBall = new int[] {1, 0, 3, 3};
		play.stageMap[3][3] = 7;
		play.time = play.stageTime[0] / 2;
		play.threadTerm = 2;
		play.keyPressed(-8);
		await(() -> play.threadTerm != 2);
		pause(play);
		int events = 0;
		for(int y=0; y<16; y++)
			for(int x=0; x<16; x++)
				if(play.stageMap[y][x] == 7) events++;
		// The half-time ball replaces the one at (3,3), so the map still holds one value-7 cell.
		assertEquals(1, events);

		// 0 cuts the body back to three segments.
		headAt8(play);
		// Four more segments make 8, and effect 0 cuts the body back to 4.
		for(int i=0; i<4; i++)
			play.vLength.addElement(play.imgBall[1 + i % 2]);
		eatEventBall(play, 0);
		assertEquals(4, play.vLength.size());

		// 1 resets the time.
		headAt8(play);
		play.time = 30;
		eatEventBall(play, 1);
		assertTrue(play.time < 2);

		// 2 lays the remaining balls out anew.
		headAt8(play);
		// With 3 balls left, effect 2 lays exactly 3 values from 2 to 6 on the map.
		play.stageBallMax[0] = 3;
		eatEventBall(play, 2);
		int balls = 0;
		for(int y=0; y<16; y++)
			for(int x=0; x<16; x++)
				if(play.stageMap[y][x] >= 2 && play.stageMap[y][x] <= 6) balls++;
		assertEquals(3, balls);

		// 3 recolours the balls to the tail's colour.
		headAt8(play);
		// stageBall entries hold {shown, colour, x, y}, and the map value is colour+2. With an
		// imgBall[4] tail, both balls become colour 4, map value 6.
		play.stageBall[0] = new int[] {1, 0, 3, 3};
		play.stageBall[1] = new int[] {1, 1, 12, 3};
		play.stageMap[3][3] = 2;
		play.stageMap[3][12] = 3;
		play.vLength.addElement(play.imgBall[4]);
		eatEventBall(play, 3);
		assertEquals(4, play.stageBall[0][1]);
		assertEquals(4, play.stageBall[1][1]);
		assertEquals(6, play.stageMap[3][3]);
		assertEquals(6, play.stageMap[3][12]);
	}

	/**
	 * From a pause: the event ball ahead at (8,7), a stray ball at (8,6) where the snake may step
	 * before it stops; pauses again once the event ball is eaten.
	 */
	private void eatEventBall(SpaceBallPlay play, int effect) throws InterruptedException
	{
		play.eventBall = new int[] {1, effect, 8, 7};
		play.stageMap[7][8] = 7;
		play.stageMap[6][8] = 2;
		play.keyPressed(-8);
		// eventBall[0] returns to 0 once the event ball is eaten.
		await(() -> play.eventBall[0] == 0);
		pause(play);
	}
}
