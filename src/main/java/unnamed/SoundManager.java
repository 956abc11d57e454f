/*
 * Plays short WAV effects on a background thread that wakes every 40 ms, with all state held in
 * static fields. The constructor starts the thread, and init then records the file list and raises
 * loadPending. On that signal the thread creates and prefetches a player per file and sets state
 * to 1. playEffect queues a restart message only after loading and while enabled, and the thread
 * handles one queued message per tick. shutdown stops every player, ends the loop and drops the
 * queue.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundManager extends Thread
{
	private static Player[] players;
	private static boolean enabled;
	private static int soundCount;
	/**
	 * 0 until loadSounds finishes, then 1; playEffect and the message handling both wait for 1.
	 */
	private static volatile int state;
	/**
	 * Set to 1 by init to ask the thread to load; the thread clears it before loading.
	 */
	private static volatile int loadPending;

	private static boolean running;
	private static String basePath;
	private static String[] fileNames;
	private static int[] loopCounts;
	private static final String[] mimeTypes = {"audio/x-wav"};
	private static MessageQueue queue;


	/**
	 * Starts polling at once, but nothing loads until init raises loadPending.
	 */
	public SoundManager()
	{
		super();
		state = 0;
		loadPending = 0;
		queue = new MessageQueue();
		running = true;
		start();
	}

	public final void run()
	{
		while (running == true)
		{
			int[] message;
			long startTime;
			startTime = System.currentTimeMillis();

			if (state == 1)
			{
				// Messages are read only after loading, so no command reaches a player before it
				// is prefetched. The lock keeps shutdown from clearing the queue and players
				// meanwhile.
				synchronized (SoundManager.class)
				{
					// running is checked again under the lock, so no message is handled after
					// shutdown has taken the lock. Code 2 restarts a sound and code 3 only rewinds
					// it.
					if (running && (message = (int[])queue.dequeue()) != null)
					{
						if (message[0] == 2)
							restartSound(message[1]);
						else if (message[0] == 3)
							resetSound(message[1]);
					}
				}
			}
			else if (loadPending == 1)
				loadSounds();

			// Sleep
			int ticksPassed = (int)(System.currentTimeMillis() - startTime);
			// Keeps a roughly 40 ms period; if the work took longer, the next pass starts without
			// sleeping.
			if (ticksPassed < 40)
			{
				try
				{
					sleep(40 - ticksPassed);
				}
				catch (InterruptedException e)
				{
				}
			}
		}
	}

	private void loadSounds()
	{
		loadPending = 0;

		for (int i = 0; i < soundCount; i++)
		{
			try
			{
				String extension;
				InputStream stream;
				// Only names ending in "wav" (any case) get a player; the others stay null, and
				// the stop, start and seek helpers skip null players.
				extension = fileNames[i].substring(fileNames[i].lastIndexOf('.') + 1);
				if (extension.equalsIgnoreCase("wav"))
				{
					stream = getClass().getResourceAsStream(basePath + fileNames[i]);
					players[i] = Manager.createPlayer(stream, mimeTypes[0]);

					// A null loopCounts leaves every player at its default loop count.
					if (loopCounts != null)
						players[i].setLoopCount(loopCounts[i]);
					players[i].realize();
					players[i].prefetch();
				}
			}
			catch (IOException e)
			{
				System.err.println("Failed loading sound! " + e);
			}
			catch (MediaException e)
			{
				System.err.println("Failed loading sound! " + e);
			}
		}

		// Set even when some files failed, so playback proceeds with whichever players exist.
		state = 1;
	}

	private static synchronized void stopSound(int index)
	{
		try
		{
			// A sound that failed to load has no player.
			if (players[index] != null)
				players[index].stop();
		}
		catch (MediaException e)
		{
			System.err.println("Failed stopping sound! " + e);
		}
	}

	private static synchronized void startSound(int index)
	{
		try
		{
			if (players[index] != null)
				players[index].start();
		}
		catch (MediaException e)
		{
			System.err.println("Failed playing sound! " + e);
		}
	}

	private static synchronized void seekSound(int index, long mediaTime)
	{
		try
		{
			if (players[index] != null)
				players[index].setMediaTime(mediaTime);
		}
		catch (MediaException e)
		{
			System.err.println("Failed setting media time! " + e);
		}
	}

	private static synchronized void restartSound(int soundIndex)
	{
		// Stop and seek to beginning
		resetSound(soundIndex);

		// Start sound at beginning
		startSound(soundIndex);
	}

	private static synchronized void resetSound(int index)
	{
		// Also clears any load request still pending.
		loadPending = 0;

		// Stop the sound
		stopSound(index);

		// Seek to beginning
		seekSound(index, 0);
	}


	/**
	 * Synchronized on the class, the same lock run holds while handling a message.
	 */
	public static synchronized void shutdown()
	{
		running = false;
		loadPending = 0;
		for (int i = 0; i < soundCount; i++)
		{
			stopSound(i);
			players[i] = null;
		}
		players = null;
		queue.clear();
		queue = null;
	}

	public static void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	public static void init(String path, String[] names, int[] loopingAmounts)
	{
		soundCount = names.length;
		players = new Player[soundCount];

		basePath = path;
		fileNames = names;
		loopCounts = loopingAmounts;

		// Written last: the volatile write makes the fields set above visible to the thread once
		// it reads loadPending as 1.
		loadPending = 1;
	}

	public static synchronized void playEffect(int soundIndex)
	{
		// Effects requested before loading finishes, or while disabled, are dropped rather than
		// queued.
		if (state != 1)
			return;

		if (enabled == false)
			return;
		int[] message;

		message = new int[2];
		message[0] = 2;
		message[1] = soundIndex;
		queue.enqueue(message);
	}
}
