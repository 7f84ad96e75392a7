/*
 * Covers a rectangle of the screen with a repeating image that scrolls. scroll adds the per-call
 * speeds to offsets kept in 1/1024 px. drawTiled converts those offsets to pixels, wraps them into
 * one repeat period, and draws enough tile copies to cover the on-screen part of the rectangle
 * under a temporary clip.
 */
package unnamed;

import static unnamed.ScreenConfig.SCREEN_HEIGHT;
import static unnamed.ScreenConfig.SCREEN_WIDTH;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TiledBackground
{
    private Image tileImage;

    public int originX;

    public int originY;

    public int tileAreaWidth;

    public int tileAreaHeight;

    // scroll offsets in 1/1024 pixel
    public int scrollX;

    public int scrollY;

    public int scrollSpeedX;

    public int scrollSpeedY;

    public TiledBackground(Image image, int areaX, int areaY, int areaWidth, int areaHeight, int speedX, int speedY)
    {
        scrollSpeedX = speedX;
        scrollSpeedY = speedY;
        scrollX = 0;
        scrollY = 0;
        tileImage = image;
        originX = areaX;
        originY = areaY;
        tileAreaWidth = areaWidth;
        tileAreaHeight = areaHeight;
    }

    public final void drawTiled(Graphics g, int offsetX, int offsetY)
    {
        int xPos = scrollX >> 10;
        int yPos = scrollY >> 10;
        // The period is the area size rounded up to whole tiles, plus one tile; for example, width
        // 100 with 32 px tiles gives (1 + 3) * 32 = 128.
        int adjLength = (1 + (tileAreaWidth / tileImage.getWidth())) * tileImage.getWidth();
        int adjHeight = (1 + (tileAreaHeight / tileImage.getHeight())) * tileImage.getHeight();
        // Java's % keeps the sign, so positions of zero or less get one period added; for example,
        // xPos -10 with period 128 gives 118.
        int adjXPos = ((xPos % adjLength) + (xPos > 0 ? 0 : adjLength)) + originX + offsetX;
        int adjYPos = ((yPos % adjHeight) + (yPos > 0 ? 0 : adjHeight)) + originY + offsetY;
        // Steps back by whole tiles to the left of the area origin; for example, 118 / 32 = 3, so
        // 4 tiles back gives -10 relative to the origin.
        int tiledAreaX = adjXPos - ((1 + ((adjXPos - (originX + offsetX)) / tileImage.getWidth())) *
            tileImage.getWidth());
        int tiledAreaY = adjYPos - ((1 + ((adjYPos - (originY + offsetY)) / tileImage.getHeight())) *
            tileImage.getHeight());

        if((originX + offsetX) > SCREEN_WIDTH)
            return;

        if((originY + offsetY) > SCREEN_HEIGHT)
            return;

        // The drawn size is cut to the part of the area that fits on screen.
        int areaX = SCREEN_WIDTH - (originX + offsetX) < tileAreaWidth ? SCREEN_WIDTH - (originX + offsetX)
                                                                       : tileAreaWidth;
        int areaY = SCREEN_HEIGHT - (originY + offsetY) < tileAreaHeight ? SCREEN_HEIGHT - (originY + offsetY)
                                                                         : tileAreaHeight;
        // clipRect only narrows the current clip, so the old clip is saved here and restored after
        // drawing.
        int oldClipX = g.getClipX();
        int oldClipY = g.getClipY();
        int oldClipWidth = g.getClipWidth();
        int oldClipHeight = g.getClipHeight();
        g.clipRect(originX + offsetX, originY + offsetY, areaX, areaY);

        for(int x = tiledAreaX; x < ((originX + offsetX) + areaX); x += tileImage.getWidth())
        {
            for(int y = tiledAreaY; y < ((originY + offsetY) + areaY); y += tileImage.getHeight())
                g.drawImage(tileImage, x, y, Graphics.LEFT | Graphics.TOP);
        }

        g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
    }

    /**
     * Speeds are in 1/1024 px, so a speed of 1024 moves the tiles one pixel per call.
     */
    public final void scroll()
    {
        scrollX += scrollSpeedX;
        scrollY += scrollSpeedY;
    }
}
