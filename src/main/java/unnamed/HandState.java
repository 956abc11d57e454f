package unnamed;

public final class HandState 
{// Mutable object representing all state data for the hand.
		
	// Ranks and suits of the held cards
	public int[] suits, ranks;
	   
	// Counters used while evaluating holds, and the ordering of holds
	public int[] suitRankMasks, suitCounts, rankCounts, order;
	public int cardsLeft;
	
	// Expected payout per hold and outcome counts per hold and category
	public float[] expected;
    public int[] [] counts;
    
    // The deck from which drawn cards are dealt
    public SymbolTable deck;
    
    private HoldEvaluator rules;
    
    public HandState(HoldEvaluator rules) 
   	{// Construct with a given HoldEvaluator instance and initialize members accordingly.
    	    	
    	   	this.rules = rules;

    		// wildCount and useJoker are static and called on HoldEvaluator, so a subclass cannot
    		// change the deck through them.
    		deck = new SymbolTable (HoldEvaluator.wildCount(), HoldEvaluator.useJoker());		    				
    		
    		// one row per hold mask, one column per category plus a totals column;
    		// first column stores losses
    		counts = new int [32] [rules.numCategories()+1];
    		// One entry per five-bit hold mask, 0 to 31.
    		expected = new float [32];
    		order = new int [32];
    		
    		suitRankMasks = new int [4];
    		
    		suitCounts = new int [4]; 
    		
    		// one counter per rank
    		rankCounts = new int [13];
    		    		
    		// Four slots suffice, since the five-card hold (mask 31) is never loaded into these.
    		ranks = new int [4];
    		suits = new int [4];

    	}    
}
