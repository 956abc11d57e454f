package unnamed;

/**
 * Category 0 is the losing hand; 7 to 9 are the three four-of-a-kind groups by rank.
 */
public abstract class PayTable extends PokerScorer
{
	private static final int FOUR_OF_A_KIND_PAY_IDX = 7;
	private static final int FOUR_LOW_PAY_IDX = 8;
	private static final int FOUR_ACES_PAY_IDX = 9;
	private static final int STRAIGHT_FLUSH_PAY_IDX = 10;
	private static final int ROYAL_FLUSH_PAY_IDX = 11;
	
    // first entry is the losing hand
    private static final String[] handNameTable = 
	{
		"None",
		"JACK OR BETTER",
		"TWO PAIRS",
		"3 OF A KIND",
		"STRAIGHT",
		"FLUSH",
		"FULL HOUSE",
		"4 5-Ks",
		"4 2s, 3s, 4s",
		"4 ACES",
		"STRAIGHT FLUSH",
		"ROYAL FLUSH"
	};

	static
	{// built but never used
		String[] shortHandNameTable = 
		{ 	"None",
			"Jacks+",
			"2P",
			"3K",
			"S",
			"F",
			"FH",
			"4 5-K",
			"4 2-4",
			"4 A",
	        "SF",
	        "RF"
	    };
	    int[] leadBits = {7, 6, 6, 5, 5, 4, 4, 4, 4, 4, 2, 1};
	}
    
    public final int straightFlushIndex () {return STRAIGHT_FLUSH_PAY_IDX;}
    public final int royalFlushIndex () {return ROYAL_FLUSH_PAY_IDX;}
    public final int numCategories () { return 12;}
    
	public final String[] handNames() { return handNameTable;}
	
    public final String handName (int index)  { return handNameTable[index];}

    // fours
    public final int fourOfAKind (int [] rankCounts, int rank)
   	{// Four-of-a-kind category for a rank: aces, twos to fours, or fives to kings.
		
		// 12 is aces, 0 to 2 are twos to fours, the rest fives to
		// kings.
		if (rank == 12) return FOUR_ACES_PAY_IDX;	
		
		if (rank < 3)	return FOUR_LOW_PAY_IDX;
		
		return FOUR_OF_A_KIND_PAY_IDX;
   	}

	// no cards held
	public final int scoreUnfixed (HandState hand, int handIndex)
	{
		// With nothing held, each rank whose four cards all remain gives cardsLeft-4 hands: the
		// four plus any other card, e.g. 43 from a pool of 47. Other categories score zero here.
		final int[] rankCounts = hand.rankCounts;
		final int cardsLeft = hand.cardsLeft;
				
		int handPayout = 0;
			
		switch (handIndex)
		{	
			case FOUR_OF_A_KIND_PAY_IDX:
				
				for (int rank=3; rank<12; rank++)	
					if (rankCounts [rank] == 4) 
						handPayout += cardsLeft-4;
				break;
				
			case FOUR_LOW_PAY_IDX:
				
				for (int j=0; j<3; j++)
					if (rankCounts [j] == 4) 
					   handPayout += cardsLeft-4;
				break;
				
			case FOUR_ACES_PAY_IDX:
			
				if (rankCounts[12] == 4) 
				   handPayout += cardsLeft-4;
				break;
		}	    
	    	     
		return handPayout;
	} 	
	
	// one card held
	public final int scoreOneFixed(HandState hand, int handIndex)
	{
		
		final int[] rankCounts = hand.rankCounts;
		final int[] ranks = hand.ranks;
		final int cardsLeft = hand.cardsLeft;
				
		int handPayout = 0;
		
		switch (handIndex)
		{
			case FOUR_OF_A_KIND_PAY_IDX:			
			case FOUR_LOW_PAY_IDX:
			case FOUR_ACES_PAY_IDX: 
			
			// The held card plus its three remaining copies, with any of cardsLeft-3 others as
			// fifth card.
			if (rankCounts[ranks[0]] == 3)
					handPayout += qualify (ranks[0], handIndex, cardsLeft-3);
				
			// Any rank with all four copies left makes one hand together with the held card.
			for (int rank=0; rank<=12; rank++)
				if (rankCounts[rank] == 4)
					handPayout += qualify (rank, handIndex, 1);
		}
	    			
		return handPayout;
	}	

