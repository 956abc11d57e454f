/*
 * Runs the video poker screen: a render thread redraws a fixed 176x208 scene, centred on larger
 * displays, at least 80 ms apart, while key presses and three FrameTimer callbacks change the
 * shared round state. The phase field drives a round: 0 idle or showing a result, 1 partial bet, 2
 * full bet, 3 first five cards being dealt, 4 choosing holds, 5 replacements being dealt before
 * settleWin. Dealing walks the slots left to right with dealBit and dealMask, flying each card
 * through cardTargetX and cardTargetY unless the animation option is off. A soft-key menu is drawn
 * over a snapshot of the table taken when it opens.
 */
package unnamed;

import games.vegas.vpoker.VPoker;

import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;

public final class VideoPokerCanvas extends GameCanvas implements Runnable {
	static final int CANVAS_WIDTH  = 176;
	static final int CANVAS_HEIGHT = 208;

	/**
	 * Vertical position of a flying card at each of the eight flight steps; cardTargetX holds the
	 * matching x for each slot, so every card leaves near (74, 100) and fans out, slot 4 reaching
	 * (130, 142) before it is set down at (143, 148).
	 */
	private static final int[] cardTargetY = { 100, 106, 112, 118, 124, 130, 136, 142 };

	private static final int[][] cardTargetX = {
		{ 74, 65, 56, 47, 38, 29, 20, 11 },
		{ 74, 69, 64, 59, 54, 49, 44, 39 },
		{ 74, 74, 74, 74, 73, 73, 73, 73 },
		{ 74, 78, 82, 86, 90, 94, 98,102 },
		{ 74, 82, 90, 98,106,114,122,130 }
	};

	private static final String[] mainMenu      = { "Payboard", "Load Game", "Option", "Reset Credit" };
	private static final String[] payTableNames = { "Jack Or Better 8/5", "Jack Or Better 9/6",
	                                                "Double Bonus", "Double Jackpot Bonus", "Four Of A Kind Bonus" };
	private static final String[] onOffLabels   = { "ON", "OFF" };
	private static final String[] optionNames   = { "Sound", "Show Anim", "Show Help", "Show Hint" };

	private volatile boolean running;
	private int              animFrame;

	private Sprite backgroundSprite;
	private Sprite animSprite;
	private LayerManager layers;

	private CardSlot[] cardSlots = new CardSlot[5];

	private VideoPokerGame bankroll;
	private HoldEvaluator  payTable;
	private HandState      dealer;
	private SymbolTable    currentHand;

	private FrameTimer dealTimer;
	private FrameTimer flipTimer;
	private FrameTimer scrollTimer;

	private int phase;
	/**
	 * Coins requested this round; betLevel holds the coins already charged, and after dealCards
	 * the full stake that payouts use.
	 */
	private int betCount;
	private int betLevel;
	private int maxBet;
	private int winIndex;
	private int lastWin;
	// bit 16 is the leftmost card, bit 1 the rightmost
	private int heldMask;

	/**
	 * Left edge of the scrolling help text; it starts at the right edge and returns there once the
	 * text has fully passed the left edge.
	 */
	private int scrollX;
	private int messageWidth;
	private int scrollStep;

	private int menuLevel;
	/**
	 * Which submenu is open, taken from the main-menu cursor: 0 paytable, 1 game list, 2 options,
	 * or -1 on the main menu itself.
	 */
	private int menuPage;
	private int cursor;
	private int itemCount;
	/**
	 * Row of the highlight within the eight visible paytable rows, kept in 0 to 7; the first row
	 * shown is cursor minus this.
	 */
	private int cursorOffset;

	/**
	 * Deal walk state: flipStep indexes the eight flight positions and starts at -1, flipIndex is
	 * the slot being dealt, dealMask marks the slots to deal in heldMask's bit order, and dealBit
	 * is flipIndex's bit in it.
	 */
	private int flipStep;
	private int flipIndex;
	private int dealMask;
	private int dealBit;

	private String[] menuLabels;
	private String   message;
	private String   pendingMessage;
	private String   resultText;

