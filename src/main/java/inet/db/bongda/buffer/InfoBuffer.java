/*
 * Holds shared Info objects in three static tables keyed by string, plus one single Info slot
 * reached through getBD24H and setBD24H. Entries are only added or replaced here, never removed.
 */
package inet.db.bongda.buffer;

import java.util.Hashtable;
import java.util.Map;

public class InfoBuffer {
    private static Map tyLeInfos = new Hashtable();
    private static Map ltdInfos = new Hashtable();
    private static Map bxhInfos = new Hashtable();
    /**
     * Null until setBD24H is called. Unlike the put methods, setBD24H accepts null.
     */
    private static Info bd24hInfo = null;
    
    public static Info getBD24H() {
    	return InfoBuffer.bd24hInfo;
    }
    
    public static void setBD24H(Info info) {
    	InfoBuffer.bd24hInfo = info;
    }
    
    /**
     * Hashtable.get throws NullPointerException on a null key, so callers must not pass null. A
     * missing key returns null.
     */
    public static Info getTyLeInfo(String key) {
        return (Info) tyLeInfos.get(key);
    }
    
    public static void putTyLeInfo(String key, Info info) {
        // A null key or Info is dropped without error, since Hashtable would throw on it.
        if (key != null && info != null)
            tyLeInfos.put(key, info);
    }
    
    public static Info getLTDInfo(String key) {
        return (Info) ltdInfos.get(key);
    }
    
    public static void putLTDInfo(String key, Info info) {
        if (key != null && info != null) {
            ltdInfos.put(key, info);
        }
    }

    public static Info getBXHInfo(String key)
    {                
        return (Info) bxhInfos.get(key);
    }    
    
    public static void putBXHInfo(String key, Info info)
    {
        if (key != null && info != null) {
            bxhInfos.put(key, info);
        }
    }
}