    private static int qualify (int rank, int type, int expectedCount)
    {// returns expectedCount if the four-of-a-kind category type fits the rank, else zero
        
        if(rank==12)
       	{    	
			switch(type)
			{
				case FOUR_ACES_PAY_IDX: return expectedCount;	
			}
			
			return 0;
		}
		
		if(rank<3)
			{
				switch(type)
				{
					case FOUR_LOW_PAY_IDX:  return expectedCount;
				}
				return 0;
			}
		
		switch(type)
		{
			case FOUR_OF_A_KIND_PAY_IDX:  return expectedCount;
		}
        
        return 0;
    
    }

    // two cards held
    public final int scoreTwoFixed (HandState hand, int handIndex)
    {       
        final int [] rankCounts = hand.rankCounts;
        final int [] ranks = hand.ranks;
        final int cardsLeft = hand.cardsLeft;
        
        int handPayout = 0;
			    		
		switch (handIndex)
		{
			case FOUR_OF_A_KIND_PAY_IDX: 
			case FOUR_LOW_PAY_IDX:
			case FOUR_ACES_PAY_IDX:
	
			// A held pair with both copies left completes with any of cardsLeft-2 fifth cards;
			// otherwise each held rank with three copies left gives exactly one hand.
			if (ranks [0] == ranks[1] && rankCounts [ranks[0]] == 2)
			{
				handPayout += qualify (ranks[0], handIndex, cardsLeft-2); 
			}
			
			else
			{
				if (rankCounts [ranks[0]] == 3)
					handPayout += qualify(ranks[0], handIndex, 1);
					
				if (rankCounts [ranks[1]] == 3)
					handPayout += qualify(ranks[1], handIndex, 1);
		   }		
   		}	  		  		

		return handPayout;
    }
    
    // three cards held
    public final int scoreThreeFixed (HandState hand, int handIndex)
    {
        final int [] rankCounts = hand.rankCounts;
        final int [] ranks = hand.ranks;
        final int cardsLeft = hand.cardsLeft;
        
        int handPayout = 0;
			    		
		switch (handIndex)
		{
			case FOUR_OF_A_KIND_PAY_IDX:
			case FOUR_LOW_PAY_IDX:
			case FOUR_ACES_PAY_IDX:
		
			// Three alike need the last copy plus any of cardsLeft-1 others; a pair plus an odd
			// card needs both remaining copies, one way only.
			if (ranks[0] == ranks[1])						
				
				if (ranks [0] == ranks[2])
				{
					if (rankCounts[ranks [0]] == 1)
						handPayout += qualify (ranks[0], handIndex, cardsLeft-1);				
				}
														
				else 
				{
					if (rankCounts [ranks[0]] == 2)
						handPayout += qualify (ranks[0], handIndex, 1);
				}
		
			else if (ranks [0] == ranks [2])
			{
				if (rankCounts [ranks[0]] == 2)
				
					handPayout += qualify (ranks[0], handIndex, 1);
			}
		    
			else if (ranks [1] == ranks[2])
			
				if (rankCounts[ranks [1]] == 2)
					handPayout += qualify (ranks[1], handIndex, 1);
				
		}
		return handPayout;
    }
    
    // four cards held
    public final int scoreFourFixed (HandState hand, int handIndex)
    {
        final int [] rankCounts = hand.rankCounts;
        final int [] ranks = hand.ranks;
        final int cardsLeft = hand.cardsLeft;
        
        int handPayout = 0;	
			    		
		switch (handIndex)
		{
			case FOUR_OF_A_KIND_PAY_IDX:
			case FOUR_LOW_PAY_IDX:
			case FOUR_ACES_PAY_IDX:
		
			if (ranks [0] == ranks[1])
			{
				if (ranks[0] == ranks[2])
				{
					// Four held alike complete with any of the cardsLeft draw cards; three alike
					// plus an odd card need the last copy, one way.
					if (ranks[0] == ranks[3])																	
						handPayout += qualify (ranks[0], handIndex, cardsLeft);
						
					else if (rankCounts [ranks[0]] > 0)						
						handPayout += qualify (ranks[0], handIndex, 1); 	 	
				}
				
				else
				{
					if (ranks[1] == ranks[3])
					{
						if (rankCounts [ranks[1]] > 0)
							handPayout += qualify (ranks[1], handIndex, 1); 
					}
				}
			}
		
			else if (ranks [0] == ranks[2])						
			{
				if (ranks [0] == ranks[3])
				{
					if (rankCounts [ranks[0]] > 0)						
						handPayout += qualify (ranks[0], handIndex, 1);
				}		    

			}
			
			else
			{
				if (ranks [1] == ranks[2] && ranks [1] == ranks[3])
				{
					if (rankCounts [ranks[1]] > 0)						
						handPayout += qualify (ranks[1], handIndex, 1);
				}		    
			}
		}		
		return handPayout;
    }

}
