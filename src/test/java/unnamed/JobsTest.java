/*
 * Plays the video poker MIDlet end to end: each job launches it in MicroEmulator's headless
 * launcher, presses keys through the canvas's keyPressed, then reads the canvas's private fields
 * by reflection and reads its screen by replaying its draw steps into a Graphics that records
 * texts. start sets the canvas that every helper reads, and quit ends the run and pauses so the
 * next launch begins with the old threads gone. The drawing flag is per instance: the first
 * screen() call in a job stops the canvas's own render loop, and later calls in the same job reuse
 * that.
 */
package unnamed;

import static org.junit.Assert.*;

import games.vegas.vpoker.VPoker;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of the game, played through the real MIDlet in MicroEmulator's headless launcher, with
 * the keys a player presses. What the canvas draws is read by rendering its frames into a Graphics
 * that records the texts.
 */
public class JobsTest {
	/**
	 * Game actions, turned into this device's key codes by key() so the jobs do not depend on a
	 * key layout.
	 */
	private static final int LEFT = Canvas.LEFT, RIGHT = Canvas.RIGHT, UP = Canvas.UP, DOWN = Canvas.DOWN,
			FIRE = Canvas.FIRE;
	/**
	 * Raw key codes, sent unchanged by press().
	 */
	private static final int MENU = -6, QUIT = -7;

	private VideoPokerCanvas canvas;
	/**
	 * Set once screen() has stopped the render loop, so later calls skip the stop and its 200 ms
	 * wait.
	 */
	private boolean drawing;

	@Before
	public void start() throws Exception {
		// Launched on the memory store; job14 relaunches on the file store so that saved data
		// outlives a quit.
		canvas = launch("memory");
	}

	@After
	public void quit() throws Exception {
		// A null instance means the job already quit the MIDlet itself, as job16 does, so QUIT is
		// not pressed twice.
		if (get(VPoker.class, null, "instance") != null) {
			press(QUIT);
		}
		// lets the game's threads see that they are stopped before the next start
		Thread.sleep(150);
	}

	private static VideoPokerCanvas launch(String rms) throws Exception {
		// Loading the MIDlet with the system class loader, which also loaded these tests, lets the
		// cast below and the reflective reads work on the same classes.
		Headless.main(new String[] { "--rms", rms, "--appclassloader", "system", "games.vegas.vpoker.VPoker" });
		final Display display = Display.getDisplay(MIDletBridge.getCurrentMIDlet());
		// Keys are only pressed after a screen is current and SoundManager's state reads 1.
		waitUntil(() -> display.getCurrent() != null && soundState() == 1);
		return (VideoPokerCanvas)display.getCurrent();
	}

	private static int soundState() {
		return (Integer)get(SoundManager.class, null, "state");
	}

