/*
 * Scores Double Jackpot Bonus. Its fourteen categories split four of a kind into five (7 to 11) by
 * the quad's rank and by whether the kicker is a J, Q, K or A; ranks run from 0 (two) to 12 (ace).
 * Each scoreX method reads the held ranks, the count left of each rank and cardsLeft from a
 * HandState. It returns how many completing draws give the asked quad category, and returns 0 for
 * any other category. kickerCount is used when the quad comes from the draw with a free kicker,
 * and matchesBonus when a held card is the only kicker.
 */
package unnamed;

public final class DoubleJackpotPaytable extends PokerScorer
{
	/**
	 * Indexed by category 0 to 13 in handNames order; maxBetPayouts is five times these except the
	 * royal flush, which is 4000.
	 */
	private int[] coinPayouts =
	{
		0,

		1, 2, 3, 4, 5, 8,

		20, 40, 80,
		80,
		160,

		50, 250
	};

	private int[] maxBetPayouts =
	{
		0,

		5, 10, 15, 20, 25, 40,

		100, 200, 400,
		400,
		800,

		250, 4000
	};

	private static final String[] handNames =
	{
		"None",

		"JACK OR BETTER",
		"TWO PAIRS",
		"3 OF A KIND",
		"STRAIGHT",
		"FLUSH",
		"FULL HOUSE",

		"4 2-Ts",
		"4 J-Ks",
		"4 J-Ks WITH FACE",
		"4 ACES",
		"4 ACES WITH FACE",

		"STRAIGHT FLUSH",
		"ROYAL FLUSH",
	};

	/**
	 * One abbreviation per category, in handNames order.
	 */
	private static final String[] handShortNames =
	{
		"None",

		"Jacks+",
		"2P",
		"3K",
		"S",
		"F",
		"FH",

		"4 2-T",
		"4 JQK",
		"4 JQK &"+ " JQKA",
		"4 A",
		"4 A &"+ " JQK",

		"SF",
		"RF",
	};

	private static final int[] handPriorities =
	{
		7,
		6, 6, 5, 5, 4, 4,
		4, 4, 7, 4, 6,
		2, 1,
	};

	private static String title = "Double Jackpot Bonus";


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

	/**
	 * Positions of the straight flush and royal flush among the 14 categories.
	 */
	public final int straightFlushIndex()
	{
		return 12;
	}

	public final int royalFlushIndex()
	{
		return 13;
	}