	private boolean  jokerWild;
	private int      selectedCard;
	private DitheredRect highlight = new DitheredRect();
	private int canvasWidth;
	private int canvasHeight;
	private int offsetX;
	private int offsetY;
	private TextRenderer text = new TextRenderer();
	private boolean[]    optionFlags = new boolean[optionNames.length];
	/**
	 * Scroll timer ticks per second, so it ticks about every 200 ms; it also divides the scroll
	 * step.
	 */
	private static int   frameDivisor = 5;
	private BrightnessBuffer backBuffer;

	public VideoPokerCanvas() throws IOException {
		// Passing false keeps key events flowing to keyPressed.
		super(false);
		// Sets the centring offsets before anything is drawn.
		sizeChanged(getWidth(), getHeight());
		setFullScreenMode(true);
		menuLevel    = -1;
		selectedCard = -1;
		resultText   = null;
		phase        = 0;

		for (int i = 0; i < optionFlags.length; i++) {
			optionFlags[i] = true;
		}

		Image sheet = Image.createImage("/games/vegas/vpoker/images/vpokerall.png");

		layers = new LayerManager();
		// The single sheet holds the 176x208 background at its origin, the dealer animation to its
		// right and the card strips below it.
		Image backgroundImage = Image.createImage(sheet, 0, 0, CANVAS_WIDTH, CANVAS_HEIGHT, Sprite.TRANS_NONE);
		backgroundSprite = new Sprite(backgroundImage);
		Image animImage = Image.createImage(sheet, 176, 0, 82, 250, Sprite.TRANS_NONE);
		// An 82x250 strip cut into 50-pixel-high frames gives five animation frames, 0 to 4.
		animSprite = new Sprite(animImage, 82, 50);
		animSprite.setPosition(48, 68);

		// Frame counts follow from the sprite sizes CardSlot uses: five suits, a face and a back,
		// four face pictures, and two rows of thirteen ranks.
		Image suitStrip  = Image.createImage(sheet,   0, 208, 140, 22, Sprite.TRANS_NONE);
		Image cardStrip  = Image.createImage(sheet,   0, 230,  60, 40, Sprite.TRANS_NONE);
		Image faceStrip  = Image.createImage(sheet,  60, 230,  56, 16, Sprite.TRANS_NONE);
		Image rankStrip  = Image.createImage(sheet,   0, 270, 182, 32, Sprite.TRANS_NONE);

		int slotX = 3;
		for (int slot = 0; slot < 5; slot++) {
			// Slots are appended before the animation and background, so they get lower layer
			// indices and are painted on top of both.
			cardSlots[slot] = new CardSlot(layers, cardStrip, suitStrip, rankStrip, faceStrip);
			// Slots sit 35 pixels apart, at x 3, 38, 73, 108 and 143; dealing and the highlight
			// reuse this 3 + i * 35 rule.
			cardSlots[slot].setPosition(slotX, 148);
			cardSlots[slot].setEnabled(false);
			slotX += 35;
		}

		layers.append(animSprite);
		layers.append(backgroundSprite);

		// Each timer thread starts now but stays inactive until enable; the deal timer paces
		// animation frames and the flip timer paces flight steps.
		dealTimer   = new FrameTimer(50L , this);
		flipTimer   = new FrameTimer(20L , this);
		scrollTimer = new FrameTimer(1000 / frameDivisor, this);
		backBuffer  = null;
	}

	public final void sizeChanged(int width, int height) {
		if (width < CANVAS_WIDTH) {
			width = CANVAS_WIDTH;
		}

		if (height < CANVAS_HEIGHT) {
			height = CANVAS_HEIGHT;
		}

		canvasWidth  = width;
		canvasHeight = height;
		// Clamped sizes centre the scene, e.g. a 240x320 display gives offsets 32 and 56.
		offsetX = (canvasWidth  - CANVAS_WIDTH ) >> 1;
		offsetY = (canvasHeight - CANVAS_HEIGHT) >> 1;
	}

	public final void startGame() {
		dealer   = null;
		bankroll = new VideoPokerGame();
		// Options are read before the render thread starts, so the first frame already uses them.
		bankroll.getOptions(optionFlags);
		loadHand(-1);
		startThread();
		scrollTimer.enable();
	}