	/**
	 * Reads a field of any access level, with a null owner for a static field; a reflection
	 * failure becomes an AssertionError so the job fails at once. ScoringTest uses it too.
	 */
	static Object get(Class<?> type, Object owner, String name) {
		try {
			Field field = type.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private Object field(String name) {
		return get(VideoPokerCanvas.class, canvas, name);
	}

	private int num(String name) {
		return (Integer)field(name);
	}

	private VideoPokerGame bankroll() {
		return (VideoPokerGame)field("bankroll");
	}

	private SymbolTable hand() {
		return (SymbolTable)field("currentHand");
	}

	private boolean[] options() {
		return (boolean[])field("optionFlags");
	}

	private void key(int gameAction) {
		canvas.keyPressed(canvas.getKeyCode(gameAction));
	}

	private void press(int keyCode) {
		canvas.keyPressed(keyCode);
	}

	/**
	 * Polls every 10 ms, at most 1000 times (about ten seconds), then asserts once more so a
	 * timeout fails the job.
	 */
	private static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	private void waitPhase(int phase) throws InterruptedException {
		waitUntil(() -> num("phase") == phase);
	}

	/**
	 * Right bets the maximum and deals; phase 4 is the one in which the jobs read and hold the
	 * dealt hand.
	 */
	private void deal() throws InterruptedException {
		key(RIGHT);
		waitPhase(4);
	}

	/** Menu, then Down to the entry, then Center. */
	private void openMenu(int entry) {
		press(MENU);
		for (int i = 0; i < entry; i++) {
			key(DOWN);
		}
		key(FIRE);
	}

	/** Puts the given cards on the table in place of the dealt ones, then holds all five. */
	private void holdAll(int... cardIndexes) {
		// A slot's held bit is 16 >> slot: slot 0 is 16, slot 2 is 4, slot 4 is 1. Right from no
		// selection picks slot 0 and then steps one slot on, and Down toggles the selected slot,
		// so it is pressed only when the hint left that slot unheld.
		for (int slot = 0; slot < 5; slot++) {
			hand().entries.setElementAt(new Card(cardIndexes[slot]), slot);
			key(RIGHT);
			if ((num("heldMask") & 16 >> slot) == 0) {
				key(DOWN);
			}
		}
		// 31 has all five slot bits set.
		assertEquals(31, num("heldMask"));
	}

	/**
	 * The texts of one frame, drawn as the canvas's run() draws it. The canvas's own render loop is
	 * stopped first, since TextRenderer keeps one Graphics for all.
	 */
	private String screen() throws Exception {
		// The 200 ms sleep gives the canvas thread time to leave its loop before the recorder
		// drives the shared Graphics.
		if (!drawing) {
			drawing = true;
			Field running = VideoPokerCanvas.class.getDeclaredField("running");
			running.setAccessible(true);
			running.setBoolean(canvas, false);
			Thread.sleep(200);
		}
		final List<String> texts = new ArrayList<String>();
		Graphics recorder = new Graphics() {
			private int lastX, lastY;

			public void drawString(String text, int x, int y, int anchor) {
				// a shadowed text is drawn twice, its shadow first, one pixel right and down
				if (texts.isEmpty() || !texts.get(texts.size() - 1).equals(text) || lastX != x + 1 || lastY != y + 1) {
					texts.add(text);
				}
				lastX = x;
				lastY = y;
			}
			// Only drawString records anything; the other methods are stubs so the draw steps run
			// without output.
			public Font getFont() { return Font.getDefaultFont(); }
			public void clipRect(int x, int y, int width, int height) { }
			public int getClipX() { return 0; }
			public int getClipY() { return 0; }
			public int getClipWidth() { return 0; }
			public int getClipHeight() { return 0; }
			public void setClip(int x, int y, int width, int height) { }
			public void setColor(int color) { }
			public void setFont(Font font) { }
			public void fillRect(int x, int y, int width, int height) { }
			public void drawLine(int x1, int y1, int x2, int y2) { }
			public void drawRegion(Image image, int x, int y, int w, int h, int t, int dx, int dy, int a) { }
		};
		frame("beginFrame", recorder);
		// A menuLevel of -1 means no menu is open (job09); while a menu is open and the dimmed
		// back buffer exists, the table is not drawn and its texts are not recorded.
		if (num("menuLevel") == -1 || field("backBuffer") == null) {
			frame("drawTable", recorder);
		}
		frame("drawOverlay", recorder);
		// Joining with "|" lets an assertion check a run of adjacent texts as one substring.
		return String.join("|", texts);
	}

	private void assertShows(String texts) throws Exception {
		String screen = screen();
		assertTrue(screen, screen.contains(texts));
	}

	private void frame(String step, Graphics graphics) throws Exception {
		Method method = VideoPokerCanvas.class.getDeclaredMethod(step, Graphics.class, int.class, int.class);
		method.setAccessible(true);
		// Each draw step takes a Graphics and two ints, given here as 0 and 0.
		method.invoke(canvas, graphics, 0, 0);
	}

	@Test
	public void job01StartShowsTheTable() throws Exception {
		int scrollX = num("scrollX");
		// A change in scrollX shows the help line's scroller is running before the screen is read.
		waitUntil(() -> num("scrollX") != scrollX);
		assertShows("Credit 1000");
		assertShows("Press Left to Bet 1, Right/Up/Center to Bet Max and Deal|Menu|Quit");
	}

	@Test
	public void job02BetOneCoinAtATime() throws Exception {
		for (int coins = 1; coins <= 5; coins++) {
			key(LEFT);
			assertEquals(1000 - coins, bankroll().getCredits());
			assertShows("Bet " + coins);
		}
		// A sixth Left at five coins takes nothing more: credits stay at 995.
		key(LEFT);
		assertEquals(995, bankroll().getCredits());
		assertEquals(2, num("phase"));
	}

	@Test
	public void job03BetMaxTakesTheMissingCoinsAndDeals() throws Exception {
		key(LEFT);
		key(RIGHT);
		assertEquals(995, bankroll().getCredits());
		waitPhase(4);
		assertEquals(5, hand().size());
		assertShows("Bet 5");

		// with 2 credits left after one coin, max bet takes those 2 and plays 3 coins
		key(UP);
		waitPhase(0);
		bankroll().setCredits(3);
		key(LEFT);
		key(RIGHT);
		assertEquals(0, bankroll().getCredits());
		assertEquals(3, num("betLevel"));
	}

	@Test
	public void job04DealAfterBetting() throws Exception {
		key(LEFT);
		key(LEFT);
		key(UP);
		waitPhase(4);
		assertEquals(998, bankroll().getCredits());
		assertEquals(5, hand().size());
		assertEquals(2, num("betLevel"));
	}

	@Test
	public void job05HintHoldsTheBestHold() throws Exception {
		deal();
		int hint = num("heldMask");
		HoldEvaluator payTable = (HoldEvaluator)field("payTable");
		assertEquals(payTable.bestHold((HandState)field("dealer"), 5), hint);
		// Splitting with limit -1 keeps trailing empty strings, so a HELD drawn last is still
		// counted; the count must equal the set bits of the hint mask.
		assertEquals(Combinatorics.bitCount(hint), screen().split("HELD", -1).length - 1);
	}

	@Test
	public void job06ChooseAndHoldCards() throws Exception {
		deal();
		int hint = num("heldMask");
		// Right from no selection picks slot 0, whose Down toggles bit 16; Left from slot 0 clears
		// the selection, Left again wraps to slot 4 with bit 1, and Right from slot 4 clears it.
		key(RIGHT);
		assertEquals(0, num("selectedCard"));
		key(DOWN);
		assertEquals(hint ^ 16, num("heldMask"));
		key(DOWN);
		assertEquals(hint, num("heldMask"));
		key(LEFT);
		assertEquals(-1, num("selectedCard"));
		key(LEFT);
		assertEquals(4, num("selectedCard"));
		key(DOWN);
		assertEquals(hint ^ 1, num("heldMask"));
		key(RIGHT);
		assertEquals(-1, num("selectedCard"));
	}

	@Test
	public void job07DrawReplacesTheOthersAndSettles() throws Exception {
		deal();
		int held = num("heldMask");
		Object[] dealt = new Object[5];
		// Card references are kept so that the draw can be checked by identity: held slots keep
		// the same object, the others get new ones.
		hand().entries.copyInto(dealt);
		key(UP);
		waitPhase(0);
		for (int slot = 0; slot < 5; slot++) {
			assertEquals((held & 16 >> slot) != 0, hand().getEntry(slot) == dealt[slot]);
		}
		// The expected win is taken from the pay table, element 8 of drawOutcomes for the final
		// hand at five coins, so the check holds for any deal.
		int win = ((HoldEvaluator)field("payTable")).drawOutcomes(hand(), 5)[8];
		assertEquals(win, num("lastWin"));
		assertEquals(995 + win, bankroll().getCredits());
		if (win == 0) {
			assertShows("GAME OVER");
		}

		// kings full of twos pay 40 at five coins on Jack Or Better 8/5
		int credits = bankroll().getCredits() - 5;
		deal();
		// Index is suit * 13 + rank: 11, 24 and 37 are kings of suits 0, 1 and 2; 0 and 13 are
		// twos of suits 0 and 1.
		holdAll(11, 24, 37, 0, 13);
		key(UP);
		// With all five held, Up settles at once, with no wait for the phase.
		assertEquals(0, num("phase"));
		assertEquals(credits + 40, bankroll().getCredits());
		assertShows("WINNER|FULL HOUSE|PAYS 40");
	}

	@Test
	public void job08DealAnimationOnAndOff() throws Exception {
		key(RIGHT);
		// With the animation on, dealing passes through phase 3 and animFrame becomes non-negative
		// before phase 4.
		assertEquals(3, num("phase"));
		waitUntil(() -> num("animFrame") >= 0);
		waitPhase(4);
		key(UP);
		waitPhase(0);

		// Option, Down to Show Anim, Fire turns it off, and each MENU steps back one menu level to
		// the table.
		openMenu(2);
		key(DOWN);
		key(FIRE);
		press(MENU);
		press(MENU);
		assertFalse(options()[1]);
		key(RIGHT);
		assertEquals(4, num("phase"));
		// With the animation off, Right deals straight into phase 4 and Up settles without
		// waiting.
		assertEquals(-1, num("animFrame"));
		assertEquals(5, hand().size());
		key(UP);
		assertEquals(0, num("phase"));
		assertNotNull(field("resultText"));
	}

	@Test
	public void job09MenuOverTheDimmedTable() throws Exception {
		// A screen larger than the table checks that the dimmed copy reaches from corner to
		// corner.
		canvas.sizeChanged(240, 320);
		press(MENU);
		assertEquals(0, num("menuLevel"));
		assertShows("Payboard|Load Game|Option|Reset Credit");
		int pixel[] = new int[1];
		// the placeholder art is green 0x40, shown at brightness 100/256, corner to corner on a
		// screen larger than the table
		for (int[] at : new int[][] { { 0, 0 }, { 100, 100 }, { 175, 207 } }) {
			((BrightnessBuffer)field("backBuffer")).image.getRGB(pixel, 0, 1, at[0], at[1], 1, 1);
			// 0x40 * 100 >> 8 is 6400 >> 8, which is 25; shifting the ARGB pixel right 8 and
			// masking 0xFF takes its green byte.
			assertEquals(0x40 * 100 >> 8, pixel[0] >> 8 & 0xFF);
		}
		key(DOWN);
		assertEquals(1, num("cursor"));
		// Up from entry 0 wraps to the last entry, 3.
		key(UP);
		key(UP);
		assertEquals(3, num("cursor"));
		// Down from 3 wraps to Payboard, and Fire opens it as level 1; each MENU then closes one
		// level, and closing the last drops the back buffer.
		key(DOWN);
		key(FIRE);
		assertEquals(1, num("menuLevel"));
		press(MENU);
		assertEquals(0, num("menuLevel"));
		press(MENU);
		assertEquals(-1, num("menuLevel"));
		assertNull(field("backBuffer"));
	}

	@Test
	public void job10PayboardListsThePays() throws Exception {
		openMenu(0);
		// These are the five-coin pays: full house 40 and flush 25.
		assertShows("Jack Or Better 8/5|ROYAL FLUSH|4000|STRAIGHT FLUSH|250|4 OF A KIND|125|"
				+ "FULL HOUSE|40|FLUSH|25|STRAIGHT|20|3 OF A KIND|15|TWO PAIRS|10|");
		key(FIRE);
		assertEquals(-1, num("menuLevel"));

		// Two coins are bet first, so the pays shown are the two-coin column: full house 16 and
		// flush 10. The eight Downs scroll so that the lower rows come into view.
		key(LEFT);
		key(LEFT);
		openMenu(0);
		for (int i = 0; i < 8; i++) {
			key(DOWN);
		}
		assertShows("STRAIGHT FLUSH|100|4 OF A KIND|50|FULL HOUSE|16|FLUSH|10|STRAIGHT|8|"
				+ "3 OF A KIND|6|TWO PAIRS|4|JACK OR BETTER|2|");
	}

	@Test
	public void job11LoadGame() throws Exception {
		openMenu(1);
		// The cursor starts on the current game, type 0.
		assertEquals(0, num("cursor"));
		assertShows("LOAD GAME|Jack Or Better 8/5|Jack Or Better 9/6|Double Bonus|"
				+ "Double Jackpot Bonus|Four Of A Kind Bonus");
		for (int i = 0; i < 4; i++) {
			key(DOWN);
		}
		// Fire on entry 4 sets game type 4, swaps the pay table and goes back to page 0, which
		// shows that game's payboard.
		key(FIRE);
		assertEquals(4, bankroll().getGameType());
		// the help line shown keeps scrolling at its own width
		assertEquals(TextRenderer.getStringWidth((String)field("message")), num("messageWidth"));
		assertTrue(field("payTable") instanceof FourOfAKindBonusPaytable);
		assertEquals(0, num("menuPage"));
		assertShows("Four Of A Kind Bonus|ROYAL FLUSH|4000");

		// the cursor starts on the current game, and picking it again keeps the game going
		press(MENU);
		key(DOWN);
		key(FIRE);
		assertEquals(4, num("cursor"));
		key(FIRE);
		press(MENU);
		press(MENU);
		// The hint after the change comes from the new pay table.
		deal();
		HoldEvaluator payTable = (HoldEvaluator)field("payTable");
		assertEquals(payTable.bestHold((HandState)field("dealer"), 5), num("heldMask"));
	}

	@Test
	public void job12OptionsToggleAndSave() throws Exception {
		openMenu(2);
		// Each option starts on; Fire turns it off and stores 0 at byte 5 + option, so the four
		// options fill bytes 5 to 8.
		for (int option = 0; option < 4; option++) {
			key(FIRE);
			assertFalse(options()[option]);
			assertEquals(0, bankroll().readByte(5 + option));
			key(DOWN);
		}
		assertShows("Sound|OFF|Show Anim|OFF|Show Help|OFF|Show Hint|OFF");
		assertFalse((Boolean)get(SoundManager.class, null, "enabled"));
		FrameTimer scroller = (FrameTimer)field("scrollTimer");
		assertFalse(scroller.active);
		// Four Downs wrap the cursor back to Sound, and two Ups reach Show Help, index 2, stored
		// at byte 7.
		key(UP);
		key(UP);
		key(FIRE);
		assertTrue(scroller.active);
		assertEquals(1, bankroll().readByte(7));

		press(MENU);
		press(MENU);
		deal();
		// With Show Hint off, dealing holds nothing.
		assertEquals(0, num("heldMask"));
	}

	@Test
	public void job13ResetCredit() throws Exception {
		key(LEFT);
		press(MENU);
		// Up from the first entry wraps to Reset Credit, which gives back 1000 credits and closes
		// the menu.
		key(UP);
		key(FIRE);
		assertEquals(1000, bankroll().getCredits());
		assertEquals(-1, num("menuLevel"));
	}

	@Test
	public void job14SavedGameComesBack() throws Exception {
		quit();
		// The file store may keep data from earlier runs, so every expectation is built from the
		// values just loaded.
		canvas = launch("file");
		int credits = bankroll().getCredits() - 1;
		// The next of the five game types after the current one.
		int game = (bankroll().getGameType() + 1) % 5;
		boolean[] flags = options().clone();
		key(LEFT);
		openMenu(1);
		// The cursor starts on the current game, so at most five Downs reach the target; it stops
		// moving once there.
		for (int i = 0; i < 5; i++) {
			if (num("cursor") != game) {
				key(DOWN);
			}
		}
		key(FIRE);
		press(MENU);
		press(MENU);
		openMenu(2);
		for (int option = 0; option < 4; option++) {
			key(FIRE);
			key(DOWN);
			flags[option] = !flags[option];
		}
		quit();

		// Relaunching reads the store again; credits, game, pay table, options and the sound flag
		// must all match what was saved at quit.
		canvas = launch("file");
		assertEquals(credits, bankroll().getCredits());
		assertEquals(game, bankroll().getGameType());
		String[] names = (String[])get(VideoPokerCanvas.class, null, "payTableNames");
		assertEquals(names[game], ((HoldEvaluator)field("payTable")).gameName());
		assertArrayEquals(flags, options());
		assertEquals(flags[0], get(SoundManager.class, null, "enabled"));
	}

	@Test
	public void job15SoundEffects() throws Exception {
		final Set<Integer> played = new HashSet<Integer>();
		Player[] players = (Player[])get(SoundManager.class, null, "players");
		for (int i = 0; i < players.length; i++) {
			final int sound = i;
			// Each player records its index when it reports any event, so the set holds the
			// distinct sounds heard.
			players[i].addPlayerListener(new PlayerListener() {
				public void playerUpdate(Player player, String event, Object data) {
					synchronized (played) { played.add(sound); }
				}
			});
		}
		deal();
		// Holding all five, toggling slot 4 off and on, then drawing the full house must sound
		// four distinct effects.
		holdAll(11, 24, 37, 0, 13);
		key(DOWN);
		key(DOWN);
		key(UP);
		waitUntil(() -> { synchronized (played) { return played.size() == 4; } });

		openMenu(2);
		// Option entry 0 is Sound; Fire turns it off, and the following deal, selection and hold
		// must play nothing for a second.
		key(FIRE);
		press(MENU);
		press(MENU);
		// the last effects may still be ending
		Thread.sleep(500);
		synchronized (played) { played.clear(); }
		deal();
		key(RIGHT);
		key(DOWN);
		Thread.sleep(1000);
		synchronized (played) { assertTrue(played.toString(), played.isEmpty()); }

		// a sound that failed to load has no player; the sound thread goes on
		openMenu(2);
		// Sound is turned back on before one player is removed.
		key(FIRE);
		press(MENU);
		press(MENU);
		players[1] = null;
		key(DOWN);
		Thread sound = (Thread)get(VideoPokerGame.class, bankroll(), "soundManager");
		// Waiting 500 ms and finding the thread still alive shows the missing player did not end
		// it.
		sound.join(500);
		assertTrue(sound.isAlive());
	}

	@Test
	public void job16QuitSavesAndEnds() throws Exception {
		key(LEFT);
		// The timers are read before QUIT so they can still be joined after quitting.
		Thread[] timers = { (FrameTimer)field("dealTimer"), (FrameTimer)field("scrollTimer") };
		press(QUIT);
		assertNull(get(VPoker.class, null, "instance"));
		assertNull(get(SoundManager.class, null, "players"));
		assertFalse((Boolean)field("running"));
		for (Thread timer : timers) {
			timer.join(2000);
			assertFalse(timer.isAlive());
		}
		RecordStore store = RecordStore.openRecordStore("VPokerData", false);
		byte[] record = store.getRecord(store.enumerateRecords(null, null, false).nextRecordId());
		// The record starts with the credits as an int: 1000 minus the one coin bet is 999.
		assertEquals(999, new DataInputStream(new ByteArrayInputStream(record)).readInt());
	}

	@Test
	public void job17NoCreditsNoBet() throws Exception {
		bankroll().setCredits(0);
		// With no credits, Left bets nothing and Right deals nothing: the phase reads 2 and the
		// hand stays empty.
		key(LEFT);
		assertEquals(0, num("betLevel"));
		assertEquals(0, num("phase"));
		key(RIGHT);
		assertEquals(0, bankroll().getCredits());
		assertEquals(2, num("phase"));
		assertEquals(0, hand().size());
	}

	@Test
	public void setGameTypeRebuildsOnlyOnChange() {
		VideoPokerGame game = bankroll();
		// setGameType returns true only when the type changes; the same type keeps the same table
		// object, and type 9 is out of range and falls back to type 0, which counts as a change.
		assertTrue(game.setGameType(3));
		assertTrue(game.paytable instanceof DoubleJackpotPaytable);
		HoldEvaluator table = game.paytable;
		assertFalse(game.setGameType(3));
		assertSame(table, game.paytable);
		assertTrue(game.setGameType(9));
		assertEquals(0, game.getGameType());
		assertTrue(game.paytable instanceof JacksOrBetter85Paytable);
	}
}