	public final int numCategories()
	{
		return 14;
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
	 * Example: four kings with a queen present returns 9, four kings with a ten returns 8, and
	 * four sevens return 7 whatever else is present.
	 */
	public final int fourOfAKind(int[] rankCounts, int rank)
	{
		// Picks the four of a kind category from the rank
		// and whether a J, Q, K or A is also present

		if (rank == 12)
		{
			// Ace
			if (rankCounts[9] > 0 || rankCounts[10] > 0 || rankCounts[11] > 0)
			{
				// with a jack, queen or king
				return 11;
			}
			else
			{
				// plain four aces
				return 10;
			}
		}
		else if (rank > 8)
		{
			// Jack-King
			if (rank == 9 && (rankCounts[12] > 0 || rankCounts[10] > 0 || rankCounts[11] > 0))
			{
				// Jack with A or Q or K
				return 9;
			}
			else if (rank == 10 && (rankCounts[12] > 0 || rankCounts[9] > 0 || rankCounts[11] > 0))
			{
				// Queen with A or J or K
				return 9;
			}
			else if (rank == 11 && (rankCounts[12] > 0 || rankCounts[9] > 0 || rankCounts[10] > 0))
			{
				// King with A or J or Q
				return 9;
			}
			else
			{
				// normal 4 jacks, queens, or kings
				return 8;
			}
		}
		else
		{
			// normal 4 of a kind
			return 7;
		}
	}

	/**
	 * With nothing held, only a rank with all four cards left can form a quad; kickerCount gives
	 * the number of fifth cards that fit the category.
	 */
	public final int scoreUnfixed(HandState handState, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				for (int rank = 0; rank <= 12; rank++)
				{
					if (rankCounts[rank] == 4)
						payout += kickerCount(handState, rank, category);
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
		int expectations = 0;

		switch (category)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case  11:
				// If the held card's rank has three left, drawing those three plus any fitting
				// kicker completes the quad.
				if (rankCounts[ranks[0]] == 3)
					expectations += kickerCount(handState, ranks[0], category);

				// Otherwise the held card is the kicker for any rank with all four left: one draw
				// each, counted only when that kicker suits the category.
				for (int rank = 0; rank <= 12; rank++)
				{
					if (rankCounts[rank] == 4)
						expectations += matchesBonus(rank, category,
									ranks[0]);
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
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				// A held pair with both others of its rank left needs those two plus a fitting
				// kicker. Two different held ranks instead need three more of one rank, with the
				// other held card as the only kicker.
				if (ranks[0] == ranks[1] && rankCounts[ranks[0]] == 2)
				{
					payout += kickerCount(handState, ranks[0], category);
				}
				else
				{
					if (rankCounts[ranks[0]] == 3)
						payout += matchesBonus(ranks[0], category,
									ranks[1]);

					if (rankCounts[ranks[1]] == 3)
						payout += matchesBonus(ranks[1], category,
									ranks[0]);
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
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				// Three alike with one left need that card plus a kicker. Two alike plus an odd
				// card need both remaining cards of the pair, with the odd card fixed as kicker.
				if (ranks[0] == ranks[1])
				{
					if (ranks[0] == ranks[2])
					{
						if (rankCounts[ranks[0]] == 1)
							payout += kickerCount(handState, ranks[0], category);
					}
					else
					{
						if (rankCounts[ranks[0]] == 2)
							payout += matchesBonus(ranks[0], category,
										ranks[2]);
					}
				}
				else if (ranks[0] == ranks[2])
				{
					if (rankCounts[ranks[0]] == 2)
						payout += matchesBonus(ranks[0], category,
									ranks[1]);
				}
				else if (ranks[1] == ranks[2])
				{
					if (rankCounts[ranks[1]] == 2)
						payout += matchesBonus(ranks[1], category,
										ranks[0]);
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
		int payout;

		payout = 0;
		switch (category)
		{
			case 7:
			case 8:
			case 9:
			case 10:
			case 11:
				// Four alike pay for every remaining card (cardsLeft). Three alike plus an odd card
				// score only the single completing draw.
				if (ranks[0] == ranks[1])
				{
					if (ranks[0] == ranks[2])
					{
						if (ranks[0] == ranks[3])
							payout += kickerCount(handState, ranks[0], category);
						else
						{
							// A count above 0 means the fourth card of the held triple is still
							// left, and it is the single completing draw.
							if (rankCounts[ranks[0]] > 0)
								payout += matchesBonus(ranks[0], category,
											ranks[3]);
						}
					}
					else
					{
						if (ranks[0] == ranks[3])
						{
							if (rankCounts[ranks[0]] > 0)
								payout += matchesBonus(ranks[0], category,
											ranks[2]);
						}
					}
				}
				else if (ranks[0] == ranks[2])
				{
					if (ranks[0] == ranks[3])
					{
						if (rankCounts[ranks[0]] > 0)
							payout += matchesBonus(ranks[0], category,
										ranks[1]);
					}
				}
				else if (ranks[1] == ranks[2])
				{
					if (ranks[1] == ranks[3])
					{
						if (rankCounts[ranks[1]] > 0)
							payout += matchesBonus(ranks[1], category,
										ranks[0]);
					}
				}
				break;
			default:
				break;
		}
		return payout;
	}

	/**
	 * Counts the kickers for a quad whose four cards all come from the draw. For aces the pool
	 * splits by J/Q/K: with 47 left, 4 aces left and 4 each of J, Q and K, category 11 gets 12 and
	 * category 10 gets 47-4-12=31. For a J-K quad, adjustment holds all J-A cards: category 8
	 * excludes them, and category 9 keeps them less the quad's own rank.
	 */
	private static int kickerCount(HandState handState, int rank, int category)
	{
		int[] rankCounts = handState.rankCounts;
		int adjustment;
		int cardsLeft = handState.cardsLeft;

		if (rank <= 8)
		{
			if (category == 7)
			{
				// two through ten
				return cardsLeft - rankCounts[rank];
			}
		}
		else if (rank == 12)
		{
			// Ace
			adjustment = rankCounts[9] + rankCounts[10] + rankCounts[11];
			if (category == 11)
			{
				// 4 aces with a jack, queen or king
				return adjustment;
			}
			else if (category == 10)
			{
				// plain 4 aces
				return cardsLeft - rankCounts[12] - adjustment;
			}
		}
		else
		{
			// non-ace face
			adjustment = rankCounts[9] + rankCounts[10]
							+ rankCounts[11] + rankCounts[12];
			if (category == 8) // plain four J-K payout case
				return cardsLeft - adjustment;
			else if (category == 9) // four J-K with face payout case
				return adjustment - rankCounts[rank];
		}

		return 0;
	}

	/**
	 * Returns 1 when a quad of rank with the single kicker bonusRank belongs to category, else 0.
	 * For example, four queens with an ace kicker (12) match only category 9, and with a five (3)
	 * only category 8.
	 */
	private static int matchesBonus(int rank, int category, int bonusRank)
	{
		if (rank <= 8)
		{
			if (category == 7)
			{
				// two through ten
				return 1;
			}
		}
		else if (rank == 12)
		{
			// Ace
			if (bonusRank < 9)
			{
				// plain 4 aces
				if (category == 10)
				{
					return 1;
				}
			}
			else
			{
				// 4 aces with a jack, queen or king
				if (category == 11)
					return 1;
			}
		}
		else
		{
			// non-ace face
			if (bonusRank < 9)
			{
				if (category == 8) // plain four J-K payout case
					return 1;
			}
			else
			{
				if (category == 9) // four J-K with face payout case
					return 1;
			}
		}
		return 0;
	}
}
