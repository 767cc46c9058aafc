import java.io.InputStream;
import java.util.Hashtable;

public final class PropertiesReader {
    
    private static Hashtable properties = new Hashtable();
    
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
        int levelCount = -1; //index of the last level header read
        int c;
        String valar;
        if ((in = PropertiesReader.class.getResourceAsStream(filename)) == null) {
            System.err.println("Error while looking for the properties file!");
            return 0;
        }
        try {
            key = "";
            value = "";
            valar = "unknown";
            boolean reading = true;
            while (reading) {
                c = in.read();
                if (c == (int)'#') {
                    while (c != (int)'\n' && c != (int)'\r' && c != -1) {
                        c = in.read();
                    }
                }
                if (c == (int) '*'){
                    String test;
                    test = "";
                    while (c != (int)'\n' && c != (int)'\r' && c != -1) {
                        c = in.read();
                        test=(test + (char) c ).trim();
                    }
                    levelCount++;
                    if (levelCount == level) {
                        System.out.println("equal");
                        valar = "reading key";
                    }else{
                        valar = "unknown"; //unknown and ignore
                    }
                }
                if (c == -1 && !valar.equals("reading value")) {
                    reading = false;
                    System.out.println("Properties Initialized successfully");
                } else if (valar.equals("reading key")) {
                    if (c == (int) '=') {
                        valar = "reading value";
                    } else {
                        key = key + (char) c;
                    }
                } else if (valar.equals("reading value")) {
                    if (c == (int) '\n' || c == (int) '\r' || c == -1) {
                        key = key.trim().toLowerCase();
                        value = value.trim();
                        if (key.length() > 0) {
                            properties.put(key, value);
                        }
                        value = "";
                        key = "";
                        valar = "reading key";
                    } else {
                        value = value + (char) c;
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("Error while reading from the properties file!"+ex);
        }
        return levelCount;
    }
}
