/*
 * Supplies the Double Bonus name and two payout arrays indexed by hand category: one per coin and
 * one for the maximum bet.
 */
package unnamed;

public final class DoubleBonusPaytable extends PayTable
{
	private int[] coinPayouts =
	{
		0,

		1, 1, 3, 5, 6, 9,

		50, 80, 160,
		50,
		250
	};

	/**
	 * Most entries are five times the per-coin value; the last is 4000, not 5*250.
	 */
	private int[] maxBetPayouts =
	{
		0,

		5, 5, 15, 25, 30, 45,

		250, 400, 800,
		250,
		4000
	};

	private static String title = "Double Bonus";


	public final String gameName()
	{
		return title;
	}

	public final int[] payouts()
	{
		return coinPayouts;
	}

	public final int[] maxPayouts()
	{
		return maxBetPayouts;
	}
}