	private void loadHand(int index) {
		// -1 keeps the current game type; otherwise a rejected type leaves the paytable, hand and
		// round untouched.
		if (index != -1) {
			if (!bankroll.setGameType(index)) {
				return;
			}
			dealer = null;
		}

		payTable    = bankroll.paytable;
		// A new HandState and hand replace the old ones, then the round state is cleared to match.
		dealer      = new HandState(payTable);
		currentHand = dealer.deck;
		resetRound();
	}

	private void resetRound() {
		// Clears every per-round field and restarts the help text from the right edge.
		jokerWild      = currentHand.source.jokersWild;
		maxBet         = HoldEvaluator.maxCoins();
		betCount       = 0;
		betLevel       = 0;
		heldMask       = 0;
		lastWin        = 0;
		animFrame      = -1;
		selectedCard   = -1;
		resultText     = null;
		phase          = 0;
		scrollX        = CANVAS_WIDTH;
		// A message still shown keeps its own width.
		if (message == null) messageWidth = CANVAS_WIDTH;
		// The step makes the text cross in about twenty ticks, e.g. a 300-pixel message moves (176
		// + 300) / 20 = 23 pixels a tick.
		scrollStep     = (CANVAS_WIDTH + messageWidth) / (frameDivisor * 4);
		pendingMessage = null;
	}

	private void startThread() {
		running = true;
		new Thread(this).start();
	}

	public final void shutdown() {
		// Clears the loop flags of the render thread and all three timers; each thread exits after
		// its current pass.
		running = false;
		scrollTimer.terminate();
		dealTimer.terminate();
		flipTimer.terminate();
		dealTimer   = null;
		flipTimer   = null;
		scrollTimer = null;
		backBuffer  = null;
		bankroll.close();
		bankroll = null;
	}

	private synchronized void renderBackBuffer() {
		// Draws the table once at origin 0,0 into its own buffer; run copies it at the display
		// offset while a menu is open.
		backBuffer = new BrightnessBuffer(CANVAS_WIDTH, CANVAS_HEIGHT);
		Graphics backGraphics = backBuffer.graphics;
		beginFrame(backGraphics, 0, 0);
		drawTable(backGraphics, 0, 0);
		flush(backGraphics);
	}

	public final void run() {
		Graphics graphics = getGraphics();
		while (running) {
			long startTime = System.currentTimeMillis();
			// TextRenderer is shared, so a frame and renderBackBuffer are drawn one at a time.
			synchronized (this) {
				beginFrame(graphics, offsetX, offsetY);
				// With a menu open the snapshot replaces the live table; if none exists yet, the
				// live table is drawn.
				if (menuLevel != -1 && backBuffer != null) {
					graphics.drawImage(backBuffer.image, offsetX, offsetY, 0);
				} else {
					drawTable(graphics, offsetX, offsetY);
				}

				drawOverlay(graphics, offsetX, offsetY);
			}
			flush(graphics);
			int elapsed;
			// Pads each frame to at least 80 ms.
			if ((elapsed = (int)(System.currentTimeMillis() - startTime)) < 80) {
				try {
					Thread.sleep(80 - elapsed);
				} catch (InterruptedException ie) {
				}
			}
		}
	}

