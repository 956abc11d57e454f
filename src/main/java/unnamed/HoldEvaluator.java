package unnamed;

public abstract class HoldEvaluator
{// Abstract class representing hand evaluation for a draw poker machine.
	
	private int[] scratch;
    
    public int categoryCount;
    
	// Hand info for the machine - service methods...
	public abstract int numCategories (); 
			
    public static int maxCoins () {return 5;}
	public abstract int[] payouts ();
    public abstract int[] maxPayouts ();
    public abstract String gameName ();
    public abstract String handName (int index);
    public abstract String[] handNames ();
   	
   	public abstract int straightIndex();
   	public abstract int flushIndex();
    
   	public abstract int straightFlushIndex();
   	public abstract int royalFlushIndex();
    
    public static boolean useJoker () {return false;}
   	
    public static int wildCount () {return 0;}
    
    // classifies the hand in the deck; returns the category
    public abstract int evaluateDraw(SymbolTable deck, int []results);
    
    public abstract int classifyHand (HandState hand);
    
    // outcome counts for a category, by number of held cards (0 to 4)
    public abstract int zeroDrawCount(HandState hand, int category);
    public abstract int oneDrawCount(HandState hand, int category);
    public abstract int twoDrawCount(HandState hand, int category);
    public abstract int threeDrawCount(HandState hand, int category);
    public abstract int fourDrawCount(HandState hand, int category);

	// slot 7 gets the category of the dealt hand, slot 8 its payout
	public final int[] drawOutcomes(SymbolTable deck, int handBet) 
	{
		// The same array comes back on every call, so read slots 7 and 8 before calling again.
		scratch[7] = evaluateDraw (deck, scratch);
		scratch[8] = payout (scratch[7], handBet);
		return scratch;
	}
	       
    /**
     * Below maxCoins the base payout scales with the bet, e.g. 3 coins on a 4-coin win pays 12; at
     * maxCoins or more the flat maxPayouts entry is used.
     */
    public final int payout(int category, int handBet)
	{// helper calculates the proper payout for category.
        	
        	int[] payouts = payouts ();
        	if(payouts [category] ==0) return 0;
        	else if (handBet<maxCoins ())
	        	return (handBet)*payouts [category];
        	else return maxPayouts ()[category];
	}
    
    /**
     * numCategories runs before subclass fields are set, so it must not depend on them.
     */
    public HoldEvaluator(){scratch = new int [9];categoryCount = numCategories();}
    

