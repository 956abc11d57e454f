/*
 * Draws one playing card as four sprites in a shared LayerManager: a card body with a face frame
 * and a back frame, plus suit, rank and face-picture glyphs laid over it. showCard picks and
 * places the glyphs relative to where the body sits at that moment and records which ones apply.
 * setFaceUp and setEnabled then decide visibility, so a disabled or face-down card hides every
 * glyph but keeps its choices for later.
 */
package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class CardSlot {
	private Sprite suitSprite;
	private Sprite rankSprite;
	private Sprite faceSprite;

	private Sprite cardSprite;
	private boolean enabled;
	private boolean rankShown;
	private boolean faceShown;
	private boolean suitShown;
	private boolean faceUp;

	public CardSlot(LayerManager manager, Image cardImage, Image suitImage, Image rankImage, Image faceImage) {
		suitSprite = new Sprite(suitImage, 28, 22);
		rankSprite = new Sprite(rankImage, 14, 16);
		faceSprite = new Sprite(faceImage, 14, 16);
		cardSprite = new Sprite(cardImage, 30, 40);
		manager.append(suitSprite);
		manager.append(rankSprite);
		manager.append(faceSprite);
		// Appended last, the body gets the highest layer index and is painted beneath the glyphs.
		manager.append(cardSprite);
		setEnabled(true);
		setFaceUp(false);
	}

	/**
	 * Only the body moves; the glyphs keep the spots showCard gave them.
	 */
	public final void setPosition( int x, int y) {
		cardSprite.setPosition(x, y);
	}

	public final void setFaceUp(boolean faceUp) {
		// While disabled the call is dropped, so faceUp keeps its old value until setEnabled(true)
		// reapplies it.
		if (!enabled) {
			return;
		}

		this.faceUp = faceUp;
		if (this.faceUp) {
			cardSprite.setFrame(0);
			suitSprite.setVisible(suitShown);
			rankSprite.setVisible(rankShown);
			faceSprite.setVisible(faceShown);
		} else {
			cardSprite.setFrame(1);
			suitSprite.setVisible(false);
			rankSprite.setVisible(false);
			faceSprite.setVisible(false);
		}
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
		if (this.enabled) {
			cardSprite.setVisible(true);
			setFaceUp(faceUp);
		} else {
			cardSprite.setVisible(false);
			suitSprite.setVisible(false);
			rankSprite.setVisible(false);
			faceSprite.setVisible(false);
		}
	}

	public final void showCard(Card card, boolean jokerWild) {
		int x       = cardSprite.getX();
		int y       = cardSprite.getY();
		int faceIndex = -1;
		int suit    = card.suit;
		int rankFrame;
		// Rank 13 has no rank glyph; ranks 9 to 11 take face pictures 0 to 2, and with jokers wild
		// rank 0 takes picture 3.
		if (card.rank == 13) {
			rankFrame = -1;
		} else {
			if ((rankFrame = card.rank) >= 9 && rankFrame < 12) {
				faceIndex = rankFrame - 9;
			} else if (jokerWild && rankFrame == 0) {
				faceIndex = 3;
			}

			// suits 1 and 3 use the second row of rank frames
			if (suit == 1 || suit == 3) {
				rankFrame += 13;
			}
		}

		if (rankFrame != -1) {
			rankShown = true;
			rankSprite.setPosition(x + 1, y + 1);
			rankSprite.setFrame(rankFrame);
		} else {
			rankShown = false;
		}

		if (faceIndex != -1) {
			faceShown = true;
			faceSprite.setPosition(x + 15, y + 1);
			faceSprite.setFrame(faceIndex);
		} else {
			faceShown = false;
		}

		if (suit != -1) {
			suitShown = true;
			// Suit 4 sits 8 pixels higher than the other suits.
			if (suit == 4) {
				suitSprite.setPosition(x + 1, y + 9);
			} else {
				suitSprite.setPosition(x + 1, y + 17);
			}

			suitSprite.setFrame(suit);
		} else {
			suitShown = false;
		}

		// Reapplies visibility so the new glyph flags take effect at once.
		setFaceUp(faceUp);
	}
}
