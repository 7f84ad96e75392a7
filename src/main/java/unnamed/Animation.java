/*
 * Plays sprite animations cut from one sheet image: frames holds source rectangles and sequence
 * holds timed steps, each packed four bytes to an int. A layout comes from the byte-array
 * constructor or from setLayout, directly or through the useLayout methods. frameAt maps a time to
 * a step index using startTime, duration and looping. drawFrame then clips to that step's
 * rectangle and draws the sheet shifted beneath it, and drawAt chains the two.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Animation
{
    /**
     * Source rectangles on the sheet, packed as byte 0 x, byte 1 y, byte 2 width, byte 3 height,
     * each read back unsigned (0..255) by field.
     */
    public int[] frames;
    /**
     * Playback steps: byte 0 indexes frames, bytes 1 and 2 are signed x and y draw offsets read by
     * byteField, and byte 3 is the step's duration (unsigned, at most 255).
     */
    public int[] sequence;
    public Image sheet;
    /**
     * Sum of the step durations; frameAt wraps or stops once elapsed time passes it.
     */
    public long duration;
    public boolean looping;
    public long startTime;

    /**
     * Leaves frames and sequence null and looping false, so setLayout or a useLayout method must
     * run before any frame query or draw.
     */
    public Animation(Image sheet)
    {
        this.startTime = 0L;
        this.duration = 0L;
        this.sheet = sheet;
    }

    public Animation(Image image, byte[] mapData, byte frameDuration)
    {
        this.startTime = 0L;
        this.duration = 0L;
        this.sheet = image;
        // mapData[0] is a signed byte, so one map holds at most 127 frames, each taking 6 bytes.
        int frameCount = mapData[0];
        frames = new int[frameCount];
        sequence = new int[frameCount];
        this.looping = true;
        int k = 1;

        for (int i = 0; i < frameCount; ++i)
        {
            // Four bytes read low to high become x, y, width, height in bytes 0..3 of the packed
            // rectangle.
            final int x = (mapData[k] & 255) | (mapData[k + 1] & 255) << 8 | (mapData[k + 2] & 255) << 16 | (mapData[k + 3] & 255) << 24;
            // Step i shows frame i. Both offset bytes are negated first, so a stored 3 reads back
            // as -3, and every step shares frameDuration in byte 3.
            final int y = i | (-mapData[k + 4] & 255) << 8 | (-mapData[k + 5] & 255) << 16 | frameDuration << 24;
            frames[i] = x;
            sequence[i] = y;
            k += 6;
        }

        // Example: 4 frames at frameDuration 50 give a duration of 200.
        this.duration = sequence.length * frameDuration;
    }

    /**
     * Rows of animationData are {x, y, width, height} and rows of frameData are {frame index, x
     * offset, y offset, duration}; each row is packed by pack, and step durations are added to the
     * current duration.
     */
    public final void setLayout(int[][] animationData, int[][] frameData)
    {
        this.looping = true;
        this.frames = new int[animationData.length];

        for (int i = 0; i < animationData.length; ++i)
        {
            this.frames[i] = pack(animationData[i]);
        }

        this.sequence = new int[frameData.length];

        for (int i = 0; i < frameData.length; ++i)
        {
            this.sequence[i] = pack(frameData[i]);
        }

        for (int i = 0; i < frameData.length; ++i)
        {
            this.duration += frameData[i][3];
        }
    }

    public final int pack(int[] values)
    {
        // Each mask keeps one low byte, so -16 becomes 0xF0 in byte 2 and 200 stays 200 in byte 3.
        // Example: {0, 20, 208, 16} packs to 0x10D01400.
        return 255 & values[0] | (255 << 8 & values[1] << 8) | (16711680 & values[2] << 16) | ~16777215 & values[3] << 24;
    }

    public final int field(int value, int index)
    {
        // index << 3 is index * 8, so index 0..3 selects byte 0..3 unsigned; field(0x10D01400, 2)
        // is 208.
        return 255 & value >> (index << 3);
    }

    public final byte byteField(int value, int index)
    {
        // Same byte as field but signed, so a stored 0xF0 reads as -16.
        return (byte) (255 & value >> (index << 3));
    }

    /**
     * Five 208x16 rectangles 20 pixels apart, each shown for 200 and drawn 16 pixels above the
     * target y; a new instance ends with duration 1000.
     */
    public final void useLayoutSmall()
    {
        this.setLayout(new int[][]
        {
            {
                0, 0, 208, 16
            },
            {
                0, 20, 208, 16
            },
            {
                0, 40, 208, 16
            },
            {
                0, 60, 208, 16
            },
            {
                0, 80, 208, 16
            }
        },
                new int[][]
                {
                    {
                        0, 0, -16, 200
                    },
                    {
                        1, 0, -16, 200
                    },
                    {
                        2, 0, -16, 200
                    },
                    {
                        3, 0, -16, 200
                    },
                    {
                        4, 0, -16, 200
                    }
                });
    }

    /**
     * Same pattern with 208x18 rectangles 22 pixels apart and an 18-pixel upward offset.
     */
    public final void useLayoutLarge()
    {
        this.setLayout(new int[][]
        {
            {
                0, 0, 208, 18
            },
            {
                0, 22, 208, 18
            },
            {
                0, 44, 208, 18
            },
            {
                0, 66, 208, 18
            },
            {
                0, 88, 208, 18
            }
        },
                new int[][]
                {
                    {
                        0, 0, -18, 200
                    },
                    {
                        1, 0, -18, 200
                    },
                    {
                        2, 0, -18, 200
                    },
                    {
                        3, 0, -18, 200
                    },
                    {
                        4, 0, -18, 200
                    }
                });
    }

    /**
     * Alternates frames 0 and 1 at 150 three times, then holds frame 2 for five steps of 250,
     * adding 2150 to duration.
     */
    public final void useLayoutMedium()
    {
        this.setLayout(new int[][]
        {
            {
                0, 0, 16, 10
            },
            {
                16, 0, 11, 10
            },
            {
                27, 0, 13, 13
            }
        },
                new int[][]
                {
                    {
                        0, 0, 0, 150
                    },
                    {
                        1, 4, 3, 150
                    },
                    {
                        0, 0, 0, 150
                    },
                    {
                        1, 4, 3, 150
                    },
                    {
                        0, 0, 0, 150
                    },
                    {
                        1, 4, 3, 150
                    },
                    {
                        2, 3, 1, 250
                    },
                    {
                        2, 3, 1, 250
                    },
                    {
                        2, 3, 1, 250
                    },
                    {
                        2, 3, 1, 250
                    },
                    {
                        2, 3, 1, 250
                    }
                });
    }

    /**
     * Seven steps of 30 through frames 4, 2, 0, 1, 2, 3, 4, adding 210 to duration.
     */
    public final void useLayoutWide()
    {
        this.setLayout(new int[][]
        {
            {
                211, 99, 15, 8
            },
            {
                211, 110, 15, 7
            },
            {
                211, 118, 13, 6
            },
            {
                225, 119, 7, 5
            },
            {
                234, 120, 6, 4
            }
        },
                new int[][]
                {
                    {
                        4, -3, -2, 30
                    },
                    {
                        2, -7, -3, 30
                    },
                    {
                        0, -8, -4, 30
                    },
                    {
                        1, -8, -4, 30
                    },
                    {
                        2, -7, -3, 30
                    },
                    {
                        3, -4, -3, 30
                    },
                    {
                        4, -3, -2, 30
                    }
                });
    }

    public final int frameWidth(int i)
    {
        // i is a step index: byte 0 of sequence[i] selects the rectangle whose width is returned.
        return this.field(this.frames[this.field(this.sequence[i], 0)], 2);
    }

    public final int frameHeight(int i)
    {
        return this.field(this.frames[this.field(this.sequence[i], 0)], 3);
    }

    public final int frameX(int i)
    {
        return this.byteField(this.sequence[i], 1);
    }

    public final int frameY(int i)
    {
        return this.byteField(this.sequence[i], 2);
    }

    public final boolean drawAt(Graphics graphics, long time, int x, int y)
    {
        // Returns false once a non-looping animation is past its duration, since frameAt then
        // gives -1.
        return this.drawFrame(graphics, this.frameAt(time), x, y);
    }

    /**
     * Saves the clip and narrows it to the frame's rectangle at (x, y) plus the step offset. The
     * whole sheet is then drawn shifted so the source rectangle lands there, and the clip is
     * restored. step == -1 means there is nothing to draw.
     */
    public final boolean drawFrame(Graphics g, int step, int x, int y)
    {
        if (step == -1)
            return false;

        int index = this.field(this.sequence[step], 0);
        int[] clip = new int[]
        {
            g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight()
        };
        // clipRect intersects with the caller's clip, so the drawn area never exceeds it.
        g.clipRect(this.frameX(step) + x, this.frameY(step) + y, this.field(this.frames[index], 2), this.field(this.frames[index], 3));
        // Example: offset (0, -16), rectangle (0, 20, 208, 16) and target (10, 50) clip to (10,
        // 34, 208, 16) and draw the sheet at (10, 14), putting sheet row 20 at y 34; anchor 0 acts
        // as top-left.
        g.drawImage(this.sheet, this.frameX(step) - this.field(this.frames[index], 0) + x, this.frameY(step) - this.field(this.frames[index], 1) + y, 0);
        // Restores the saved clip so later drawing is not confined to this frame.
        g.setClip(clip[0], clip[1], clip[2], clip[3]);
        return true;
    }

    public final int frameAt(long currentTime)
    {
        int frame = -1;

        // Elapsed time equal to duration still maps to the last step. A looping animation needs a
        // non-zero duration here, since long % 0 throws ArithmeticException.
        if ((currentTime -= this.startTime) > this.duration)
        {
            if (!this.looping)
                return -1;

            currentTime %= this.duration;
        }

        int y = 0;

        // Adds step durations until the running total reaches the elapsed time. With five 200
        // steps, elapsed 450 passes 200 and 400 and stops at 600, giving step 2; elapsed 0 or
        // negative gives step 0.
        while (true)
        {
            ++frame;
            y += this.field(this.sequence[frame], 3);

            if (currentTime <= y)
                return frame;
        }
    }
}
