/*
 * Fills a rectangle with a one-pixel checkerboard in the current color, drawn relative to a
 * caller-given origin, then optionally outlines it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class DitheredRect {
    private int bx, by, bw, bh;
    public int color      = 0x0000;
    private int frameColor = 0;
    private boolean framed    = false;
    private int offset = 0;

    public final void setBounds(int _x, int _y, int _w, int _h) {
        bx = _x;
        by = _y;
        bw = _w;
        bh = _h;
    }

    public final void paint(Graphics g, int startX, int startY) {
        int offset = this.offset;

        // An odd left edge flips the parity so dots stay on one absolute grid: with offset 0, bx=2
        // and bx=3 both light pixels where px+py is even, so row 0 starts at 2 or at 4.
        if ((bx & 1) != 0)
            offset ^= 1;

        g.setColor(color);

        for (int py = by; py < by + bh; py++) {
            for (int px = bx + ((py + offset) & 1); px < bx + bw; px += 2) {
                // A zero-length line plots one pixel.
                g.drawLine(startX + px, startY + py, startX + px, startY + py);
            }
        }

        // draw the frame
        if (framed) {
            g.setColor(frameColor);
            g.drawRect(startX + bx, startY + by, bw, bh);
        }

        // Resets the color to black for whatever draws next.
        g.setColor(0x0000);
    }

}