	private void drawMenu(Graphics graphics, int originX, int originY) {
		int firstItem = 0;
		int count = itemCount;
		int lineHeight;
		// Rows are one font height plus four pixels apart.
		int lineStep = (lineHeight = TextRenderer.getFontHeight()) + 4;
		int left;
		int top;
		graphics.setColor(0xC0FF);

		if (menuPage == 0) {
			menuLabels = payTable.handNames();
			count = menuLabels.length;
			// Clamps the eight-row window, e.g. with itemCount 9, cursor 5 and cursorOffset 2, the
			// start 5 - 2 = 3 is cut to 9 - 8 = 1.
			if ((firstItem = cursor - cursorOffset) < 0) {
				firstItem = 0;
			} else if (firstItem > itemCount - 8) {
				firstItem = itemCount - 8;
			}

			if (count > 8) {
				count = 8;
			}

			left = originX;
			top = originY + lineStep;
			// The extra lineStep skips the game-name title line, so the bar lines up with row
			// cursorOffset.
			graphics.fillRect(left, top + lineStep + cursorOffset * lineStep, CANVAS_WIDTH, lineHeight);
		} else {
			left = originX;
			// Other pages centre their count rows vertically in the scene.
			top = originY + ((CANVAS_HEIGHT - count * lineStep) >> 1);
			graphics.fillRect(left, top + cursor * lineStep, CANVAS_WIDTH, lineHeight);
		}

		TextRenderer.setBounds(CANVAS_WIDTH, CANVAS_HEIGHT);
		TextRenderer.setCursor(left, top);
		TextRenderer.setShadowEnabled(true);
		TextRenderer.setAlignment(Graphics.HCENTER);
		if (menuPage == 0) {
			int level;
			// A bet level of 0 is treated as level 5 and shows the maximum-bet column.
			if ((level = betLevel) == 0) {
				level = 5;
			}

			TextRenderer.setTextColor(0xFF8000);
			TextRenderer.drawText(payTable.gameName());
			int rowY;
			TextRenderer.setCursorY(rowY = top + lineStep);
			TextRenderer.setTextColor(0xFFFF00);
			int[] values = payTable.payouts();
			if (level == 5) {
				values = payTable.maxPayouts();
			}

			for (int row = 0; row < count; row++) {
				// Rows run backwards through the names: with ten names itemCount is 9, so
				// firstItem 0 shows indexes 9 down to 2.
				int index = itemCount - (firstItem + row);
				TextRenderer.setAlignment(0);
				TextRenderer.drawText(menuLabels[index]);
				TextRenderer.setAlignment(Graphics.RIGHT);
				int value = values[index];
				// Below level 5 the base payout is scaled by the bet, e.g. 3 coins on a payout of
				// 25 shows 75.
				if (level < 5) {
					value *= level;
				}

				TextRenderer.drawText(String.valueOf(value));
				TextRenderer.setCursorY(rowY += lineStep);
			}
		} else if (menuPage == 2) {
			TextRenderer.setTextColor(0xFFFF00);
			for (int row = 0; row < count; row++) {
				TextRenderer.setAlignment(0);
				TextRenderer.drawText(optionNames[row]);
				TextRenderer.setAlignment(Graphics.RIGHT);
				// Index 0 of onOffLabels reads ON for a set flag.
				TextRenderer.drawText(onOffLabels[optionFlags[row] ? 0 : 1]);
				TextRenderer.setCursorY(top += lineStep);
			}
		} else {
			TextRenderer.setAlignment(Graphics.HCENTER);
			if (menuPage == 1) {
				TextRenderer.setTextColor(0xFF8000);
				// The game-list title goes one line above the centred list.
				TextRenderer.setCursorY(top - lineStep);
				TextRenderer.drawText("LOAD GAME");
				TextRenderer.setCursorY(top);
			}

			TextRenderer.setTextColor(0xFFFF00);
			for (int row = 0; row < count; row++) {
				TextRenderer.drawText(menuLabels[row]);
				TextRenderer.setCursorY(top += lineStep);
			}
		}

		TextRenderer.setShadowEnabled(false);
	}

	private void moveMenu(int delta) {
		// Moves one level: 0 is the main menu, 1 a submenu, and returning to -1 drops the table
		// snapshot.
		menuLevel += delta;

		if (menuLevel == 0) {
			// Entering the main menu resets its cursor and queues its key help.
			menuLabels   = mainMenu;
			itemCount    = mainMenu.length;
			menuPage     = -1;
			cursorOffset = 0;
			cursor       = 0;
			setMessage("Press Up/Down to Choose, Center to Select, Back to Return");

		} else if (menuLevel == 1) {
			itemCount = 0;
			// The main-menu cursor picks the submenu.
			menuPage = cursor;
			cursor   = 0;
			switch (menuPage) {
			case 0:
				setMessage("Press Up/Down to Choose, Center to Return, Back to go back to previous menu");
				menuLabels = payTable.handNames();
				// Starts at -1 so the sum below leaves itemCount at the last name's index, which
				// drawMenu counts down from.
				itemCount  = -1;
				break;
			case 1:
				menuLabels = payTableNames;
				// Preselects the current game, falling back to the first if the stored type is out
				// of range.
				cursor     = bankroll.getGameType();
				if (cursor >= payTableNames.length) {
					cursor = 0;
				}

				setMessage("Press Up/Down to Choose, Center to Select, Back to go back to previous menu");
				break;
			case 2:
				menuLabels = optionNames;
				setMessage("Press Up/Down to Choose, Center to Select, Back to go back to previous menu");
				break;
			}

			itemCount   += menuLabels.length;
			// The highlight begins on the cursor's row, which matters for the game list where the
			// cursor may start past 0.
			cursorOffset = cursor;

		} else { backBuffer = null; }
	}

