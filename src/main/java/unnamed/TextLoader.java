/*
 * Reads a text resource into the static lines array, one entry per line. splitLines cuts a string
 * at a separator into fields.
 */
package unnamed;

import java.util.Vector;

public final class TextLoader {
    public static String[] lines;
    
    /**
     * new String(byte[]) decodes with the platform default encoding. A trailing '\r' is removed so
     * that CRLF files give the same lines. Returns true whenever it returns.
     */
    public final static boolean loadLines(final String fileName) {
        lines = null;
        
        final String data = new String(ResourceLoader.getInstance().readBytes(fileName));
        final Tokenizer reader = new Tokenizer(data, '\n');
        
        lines = new String[reader.remaining];
        
        for (int i = 0; i < lines.length; i++) {
            lines[i] = reader.nextToken();
            
            if (lines[i].endsWith("\r"))
                lines[i] = lines[i].substring(0, lines[i].length() - 1);
        }
    
        return true;
    }
    
    /**
     * Empty fields become null: "a,,b" split at ',' gives {"a", null, "b"}, a trailing separator
     * adds a final null, and an empty string gives {null}.
     */
    public final static String[] splitLines(final String data, final char sep) {
        final Vector values = new Vector();
        
        int start = 0;
        
        int pos = data.indexOf(sep);
        
        while (pos >= 0) {
            String line = data.substring(start, pos);
            
            if (line.equals(""))
                line = null;
            
            values.addElement(line);
            
            start = pos + 1;
            
            pos = data.indexOf(sep, start);
        }
        
        String line = data.substring(start, data.length());
            
        if (line.equals(""))
            line = null;
            
        values.addElement(line);
        
        final String[] fields = new String[values.size()];
        
        for (int i = 0; i < fields.length; i++)
            fields[i] = (String) values.elementAt(i);
        
        return fields;
    }
}
