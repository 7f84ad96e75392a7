package unnamed;

import javax.microedition.lcdui.Graphics;

public final class Glyph
{
    public int offsetX;
    public int offsetY;
    public int advance;
    public BitmapFont font;

    public Glyph(BitmapFont font, int offsetX, int offsetY, int advance)
    {
        this.font = font;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.advance = advance;
    }

    /**
     * Replaces the clip with the glyph's cell and leaves it set. Returns the x for the next glyph.
     */
    public final int drawAt(Graphics graphics, int x, int y)
    {
        graphics.setClip(x, y, this.advance, BitmapFont.glyphHeight);
        graphics.drawImage(BitmapFont.fontImage.image, x - this.offsetX, y - this.offsetY, Graphics.TOP | Graphics.LEFT);
        return x + this.advance;
    }
}
