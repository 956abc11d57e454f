/*
 * Keeps the player's state in a 9-byte saved record: credits, game type and four option flags. The
 * constructor writes defaults before open, so they apply only when no record existed. It then
 * starts sound with the saved sound flag and builds the paytable for the saved game type. close
 * stops sound before the base class writes the record back.
 */
package unnamed;

public final class VideoPokerGame extends SaveStore
{
	private SoundManager soundManager;

	private static final String[] soundFiles = {"bet.wav", "hold.wav", "win.wav", "givecard.wav"};

	/**
	 * Replaced on each setGameType that switches games, and on the -1 rebuild in the constructor.
	 */
	public HoldEvaluator paytable;


	public VideoPokerGame()
	{
		// credits (4 bytes), game type (1 byte), 4 setting flags (4 bytes)
		super(9);
		writeInt(0, 1000); // credits
		writeByte(4, (byte)0); // game type
		writeByte(5, (byte)1); // sound enabled
		writeByte(6, (byte)1);
		writeByte(7, (byte)1);
		writeByte(8, (byte)1);

		open("VPokerData");

		soundManager = new SoundManager();
		SoundManager.init("/games/vegas/vpoker/audio/", soundFiles, null);
		SoundManager.setEnabled(readByte(5) == 1);

		// -1 rebuilds the paytable for the stored type without treating it as a change.
		setGameType(-1);
	}

	public final void close()
	{
		// Sound is shut down first, then the record is written and the store closed.
		SoundManager.shutdown();
		soundManager = null;
		super.close();
	}

	public final void playSound(int index)
	{
		SoundManager.playEffect(index);
	}

	/**
	 * options must have at most four entries to fit bytes 5-8. The first flag also switches sound.
	 */
	public final void setOptions(boolean options[])
	{
		int i;
		int length;
		int value;

		length = options.length;
		for (i = 0; i < length; i++)
		{
			if (options[i] == true)
				value = 1;
			else
				value = 0;
			writeByte(5 + i, (byte)value);
		}

		// Reads options[0], so an empty array fails here after the loop writes nothing.
		SoundManager.setEnabled(options[0]);
	}

	public final void getOptions(boolean options[])
	{
		int length = options.length;
		for (int i = 0; i < length; i++)
			options[i] = readByte(5 + i) == 0 ? false : true;
	}

	public final int getCredits()
	{
		return readInt(0);
	}

	public final void setCredits(int credits)
	{
		writeInt(0, credits);
	}

	public final void resetCredits()
	{
		writeInt(0, 1000);
	}

	private void saveGameType(int gameType)
	{
		writeByte(4, (byte)gameType);
	}

	public final int getGameType()
	{
		return readByte(4);
	}

	/**
	 * Returns false when the requested type is already active. Unknown types fall to the default
	 * case and are stored as 0: setGameType(7) builds the 8/5 Jacks or Better table and saves 0.
	 */
	public final boolean setGameType(int gameType)
	{
		int oldGameType;

		oldGameType = getGameType();
		if (gameType == -1)
			gameType = oldGameType;
		else if (oldGameType == gameType)
			return false;

		paytable = null;
		switch (gameType)
		{
			case 0:
			default:
				gameType = 0;
				paytable = new JacksOrBetter85Paytable();
				break;
			case 1:
				paytable = new JacksOrBetter96Paytable();
			break;
			case 2:
				paytable = new DoubleBonusPaytable();
			break;
			case 3:
				paytable = new DoubleJackpotPaytable();
			break;
			case 4:
				paytable = new FourOfAKindBonusPaytable();
			break;
		}

		saveGameType(gameType);
		return true;
	}
}
