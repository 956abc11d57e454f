/*
 * Scores five-card draw-poker hands and counts, for each set of held cards, how many draws from
 * the remaining deck cards reach each hand class. evaluateDraw ranks a dealt five-card hand and
 * returns a class number: 0 nothing, 1 high pair, 2 two pair, 3 trips, 4 straight, 5 flush, 6 full
 * house, and subclass-defined numbers for four of a kind, straight flush and royal flush. It also
 * writes the ranks that decide ties into slots 5 and 6 of the index array. classifyHand tallies
 * the remaining deck cards into a HandState, and the zero- to four-draw counters read those same
 * arrays, so the tallies must be in place first. The counters work out each count from binomial
 * choices per rank or suit instead of listing draws, and they pass the classes their switches
 * don't cover to the abstract per-draw scorers.
 */
package unnamed;

public abstract class PokerScorer extends HoldEvaluator {
  /**
   * Lowest rank whose pair scores class 1. Taking rank 0 as the two and 12 as the ace, as the
   * 0x100F and 0x1F00 masks below imply, 9 is the jack. Pairs below it score 0 in evaluateDraw and
   * are skipped by every counter's case 1.
   */
  private int minHighRank;
  
  /**
   * Class number for a straight. evaluateDraw and the counters' case 4 use the literal 4, which
   * this value must match.
   */
  public final int straightIndex() {
    return 4;
  }
  
  /**
   * Class number for a flush. It must match the literal 5 returned by evaluateDraw and used as the
   * counters' case 5.
   */
  public final int flushIndex() {
    return 5;
  }
  
  /**
   * The field is private and nothing in this class reassigns it, so every scorer treats jacks as
   * the lowest paying pair.
   */
  public PokerScorer() {
    this.minHighRank = 9;
  }
  
  /**
   * The counters only compare handClass with this value and royalFlushIndex in their default
   * branches. So both must differ from the case labels 1 through 6, or those cases would take them
   * first.
   */
  public abstract int straightFlushIndex();
  
  public abstract int royalFlushIndex();
  
  /**
   * Called by evaluateDraw once the quad rank is already stored in indexMap[5]. It gets the five
   * cards' rank counts and the quad rank, and its result is returned as the hand class.
   */
  public abstract int fourOfAKind(int[] rankCounts, int rank);
  
  /**
   * Per-draw hooks for every class the counters' switches don't handle, including 0 and four of a
   * kind. zeroDrawCount calls scoreUnfixed, oneDrawCount calls scoreOneFixed, and so on up to
   * fourDrawCount with scoreFourFixed.
   */
  public abstract int scoreUnfixed(HandState handState, int handClass);
  
  public abstract int scoreOneFixed(HandState handState, int handClass);
  
  public abstract int scoreTwoFixed(HandState handState, int handClass);
  
  public abstract int scoreThreeFixed(HandState handState, int handClass);
  
  public abstract int scoreFourFixed(HandState handState, int handClass);
  
  /**
   * Classifies the first five table entries after sortOrder has run with indexMap. Slot 5 gets the
   * straight's top rank, the quad, trip or higher pair rank, or for no pay the rank of the entry
   * at position indexMap[4]. Slot 6 gets the full house's pair or the lower of two pairs. It can
   * write index 6, so indexMap needs at least seven slots.
   */
  public final int evaluateDraw(SymbolTable symbolTable, int[] indexMap) {
    int i;
    int flush, straight;
    symbolTable.sortOrder(indexMap);
    // rankMask sets bit r for each rank present. With only five cards, five adjacent set bits can
    // only mean five distinct consecutive ranks.
    int[] suitCounts = new int[4];
    int[] rankCounts = new int[13];
    int rankMask = 0;
    for (i = 0; i < 5; i++) {
      Card card;
      int suit;
      int rank;
      card = symbolTable.getEntry(i);
      suit = card.suit;
      rank = card.rank;
      suitCounts[suit] = suitCounts[suit] + 1;
      rankCounts[rank] = rankCounts[rank] + 1;
      rankMask |= 1 << rank;
    } 
    // A flush needs all five cards in one suit, so a count of 5 in any single suit decides it.
    if (suitCounts[0] == 5 || suitCounts[1] == 5 || suitCounts[2] == 5 || suitCounts[3] == 5) {
      flush = 1;
    } else {
      flush = 0;
    } 
    // 0x100F marks the ace-low straight (ace, 2, 3, 4, 5)
    if ((rankMask & 0x100F) == 0x100F) {
      straight = 1;
      // The wheel's top card is the five, rank 3, so slot 5 gets 3 rather than the ace's 12. This
      // keeps the wheel the lowest straight when slot 5 is compared.
      indexMap[5] = 3;
    } else {
      straight = 0;
    } 
    if (straight == 0) {
      int j, k;
      // Slides a five-bit window from ranks 0–4 (mask 31) up to ranks 8–12 (k = 8), and k + 4 is
      // the top rank. For example, ranks 5 through 9 give mask 0x3E0 at k = 5, so slot 5 becomes
      // 9. The wheel was checked first, so the two tests never both apply.
      for (j = 31, k = 0; k <= 8; j <<= 1, k++) {
        if ((rankMask & j) == j) {
          straight = 1;
          indexMap[5] = k + 4;
          break;
        } 
      } 
    } 
    // Only the ace-high run, with top rank 12, counts as royal. The wheel leaves 3 in slot 5, so a
    // suited wheel stays a straight flush.
    if (straight != 0 && flush != 0) {
      if (indexMap[5] == 12)
        return royalFlushIndex(); 
      return straightFlushIndex();
    } 
    if (straight != 0)
      return 4; 
    if (flush != 0)
      return 5; 
    // k holds the trip rank, m the first pair found and n the second. Scanning from 12 down makes
    // m the higher pair. For example, 10,10,4,4,7 gives m = 10 and n = 4, then returns 2 with
    // slots 5 and 6 set to 10 and 4. A quad returns at once, before any trip or pair is used.
    int k = -1, m = -1, n = -1;
    for (i = 12; i >= 0; i--) {
      if (rankCounts[i] == 4) {
        indexMap[5] = i;
        return fourOfAKind(rankCounts, i);
      } 
      if (rankCounts[i] == 3) {
        k = i;
      } else if (rankCounts[i] == 2) {
        if (m != -1) {
          n = i;
        } else {
          m = i;
        } 
      } 
    } 
    // Trips with a pair is a full house (6), storing the trip rank then the pair rank. Trips alone
    // is 3.
    if (k != -1) {
      indexMap[5] = k;
      if (m != -1) {
        indexMap[6] = m;
        return 6;
      } 
      return 3;
    } 
    // Two pairs give 2. A single pair gives 1 only when its rank is at least minHighRank. A lower
    // pair falls through, and its rank in slot 5 is overwritten below.
    if (m != -1) {
      indexMap[5] = m;
      if (n != -1) {
        indexMap[6] = n;
        return 2;
      } 
      if (indexMap[5] >= this.minHighRank)
        return 1; 
    } 
    // No paying combination: slot 5 takes the rank of the entry at the position held in
    // indexMap[4], and the class is 0.
    indexMap[5] = symbolTable.getEntry(indexMap[4]).rank;
    return 0;
  }
  
