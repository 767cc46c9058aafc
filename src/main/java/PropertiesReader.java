/*
 * Parses the level file into a static table of lowercase keys and string values, then hands out
 * single comma-separated integer fields from it. loadProperties keeps only the key=value lines of
 * the requested level section. The table is static and never cleared, so GameCanvas can read it
 * through the class, and keys from an earlier load stay until they are overwritten.
 */
import java.io.InputStream;
import java.util.Hashtable;

public final class PropertiesReader {
    
    private static Hashtable properties = new Hashtable();
    
    /**
     * Fields are numbered from 1; for the value 6,20,1,0,2 and number 2, the loop collects the
     * characters between the first and second comma, giving 20. A missing key or field leaves ret
     * empty, so parseInt throws NumberFormatException.
     */
    public static int getIntProperty( String key, int number) {
        String prop = (String) properties.get(key.toLowerCase());
        String ret = "";
        if (prop == null)
            System.out.println("Property "+key+" not found!");
        else {
            
            int i=0;
            int count = 1;
            int len   = prop.length();
            
            for (i=0; i<len; i++) {
                if( number == count && prop.charAt(i) != ',') {
                    ret += prop.charAt(i);
                }
                if(prop.charAt(i) == ',')
                    count++;
            }
        }
        return Integer.parseInt(ret);
    }
    public final int loadProperties(String filename, int level) {
        InputStream in = null;
        String key;
        String value;
        int lastLevel = -1; //index of the last level header read
        int c;
        String state;
        if ((in = PropertiesReader.class.getResourceAsStream(filename)) == null) {
            System.err.println("Error while looking for the properties file!");
            return 0;
        }
        try {
            key = "";
            value = "";
            state = "unknown";
            boolean reading = true;
            while (reading) {
                c = in.read();
                if (c == '#') {
                    while (c != '\n' && c != '\r' && c != -1) {
                        c = in.read();
                    }
                }
                // A '*' starts a level header; headers are counted from 0, and only the one whose
                // count equals level switches key reading on.
                if (c == '*'){
                    String header;
                    header = "";
                    while (c != '\n' && c != '\r' && c != -1) {
                        c = in.read();
                        header=(header + (char) c ).trim();
                    }
                    lastLevel++;
                    if (lastLevel == level) {
                        System.out.println("equal");
                        state = "reading key";
                    }else{
                        state = "unknown"; //unknown and ignore
                    }
                }
                // End of file while reading a value is not final: that value is stored first, and
                // the loop ends on the next read of -1.
                if (c == -1 && !state.equals("reading value")) {
                    reading = false;
                    System.out.println("Properties Initialized successfully");
                } else if (state.equals("reading key")) {
                    if (c == '=') {
                        state = "reading value";
                    } else {
                        key = key + (char) c;
                    }
                } else if (state.equals("reading value")) {
                    if (c == '\n' || c == '\r' || c == -1) {
                        key = key.trim().toLowerCase();
                        value = value.trim();
                        if (key.length() > 0) {
                            properties.put(key, value);
                        }
                        value = "";
                        key = "";
                        state = "reading key";
                    } else {
                        value = value + (char) c;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Error while reading from the properties file!"+ex);
        }
        // The index of the last header read, which is one less than the number of levels, or -1
        // when there is no header.
        return lastLevel;
    }
}
