/*
 * Draws text from one font image. The constructor fills glyphTable with rows of character code,
 * source x, source y and advance. reload then loads the image and turns each row into a Glyph,
 * stored in the slot that glyphIndexOf computes. textWidth sums advances. drawTextFrom draws one
 * aligned line and stops before the first glyph that would cross the right edge. drawWrapped lays
 * out whole words, moving down a line when a word would overflow and stopping when the box is
 * full. Both drawing methods return the index to resume from, so a caller can page through long
 * text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class BitmapFont {
    /**
     * Indexed by glyphIndexOf. Slots with no table row stay null, and each reader catches the
     * resulting exception so that character is skipped.
     */
    private Glyph[] glyphs;
    
    /**
     * Static, so it is shared by all instances, and each reload replaces it.
     */
    public static ImageHolder fontImage;
    public static String fontFileName;

    /**
     * The vertical step between wrapped lines, copied from glyphHeight on each reload.
     */
    public static int lineSpacing;
    public static int glyphHeight;
    
    public int[][] glyphTable;
    
    /**
     * Incremented once for each glyph that drawTextFrom draws; drawWrapped does not change it.
     */
    private int drawnCount = 0;
    
    /**
     * Each row is {character code, x, y, advance} in surf_font.png. Glyph rows are 9 pixels apart
     * (y 0 and 9), matching glyphHeight.
     */
    public BitmapFont() {
        this.glyphTable = new int[][] {{65, 0, 0, 10}, 
{66, 10, 0, 8}, 
{67, 18, 0, 8}, 
{68, 26, 0, 8}, 
{69, 34, 0, 7}, 
{70, 41, 0, 6}, 
{71, 47, 0, 8}, 
{72, 55, 0, 8}, 
{73, 63, 0, 3}, 
{74, 66, 0, 7}, 
{75, 73, 0, 9}, 
{76, 82, 0, 6}, 
{77, 88, 0, 9}, 
{78, 97, 0, 8}, 
{209, 105, 0, 8}, 
{79, 113, 0, 8}, 
{80, 121, 0, 7}, 
{81, 128, 0, 8}, 
{82, 136, 0, 9}, 
{83, 145, 0, 7}, 
{84, 152, 0, 7}, 
{85, 159, 0, 8}, 
{86, 167, 0, 10}, 
{87, 177, 0, 12}, 
{88, 0, 9, 10}, 
{89, 10, 9, 9}, 
{90, 19, 9, 7}, 
{48, 26, 9, 6}, 
{49, 32, 9, 5}, 
{50, 37, 9, 6}, 
{51, 43, 9, 6}, 
{52, 49, 9, 7}, 
{53, 56, 9, 6}, 
{54, 62, 9, 6}, 
{55, 68, 9, 6}, 
{56, 74, 9, 6}, 
{57, 80, 9, 6}, 
{46, 86, 9, 3}, 
{58, 89, 9, 3}, 
{59, 92, 9, 3}, 
{44, 95, 9, 3}, 
{33, 98, 9, 3}, 
{161, 101, 9, 3}, 
{191, 104, 9, 7}, 
{63, 111, 9, 7}, 
{196, 118, 9, 10}, 
{203, 128, 9, 8}, 
{207, 135, 9, 4}, 
{214, 139, 9, 9}, 
{220, 147, 9, 8}, 
{39, 155, 9, 3}, 
{32, 2, 16, 5}, 
{120, 158, 9, 6}};
        // fontFileName and glyphHeight are static, so these assignments through this set them for
        // every instance; reload reads both, so they must be set first.
        this.fontFileName = "surf_font.png";
        this.glyphHeight = 9;
        
        reload();
    }
    
    public final void reload() {
        lineSpacing = glyphHeight;
    
        // A fresh array, so glyphs from an earlier load are dropped.
        glyphs = new Glyph[255];
        fontImage = ResourceLoader.getInstance().loadImage(fontFileName);
        
        buildGlyphs();
        
        // glyphTable is null from here on, and buildGlyphs reads it, so calling reload or
        // buildGlyphs again needs a new table first.
        glyphTable = null;
    }
    
    public final void buildGlyphs() {
        for (int i = 0; i < glyphTable.length; i++)
            addGlyph(glyphIndexOf((char) glyphTable[i][0]), glyphTable[i][1], glyphTable[i][2], glyphTable[i][3]);
    }
    
    public final void addGlyph(final int index, final int x, final int y, final int advance) {
        glyphs[index] = new Glyph(this, x, y, advance);
    }
    
    /**
     * Maps a character to a slot from its low 8 bits read as a signed byte, plus 128. For example,
     * 'A' (65) gives 193, and code 209 gives -47 + 128 = 81. The two characters tested first get
     * fixed slots instead.
     */
    public final static int glyphIndexOf(final char c) {
        if (c == '\u20ac')
            return 96;

        if (c == '\u00ac')
            return 104;

        // El carácter tomado como byte con signo, desplazado en 128.
        return (byte) c + 128;
    }
    
    /**
     * A character without a glyph throws on its null slot and adds nothing. For example, two
     * characters with advances 10 and 8 measure 18.
     */
    public final int textWidth(final String string) {
        int totalWidth = 0;
        
        for (int i = 0; i < string.length(); i++) {
            try {
                totalWidth += glyphs[glyphIndexOf(string.charAt(i))].advance;
            } catch (Exception ex) {
                continue;
            }
        }
        
        return totalWidth;
    }
    
    /**
     * Draws from the first character.
     */
    public final int drawText(final String text, final Graphics g, int x, final int y, int width, final int align) {
        return drawTextFrom(text, g, x, y, width, align, 0);
    }
    
    /**
     * Returns the index of the first character left undrawn because its advance would pass x +
     * width, or text.length() when all fit.
     */
    public final int drawTextFrom(final String text, final Graphics g, int x, final int y, int width, final int align, int start) {
        int drawX = x;
        final int rightBound = x + width;
        
        // Alineación: 2 centrado, 3 a la derecha.
        if (align == 2) {
            // Centring splits the spare width: with width 40 and text width 20, drawing starts at
            // x + 10.
            drawX = x + (width - textWidth(text)) / 2;
        }
        else if (align == 3) {
            drawX = x + (width - textWidth(text));
        }
        
        for (int i = start; i < text.length(); i++) {
            try {
                if (drawX + glyphs[glyphIndexOf(text.charAt(i))].advance > rightBound)
                    return i;
                
                // drawAt returns the x where the next glyph starts.
                drawX = glyphs[glyphIndexOf(text.charAt(i))].drawAt(g, drawX, y);
                
                drawnCount++;
            } catch (Exception ex) {
            }
        }
        
        return text.length();
    }
    
    /**
     * Wraps from index 0.
     */
    public final int drawWrappedFrom(final String text, final Graphics g, final int x, final int y, final int width, final int height, int align) {
        return drawWrapped(text, g, x, y, width, height, align, 0);
    }
    
    /**
     * Returns the start index of the first word that would fall below y + height, or text.length()
     * once all text is laid out. A space, '¬' or '\n' ends a word, and the last two also start a
     * new line.
     */
    public final int drawWrapped(final String text, final Graphics g, final int x, int y, final int width, final int height, int align, final int start) {
        int drawX = x;
        int drawY = y;
        
        final int rightBound = x + width;
        final int bottomBound = y + height;
        
        // wordWidth sums the advances of the pending word; wordStart and isWord record where it
        // began and whether one is open.
        int wordWidth = 0;
        int wordStart = -1;
        boolean isWord = false;
        
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            
            try {
                // Any character except the last one and the three separators extends the current
                // word.
                if (i != text.length() - 1 && c != ' ' && c != '\u00ac' && c != '\n') {
                    if (!isWord) {
                        wordStart = i;
                        isWord = true;
                    }
                } else {
                    int wordEnd = 0;
                    
                    // No separator follows the last character, so it is measured and drawn as part
                    // of the current word, or as a word of its own.
                    if (i == text.length() - 1) {
                        wordEnd = i;
                        wordWidth += textWidth(text.substring(i));
                        
                        if (!isWord && c != ' ' && c != '\u00ac' && c != '\n') {
                            wordStart = i;
                            isWord = true;
                        }
                    } else {
                        // The word ended on the previous character, since this one is a separator.
                        wordEnd = i - 1;
                    }
                    
                    if (isWord) {
                        // Wrapping is decided before drawing, so a word is never split across
                        // lines.
                        if (drawX + wordWidth > rightBound) {
                            drawY += lineSpacing;
                            drawX = x;
                        }
                        
                        // Checked after any wrap, so the returned wordStart is where the next page
                        // should begin.
                        if (drawY + glyphHeight > bottomBound) {
                            return wordStart;
                        }
                        
                        isWord = false;
                        wordWidth = 0;
                        
                        for (int j = wordStart; j <= wordEnd; j++) {
                            try {
                                drawX = glyphs[glyphIndexOf(text.charAt(j))].drawAt(g, drawX, drawY);
                            } catch (Exception ex2) {
                                // A character without a glyph is skipped, not the rest of the word.
                            }
                        }
                    }
                }

                // Counts this character only while the word is open; a separator has just closed
                // it, and the last character was already measured above.
                if (isWord)
                    wordWidth += glyphs[glyphIndexOf(c)].advance;
                
                // Line breaks move down without drawing, while a space is drawn and advances
                // drawX.
                if (c == '\u00ac' || c == '\n') {
                    drawY += lineSpacing;
                    drawX = x;
                } else if (c == ' ') {
                    drawX = glyphs[glyphIndexOf(c)].drawAt(g, drawX, drawY);
                }
            } catch (Exception ex1) {
                continue;
            }
        }
        
        return text.length();
    }
}
