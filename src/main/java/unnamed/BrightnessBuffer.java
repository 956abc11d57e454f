/*
 * Darkens or brightens an offscreen image in place. Callers draw into graphics and then call
 * applyBrightness. That method copies the pixels out with getRGB, scales each colour channel by
 * brightness/256, and draws the result back over the same image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BrightnessBuffer
{
	public Image image;
	public Graphics graphics;
	private int[] pixels;
	private int width;
	private int height;


	public BrightnessBuffer(int w, int h)
	{
		width = w;
		height = h;
		image = Image.createImage(width, height);
		graphics = image.getGraphics();
		pixels = new int[width * height * 4];
	}

	public final void applyBrightness(int brightness)
	{
		int y;
		int x;
		int index;
		int r;
		int g;
		int b;

		index = 0;
		image.getRGB(pixels, 0, width, 0, 0, width, height);
		for (y = 0; y < height; y++)
		{
			for (x = 0; x < width; x++)
			{
				r = (pixels[index] >> 16) & 0xff;
				g = (pixels[index] >> 8) & 0xff;
				b = pixels[index] & 0xff;
				// The shift by 8 divides by 256, so red 200 at brightness 128 gives 100. The top
				// byte, alpha, is not carried into the new value.
				pixels[index] = ((r * brightness >> 8) << 16) + ((g * brightness >> 8) << 8) + (b * brightness >> 8);
				index++;
			}
		}

		graphics.drawRGB(pixels, 0, width, 0, 0, width, height, false);
	}
}
