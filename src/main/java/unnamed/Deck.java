/*
 * Builds a deck of 52 cards plus a number of extra wild cards. The card array stays fixed and is
 * read through the order permutation, so shuffling moves only indices. cardAt maps a position
 * through order to its card.
 */
package unnamed;

public final class Deck
{
	public int size;
	public boolean jokersWild;

	private Card[] cards;
	private int[] order;


	public Deck(int wilds, boolean useWilds)
	{
		jokersWild = useWilds;
		size = 52 + wilds;
		order = new int[size];
		cards = new Card[size];

		// Seeds the shared random generator
		new RandomUtil();

		for (int i = 0; i < size; i++)
		{
			cards[i] = new Card(i);
			order[i] = i;
		}
		shuffle();
	}

	public final void shuffle()
	{
		int n;
		int temp;
		int randomIndex;

		for (n = size - 1; n > 0; n--)
		{
			// Fisher-Yates step: position n swaps with a uniformly drawn index from 0 to n, itself
			// included.
			randomIndex = RandomUtil.nextBounded(n + 1);
			temp = order[n];
			order[n] = order[randomIndex];
			order[randomIndex] = temp;
		}
	}

	public final Card cardAt(int index)
	{
		return cards[order[index]];
	}
}
