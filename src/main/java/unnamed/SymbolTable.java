/*
 * Keeps a hand of Card objects taken from its own Deck. load fills the hand from the top of the
 * deck, and refill replaces the entries not flagged as held with the next deck cards. sortOrder
 * gives a rank-then-suit order as indices without reordering the hand. refill assumes a five-entry
 * hand dealt by load.
 */
package unnamed;

import java.util.Vector;

public final class SymbolTable {

    public Vector entries;
    public Deck   source;

    public SymbolTable(int wilds, boolean wildcards) {
        source = new Deck(wilds, wildcards);
        entries = new Vector();
    }

    public final Card   getEntry(int position) {
        return (Card)entries.elementAt(position);
    }

    /**
     * The hand always takes deck positions 0 to amount-1, so without shuffling the same cards are
     * dealt again.
     */
    public final void load(int amount, boolean shuffle) {
        if (shuffle)
            source.shuffle();

        entries.removeAllElements();
        for (int i = 0; i < amount; i++)
            entries.addElement(source.cardAt(i));
    }

    /**
     * Bit 4 (0x10) of held marks entry 0 and bit 0 marks entry 4; a set bit keeps that entry.
     */
    public final void refill(int held) {
        // find out unfixed entries first
        int mask = ((~held) & 0x1f);

        // Every entry is held, so nothing is drawn.
        if (mask == 0)
            return;

        // count them
        int distributed = Combinatorics.bitCount(mask);

        // search for first unfixed entry
        int dst = 0;
        // Shifting left brings each entry's bit into 0x10; for example held=0b10110 gives mask
        // 0b01001, so dst stops at 1 and the later loop reaches entry 4.
        for (int i = 0; i < 5; i++) {
            if ((mask & 0x10) != 0)
                break;
            mask <<= 1;
            dst++;
        }

        // Load dealt deck positions 0-4, so replacement cards start at position 5.
        int deckDrawPosition = 5;

        for (int i = 0; i < distributed; i++) {
            // Removing and then inserting at the same index keeps the other entries in place.
            entries.removeElementAt(dst);
            entries.insertElementAt(source.cardAt(deckDrawPosition), dst);

            // go to next entry to replace
            for (int j = 0; j < 5; j++) {
                // Only bit 4 is tested, so bits shifted above it are ignored.
                mask <<= 1;
                dst++;
                if ((mask & 0x10) != 0)
                    break;
            }

            deckDrawPosition++;
        }
    }

    /**
     * Fills dst, which needs at least size() slots, with entry indices sorted by ascending rank
     * and then suit; the hand itself is left unchanged.
     */
    public final void sortOrder(int[] dst) {
        // build initial linear start index for destination array
        int numEntries = size();
        for (int i = 0; i < numEntries; i++)
            dst[i] = i;

        for (int i = 0; i < numEntries - 1; i++) {
            // get current lowest entry
            Card lowest = getEntry(dst[i]);
            int lowestRank = lowest.rank;

            for (int j = i + 1; j < numEntries; j++) {
                Card candidate = getEntry(dst[j]);
                int candidateRank = candidate.rank;

                if (lowestRank > candidateRank) {
                    //sort by rank
                    int temp = dst[i];
                    dst[i] = dst[j];
                    dst[j] = temp;
                    lowestRank = candidateRank;
                    lowest = candidate;
                } else if (lowestRank == candidateRank && lowest.suit > candidate.suit) {
                    //same rank, additionally sort by suit
                    int temp = dst[i];
                    dst[i] = dst[j];
                    dst[j] = temp;
                    lowest = candidate;
                }
            }
        }
    }

    public final int size() {
        return entries.size();
    }

}
