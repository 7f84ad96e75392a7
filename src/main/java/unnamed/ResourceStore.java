/*
 * Indexes and reads named byte blobs packed into classpath files /resource.1, /resource.2 and
 * onward, through one lazily created instance. loadIndex reads each file's header of (UTF name,
 * char offset, char size) entries up to an *EOF* name into parallel arrays, with resourceIds
 * recording each entry's file. loadBytes answers from cache or by opening that file, skipping to
 * the offset and reading size bytes; findBytes, readBytes and loadDecoded reach it through
 * indexOf. preloadMatching and preloadExcept stream every file once to fill cache, ensureLoaded
 * does a full load once, and evict drops one entry and clears that flag.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class ResourceStore
{
    private static ResourceStore instance;
    /**
     * Number of the last resource file found; files are numbered from 1 with no gaps.
     */
    private int resourceCount = 0;
    private int entryCount;
    public String[] names;
    private short[] resourceIds;
    /**
     * Offset of each entry within its file as unsigned 16 bits, so offsets and sizes stay within
     * 0..65535.
     */
    private char[] offsets;
    private char[] sizes;
    /**
     * Loaded bytes per entry index, null when not held.
     */
    private byte[][] cache;

    /**
     * Set only by preloadExcept with an empty list and cleared by evict; ensureLoaded does nothing
     * while it is true.
     */
    private boolean allLoaded = false;

    public static final ResourceStore getInstance()
    {
        if (instance == null)
        {
            instance = new ResourceStore();
            instance.loadIndex();
        }

        return instance;
    }

    private void loadIndex()
    {
        short i = 1;
        entryCount = 0;
        // At most 200 slots across all files, including the trailing *EOF* slot.
        names = new String[200];
        resourceIds = new short[200];
        offsets = new char[200];
        sizes = new char[200];
        cache = new byte[200][];

        // Stops at the first number with no resource, so files after a gap are never indexed.
        for (InputStream is = this.getClass().getResourceAsStream("/resource." + 1); is != null; is = this.getClass().getResourceAsStream("/resource." + i))
        {
            resourceCount = i;
            DataInputStream dis = new DataInputStream(is);

            while (readEntry(i, dis))
            {
		/* nothing */
            }

            try
            {
                dis.close();
            }
            catch (IOException ioe)
            {

            }

            ++i;
        }

        int j;

        // Counts leading non-null names; when the last file ends with *EOF*, that name sits after
        // the real entries and is counted, giving entryCount + 1. names keeps all 200 slots.
        for (j = 0; j < names.length && names[j] != null; ++j)
        {
	    /* nothing */
        }

        short[] temp1 = new short[j];
        char[] temp2 = new char[j];
        char[] temp3 = new char[j];

	// Trim the index arrays to the number of entries read
        for (int k = 0; k < temp1.length; ++k)
        {
            temp1[k] = resourceIds[k];
            temp2[k] = offsets[k];
            temp3[k] = sizes[k];
        }

        resourceIds = temp1;
        offsets = temp2;
        sizes = temp3;
    }

    private boolean readEntry(short r, DataInputStream dis)
    {
        try
        {
	    /* Read each resource meta entry */
            resourceIds[entryCount] = r;
            // *EOF* is written at entryCount without advancing it, so the next file's first entry
            // overwrites it.
            names[entryCount] = dis.readUTF();

            if (names[entryCount].equals("*EOF*"))
                return false;

            offsets[entryCount] = dis.readChar();
            sizes[entryCount] = dis.readChar();
            ++entryCount;
            return true;
        }
        catch (IOException ioe)
        {
            // A read failure ends this file's header like *EOF*; indexing continues with the next
            // file.
            ioe.printStackTrace();
            return false;
        }
    }

    public final byte[] findBytes(String name)
    {
        int i;

        if ((i = indexOf(name)) == -1)
            return null;

        return loadBytes(i);
    }

    public final void ensureLoaded()
    {
        if (!allLoaded)
        {
            preloadExcept(new String[0]);
        }
    }

    public final void preloadMatching(String[] names)
    {
        int startIndex = 0;
        int i = 1;

        while (i <= resourceCount)
        {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + i));

            try
            {
                // offsets[startIndex] is where file i's first entry begins; the rest are read back
                // to back, so they must follow one another in index order.
                dis.skip(offsets[startIndex]);

                for (int k = startIndex; k < entryCount; ++k)
                {
                    if (this.names[k].equals("*EOF*"))
                        return;

                    // An entry from a later file marks the end of this file's entries and the
                    // start point for the next file.
                    if (resourceIds[k] > i)
                    {
                        startIndex = k;
                        break;
                    }

                    // Every entry is read, wanted or not, to keep the stream at the next one.
                    byte[] b = new byte[sizes[k]];
                    int total = dis.read(b);

                    while (total < sizes[k])
                    {
                        int n = dis.read(b, total, sizes[k] - total);

                        if (n < 0)
                            break;

                        total += n;
                    }

                    if (contains(names, this.names[k]))
                    {
                        cache[k] = b;
                    }
                }
            }
            catch (IOException e)
            {
                // An IOException ends the whole pass; entries already read stay cached.
                e.printStackTrace();
                return;
            }
            finally
            {
                try
                {
                    dis.close();
                }
                catch (IOException ioe)
                {
                }
            }

            ++i;
        }
    }

    public final void preloadExcept(String[] names)
    {
	/* Clear the cache for each valid resource that exists */
        for (int k = 0; k < entryCount && !this.names[k].equals("*EOF*"); ++k)
        {
            cache[k] = null;
        }

        int startIndex = 0;
        int i = 1;

        while (i <= resourceCount)
        {
            DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + i));

            try
            {
                dis.skip(offsets[startIndex]);

                for (int k = startIndex; k < entryCount; ++k)
                {
                    if (this.names[k].equals("*EOF*"))
                        return;

                    if (resourceIds[k] > i)
                    {
                        startIndex = k;
                        break;
                    }

                    byte[] b = new byte[sizes[k]];
                    int total = dis.read(b);

                    while (total < sizes[k])
                    {
                        int n = dis.read(b, total, sizes[k] - total);

                        if (n < 0)
                            break;

                        total += n;
                    }

                    if (!contains(names, this.names[k]))
                    {
                        cache[k] = b;
                    }
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }
            finally
            {
                try
                {
                    dis.close();
                }
                catch (IOException ioe)
                {
                }
            }

            ++i;
        }

        // An IOException returns before this, leaving allLoaded false.
        if(names.length == 0)
        {
            allLoaded = true;
        }
    }

    public final void evict(String name)
    {
        // Any evict, even of an unknown name, makes the next ensureLoaded reload everything.
        allLoaded = false;

        int v;

        if ((v = indexOf(name)) != -1)
        {
            cache[v] = null;
        }
    }

    private boolean contains(String[] list, String target)
    {
        for (int i = 0; i < list.length; ++i)
        {
            if (list[i].equals(target))
            {
                return true;
            }
        }

        return false;
    }

    public final int indexOf(String name)
    {
        // Searches in index order, so a name present in two files resolves to the earlier one.
        for (int i = 0; i < entryCount; ++i)
        {
            if (names[i] == null)
                return -1;

            if (name.equals(names[i]))
                return i;
        }

        return -1;
    }

    public final byte[] loadBytes(int index)
    {
        // A cached array is returned itself, so changes made by a caller show in later calls.
        if (cache[index] != null)
            return cache[index];

        // Bytes read here are not cached, so an uncached entry is read from its file on each call.
        DataInputStream dis = new DataInputStream(this.getClass().getResourceAsStream("/resource." + resourceIds[index]));
        byte[] b = new byte[sizes[index]];

        try
        {
            dis.skip(offsets[index]);

            int total = dis.read(b);

            // read may return fewer bytes than asked, so reading continues until size bytes arrive
            // or the stream ends.
            while (total < sizes[index])
            {
                int n = dis.read(b, total, sizes[index] - total);

                if (n < 0)
                    break;

                total += n;
            }

            return b;
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            return null;
        }
        finally
        {
            try
            {
                dis.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    public final Image loadDecoded(String s)
    {
        // An unknown name makes findBytes return null, and data.length then throws
        // NullPointerException.
        byte[] data = findBytes(s);
        return Image.createImage(data, 0, data.length);
    }

    public final byte[] readBytes(String name)
    {
        return findBytes(name);
    }
}