  /**
   * Adds each deck card from position symbolTable.size() up to deck.size into the HandState's suit
   * counts, rank counts and per-suit rank masks, and returns how many cards it added. It adds
   * without clearing, so the arrays describe just these cards only if they start at zero. For
   * example, a 52-card deck with five table entries adds 47 cards and returns 47.
   */
  public final int classifyHand(HandState handState) {
    Card card;
    int suit, rank;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] suitCounts = handState.suitCounts;
    SymbolTable symbolTable = handState.deck;
    Deck deck = symbolTable.source;
    int deckSize = deck.size;
    // Deck positions below n are left out of the tallies.
    int n = symbolTable.size();
    for (int i = n; i < deckSize; i++) {
      card = deck.cardAt(i);
      suit = card.suit;
      rank = card.rank;
      suitCounts[suit] = suitCounts[suit] + 1;
      rankCounts[rank] = rankCounts[rank] + 1;
      // Bit r of suitRankMasks[s] means a tallied card of suit s and rank r exists. The
      // straight-flush and royal tests read these masks instead of the counts.
      suitRankMasks[suit] = suitRankMasks[suit] | 1 << rank;
    } 
    return deckSize - n;
  }
  
  /**
   * Counts five-card sets from the tallied cards that form handClass when nothing is held. Each
   * case multiplies binomial choices per rank or suit. Straight flush and royal flush are counted
   * in the default branch, and every other class goes to scoreUnfixed.
   */
  public final int zeroDrawCount(HandState handState, int handClass) {
    int total = 0;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] suitCounts = handState.suitCounts;
    switch (handClass) {
      // Counts every five-card subset of each suit, whatever its ranks. For example, 10 cards of
      // one suit left give C(10,5) = 252.
      case 5:
        for (int suit = 0; suit < 4; suit++)
          total += Combinatorics.combinations(suitCounts[suit], 5); 
        break;
      case 4: {
        // The OR of the four suit masks is every rank still available. A window counts only if all
        // five of its ranks are present, and then HoldEvaluator.bitwiseProduct over rankCounts and
        // the window mask supplies its number of ways. That makes ten windows: the wheel plus k =
        // 0..8.
        int rankMask = suitRankMasks[0] | suitRankMasks[1] | suitRankMasks[2] | suitRankMasks[3];
        if ((rankMask & 0x100F) == 0x100F)
          total += HoldEvaluator.bitwiseProduct(rankCounts, 0x100F); 
        for (int mask = 31, k = 0; k <= 8; mask <<= 1, k++) {
          if ((rankMask & mask) == mask)
            total += HoldEvaluator.bitwiseProduct(rankCounts, mask); 
        } 
        break;
      }
      case 6:
        // Trips of one rank times a pair of any other rank. For example, with only 4 kings and 3
        // queens left: C(4,3)·C(3,2) + C(3,3)·C(4,2) = 12 + 6 = 18.
        for (int rank = 0; rank < 13; rank++) {
          if (rankCounts[rank] >= 3) {
            int tripleWays = Combinatorics.combinations(rankCounts[rank], 3);
            int pairWays = 0;
            for (int other = 0; other < 13; other++) {
              if (other != rank)
                pairWays += Combinatorics.combinations(rankCounts[other], 2); 
            } 
            total += tripleWays * pairWays;
          } 
        } 
        break;
      case 2:
        // The pairs are taken with low < high, so each two-pair combination is counted once. It is
        // then multiplied by the number of fifth cards from any third rank.
        for (int low = 0; low < 12; low++) {
          if (rankCounts[low] >= 2) {
            int lowWays = Combinatorics.combinations(rankCounts[low], 2);
            for (int high = low + 1; high < 13; high++) {
              if (rankCounts[high] >= 2) {
                int pairsWays = lowWays * Combinatorics.combinations(rankCounts[high], 2);
                int kickers = 0;
                for (int other = 0; other < 13; other++) {
                  if (other != low && other != high)
                    kickers += rankCounts[other]; 
                } 
                total += pairsWays * kickers;
              } 
            } 
          } 
        } 
        break;
      case 3:
        for (int rank = 0; rank < 13; rank++) {
          if (rankCounts[rank] >= 3) {
            int tripleWays = Combinatorics.combinations(rankCounts[rank], 3);
            // rest starts as all cards of the other ranks. Each kicker rank is subtracted before
            // it multiplies, so rest holds only higher ranks and each pair of distinct kicker
            // ranks is counted once, lower first. For example, kicker ranks with 2 and 3 cards:
            // rest goes from 5 to 3, adding 2·3 = 6. Rank 12 can't be the lower kicker, so the
            // loop stops at 11.
            int rest = 0;
            for (int other = 0; other < 13; other++) {
              if (other != rank)
                rest += rankCounts[other]; 
            } 
            for (int other = 0; other < 12; other++) {
              if (other != rank && rankCounts[other] > 0) {
                rest -= rankCounts[other];
                if (rest > 0)
                  total += tripleWays * rankCounts[other] * rest; 
              } 
            } 
          } 
        } 
        break;
      case 1:
        // Only pairs from minHighRank up pay. The three kickers must be distinct ranks with first
        // < second < third. rest starts as the cards ranked above first and loses each second
        // before use, leaving the ranks above second. first stops at 10 and second at 11 because
        // higher ranks must remain above them.
        for (int rank = this.minHighRank; rank < 13; rank++) {
          if (rankCounts[rank] >= 2) {
            int pairWays = Combinatorics.combinations(rankCounts[rank], 2);
            for (int first = 0; first < 11; first++) {
              if (first != rank && rankCounts[first] > 0) {
                int ways = pairWays * rankCounts[first];
                int rest = 0;
                for (int other = first + 1; other < 13; other++) {
                  if (other != rank)
                    rest += rankCounts[other]; 
                } 
                for (int second = first + 1; second < 12; second++) {
                  if (second != rank && rankCounts[second] > 0) {
                    rest -= rankCounts[second];
                    if (rest > 0)
                      total += ways * rankCounts[second] * rest; 
                  } 
                } 
              } 
            } 
          } 
        } 
        break;
      default:
        // Each suit that still has all of ten through ace gives exactly one royal.
        if (handClass == royalFlushIndex()) {
          // 0x1F00 marks ten through ace
          for (int suit = 0; suit < 4; suit++) {
            if ((suitRankMasks[suit] & 0x1F00) == 0x1F00)
              total++; 
          } 
        } else if (handClass == straightFlushIndex()) {
          // The wheel plus windows k = 0..7. The ten-to-ace window (k = 8) is left to the royal
          // count, while the straight case runs to k = 8.
          for (int suit = 0; suit < 4; suit++) {
            if ((suitRankMasks[suit] & 0x100F) == 0x100F)
              total++; 
            for (int mask = 31, k = 0; k < 8; mask <<= 1, k++) {
              if ((suitRankMasks[suit] & mask) == mask)
                total++; 
            } 
          } 
        } else {
          // Class 0, four of a kind and any other subclass number are counted here.
          total += scoreUnfixed(handState, handClass);
        } 
        break;
    } 
    return total;
  }
  
  /**
   * Counts four-card draws that make handClass together with the one held card, ranks[0] of suit
   * suits[0]. The tallies are treated as the drawable cards, and the held card enters only through
   * its rank and suit.
   */
  public final int oneDrawCount(HandState handState, int handClass) {
    int total = 0;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] ranks = handState.ranks;
    int[] suitCounts = handState.suitCounts;
    int[] suits = handState.suits;
    // cardsLeft is the sum of rankCounts. Subtracting one rank's count leaves
    // the cards of every other rank.
    int cardsLeft = handState.cardsLeft;
    switch (handClass) {
      case 5:
        // Any four more cards of the held suit.
        total += Combinatorics.combinations(suitCounts[suits[0]], 4);
        break;
      case 4: {
        // Only windows that include the held rank count. The held bit is masked out, so the
        // product covers just the four ranks still needed. For example, holding rank 6 qualifies
        // windows k = 2..6. The wheel counts only when the held rank is 0–3 or 12.
        int heldBit = 1 << ranks[0];
        if ((heldBit & 0x100F) != 0)
          total += HoldEvaluator.bitwiseProduct(rankCounts, 0x100F & ~heldBit); 
        for (int mask = 31, k = 0; k <= 8; mask <<= 1, k++) {
          if ((heldBit & mask) != 0)
            total += HoldEvaluator.bitwiseProduct(rankCounts, mask & ~heldBit); 
        } 
        break;
      }
      case 6:
        // There are two ways to fill. Two more of the held rank plus a pair of another rank, or
        // one more of the held rank plus trips of another rank.
        if (rankCounts[ranks[0]] >= 2) {
          int heldWays = Combinatorics.combinations(rankCounts[ranks[0]], 2);
          int otherWays = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0])
              otherWays += Combinatorics.combinations(rankCounts[other], 2); 
          } 
          total += heldWays * otherWays;
        } 
        if (rankCounts[ranks[0]] > 0) {
          int heldWays = rankCounts[ranks[0]];
          int otherWays = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0])
              otherWays += Combinatorics.combinations(rankCounts[other], 3); 
          } 
          total += heldWays * otherWays;
        } 
        break;
      case 2:
        // First, the held card pairs and another rank pairs, with a fourth card of a third rank.
        // Then the held card becomes the kicker and two other ranks pair, taken low < high so each
        // is counted once.
        if (rankCounts[ranks[0]] >= 1) {
          int heldWays = rankCounts[ranks[0]];
          for (int pair = 0; pair < 13; pair++) {
            if (pair != ranks[0] && rankCounts[pair] >= 2) {
              int ways = heldWays * Combinatorics.combinations(rankCounts[pair], 2);
              int kickers = 0;
              for (int other = 0; other < 13; other++) {
                if (other != ranks[0] && other != pair)
                  kickers += rankCounts[other]; 
              } 
              total += ways * kickers;
            } 
          } 
        } 
        for (int low = 0; low < 12; low++) {
          if (low != ranks[0] && rankCounts[low] >= 2) {
            int lowWays = Combinatorics.combinations(rankCounts[low], 2);
            int highWays = 0;
            for (int high = low + 1; high < 13; high++) {
              if (high != ranks[0])
                highWays += Combinatorics.combinations(rankCounts[high], 2); 
            } 
            total += lowWays * highWays;
          } 
        } 
        break;
      case 3:
        // Either two more of the held rank with two kickers of distinct other ranks, counted with
        // the descending rest, or trips of another rank plus one card of neither that rank nor the
        // held rank.
        if (rankCounts[ranks[0]] >= 2) {
          int heldWays = Combinatorics.combinations(rankCounts[ranks[0]], 2);
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += heldWays * rankCounts[other] * rest; 
            } 
          } 
        } 
        for (int rank = 0; rank < 13; rank++) {
          if (rank != ranks[0] && rankCounts[rank] >= 3)
            total += Combinatorics.combinations(rankCounts[rank], 3) * (cardsLeft - rankCounts[rank] - rankCounts[ranks[0]]); 
        } 
        break;
      case 1:
        // A high held card pairs with one draw, and the other three draws are distinct kicker
        // ranks in first < second < third order.
        if (ranks[0] >= this.minHighRank && rankCounts[ranks[0]] > 0) {
          int pairWays = rankCounts[ranks[0]];
          for (int first = 0; first < 11; first++) {
            if (first != ranks[0] && rankCounts[first] > 0) {
              int ways = pairWays * rankCounts[first];
              int rest = 0;
              for (int other = first + 1; other < 13; other++) {
                if (other != ranks[0])
                  rest += rankCounts[other]; 
              } 
              for (int second = first + 1; second < 12; second++) {
                if (second != ranks[0] && rankCounts[second] > 0) {
                  rest -= rankCounts[second];
                  if (rest > 0)
                    total += ways * rankCounts[second] * rest; 
                } 
              } 
            } 
          } 
        } 
        // A new high pair of another rank, with two distinct kickers that avoid the held rank; the
        // held card is the third kicker.
        for (int rank = this.minHighRank; rank < 13; rank++) {
          if (rank != ranks[0] && rankCounts[rank] >= 2) {
            int pairWays = Combinatorics.combinations(rankCounts[rank], 2);
            int rest = 0;
            for (int other = 0; other < 13; other++) {
              if (other != rank && other != ranks[0])
                rest += rankCounts[other]; 
            } 
            for (int other = 0; other < 12; other++) {
              if (other != rank && other != ranks[0] && rankCounts[other] > 0) {
                rest -= rankCounts[other];
                if (rest > 0)
                  total += pairWays * rankCounts[other] * rest; 
              } 
            } 
          } 
        } 
        break;
      default:
        // The held card must be in ten through ace, and its bit together with the remaining cards
        // of its suit must cover all five.
        if (handClass == royalFlushIndex()) {
          int heldBit = 1 << ranks[0];
          if ((heldBit & 0x1F00) != 0 && ((heldBit | suitRankMasks[suits[0]]) & 0x1F00) == 0x1F00)
            total++; 
        } else if (handClass == straightFlushIndex()) {
          // Counts each wheel or k = 0..7 window that contains the held rank and is complete in
          // the held suit once its bit is added.
          int heldBit = 1 << ranks[0];
          int combined = heldBit | suitRankMasks[suits[0]];
          if ((heldBit & 0x100F) != 0 && (combined & 0x100F) == 0x100F)
            total++; 
          for (int mask = 31, k = 0; k < 8; mask <<= 1, k++) {
            if ((heldBit & mask) != 0 && (combined & mask) == mask)
              total++; 
          } 
        } else {
          total += scoreOneFixed(handState, handClass);
        } 
        break;
    } 
    return total;
  }
  
  /**
   * Counts three-card draws that complete handClass with two held cards. Most rank cases split on
   * whether the two held ranks match.
   */
  public final int twoDrawCount(HandState handState, int handClass) {
    int total = 0;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] ranks = handState.ranks;
    int[] suitCounts = handState.suitCounts;
    int[] suits = handState.suits;
    int cardsLeft = handState.cardsLeft;
    switch (handClass) {
      case 5:
        // Both held cards must share a suit, and three more of that suit must be drawn.
        if (suits[0] == suits[1] && suitCounts[suits[0]] >= 3)
          total += Combinatorics.combinations(suitCounts[suits[0]], 3); 
        break;
      case 4:
        // A held pair can't be part of a straight. A window must contain both held ranks, and the
        // product covers its three missing ranks.
        if (ranks[0] != ranks[1]) {
          int bit0 = 1 << ranks[0];
          int bit1 = 1 << ranks[1];
          int others = ~(bit0 | bit1);
          if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0)
            total += HoldEvaluator.bitwiseProduct(rankCounts, 0x100F & others); 
          for (int mask = 31, k = 0; k <= 8; mask <<= 1, k++) {
            if ((bit0 & mask) != 0 && (bit1 & mask) != 0)
              total += HoldEvaluator.bitwiseProduct(rankCounts, mask & others); 
          } 
        } 
        break;
      case 6:
        // Held pair: one more of its rank plus a pair of another, or trips of another rank.
        // Distinct held ranks: one becomes trips with two more and the other a pair with one more,
        // each way round.
        if (ranks[0] == ranks[1]) {
          if (rankCounts[ranks[0]] > 0) {
            int heldWays = rankCounts[ranks[0]];
            int pairWays = 0;
            for (int other = 0; other < 13; other++) {
              if (other != ranks[0])
                pairWays += Combinatorics.combinations(rankCounts[other], 2); 
            } 
            total += heldWays * pairWays;
          } 
          for (int rank = 0; rank < 13; rank++) {
            if (rank != ranks[0])
              total += Combinatorics.combinations(rankCounts[rank], 3); 
          } 
          break;
        } 
        if (rankCounts[ranks[0]] >= 2 && rankCounts[ranks[1]] >= 1)
          total += Combinatorics.combinations(rankCounts[ranks[0]], 2) * rankCounts[ranks[1]]; 
        if (rankCounts[ranks[1]] >= 2 && rankCounts[ranks[0]] >= 1)
          total += Combinatorics.combinations(rankCounts[ranks[1]], 2) * rankCounts[ranks[0]]; 
        break;
      case 2:
        // Held pair: a second pair plus a kicker of neither pair's rank. Distinct held ranks: both
        // pair up with a kicker of a third rank, or one pairs while a new pair arrives and the
        // other held card is the kicker.
        if (ranks[0] == ranks[1]) {
          for (int rank = 0; rank < 13; rank++) {
            if (rank != ranks[0] && rankCounts[rank] >= 2)
              total += Combinatorics.combinations(rankCounts[rank], 2) * (cardsLeft - rankCounts[ranks[0]] - rankCounts[rank]); 
          } 
          break;
        } 
        if (rankCounts[ranks[0]] >= 1 && rankCounts[ranks[1]] >= 1)
          total += rankCounts[ranks[0]] * rankCounts[ranks[1]] * (cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]]); 
        if (rankCounts[ranks[0]] >= 1) {
          int heldWays = rankCounts[ranks[0]];
          int pairWays = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              pairWays += Combinatorics.combinations(rankCounts[other], 2); 
          } 
          total += heldWays * pairWays;
        } 
        if (rankCounts[ranks[1]] >= 1) {
          int heldWays = rankCounts[ranks[1]];
          int pairWays = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              pairWays += Combinatorics.combinations(rankCounts[other], 2); 
          } 
          total += heldWays * pairWays;
        } 
        break;
      case 3:
        // Held pair: one more of its rank plus two kickers of distinct other ranks. Distinct held
        // ranks: two more of either held rank plus a card of neither, or three of a new rank with
        // both held cards as kickers.
        if (ranks[0] == ranks[1]) {
          if (rankCounts[ranks[0]] >= 1) {
            int heldWays = rankCounts[ranks[0]];
            int rest = 0;
            for (int other = 0; other < 13; other++) {
              if (other != ranks[0])
                rest += rankCounts[other]; 
            } 
            for (int other = 0; other < 12; other++) {
              if (other != ranks[0] && rankCounts[other] > 0) {
                rest -= rankCounts[other];
                if (rest > 0)
                  total += heldWays * rankCounts[other] * rest; 
              } 
            } 
          } 
          break;
        } 
        if (rankCounts[ranks[0]] >= 2)
          total += Combinatorics.combinations(rankCounts[ranks[0]], 2) * (cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]]); 
        if (rankCounts[ranks[1]] >= 2)
          total += Combinatorics.combinations(rankCounts[ranks[1]], 2) * (cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]]); 
        for (int rank = 0; rank < 13; rank++) {
          if (rank != ranks[0] && rank != ranks[1] && rankCounts[rank] >= 3)
            total += Combinatorics.combinations(rankCounts[rank], 3); 
        } 
        break;
      case 1:
        // Holding a low pair, any paying pair would make two pair, so nothing counts. A high held
        // pair needs three drawn kickers of distinct ranks other than its own.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] < this.minHighRank)
            break; 
          for (int first = 0; first < 11; first++) {
            if (first != ranks[0] && rankCounts[first] > 0) {
              int ways = rankCounts[first];
              int rest = 0;
              for (int other = first + 1; other < 13; other++) {
                if (other != ranks[0])
                  rest += rankCounts[other]; 
              } 
              for (int second = first + 1; second < 12; second++) {
                if (second != ranks[0] && rankCounts[second] > 0) {
                  rest -= rankCounts[second];
                  if (rest > 0)
                    total += ways * rankCounts[second] * rest; 
                } 
              } 
            } 
          } 
          break;
        } 
        // A high held card pairs, and two distinct kickers avoid both held ranks. Separately, a
        // new high pair can arrive with a kicker of no held or pair rank.
        if (rankCounts[ranks[0]] >= 1 && ranks[0] >= this.minHighRank) {
          int heldWays = rankCounts[ranks[0]];
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && other != ranks[1] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += heldWays * rankCounts[other] * rest; 
            } 
          } 
        } 
        if (rankCounts[ranks[1]] >= 1 && ranks[1] >= this.minHighRank) {
          int heldWays = rankCounts[ranks[1]];
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && other != ranks[1] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += heldWays * rankCounts[other] * rest; 
            } 
          } 
        } 
        for (int rank = this.minHighRank; rank < 13; rank++) {
          if (rank != ranks[0] && rank != ranks[1] && rankCounts[rank] >= 2)
            total += Combinatorics.combinations(rankCounts[rank], 2) * (cardsLeft - rankCounts[rank] - rankCounts[ranks[0]] - rankCounts[ranks[1]]); 
        } 
        break;
      default:
        if (handClass == royalFlushIndex()) {
          // Both held cards must be suited and lie in ten through ace, and together with their
          // suit's remaining cards they must cover all five ranks.
          if (suits[0] == suits[1]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            if ((bit0 & 0x1F00) != 0 && (bit1 & 0x1F00) != 0 && ((bit0 | bit1 | suitRankMasks[suits[0]]) & 0x1F00) == 0x1F00)
              total++; 
          } 
        } else if (handClass == straightFlushIndex()) {
          if (suits[0] == suits[1]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            int combined = bit0 | bit1 | suitRankMasks[suits[0]];
            if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0 && (combined & 0x100F) == 0x100F)
              total++; 
            for (int mask = 31, k = 0; k < 8; mask <<= 1, k++) {
              if ((bit0 & mask) != 0 && (bit1 & mask) != 0 && (combined & mask) == mask)
                total++; 
            } 
          } 
        } else {
          total += scoreTwoFixed(handState, handClass);
        } 
        break;
    } 
    return total;
  }
  
  /**
   * Counts two-card draws that complete handClass with three held cards. The rank cases branch on
   * which held ranks repeat.
   */
  public final int threeDrawCount(HandState handState, int handClass) {
    int total = 0;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] ranks = handState.ranks;
    int[] suitCounts = handState.suitCounts;
    int[] suits = handState.suits;
    int cardsLeft = handState.cardsLeft;
    switch (handClass) {
      case 5:
        // All three held cards suited, and two more of that suit drawn.
        if (suits[0] == suits[1] && suits[0] == suits[2])
          total += Combinatorics.combinations(suitCounts[suits[0]], 2); 
        break;
      case 4: {
        int bit0 = 1 << ranks[0];
        int bit1 = 1 << ranks[1];
        int bit2 = 1 << ranks[2];
        int held = bit0 | bit1 | bit2;
        // A bitCount of 3 means three distinct held ranks. Each window containing all three leaves
        // two ranks to draw.
        if (Combinatorics.bitCount(held) == 3) {
          int others = ~held;
          if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0 && (bit2 & 0x100F) != 0)
            total += HoldEvaluator.bitwiseProduct(rankCounts, 0x100F & others); 
          for (int mask = 31, k = 0; k <= 8; mask <<= 1, k++) {
            if ((bit0 & mask) != 0 && (bit1 & mask) != 0 && (bit2 & mask) != 0)
              total += HoldEvaluator.bitwiseProduct(rankCounts, mask & others); 
          } 
        } 
        break;
      }
      case 6:
        // Held trips need a pair of another rank. A held pair with an odd card can add one of each
        // rank, or two of the odd rank. Three distinct held ranks can't reach a full house with
        // two draws.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2]) {
            for (int rank = 0; rank < 13; rank++) {
              if (rank != ranks[0])
                total += Combinatorics.combinations(rankCounts[rank], 2); 
            } 
            break;
          } 
          if (rankCounts[ranks[0]] > 0 && rankCounts[ranks[2]] > 0)
            total += rankCounts[ranks[0]] * rankCounts[ranks[2]]; 
          total += Combinatorics.combinations(rankCounts[ranks[2]], 2);
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (rankCounts[ranks[0]] > 0 && rankCounts[ranks[1]] > 0)
            total += rankCounts[ranks[0]] * rankCounts[ranks[1]]; 
          total += Combinatorics.combinations(rankCounts[ranks[1]], 2);
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (rankCounts[ranks[1]] > 0 && rankCounts[ranks[0]] > 0)
            total += rankCounts[ranks[1]] * rankCounts[ranks[0]]; 
          total += Combinatorics.combinations(rankCounts[ranks[0]], 2);
        } 
        break;
      case 2:
        // Held trips can't end as two pair. Held pair: pair the odd card with one draw while the
        // other matches neither held rank, or draw a new pair. Three distinct ranks: any two held
        // cards pair up, and the third is the kicker.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2])
            break; 
          if (rankCounts[ranks[2]] >= 1) {
            int heldWays = rankCounts[ranks[2]];
            total += heldWays * (cardsLeft - rankCounts[ranks[0]] - heldWays);
          } 
          for (int rank = 0; rank < 13; rank++) {
            if (rank != ranks[0] && rank != ranks[2])
              total += Combinatorics.combinations(rankCounts[rank], 2); 
          } 
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (rankCounts[ranks[1]] >= 1) {
            int heldWays = rankCounts[ranks[1]];
            total += heldWays * (cardsLeft - rankCounts[ranks[0]] - heldWays);
          } 
          for (int rank = 0; rank < 13; rank++) {
            if (rank != ranks[0] && rank != ranks[1])
              total += Combinatorics.combinations(rankCounts[rank], 2); 
          } 
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (rankCounts[ranks[0]] >= 1) {
            int heldWays = rankCounts[ranks[0]];
            total += heldWays * (cardsLeft - rankCounts[ranks[1]] - heldWays);
          } 
          for (int rank = 0; rank < 13; rank++) {
            if (rank != ranks[0] && rank != ranks[1])
              total += Combinatorics.combinations(rankCounts[rank], 2); 
          } 
          break;
        } 
        if (rankCounts[ranks[0]] > 0 && rankCounts[ranks[1]] > 0)
          total += rankCounts[ranks[0]] * rankCounts[ranks[1]]; 
        if (rankCounts[ranks[0]] > 0 && rankCounts[ranks[2]] > 0)
          total += rankCounts[ranks[0]] * rankCounts[ranks[2]]; 
        if (rankCounts[ranks[1]] > 0 && rankCounts[ranks[2]] > 0)
          total += rankCounts[ranks[1]] * rankCounts[ranks[2]]; 
        break;
      case 3:
        // Held trips need two kickers of distinct other ranks. A held pair with an odd card needs
        // one more of the pair rank and a card matching neither held rank. Three distinct ranks
        // need two more of any one held rank.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2]) {
            int rest = 0;
            for (int other = 0; other < 13; other++) {
              if (other != ranks[0])
                rest += rankCounts[other]; 
            } 
            for (int other = 0; other < 12; other++) {
              if (other != ranks[0] && rankCounts[other] > 0) {
                rest -= rankCounts[other];
                if (rest > 0)
                  total += rankCounts[other] * rest; 
              } 
            } 
            break;
          } 
          if (rankCounts[ranks[0]] >= 1) {
            int heldWays = rankCounts[ranks[0]];
            total += heldWays * (cardsLeft - heldWays - rankCounts[ranks[2]]);
          } 
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (rankCounts[ranks[0]] >= 1) {
            int heldWays = rankCounts[ranks[0]];
            total += heldWays * (cardsLeft - heldWays - rankCounts[ranks[1]]);
          } 
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (rankCounts[ranks[1]] >= 1) {
            int heldWays = rankCounts[ranks[1]];
            total += heldWays * (cardsLeft - rankCounts[ranks[0]] - heldWays);
          } 
          break;
        } 
        total += Combinatorics.combinations(rankCounts[ranks[0]], 2) + Combinatorics.combinations(rankCounts[ranks[1]], 2) + Combinatorics.combinations(rankCounts[ranks[2]], 2);
        break;
      case 1:
        // Only a high held pair counts, and its two draws must be distinct ranks apart from both
        // held ranks. Held trips give none.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] < this.minHighRank || ranks[0] == ranks[2])
            break; 
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[2])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && other != ranks[2] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += rankCounts[other] * rest; 
            } 
          } 
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (ranks[0] < this.minHighRank)
            break; 
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && other != ranks[1] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += rankCounts[other] * rest; 
            } 
          } 
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (ranks[1] < this.minHighRank)
            break; 
          int rest = 0;
          for (int other = 0; other < 13; other++) {
            if (other != ranks[0] && other != ranks[1])
              rest += rankCounts[other]; 
          } 
          for (int other = 0; other < 12; other++) {
            if (other != ranks[0] && other != ranks[1] && rankCounts[other] > 0) {
              rest -= rankCounts[other];
              if (rest > 0)
                total += rankCounts[other] * rest; 
            } 
          } 
          break;
        } 
        // Three distinct held ranks: a high held card pairs with one draw and the other draw
        // matches no held rank, or a new high pair arrives.
        if (rankCounts[ranks[0]] >= 1 && ranks[0] >= this.minHighRank) {
          int heldWays = rankCounts[ranks[0]];
          total += heldWays * (cardsLeft - heldWays - rankCounts[ranks[1]] - rankCounts[ranks[2]]);
        } 
        if (rankCounts[ranks[1]] >= 1 && ranks[1] >= this.minHighRank) {
          int heldWays = rankCounts[ranks[1]];
          total += heldWays * (cardsLeft - heldWays - rankCounts[ranks[0]] - rankCounts[ranks[2]]);
        } 
        if (rankCounts[ranks[2]] >= 1 && ranks[2] >= this.minHighRank) {
          int heldWays = rankCounts[ranks[2]];
          total += heldWays * (cardsLeft - heldWays - rankCounts[ranks[0]] - rankCounts[ranks[1]]);
        } 
        for (int rank = this.minHighRank; rank < 13; rank++) {
          if (rank != ranks[0] && rank != ranks[1] && rank != ranks[2])
            total += Combinatorics.combinations(rankCounts[rank], 2); 
        } 
        break;
      default:
        // All three held cards must be suited and in ten through ace, and their bits with the
        // suit's remaining cards must cover all five.
        if (handClass == royalFlushIndex()) {
          if (suits[0] == suits[1] && suits[0] == suits[2]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            int bit2 = 1 << ranks[2];
            if ((bit0 & 0x1F00) != 0 && (bit1 & 0x1F00) != 0 && (bit2 & 0x1F00) != 0
                && ((bit0 | bit1 | bit2 | suitRankMasks[suits[0]]) & 0x1F00) == 0x1F00)
              total++; 
          } 
        } else if (handClass == straightFlushIndex()) {
          if (suits[0] == suits[1] && suits[0] == suits[2]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            int bit2 = 1 << ranks[2];
            int combined = bit0 | bit1 | bit2 | suitRankMasks[suits[0]];
            if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0 && (bit2 & 0x100F) != 0 && (combined & 0x100F) == 0x100F)
              total++; 
            for (int mask = 31, k = 0; k < 8; mask <<= 1, k++) {
              if ((bit0 & mask) != 0 && (bit1 & mask) != 0 && (bit2 & mask) != 0 && (combined & mask) == mask)
                total++; 
            } 
          } 
        } else {
          total += scoreThreeFixed(handState, handClass);
        } 
        break;
    } 
    return total;
  }
  
  /**
   * Counts single cards that complete handClass with four held cards. Each result is therefore a
   * count of drawable cards, not of combinations.
   */
  public final int fourDrawCount(HandState handState, int handClass) {
    int total = 0;
    int[] suitRankMasks = handState.suitRankMasks;
    int[] rankCounts = handState.rankCounts;
    int[] ranks = handState.ranks;
    int[] suitCounts = handState.suitCounts;
    int[] suits = handState.suits;
    int cardsLeft = handState.cardsLeft;
    switch (handClass) {
      case 5:
        // All four held cards suited; any remaining card of that suit completes the flush.
        if (suits[0] == suits[1] && suits[2] == suits[3] && suits[0] == suits[2])
          total += suitCounts[suits[0]]; 
        break;
      case 4: {
        int bit0 = 1 << ranks[0];
        int bit1 = 1 << ranks[1];
        int bit2 = 1 << ranks[2];
        int bit3 = 1 << ranks[3];
        int held = bit0 | bit1 | bit2 | bit3;
        // Four distinct held ranks are needed. Each window containing them has exactly one missing
        // rank, whose count the product gives.
        if (Combinatorics.bitCount(held) == 4) {
          int others = ~held;
          if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0 && (bit2 & 0x100F) != 0 && (bit3 & 0x100F) != 0)
            total += HoldEvaluator.bitwiseProduct(rankCounts, 0x100F & others); 
          for (int mask = 31, k = 0; k <= 8; mask <<= 1, k++) {
            if ((bit0 & mask) != 0 && (bit1 & mask) != 0 && (bit2 & mask) != 0 && (bit3 & mask) != 0)
              total += HoldEvaluator.bitwiseProduct(rankCounts, mask & others); 
          } 
        } 
        break;
      }
      case 6:
        // Held trips plus a single: one more of the single's rank. Two pairs: one more of either
        // pair's rank. Quads, or one pair with two odd cards, give none.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2]) {
            if (ranks[0] == ranks[3])
              break; 
            total += rankCounts[ranks[3]];
            break;
          } 
          if (ranks[0] == ranks[3]) {
            total += rankCounts[ranks[2]];
            break;
          } 
          if (ranks[2] == ranks[3])
            total += rankCounts[ranks[0]] + rankCounts[ranks[2]]; 
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (ranks[0] == ranks[3]) {
            total += rankCounts[ranks[1]];
            break;
          } 
          if (ranks[1] == ranks[3])
            total += rankCounts[ranks[0]] + rankCounts[ranks[1]]; 
          break;
        } 
        if (ranks[0] == ranks[3]) {
          if (ranks[1] == ranks[2])
            total += rankCounts[ranks[0]] + rankCounts[ranks[1]]; 
          break;
        } 
        if (ranks[1] == ranks[2] && ranks[1] == ranks[3])
          total += rankCounts[ranks[0]]; 
        break;
      case 2:
        // Held two pair: any card of neither pair rank. One pair plus two odd cards: pair either
        // odd card. Trips or quads give none.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2] || ranks[0] == ranks[3])
            break; 
          if (ranks[2] == ranks[3]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[2]];
            break;
          } 
          total += rankCounts[ranks[2]] + rankCounts[ranks[3]];
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (ranks[0] == ranks[3])
            break; 
          if (ranks[1] == ranks[3]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]];
            break;
          } 
          total += rankCounts[ranks[1]] + rankCounts[ranks[3]];
          break;
        } 
        if (ranks[0] == ranks[3]) {
          if (ranks[1] == ranks[2]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]];
            break;
          } 
          total += rankCounts[ranks[1]] + rankCounts[ranks[2]];
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (ranks[1] == ranks[3])
            break; 
          total += rankCounts[ranks[0]] + rankCounts[ranks[3]];
          break;
        } 
        if (ranks[1] == ranks[3]) {
          total += rankCounts[ranks[0]] + rankCounts[ranks[2]];
          break;
        } 
        if (ranks[2] == ranks[3])
          total += rankCounts[ranks[0]] + rankCounts[ranks[1]]; 
        break;
      case 3:
        // Held trips plus a single: any card of neither rank. One pair plus two odd cards: one
        // more of the pair rank. Two pairs or quads give none.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] == ranks[2]) {
            if (ranks[0] == ranks[3])
              break; 
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[3]];
            break;
          } 
          if (ranks[0] == ranks[3]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[2]];
            break;
          } 
          if (ranks[2] != ranks[3])
            total += rankCounts[ranks[0]]; 
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (ranks[0] == ranks[3]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]];
            break;
          } 
          if (ranks[1] != ranks[3])
            total += rankCounts[ranks[0]]; 
          break;
        } 
        if (ranks[0] == ranks[3]) {
          if (ranks[1] != ranks[2])
            total += rankCounts[ranks[0]]; 
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (ranks[1] == ranks[3]) {
            total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]];
            break;
          } 
          total += rankCounts[ranks[1]];
          break;
        } 
        if (ranks[1] == ranks[3]) {
          total += rankCounts[ranks[1]];
          break;
        } 
        if (ranks[2] == ranks[3])
          total += rankCounts[ranks[2]]; 
        break;
      case 1:
        // Only a high pair with two other distinct ranks pays, and the draw must match none of the
        // three held ranks. For example, cardsLeft 47 with 2 jacks, 3 fours and 3 sevens left
        // gives 47 − 8 = 39.
        if (ranks[0] == ranks[1]) {
          if (ranks[0] < this.minHighRank || ranks[0] == ranks[2] || ranks[0] == ranks[3] || ranks[2] == ranks[3])
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[2]] - rankCounts[ranks[3]];
          break;
        } 
        if (ranks[0] == ranks[2]) {
          if (ranks[0] < this.minHighRank || ranks[0] == ranks[3] || ranks[1] == ranks[3])
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]] - rankCounts[ranks[3]];
          break;
        } 
        if (ranks[0] == ranks[3]) {
          if (ranks[0] < this.minHighRank || ranks[1] == ranks[2])
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]] - rankCounts[ranks[2]];
          break;
        } 
        if (ranks[1] == ranks[2]) {
          if (ranks[1] < this.minHighRank || ranks[1] == ranks[3])
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]] - rankCounts[ranks[3]];
          break;
        } 
        if (ranks[1] == ranks[3]) {
          if (ranks[1] < this.minHighRank)
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]] - rankCounts[ranks[2]];
          break;
        } 
        if (ranks[2] == ranks[3]) {
          if (ranks[2] < this.minHighRank)
            break; 
          total += cardsLeft - rankCounts[ranks[0]] - rankCounts[ranks[1]] - rankCounts[ranks[2]];
          break;
        } 
        // Four distinct held ranks: drawing any card that pairs a high held card pays.
        if (ranks[0] >= this.minHighRank)
          total += rankCounts[ranks[0]]; 
        if (ranks[1] >= this.minHighRank)
          total += rankCounts[ranks[1]]; 
        if (ranks[2] >= this.minHighRank)
          total += rankCounts[ranks[2]]; 
        if (ranks[3] >= this.minHighRank)
          total += rankCounts[ranks[3]]; 
        break;
      default:
        // All four held cards must be suited and in ten through ace, and the single draw must
        // supply the missing royal card of that suit.
        if (handClass == royalFlushIndex()) {
          if (suits[0] == suits[1] && suits[2] == suits[3] && suits[0] == suits[2]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            int bit2 = 1 << ranks[2];
            int bit3 = 1 << ranks[3];
            if ((bit0 & 0x1F00) != 0 && (bit1 & 0x1F00) != 0 && (bit2 & 0x1F00) != 0 && (bit3 & 0x1F00) != 0
                && ((bit0 | bit1 | bit2 | bit3 | suitRankMasks[suits[0]]) & 0x1F00) == 0x1F00)
              total++; 
          } 
        } else if (handClass == straightFlushIndex()) {
          if (suits[0] == suits[1] && suits[2] == suits[3] && suits[0] == suits[2]) {
            int bit0 = 1 << ranks[0];
            int bit1 = 1 << ranks[1];
            int bit2 = 1 << ranks[2];
            int bit3 = 1 << ranks[3];
            int combined = bit0 | bit1 | bit2 | bit3 | suitRankMasks[suits[0]];
            if ((bit0 & 0x100F) != 0 && (bit1 & 0x100F) != 0 && (bit2 & 0x100F) != 0 && (bit3 & 0x100F) != 0
                && (combined & 0x100F) == 0x100F)
              total++; 
            for (int mask = 31, k = 0; k < 8; mask <<= 1, k++) {
              if ((bit0 & mask) != 0 && (bit1 & mask) != 0 && (bit2 & mask) != 0 && (bit3 & mask) != 0 && (combined & mask) == mask)
                total++; 
            } 
          } 
        } else {
          // Classes that no case or flush branch covers, such as 0 and four of a kind, are counted
          // by the subclass.
          total += scoreFourFixed(handState, handClass);
        } 
        break;
    } 
    return total;
  }
}
