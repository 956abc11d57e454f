/*
 * Entry point of the MIDlet: startApp builds and starts the canvas once, then shows it, and
 * destroyApp shuts it down. quitApp reaches the running MIDlet through the static instance, so it
 * needs startApp to have run first.
 */
package games.vegas.vpoker;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.VideoPokerCanvas;

/* 
 * VPoker class as entry point of the Video Poker MIDlet.
 * 
 */
public class VPoker
extends MIDlet
{
	private static VPoker instance;
	private VideoPokerCanvas game;
	
	public void startApp() 
	{
		instance = this;
		// The null check lets a restart after pause reuse the running game instead of starting a
		// new one.
		if (game == null) 
		{
			try 
			{
				game = new VideoPokerCanvas();
				game.startGame();
			} 
			catch (IOException e) 
			{
				System.out.println(e);
			}
		}
		Display.getDisplay(this).setCurrent(game);
	}
	
	public void pauseApp() 
	{
		
	}
	
	public void destroyApp(boolean unconditional)
	{
		if (game != null) {
			game.shutdown();
		}
	}
	
	public static void quitApp() 
	{
		// end midlet immediately.
		instance.destroyApp(true);
		instance.notifyDestroyed();
		// Clearing instance makes a second quitApp call throw NullPointerException.
		instance = null;
	}
	
}