    private void computeExpectations(HandState hand, int handBet)
    {
    	SymbolTable deck = hand.deck;
    	float [] expected = hand.expected;
    	int [] [] counts = hand.counts;
    	
    	reset (hand);
    	
		final int maxCoins = maxCoins();
		final int categoryCount = this.categoryCount;
    	
    	// cardsLeft, the number of cards left to draw from, feeds the per-hold total
    	// below.
    	int cardsLeft = classifyHand(hand);
    	
    	hand.cardsLeft = cardsLeft;	
    	
    	int [] outcomes;
    	outcomes = drawOutcomes (deck, handBet);
		int ways;
		
		// row 31 holds all five cards: the dealt hand itself
		if(outcomes[8]>0)
				counts[31][outcomes[7]]=1;
		else counts[31][0]=1;
		
		counts [31][categoryCount]=1;
    	
    	int [] payouts = payouts ();
    	int [] maxPayouts = maxPayouts ();
    	
    	// Masks 0 to 30 only, as mask 31 was filled above.
    	for (int mask=0; mask<31; mask++)
    	{
			int j=0; // number of held cards
			
			int nLeft;
			
			if(mask!=0)
			{
				j = Combinatorics.bitCount(mask);
				
				nLeft = 5-j; 
				
				// Only the first j slots of ranks and suits are overwritten; later slots keep
				// values from earlier masks.
				loadHeldCards (hand, mask);
			}
			else {nLeft=5;}
				
			counts[mask][categoryCount]=Combinatorics.combinations(cardsLeft,nLeft);
				
			int nCards=0;
			
    		for (int a=1; a<categoryCount; a++) // zero handled beneath this
    		{
				switch(j)
				{
					case 1:
							ways = oneDrawCount (hand, a);
							break;
					case 2:
							ways = twoDrawCount (hand, a);
							break;	
					case 3:
							ways = threeDrawCount (hand, a);
							break;
					case 4:
							ways = fourDrawCount (hand, a);
							break;
					default:
							ways = zeroDrawCount (hand, a);
							break;
				}
				
				counts[mask][a]=ways;				
				nCards+=ways;
            }
    		
    		// straight and royal flushes are also counted in other categories
    		final int nStraightFlush =
    			counts[mask][straightFlushIndex ()]+
    			counts[mask][royalFlushIndex ()];
    		
    		counts[mask][straightIndex()]-=nStraightFlush;
    		
    		nCards-=nStraightFlush;
    		
    		counts[mask][flushIndex()]-=nStraightFlush;
    		// Each straight flush was removed from two categories, so the category sum is nCards
    		// less twice nStraightFlush, e.g. a raw sum of 100 with 2 straight flushes leaves 96.
    		counts[mask][0]=counts[mask][categoryCount]-(nCards-nStraightFlush);
    	}  
    	
    	// Same rule as payout: the flat maxPayouts table at maxCoins, otherwise the bet times
    	// payouts. Each result is the mean payout in coins over all outcomes of that hold.
    	if (handBet==maxCoins)
    	{
	    	for (int index=0; index<32; index++)
	    	{
	    		expected[index]=0;
	    		
	    		for (int a=1; a<categoryCount; a++)
	    		{
		    		if(counts[index][a]>0)
		    		{
		    			expected[index]+=maxPayouts[a]*counts[index][a];	    				
		    		}
	    		}
	    		
		    	expected[index]/=counts[index][categoryCount]; // possibilities
		    	
	    	}
    	}
    	
    	else
    	{
	    	for (int index=0; index<32; index++)
	    	{
	    		expected[index]=0;
	    		
	    		for (int a=1; a<categoryCount; a++)
	    		{
		    		if(counts[index][a]>0)
		    		{
		    			expected[index]+=handBet*payouts[a]*counts[index][a];	    				
		    		}
	    		}
	    		
		    	expected[index]/=counts[index][categoryCount]; // possibilities
		    	
	    	}
    	}
    	
    }
    
    
    
    
    // return hold index (hold mask) of best hold
    public final int bestHold(HandState hand, int handBet)
    {
    	
    	// This also resets order to 0..31, so each call sorts from the identity order.
    	computeExpectations (hand, handBet);
    	
    	final float [] expected = hand.expected;
    	final int [] order = hand.order;
    	
    	// selection sort of the holds by descending expectation
		for (int pass=0; pass<31; pass++)
    	{	
    	    int index = pass;
    	    float max = expected[order[index]];
    	    
    		for (int pass2=pass+1; pass2<32; pass2++)
    		{
    	    			   
    	    	float current = expected[order [pass2]];
    	    	
    	    	// Strict comparison keeps the lower mask first on ties.
    	    	if (max < current)
    	    	{
    		    	index = pass2;
    				max = current;	    	    		
    	    	}	 
        	}
    		
    		if(index!=pass)
    		{	    		   			
	    		int swap = order [pass];
	    		order [pass] = order	[index];
	    		order [index] = swap;
    		}
    		
    	}
		
	   	return hand.order[0];
    	}
    
    public final void reset (HandState hand)
    {// zero expectations and counters, restore the identity hold order
    	
    	int [] order = hand.order;
    	int [] [] counts = hand.counts;
    	float [] expected = hand.expected;
    	int [] suitRankMasks = hand.suitRankMasks;
    	int [] rankCounts = hand.rankCounts;
    	int [] suitCounts = hand.suitCounts;
    	   	
		for (int k=0; k<32; k++)
		{
			expected[k] = 0;
			order[k] = k;
			
			for (int j=0; j<=categoryCount; j++)
			{
				counts[k][j] = 0;
			}
		}
		
		for (int i=0; i<4; i++)
		{
			suitRankMasks[i] = 0;
			suitCounts[i] = 0;
		}
		
		for (int i=0; i<13; i++) 
			rankCounts[i] = 0;
	}

    // copies the cards selected by the five-bit hold mask into the hand's ranks and suits
    public static void loadHeldCards (HandState hand, int flags)
    {
    	SymbolTable deck = hand.deck;
    	int [] ranks = hand.ranks;
    	int [] suits = hand.suits;
    	
    	// Bit 0x10 is tested while flags shifts left, so mask 18 (binary 10010) loads cards 0 and
    	// 3 into slots 0 and 1.
    	for (int c=0, g=0; c<5; flags<<=1)
    	{
    		if ((flags & 0x10) != 0)
    		{
    			Card card = deck.getEntry (c);
    			
    			suits[g] = card.suit;
    			
    			ranks[g] = card.rank;
    			
    			g++;
    		}
    		
    		c++;
    	}
    }
    
    // HELPERS
    
    public static int bitwiseProduct (int []copies, int rankMask)
    {// product of copies[c] over the ranks c whose bit is set in rankMask;
     // zero if rankMask is empty or any selected count is zero
    	
    	if (rankMask == 0) 
    		return 0;
		
		// Bit c of rankMask selects rank c; bits above 12 are ignored. E.g. rankMask 5 with
		// copies[0]=3 and copies[2]=2 gives 6.
		int bit = 1;
		
		int product = 1;
		
		for (int c=0; c<13; bit<<=1) 
		{
			if ((rankMask & bit) != 0)
			{
				if (copies[c] == 0) 
					return 0;
					
				else 
					product *= copies[c];
			}
			
			c++;
		}
		
		return product;
    }
			
}
