/*
 * Checks the pay tables' scoring on hands written as text: card() turns "Kh" into a card index,
 * table() builds a hand, and dealt() reorders a fresh deck so that a HandState deals the given
 * five cards first. assertClasses compares the class number that evaluateDraw returns; the
 * exhaustive check compares every outcome count that bestHold builds against a brute-force count
 * over all draws for each of the 32 holds.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The scoring rules that the jobs rest on. Cards are written as rank and suit, "Kh" or "Tc"; the
 * suit letters only need to tell the four suits apart.
 */
public class ScoringTest {
	private static final String RANKS = "23456789TJQKA", SUITS = "cdhs";

	private static Card card(String name) {
		// "Kh" gives suit 2 and rank 11, so index 2 * 13 + 11 = 37.
		return new Card(SUITS.indexOf(name.charAt(1)) * 13 + RANKS.indexOf(name.charAt(0)));
	}

	private static SymbolTable table(String hand) {
		SymbolTable table = new SymbolTable(0, false);
		for (String name : hand.split(" ")) {
			table.entries.addElement(card(name));
		}
		return table;
	}

	private static void assertClasses(HoldEvaluator payTable, Object... handsAndClasses) {
		for (int i = 0; i < handsAndClasses.length; i += 2) {
			String hand = (String)handsAndClasses[i];
			// The returned class number is compared; a fresh nine-int array is passed for each
			// hand.
			assertEquals(hand, handsAndClasses[i + 1], payTable.evaluateDraw(table(hand), new int[9]));
		}
	}

	/** A hand state whose deck deals the given five cards first, the other 47 after them. */
	private static HandState dealt(HoldEvaluator payTable, String hand) {
		HandState state = new HandState(payTable);
		// The deck's order array is changed in place by reflection.
		int[] order = (int[])JobsTest.get(Deck.class, state.deck.source, "order");
		String[] names = hand.split(" ");
		for (int slot = 0; slot < 5; slot++) {
			Card wanted = card(names[slot]);
			// The search starts at the current slot, so cards already placed are not moved again;
			// the found card swaps places with the card in this slot.
			for (int i = slot; i < order.length; i++) {
				Card card = state.deck.source.cardAt(i);
				if (card.rank == wanted.rank && card.suit == wanted.suit) {
					order[i] = order[slot];
					order[slot] = wanted.suit * 13 + wanted.rank;
					break;
				}
			}
		}
		// Dealing after reordering puts the five wanted cards in the hand.
		state.deck.load(5, false);
		return state;
	}

	@Test
	public void standardClassesOfJacksOrBetter() {
		// A pair of tens scores 0 while a pair of jacks scores 1, and the ace-low straight A2345
		// scores 4, like a king-high straight.
		assertClasses(new JacksOrBetter85Paytable(),
				"Jh Jd 2c 5s 9h", 1, "Th Td 2c 5s 9h", 0, "Jh Jd 2c 2s 9h", 2, "7h 7d 7c 2s 9h", 3,
				"Ah 2d 3c 4s 5h", 4, "9h Td Jc Qs Kh", 4, "2h 7h 9h Jh Kh", 5, "7h 7d 7c 2s 2h", 6,
				"7h 7d 7c 7s 2h", 7, "Ah 2h 3h 4h 5h", 8, "9h Th Jh Qh Kh", 8, "Th Jh Qh Kh Ah", 9);
	}

	@Test
	public void payTableQuadsByRank() {
		assertClasses(new DoubleBonusPaytable(),
				"5h 5d 5c 5s 2h", 7, "Kh Kd Kc Ks 2h", 7, "2h 2d 2c 2s Kh", 8, "4h 4d 4c 4s Kh", 8,
				"Ah Ad Ac As 2h", 9, "9h Th Jh Qh Kh", 10, "Th Jh Qh Kh Ah", 11);
	}

	@Test
	public void doubleJackpotQuadsWithAndWithoutAFaceKicker() {
		assertClasses(new DoubleJackpotPaytable(),
				"Th Td Tc Ts Ah", 7, "Jh Jd Jc Js 2h", 8, "Jh Jd Jc Js Qh", 9, "Kh Kd Kc Ks Ah", 9,
				"Ah Ad Ac As 2h", 10, "Ah Ad Ac As Kh", 11, "9h Th Jh Qh Kh", 12, "Th Jh Qh Kh Ah", 13);
	}