	public final void keyPressed(int keyCode) {
		switch (keyCode) {
		// Key code -7 exits the application at once.
		case -7:
			VPoker.quitApp();
			break;
		case -6:
			// Key code -6 goes back one menu level, or from the table takes a snapshot, runs
			// applyBrightness on it and opens the main menu.
			if (menuLevel != -1) {
				moveMenu(-1);
				break;
			}
			renderBackBuffer();
			backBuffer.applyBrightness(100);
			moveMenu(1);
			break;
		}
		// After the key-code switch the same key is still mapped to a game action below.
		int gameAction = getGameAction(keyCode);
		if (menuLevel != -1) {
			switch (gameAction) {
			case UP:
				if (cursorOffset > 0) {
					cursorOffset--;
				}

				if (cursor > 0) {
					cursor--;
					return;
				}

				// Moving up past the top wraps to the last item, with the highlight on the bottom
				// window row.
				cursor = itemCount - 1;
				cursorOffset = 7;
				return;
			case DOWN:
				if (cursorOffset < 7) {
					cursorOffset++;
				}

				if (cursor < itemCount - 1) {
					cursor++;
					return;
				}

				// Moving down past the bottom wraps to the first item.
				cursor = 0;
				cursorOffset = 0;
				return;
			case FIRE:
				if (menuLevel == 0) {
					// Reset Credit acts at once and closes the menu without opening a submenu.
					if (cursor == 3) {
						bankroll.resetCredits();
						menuLevel = -1;
					} else {
						moveMenu(1);
					}
				} else if (menuPage == 2) {
					optionFlags[cursor] = !optionFlags[cursor];
					// Flag 2 gates the scrolling help, so its timer follows the flag and the text
					// restarts from the right edge.
					if (cursor == 2) {
						if (optionFlags[2]) {
							scrollTimer.enable();
						} else {
							scrollTimer.disable();
						}

						scrollX = CANVAS_WIDTH;
					}

					bankroll.setOptions(optionFlags);
				} else if (menuPage == 1) {
					// After loading, the menu drops to the main level with cursor 0 and moves in
					// again, which opens the paytable page for the new game.
					loadHand(cursor);
					menuLevel = 0;
					cursor    = 0;
					moveMenu(1);
				} else if (menuPage == 0) {
					menuLevel = -1;
				}
			default:
				return;
			}
		} else {
			switch (gameAction) {
			case UP:
				// With nothing bet yet in phase 0 or 1, the key bets the maximum and deals;
				// otherwise it deals or draws.
				if (phase <= 1 && betCount == 0) bet();
				else draw();
				break;
			case LEFT:
				// While holding, Left moves the selection and wraps through -1, meaning no
				// selection, to 4; outside phase 4 it tries to bet one coin.
				if (phase == 4) {
					bankroll.playSound(3);
					if (selectedCard >= 0) selectedCard--;
					else selectedCard = 4;
					break;
				}
				betOne();
				break;
			case RIGHT:
				if (phase == 4) {
					bankroll.playSound(3);
					if (selectedCard < 4) selectedCard++;
					else selectedCard = -1;
					break;
				}
				bet();
				break;
			case DOWN:
				// Down toggles the hold on the selected card, or draws when nothing is selected.
				if (phase == 4 && selectedCard > -1) toggleHold(selectedCard);
				else draw();
				break;
			case FIRE:
				if (phase <= 1 && betCount == 0) bet();
				else draw();
				break;
			}
		}
	}

	private void setMessage(String message) {
		// An empty slot takes the message at once; a different message waits in pendingMessage
		// until the current one scrolls off. The != compares references, so passing the same
		// literal every frame changes nothing.
		if (this.message == null) {
			this.message = message;
			messageWidth = TextRenderer.getStringWidth(this.message);
			scrollStep = (CANVAS_WIDTH + messageWidth) / (frameDivisor * 4);
			pendingMessage = null;
		} else if (this.message != message) {
			pendingMessage = message;
		}
	}

