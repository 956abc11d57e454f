/*
 * Supplies the Four Of A Kind Bonus name and two payout arrays indexed by hand category, per coin
 * and for the maximum bet.
 */
package unnamed;

public final class FourOfAKindBonusPaytable extends PayTable
{
	private int[] coinPayouts =
	{
		0,

		1, 2, 3, 4, 5, 8,

		25, 40, 80, 50, 250
	};

	/**
	 * Five times the per-coin values, except the last entry, which is 4000.
	 */
	private int[] maxBetPayouts =
	{
		0,

		5, 10, 15, 20, 25, 40,

		125, 200, 400, 250, 4000
	};

	private static String title = "Four Of A Kind Bonus";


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
