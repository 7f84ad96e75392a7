/*
 * A lazily created singleton that reads bundled resources. loadImage adds a leading slash before
 * loading and returns null on IOException. readBytes returns raw bytes, or null when no path can
 * be read.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class ResourceLoader {
    private static ResourceLoader instance = null;
    
    public static final ResourceLoader getInstance() {
        if (instance == null)
            instance = new ResourceLoader();
        
        return instance;
    }
    
    public final ImageHolder loadImage(final String path) {
        try {
        return ImageHolder.load("/" + path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        return null;
    }
    
    /**
     * Tries the name as given, then with a leading slash, and returns the first non-null result,
     * or null if both fail.
     */
    public final byte[] readBytes(final String fileName) {
        final String[] paths = {fileName, '/' + fileName};
        
        byte[] data = null;
        
        for (int i = 0; i < paths.length; i++) {
            data = readResource(paths[i]);

            if (data != null)
                return data;
        }
        
        return null;
    }
    
    /**
     * Copies the stream in 100-byte chunks until read returns -1. Any exception inside the try
     * ends in null, and finally closes the stream either way.
     */
    private byte[] readResource(final String path) {
        final DataInputStream input = new DataInputStream(getClass().getResourceAsStream(path));

        try {
            final ByteArrayOutputStream out = new ByteArrayOutputStream();

            byte[] buffer = new byte[100];

            int len = input.read(buffer);
        
            while (len != -1) {
                out.write(buffer, 0, len);
                len = input.read(buffer);
            }
            
            return out.toByteArray();
        } catch (Exception ex) {
        } finally {
            try {
                input.close();
            } catch (Exception ex) {
            }
        }

        return null;
    }
}