	private void beginFrame(Graphics graphics, int originX, int originY) {
		graphics.setClip(originX, originY, CANVAS_WIDTH, CANVAS_HEIGHT);
		TextRenderer.init(graphics);
		TextRenderer.setBounds(CANVAS_WIDTH, CANVAS_HEIGHT);
	}

	private void drawOverlay(Graphics graphics, int originX, int originY) {
		if (menuLevel != -1) {
			drawMenu(graphics, originX, originY);
		}

		// Help text shows only while flag 2 is set and the scroll timer runs; on the table its
		// wording follows the phase.
		if (optionFlags[2] && scrollTimer.active) {
			if (menuLevel == -1) {
				switch (phase) {
				case 1:
					if (betCount < 5) setMessage("Press Up/Center to Deal, Left to Bet 1, Right to Bet Max and Deal");
					else setMessage("Press Up/Center to Deal");
					break;
				case 2:
					setMessage("Press Up/Center to Deal");
					break;
				case 3:
				case 4:
				case 5:
					if (selectedCard >= 0) setMessage("Press Up to Deal, Left/Right to Choose card, Down to Hold/Unhold");
					else setMessage("Press Up/Center to Deal, Left/Right to Choose card");
					break;
				default:
					setMessage("Press Left to Bet 1, Right/Up/Center to Bet Max and Deal");
					break;
				}
			}

			TextRenderer.setAlignment(0);
			// Draws the current message at the scroll position.
			TextRenderer.setCursor(originX + scrollX, originY);
			TextRenderer.setTextColor(0xFFFFFF);
			TextRenderer.drawText(message);
		}

		TextRenderer.setBounds(CANVAS_WIDTH, CANVAS_HEIGHT);
		TextRenderer.setBackgroundEnabled(true);
		TextRenderer.setBackgroundColor(0x000080);
		TextRenderer.setPadding(2, 0);
		TextRenderer.setTextColor(0xFFFF00);
		TextRenderer.setCursor(originX, originY);
		// Soft-key labels: Menu or Back at bottom left and Quit at bottom right, each on a filled
		// background.
		TextRenderer.setAlignment(Graphics.BOTTOM);
		if (menuLevel != -1) TextRenderer.drawText("Back");
		else TextRenderer.drawText("Menu");
		TextRenderer.setAlignment(Graphics.BOTTOM | Graphics.RIGHT);
		TextRenderer.drawText("Quit");
		TextRenderer.setBackgroundEnabled(false);
	}

	private void flush(Graphics graphics) {
		TextRenderer.restoreFont(graphics);
		flushGraphics();
	}

	private void drawTable(Graphics graphics, int originX, int originY) {
		layers.paint(graphics, originX, originY);
		if (selectedCard >= 0) {
			highlight.color = 0xFFFF00;
			// The highlight covers the selected card's 30x40 rest area.
			highlight.setBounds(3 + selectedCard * 35, 148, 30, 40);
			highlight.paint(graphics, originX, originY);
		}

		TextRenderer.setCursor(originX, originY);
		TextRenderer.setAlignment(Graphics.HCENTER);
		TextRenderer.setTextColor(0x00FF00);
		TextRenderer.setCursorY(originY + 65);
		TextRenderer.drawText(new StringBuffer().append("Credit ").append(bankroll.getCredits()).toString());
		TextRenderer.setCursorY(originY + 20);
		// Phases 1 to 5 show the stake; phase 0 shows the last result, with WINNER and the payout
		// only for a win.
		if (phase >= 1 && phase <= 5) TextRenderer.drawText(new StringBuffer().append("Bet ").append(betLevel).toString());
		else if (resultText != null) {
			TextRenderer.setTextColor(0xFFFF00);
			if (lastWin > 0) {
				TextRenderer.drawText("WINNER");
				TextRenderer.setCursorY(originY + 35);
				TextRenderer.drawText(resultText);
				TextRenderer.setCursorY(originY + 50);
				TextRenderer.drawText(new StringBuffer().append("PAYS ").append(lastWin).toString());
			} else {
				TextRenderer.drawText(resultText);
			}
		}

		TextRenderer.setBounds(30, 40);
		// HELD labels appear while holding or drawing, and in phase 0 in another colour to show
		// the finished round's holds; bit 16 maps to slot 0.
		if (phase >= 4 || phase == 0) {
			if (phase == 0) TextRenderer.setTextColor(0x800000);
			else TextRenderer.setTextColor(0xFF8000);
			int bit = 16;
			TextRenderer.setCursorY(originY + 130);
			for (int slot = 0; slot < 5; slot++) {
				if ((bit & heldMask) != 0) {
					TextRenderer.setCursorX(originX + 3 + slot * 35);
					TextRenderer.drawText("HELD");
				}

				bit >>= 1;
			}
		}
	}

