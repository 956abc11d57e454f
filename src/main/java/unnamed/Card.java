package unnamed;

public final class Card
{
	// 0 to 3; an index past 51 (a wild card) gets suit 4
	public int suit;
	// 0 is the two, 9 the jack, 12 the ace
	public int rank;


	public Card(int index)
	{
		suit = index / 13;
		rank = index % 13;
	}
}
