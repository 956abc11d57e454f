package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextRenderer {
    private static Graphics g;
    private static Font     plainSmall;
    private static Font     lastLabelFont;
    private static int      labelAlignmentH;
    private static int      dataWidthW;
    private static int      dataWidthH;
    private static int      labelFontHeightDataHeight;
    // vertical space left over by the font inside the label area, and half of it
    private static int      freeHeight;
    private static int      halfFreeHeight;
    private static int      cursorXPos;
    private static int      cursorYPos;

    private static int      labelNormalTextColor;
    private static int      borderColor;
    private static int      rectColor;
    private static int      rectHColor;

    private static boolean  labelBorder;

    private static boolean  rectAutoSize;

    private static boolean  rectR;
    private static boolean  rectH;

    private static int      borderOffsetX;
    private static int      borderOffsetY;

    private static int      dataBackPadX;
    private static int      dataBackPadY;
    private static int      dataBackPadW;
    private static int      dataBackPadH;

    private static int      labelBackPosRectX;
    private static int      labelBackPosRectY;
    private static int      labelBackPosRectW;
    private static int      labelBackPosRectH;

    /**
     * Must run before any other method, since everything draws through the stored Graphics and
     * cached font.
     */
    public static void init(Graphics g) {
        TextRenderer.g = g;

        //store the original font, to restore it later.
        lastLabelFont = g.getFont();

        //cache the label drawing font
        plainSmall = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
        // drawString uses the current font, so plainSmall stays selected until restoreFont.
        g.setFont(plainSmall);

        labelFontHeightDataHeight = plainSmall.getHeight();

        labelBorder = false;
        rectR = false;
        rectAutoSize = false;
        rectH = false;

        labelNormalTextColor = 0x0000;
        borderColor = 0x0000;
        rectColor = 0x80FF;
        rectHColor = 0xC0C0;

        setBorderOffset(1, 1);
        setPadding(8, 2);
    }

    public static void restoreFont(Graphics g) {
        // Puts back the font captured by init, on whatever Graphics is passed.
        g.setFont(lastLabelFont);
    }

    public static int getFontHeight() {
        return labelFontHeightDataHeight;
    }

    public static int getStringWidth(final String text) {
        return plainSmall.stringWidth(text);
    }

    private static void setBorderOffset(int offsetX, int offsetY) {
        borderOffsetX = offsetX;
        borderOffsetY = offsetY;
    }

    public static void setPadding(int padX, int padY) {
        dataBackPadX = padX;
        dataBackPadY = padY;
        // W and H hold the padding of both sides, added once to the text size.
        dataBackPadW = padX + padX;
        dataBackPadH = padY + padY;
    }

    public static void setShadowEnabled(boolean useBorder) {
        labelBorder = useBorder;
    }

    public static void setBackgroundEnabled(boolean enable) {
        rectR = enable;
    }

    public static void setTextColor(int color) {
        labelNormalTextColor = color;
        // Also changes the Graphics color at once, not only for later labels.
        g.setColor(color);
    }

    public static void setBackgroundColor(int color) {
        rectColor = color;
    }

    public static void setBounds(int w, int h) {
        dataWidthW = w;
        dataWidthH = h;

        // Becomes negative if h is below the font height, which lifts bottom- and center-aligned
        // text above y. Example: h 20, font 14 gives 6 and 3.
        freeHeight = dataWidthH - labelFontHeightDataHeight;
        halfFreeHeight = freeHeight >> 1;
    }

    public static void setAlignment(int align) {
        labelAlignmentH = align;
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

    private static void drawLabel(String text, boolean drawOnlyString) {

        int textWidth = plainSmall.stringWidth(text);
        int xPos = cursorXPos;
        int yPos = cursorYPos;

        // RIGHT is tested before HCENTER, so it wins if both are set; with neither, text starts at
        // the cursor.
        if ((labelAlignmentH & Graphics.RIGHT) != 0) {
            xPos += dataWidthW - textWidth;
        } else if ((labelAlignmentH & Graphics.HCENTER) != 0) {
            // Shift binds looser than minus, so the whole gap is halved: width 100, text 40 adds
            // 30.
            xPos += dataWidthW - textWidth >> 1;
        }

        // The same alignment value also carries the vertical flags; TOP is the default.
        if ((labelAlignmentH & Graphics.BOTTOM) != 0) {
            yPos += freeHeight;
        } else if ((labelAlignmentH & Graphics.VCENTER) != 0) {
            yPos += halfFreeHeight;
        }

        //draw the label background
        if (rectR && !drawOnlyString) {

            int rectBgColor = rectColor;

            if (rectH) {
                rectBgColor = rectHColor;
            }
            g.setColor(rectBgColor);
            if (rectAutoSize) {
                int rectW = labelBackPosRectW;
                // Inside this block rectH names the int local, not the static flag.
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
                    rectH = labelFontHeightDataHeight + dataBackPadH;
                }

                g.fillRect(rectX, rectY, rectW, rectH);
            } else {
                // Padding 8,2 around text 40 wide in a 14-high font gives a 56x18 rect starting 8
                // left and 2 above.
                g.fillRect(xPos - dataBackPadX, yPos - dataBackPadY,
                           textWidth + dataBackPadW,
                           labelFontHeightDataHeight + dataBackPadH);
            }
        }

        //draw label border
        if (labelBorder) {
            g.setColor(borderColor);
            // The offset copy is drawn before the main text so it shows as a shadow below it.
            g.drawString(text, xPos + borderOffsetX, yPos + borderOffsetY,
                         Graphics.TOP | Graphics.LEFT);
        }

        //draw label text
        g.setColor(labelNormalTextColor);
        g.drawString(text, xPos, yPos, Graphics.TOP | Graphics.LEFT);

    }

}