	private void settleWin() {
		int[] outcomes;
		int win;
		// drawOutcomes puts the payout at index 8 and the winning hand's index at 7; either way
		// the round ends in phase 0.
		if ((win = (outcomes = payTable.drawOutcomes(currentHand, betLevel))[8]) > 0) {
			lastWin = win;
			bankroll.setCredits(bankroll.getCredits() + win);
			winIndex = outcomes[7];
			resultText = payTable.handName(winIndex);
			phase = 0;
			bankroll.playSound(2);
		} else {
			lastWin = 0;
			resultText = "GAME OVER";
			phase = 0;
		}
	}

	public final void onTimer(FrameTimer timer) {
		if (timer == dealTimer) {
			// Steps the dealer animation through frames 0 to 4, then hides it and stops on the
			// following tick.
			if (animFrame < 4) {
				animFrame++;
				animSprite.setVisible(true);
				animSprite.setFrame(animFrame);
			} else {
				animFrame = -1;
				animSprite.setVisible(false);
				dealTimer.disable();
			}

			// At frame 2 the flight of the current card starts.
			if (animFrame == 2) {
				flipStep = -1;
				flipTimer.enable();
				bankroll.playSound(3);
			}

			return;
		}

		if (timer == flipTimer) {
			flipStep++;
			// Steps 0 to 7 move the card, still face down, along its flight path.
			if (flipStep < 8) {
				cardSlots[flipIndex].setEnabled(true);
				cardSlots[flipIndex].setPosition(cardTargetX[flipIndex][flipStep], cardTargetY[flipStep]);
				return;
			}

			// After the flight the card waits until the animation has stopped, then is set down
			// face up and the walk moves to the next slot still to deal; past the last slot
			// flipIndex ends at 5 or more.
			if (!dealTimer.active) {
				flipTimer.disable();
				cardSlots[flipIndex].setPosition(3 + flipIndex * 35, 148);
				cardSlots[flipIndex].setFaceUp(true);
				dealBit >>= 1;
				flipIndex++;
				// skip the held cards
				while ((dealBit & dealMask) == 0) {
					flipIndex++;
					dealBit >>= 1;
					if (dealBit == 0) break;
				}

				// Another card restarts the animation; otherwise the draw is settled or, after the
				// first deal, holds may be chosen.
				if (flipIndex < 5) dealTimer.enable();
				else if (phase == 5) settleWin();
				else phase = 4;
				return;
			}

			return;
		}

		if (timer == scrollTimer) {
			// Moves the text left and, once it has gone, restarts it at the right edge, swapping
			// in any pending message.
			scrollX -= scrollStep;
			if (scrollX < -messageWidth) {
				scrollX = CANVAS_WIDTH;
				if (pendingMessage != null) {
					message = pendingMessage;
					messageWidth = TextRenderer.getStringWidth(message);
					pendingMessage = null;
				}
			}

			return;
		}
	}

	private void bet() {
		// Betting is only open before the deal, in phases 0 and 1.
		if (phase > 1) {
			return;
		}

		// A fresh round starts with nothing charged.
		if (betCount == 0) {
			betLevel = 0;
		}

		bankroll.playSound(0);
		// Bet max asks for maxBet coins and deals right away if dealCards could charge anything.
		betCount = maxBet;
		if (dealCards()) draw();
	}

	private void betOne() {
		// Bet one needs credits, adds a coin and charges it without dealing.
		if (bankroll.getCredits() <= 0) return;
		if (phase > 1) return;
		if (betCount == 0) betLevel = 0;
		bankroll.playSound(0);
		betCount++;
		dealCards();
	}

