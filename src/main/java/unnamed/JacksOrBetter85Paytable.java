package unnamed;

public final class JacksOrBetter85Paytable extends StandardPaytable
{
	// Payouts come in this order:
	// NONE, JACKS+, TWO PAIR, 3 OF A KIND, STRAIGHT, FLUSH, FULL HOUSE
	// 4 OF A KIND, STRAIGHT FLUSH, ROYAL FLUSH

	private int[] coinPayouts =
	{
		0, 1, 2, 3, 4, 5,
		8, 25, 50, 250
	};

	/**
	 * Five times the coin amounts, except royal flush at 250*16 = 4000 rather than 1250.
	 */
	private int[] maxBetPayouts =
	{
		0, 5, 10, 15, 20,
				25, 5 * 8, 5 * 25, 5 * 50, 250 * 16
	};

	private static String title = "Jack Or Better 8/5";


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