	@Test
	public void payoutScalesBelowFiveCoinsAndUsesTheMaxColumnAtFive() {
		HoldEvaluator payTable = new JacksOrBetter85Paytable();
		// Class 6 is the full house: 8 per coin gives 24 at three coins and 40 at five, while
		// class 9 at five coins pays 4000.
		assertEquals(24, payTable.payout(6, 3));
		assertEquals(40, payTable.payout(6, 5));
		assertEquals(4000, payTable.payout(9, 5));
		assertEquals(0, payTable.payout(0, 5));
	}

	@Test
	public void bestHoldKeepsARoyalAndFourToARoyal() {
		HoldEvaluator payTable = new JacksOrBetter85Paytable();
		assertEquals(31, payTable.bestHold(dealt(payTable, "Ah Kh Qh Jh Th"), 5));
		// 31 holds all five; 30 drops slot 4's bit 1, the 2c.
		assertEquals(30, payTable.bestHold(dealt(payTable, "Ah Kh Qh Jh 2c"), 5));
	}

	/** Every count that bestHold builds, against a count of every draw for each of the 32 holds. */
	@Test
	public void outcomeCountsMatchAnExhaustiveCount() {
		assertCountsExhaustive(new JacksOrBetter85Paytable(), "Kh 7s 5h 4c Kd");
		assertCountsExhaustive(new DoubleBonusPaytable(), "7c Ah 8c 6s 8s");
		assertCountsExhaustive(new DoubleJackpotPaytable(), "Jc Jd Js Ah 3c");
	}

	private static void assertCountsExhaustive(HoldEvaluator payTable, String hand) {
		HandState state = dealt(payTable, hand);
		// bestHold is run for its side effect: it fills state.counts, one row per hold mask, with
		// one count per class plus the total in the last element.
		payTable.bestHold(state, 5);
		int categories = payTable.numCategories();
		SymbolTable draw = new SymbolTable(0, false);
		draw.entries.setSize(5);
		for (int mask = 0; mask < 32; mask++) {
			int[] counts = new int[categories + 1];
			int drawn = 5 - Combinatorics.bitCount(mask);
			// each bit of pick chooses one of the 47 cards left in the deck
			for (long pick = (1L << drawn) - 1; pick < 1L << 47; ) {
				for (int slot = 0, next = 0; slot < 5; slot++) {
					if ((mask & 16 >> slot) != 0) {
						draw.entries.setElementAt(state.deck.getEntry(slot), slot);
					} else {
						while ((pick & 1L << next) == 0) {
							next++;
						}
						draw.entries.setElementAt(state.deck.source.cardAt(5 + next++), slot);
					}
				}
				counts[payTable.evaluateDraw(draw, new int[9])]++;
				counts[categories]++;
				// With nothing to draw, pick starts at 0 and is the only combination, so the loop
				// stops after it.
				if (pick == 0) {
					break;
				}
				// the next number with the same count of bits
				long lowest = pick & -pick, ripple = pick + lowest;
				// From 0b0111: lowest 1, ripple 8, (7 ^ 8) >>> 2 = 3, 3 / 1 = 3, 8 | 3 = 0b1011.
				pick = ripple | ((pick ^ ripple) >>> 2) / lowest;
			}
			assertArrayEquals(hand + " hold " + mask, counts, state.counts[mask]);
		}
	}

	@Test
	public void refillKeepsTheHeldEntries() {
		SymbolTable table = new SymbolTable(0, false);
		table.load(5, false);
		Object[] dealt = new Object[5];
		table.entries.copyInto(dealt);
		// 0x16 is 10110, holding slots 0, 2 and 3; slots 1 and 4 take deck cards 5 and 6 in order.
		table.refill(0x16);
		assertSame(dealt[0], table.getEntry(0));
		assertSame(table.source.cardAt(5), table.getEntry(1));
		assertSame(dealt[2], table.getEntry(2));
		assertSame(dealt[3], table.getEntry(3));
		assertSame(table.source.cardAt(6), table.getEntry(4));
	}

	@Test
	public void shuffleDrawsEachIndexAlike() {
		int zeros = 0;
		for (int i = 0; i < 3000; i++) {
			if (RandomUtil.nextBounded(2) == 0) {
				zeros++;
			}
		}
		// about 1500, with a standard deviation of 27
		assertTrue(String.valueOf(zeros), zeros > 1350 && zeros < 1650);
	}
}
