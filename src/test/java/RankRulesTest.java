/*
 * A rank table is written straight into the "spaceball" record store, then a SpaceBallRank is
 * built with a new score, and the store is read back. Records 1 to n hold decimal strings, so keep
 * and kept round-trip an int array in order.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The rank table: where a new score goes in the ten kept in the record store "spaceball". */
public class RankRulesTest extends Phone
{
	private void keep(int[] scores) throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("spaceball", true);
		for(int i=0; i<scores.length; i++)
		{
			byte[] data = Integer.toString(scores[i]).getBytes();
			store.addRecord(data, 0, data.length);
		}
		store.closeRecordStore();
	}

	private int[] kept() throws Exception
	{
		RecordStore store = RecordStore.openRecordStore("spaceball", false);
		int[] scores = new int[store.getNumRecords()];
		for(int i=0; i<scores.length; i++)
			scores[i] = Integer.parseInt(new String(store.getRecord(i + 1)));
		store.closeRecordStore();
		return scores;
	}

	@Test
	public void aNewScoreGoesAboveAnEqualOlderOneAndIsSaved() throws Exception
	{
		keep(new int[] {100, 90, 80, 70, 60, 50, 40, 30, 20, 10});
		// The score 50 ties the sixth entry and goes above it at index 5. The 10 drops off the
		// end.
		SpaceBallRank rank = new SpaceBallRank(midlet, 50, 1, 1, null);
		assertEquals(5, rank.position);
		assertEquals(50, rank.score);
		assertArrayEquals(new int[] {100, 90, 80, 70, 60, 50, 50, 40, 30, 20}, kept());
	}

	@Test
	public void aScoreUnderAllTenIsNotEntered() throws Exception
	{
		int[] scores = {100, 90, 80, 70, 60, 50, 40, 30, 20, 10};
		keep(scores);
		// 5 is below all ten scores, so the rank records score 0 and the store is unchanged.
		SpaceBallRank rank = new SpaceBallRank(midlet, 5, 1, 1, null);
		assertEquals(0, rank.score);
		assertArrayEquals(scores, kept());
	}
}
