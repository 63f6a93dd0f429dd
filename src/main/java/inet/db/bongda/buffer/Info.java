/*
 * Collects two lists of text lines plus one long text, and records its creation time so that
 * isTimeout can tell when the content is older than ten minutes. InfoBuffer stores these objects
 * by key.
 */
package inet.db.bongda.buffer;

import java.util.Vector;

public class Info {
    private Vector items1900 = new Vector();
    private Vector items8xxx = new Vector();
    private String infoLong = null;

    private long createdTime;
    
    public Info() {
        this.createdTime = System.currentTimeMillis();
    }
    
    public void add1900(String info) {
        // Null lines are ignored, so size1900 and size8xxx count only non-null entries.
        if (info != null)
            this.items1900.add(info);
    }
    
    public void add8xxx(String info) {
        if (info != null)
            this.items8xxx.add(info);
    }
    
    /**
     * Returns the live Vector, so changes the caller makes show up in this object.
     */
    public Vector getInfo1900() {
        return items1900;
    }

    public Vector getInfo8xxx() {
        return items8xxx;
    }

	/**
	 * @param infoLong The infoLong to set.
	 */
	public void setInfoLong(String infoLong) {
		this.infoLong = infoLong;
	}
	
	public String getInfoLong() {
		return infoLong;
	}

    
    public int size1900() {
    	return this.items1900.size();
    }
    
	public int size8xxx() {
	    return this.items8xxx.size();
	}
	    
    public boolean isTimeout() {
        long currentTime = System.currentTimeMillis();
        // True 600000 ms after the constructor ran. The clock is never reset, so adding items does
        // not extend the lifetime.
        if ((currentTime - this.createdTime) > 10*60*1000) {
            return true;
        }            
        return false;
    }

}
