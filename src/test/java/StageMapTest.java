/*
 * StageMap.map(stage) is checked to give a 16-row grid for stages 1 to 20. Stage 1 is empty,
 * column 1 stays empty on every stage, and each call returns a fresh array.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StageMapTest
{
	@Test
	public void stageOneHasNoWall()
	{
		int[][] map = new StageMap().map(1);
		for(int y=0; y<16; y++)
			for(int x=0; x<16; x++)
				assertEquals(0, map[y][x]);
	}

	@Test
	public void everyStageKeepsTheStartColumnEmpty()
	{
		for(int stage=1; stage<=20; stage++)
		{
			int[][] map = new StageMap().map(stage);
			assertEquals(16, map.length);
			for(int y=0; y<16; y++)
				assertEquals("stage " + stage + " y " + y, 0, map[y][1]);
		}
	}

	@Test
	public void eachCallReturnsANewArray()
	{
		StageMap stageMap = new StageMap();
		// A write to one returned array must not show in the next call.
		stageMap.map(2)[7][4] = 5;
		assertEquals(1, stageMap.map(2)[7][4]);
	}
}