	private boolean dealCards() {
		// Only a new round hides the previous cards; coins added in phase 1 leave them as they
		// are.
		if (phase == 0)
			for (int i = 0; i < 5; i++) {
				cardSlots[i].setFaceUp(false);
				cardSlots[i].setEnabled(false);
			}

		// The phase comes from the requested count, before any cut to the credits.
		if (betCount == maxBet) phase = 2;
		else phase = 1;
		int credits;
		// With no credits nothing is charged and false is returned.
		if ((credits = bankroll.getCredits()) == 0) return false;
		// Charges only the coins not yet paid, cutting the bet to the credits left: with 2 coins
		// paid, maxBet 5 and 1 credit, 3 are due, betCount becomes 3 and 1 is charged.
		betLevel = betCount - betLevel;
		if (credits < betLevel) {
			betCount += credits - betLevel;
			betLevel = credits;
		}

		bankroll.setCredits(credits - betLevel);
		// From here betLevel is the total stake.
		betLevel = betCount;
		resultText = null;
		heldMask = 0;
		selectedCard = -1;
		return true;
	}

	private void toggleHold(int index) {
		if (phase == 4) {
			// Slot 0 maps to bit 16 and slot 4 to bit 1, e.g. index 2 toggles 4.
			heldMask ^= 1 << 4 - index;
			bankroll.playSound(1);
		}
	}

	private void drawReplacements() {
		// Without animation every slot still to deal is set down face up in one pass, using the
		// same walk as onTimer.
		do {
			cardSlots[flipIndex].setPosition(3 + flipIndex * 35, 148);
			cardSlots[flipIndex].setEnabled(true);
			cardSlots[flipIndex].setFaceUp(true);
			dealBit >>= 1;
			flipIndex++;
			while ((dealBit & dealMask) == 0) {
				flipIndex++;
				dealBit >>= 1;
				if (dealBit == 0) break;
			}
		} while (flipIndex < 5);
		if (phase == 5) settleWin();
		else phase = 4;
	}

	private void prepareReplace() {
		// Slots to deal are the unheld ones, e.g. heldMask 20 (slots 0 and 2) gives dealMask 11,
		// and the scan stops at flipIndex 1.
		dealMask = 31 ^ heldMask;
		flipIndex = 0;
		dealBit = 16;
		while ((dealBit & dealMask) == 0) {
			flipIndex++;
			dealBit >>= 1;
			if (dealBit == 0) break;
		}
		if (flipIndex < 5) {
			// Option flag 1 selects the animated deal.
			if (optionFlags[1]) dealTimer.enable();
			else drawReplacements();
		}
	}

	private void draw() {
		if (phase < 1) return;
		// Phases 1 and 2 deal the first hand and phase 4 draws; phases 0, 3 and 5 ignore the key.
		if (phase != 1 && phase != 2) {
			if (phase == 4) {
				selectedCard = -1;
				// Holding all five skips the draw and settles at once.
				if (heldMask != 31) {
					phase = 5;
					currentHand.refill(heldMask);
					int bit = 16;
					for (int slot = 0; slot < 5; slot++) {
						if ((bit & heldMask) == 0) {
							// Unheld slots are hidden before showCard, so their new cards stay
							// unseen until they are dealt.
							cardSlots[slot].setFaceUp(false);
							cardSlots[slot].setEnabled(false);
							cardSlots[slot].showCard(currentHand.getEntry(slot), jokerWild);
						}

						bit >>= 1;
					}

					prepareReplace();
				} else {
					settleWin();
				}
			}
		} else {
			phase = 3;
			betCount = 0;
			// Clearing betCount here makes the next bet start a fresh round.
			currentHand.load(5, true);
			for (int i = 0; i < 5; i++)
				cardSlots[i].showCard(currentHand.getEntry(i), jokerWild);
			// prepareReplace runs while heldMask is still 0 from dealCards, so all five slots are
			// dealt; only then does flag 3 let the evaluator's suggested holds fill heldMask.
			prepareReplace();
			if (optionFlags[3]) heldMask = payTable.bestHold(dealer, betLevel);
			else heldMask = 0;
		}
	}
}
