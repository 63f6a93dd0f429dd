/*
 * Plain holder pairing a code string with an inet.util DateTime; both fields start null and are
 * set without checks.
 */
package inet.db.bongda.pdu;

import inet.util.DateTime;

public class CodeAndTime {

    private String code;
    private DateTime time;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public DateTime getTime() {
        return time;
    }

    public void setTime(DateTime time) {
        this.time = time;
    }

}
