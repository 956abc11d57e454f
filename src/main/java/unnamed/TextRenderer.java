/*
 * Draws single-line labels in a small proportional font from shared static settings, so one
 * configuration serves every later call. init must run first: it stores the Graphics, caches the
 * font and its height, and resets colors, flags, shadow offset and padding. setBounds uses that
 * height, so it must follow init. drawText places the string at the cursor, shifted by the
 * alignment flags within the bounds, then paints an optional padded background, an optional shadow
 * and the text.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    /**
     * All drawing, including setTextColor, goes through this, so init must set it first.
     */
    private static Graphics g;
    private static Font     plainSmall;
    private static Font     originalFont;
    /**
     * Only the RIGHT, HCENTER, BOTTOM and VCENTER bits are read; without them the text's top-left
     * sits at the cursor.
     */
    private static int      alignment;
    private static int      boundsWidth;
    private static int      boundsHeight;
    private static int      fontHeight;
    // vertical space left over by the font inside the label area, and half of it
    private static int      freeHeight;
    private static int      halfFreeHeight;
    private static int      cursorXPos;
    private static int      cursorYPos;

    private static int      textColor;
    private static int      shadowColor;
    private static int      backgroundColor;
    private static int      alternateBackgroundColor;

    private static boolean  shadowEnabled;

    private static boolean  rectAutoSize;

    private static boolean  backgroundEnabled;
    private static boolean  alternateBackground;

    private static int      shadowOffsetX;
    private static int      shadowOffsetY;

    /**
     * The W and H values hold twice the padding, so the background grows by the padding on both
     * sides.
     */
    private static int      dataBackPadX;
    private static int      dataBackPadY;
    private static int      dataBackPadW;
    private static int      dataBackPadH;

    /**
     * Used only when rectAutoSize is set; a -1 in any field falls back to the size derived from
     * the text.
     */
    private static int      labelBackPosRectX;
    private static int      labelBackPosRectY;
    private static int      labelBackPosRectW;
    private static int      labelBackPosRectH;

    public static void init(Graphics g) {
        TextRenderer.g = g;

        //store the original font, to restore it later.
        originalFont = g.getFont();

        //cache the label drawing font
        plainSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // drawString then uses the same font that getStringWidth and fontHeight measure, so
        // alignment matches what is drawn.
        g.setFont(plainSmall);

        fontHeight = plainSmall.getHeight();

        shadowEnabled = false;
        backgroundEnabled = false;
        rectAutoSize = false;
        alternateBackground = false;

        textColor = 0x0000;
        shadowColor = 0x0000;
        backgroundColor = 0x80FF;
        alternateBackgroundColor = 0xC0C0;

        setShadowOffset(1, 1);
        setPadding(8, 2);
    }

    public static void restoreFont(Graphics g) {
        g.setFont(originalFont);
    }

    public static int getFontHeight() {
        return fontHeight;
    }

    public static int getStringWidth(final String text) {
        return plainSmall.stringWidth(text);
    }

    private static void setShadowOffset(int offsetX, int offsetY) {
        shadowOffsetX = offsetX;
        shadowOffsetY = offsetY;
    }

    /**
     * For example, setPadding(8, 2) makes the background start 8 px left of and 2 px above the
     * text, and 16 px wider and 4 px taller than it.
     */
    public static void setPadding(int padX, int padY) {
        dataBackPadX = padX;
        dataBackPadY = padY;
        dataBackPadW = padX + padX;
        dataBackPadH = padY + padY;
    }

    public static void setShadowEnabled(boolean enable) {
        shadowEnabled = enable;
    }

    public static void setBackgroundEnabled(boolean enable) {
        backgroundEnabled = enable;
    }

    public static void setTextColor(int color) {
        textColor = color;
        // Also applies the color to g at once.
        g.setColor(color);
    }

    public static void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    /**
     * For example, h=20 with a 13 px font gives freeHeight 7 and halfFreeHeight 3, because the
     * shift rounds down.
     */
    public static void setBounds(int w, int h) {
        boundsWidth = w;
        boundsHeight = h;

        freeHeight = boundsHeight - fontHeight;
        halfFreeHeight = freeHeight >> 1;
    }

    public static void setAlignment(int align) {
        alignment = align;
    }

    public static void setCursorX(int x) {
        cursorXPos = x;
    }

    public static void setCursorY(int y) {
        cursorYPos = y;
    }

    public static void setCursor(int x, int y) {
        cursorXPos = x;
        cursorYPos = y;
    }

    public static void drawText(String text) {
        drawLabel(text, false);
    }

    /**
     * drawOnlyString suppresses the background; drawText always passes false.
     */
    private static void drawLabel(String text, boolean drawOnlyString) {

        int textWidth = plainSmall.stringWidth(text);
        int xPos = cursorXPos;
        int yPos = cursorYPos;

        // RIGHT takes precedence over HCENTER when both are set.
        if ((alignment & Graphics.RIGHT) != 0) {
            xPos += boundsWidth - textWidth;
        } else if ((alignment & Graphics.HCENTER) != 0) {
            // Subtraction binds tighter than the shift: bounds 100 and text 40 give an offset of
            // 30, and text wider than the bounds starts left of the cursor.
            xPos += boundsWidth - textWidth >> 1;
        }

        // BOTTOM takes precedence over VCENTER; both rely on setBounds having run after init.
        if ((alignment & Graphics.BOTTOM) != 0) {
            yPos += freeHeight;
        } else if ((alignment & Graphics.VCENTER) != 0) {
            yPos += halfFreeHeight;
        }

        //draw the label background
        if (backgroundEnabled && !drawOnlyString) {

            int rectBgColor = backgroundColor;

            if (alternateBackground) {
                rectBgColor = alternateBackgroundColor;
            }
            g.setColor(rectBgColor);
            if (rectAutoSize) {
                int rectW = labelBackPosRectW;
                int rectH = labelBackPosRectH;
                int rectX = labelBackPosRectX;
                int rectY = labelBackPosRectY;

                // -1 means: use the value derived from the text position and size
                if (rectX == -1) {
                    rectX = xPos - dataBackPadX;
                }

                if (rectY == -1) {
                    rectY = yPos - dataBackPadY;
                }

                if (rectW == -1) {
                    rectW = textWidth + dataBackPadW;
                }

                if (rectH == -1) {
                    rectH = fontHeight + dataBackPadH;
                }

                g.fillRect(rectX, rectY, rectW, rectH);
            } else {
                // A box around the text, enlarged by the padding on every side.
                g.fillRect(xPos - dataBackPadX, yPos - dataBackPadY,
                           textWidth + dataBackPadW,
                           fontHeight + dataBackPadH);
            }
        }

        //draw label shadow
        if (shadowEnabled) {
            g.setColor(shadowColor);
            // The shadow is drawn before the text so the text covers it.
            g.drawString(text, xPos + shadowOffsetX, yPos + shadowOffsetY,
                         Graphics.TOP | Graphics.LEFT);
        }

        //draw label text
        g.setColor(textColor);
        // g is left set to textColor afterwards.
        g.drawString(text, xPos, yPos, Graphics.TOP | Graphics.LEFT);

    }

}
