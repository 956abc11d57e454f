/*
 * Shared scoring for plain Jacks or Better tables, with ten categories and a single four-of-a-kind
 * category 7. The score methods read a HandState and count the draws that complete a quad given
 * the held ranks, the cards left of each rank and cardsLeft. They return 0 for any other category.
 * Subclasses add only the name and payout arrays.
 */
package unnamed;

public abstract class StandardPaytable extends PokerScorer
{
	// Payouts come in this order:
	// NONE, JACKS+, TWO PAIR, 3 OF A KIND, STRAIGHT, FLUSH, FULL HOUSE
	// 4 OF A KIND, STRAIGHT FLUSH, ROYAL FLUSH

	private static final String[] handNames =
	{
		"None",

		"JACK OR BETTER",
		"TWO PAIRS",
		"3 OF A KIND",
		"STRAIGHT",
		"FLUSH",
		"FULL HOUSE",

		"4 OF A KIND",
		"STRAIGHT FLUSH",
		"ROYAL FLUSH",
	};

	private static final String[] handShortNames =
	{
		"None",
		"J+",
		"2P",
		"3K",
		"S",
		"F",
		"FH",
		"4K",
		"SF",
		"RF",
	};

	private static final int[] handPriorities =
	{
		7, 6, 6, 5, 5, 4, 4,
		3, 2, 1,
	};


	public final int straightFlushIndex()
	{
		return 8;
	}

	public final int royalFlushIndex()
	{
		return 9;
	}

	public final int numCategories()
	{
		return 10;
	}

	public final String[] handNames()
	{
		return handNames;
	}

	public final String handName(int index)
	{
		return handNames[index];
	}

	/**
	 * Every quad maps to category 7, whatever the kicker.
	 */
	public final int fourOfAKind(int[] rankCounts, int rank)
	{
		return 7;
	}

	public final int scoreUnfixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int cardsLeft = handState.cardsLeft;
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
				// In each scorer, a quad needs rankCounts for its rank to equal four minus the
				// held cards of that rank. With nothing held, a full quad takes any kicker except
				// its own four cards. For example, cardsLeft 20 with a count of 4 gives 16.
				for (int rank = 0; rank <= 12; rank++)
				{
					if (rankCounts[rank] == 4)
						payout += cardsLeft - rankCounts[rank];
				}
				break;
			default:
				break;
		}
		return payout;
	}

	public final int scoreOneFixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int[] ranks = handState.ranks;
		int cardsLeft = handState.cardsLeft;
		int expectations = 0;

		switch (category)
		{
			case 7:
				// Held rank with three left: those three plus any other card. With cardsLeft 47
				// that gives 44.
				if (rankCounts[ranks[0]] == 3)
					expectations += (cardsLeft - rankCounts[ranks[0]]);

				for (int rank = 0; rank <= 12; rank++)
				{
					// The held card as the kicker: one draw for each other rank with all four
					// left.
					if (rankCounts[rank] == 4)
						expectations += 1;
				}

				break;
			default:
				break;
		}
		return expectations;
	}

	public final int scoreTwoFixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int[] ranks = handState.ranks;
		int cardsLeft = handState.cardsLeft;
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
				// Pair held with two left needs both plus any other card. Two different ranks need
				// three more of one rank, with the other held card as kicker.
				if (ranks[0] == ranks[1])
				{
					if (rankCounts[ranks[0]] == 2)
						payout += cardsLeft - rankCounts[ranks[0]];
				}
				else
				{
					if (rankCounts[ranks[0]] == 3)
						payout += 1;

					if (rankCounts[ranks[1]] == 3)
						payout += 1;
				}
				break;
			default:
				break;
		}
		return payout;
	}

	public final int scoreThreeFixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int[] ranks = handState.ranks;
		int cardsLeft = handState.cardsLeft;
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
				// Three alike with one left need it plus any kicker; a held pair with two left
				// needs both, with the odd card as kicker.
				if (ranks[0] == ranks[1])
				{
					if (ranks[0] == ranks[2])
					{
						if (rankCounts[ranks[0]] == 1)
							payout += cardsLeft - rankCounts[ranks[0]];
					}
					else
					{
						if (rankCounts[ranks[0]] == 2)
							payout += 1;
					}
				}
				else if (ranks[0] == ranks[2])
				{
					if (rankCounts[ranks[0]] == 2)
						payout += 1;
				}
				else if (ranks[1] == ranks[2])
				{
					if (rankCounts[ranks[1]] == 2)
						payout += 1;
				}
				break;
			default:
				break;
		}
		return payout;
	}

	public final int scoreFourFixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int[] ranks = handState.ranks;
		int cardsLeft = handState.cardsLeft;
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
				// The branches cover every way three of the four held ranks can match: positions
				// 0-1-2, 0-1-3, 0-2-3 and 1-2-3. Four alike already form the quad, so any of
				// cardsLeft draws completes the hand.
				if (ranks[0] == ranks[1])
				{
					if (ranks[0] == ranks[2])
					{
						if (ranks[0] == ranks[3])
							payout += cardsLeft;
						else
						{
							if (rankCounts[ranks[0]] > 0)
								payout += 1;
						}
					}
					else
					{
						if (ranks[0] == ranks[3])
						{
							if (rankCounts[ranks[0]] > 0)
								payout += 1;
						}
					}
				}
				else if (ranks[0] == ranks[2])
				{
					if (ranks[0] == ranks[3])
					{
						if (rankCounts[ranks[0]] > 0)
							payout += 1;
					}
				}
				else if (ranks[1] == ranks[2])
				{
					if (ranks[1] == ranks[3])
					{
						if (rankCounts[ranks[1]] > 0)
							payout += 1;
					}
				}
				break;
			default:
				break;
		}
		return payout;
	}
}
