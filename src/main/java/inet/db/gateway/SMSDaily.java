/*
 * Holds one record of SMS message counters together with the service number, command code, mobile
 * operator, owner ID and ddmmyyyy string that identify it. It has only getters and setters, with
 * no checks or derived values, so any value given to a setter is kept as is.
 */
package inet.db.gateway;

import java.math.BigDecimal;

public class SMSDaily {

    private String serviceNumber;
    private String commandCode;
    private String mobileOperator;
    /**
     * Until set, the long counters hold 0, and the String and BigDecimal fields hold null.
     */
    private long moCounter;
    private long mtCounter;
    private long cdrCounter;
    private long cdrRefund;
    private String ddmmyyyy;
    /**
     * BigDecimal, the same type PrefixDAO uses when it reads OWNER_ID.
     */
    private BigDecimal ownerId;

    public long getCdrCounter() {
        return cdrCounter;
    }

    public long getCdrRefund() {
        return cdrRefund;
    }

    public String getCommandCode() {
        return commandCode;
    }

    public String getDdmmyyyy() {
        return ddmmyyyy;
    }

    public String getMobileOperator() {
        return mobileOperator;
    }

    public long getMoCounter() {
        return moCounter;
    }

    public long getMtCounter() {
        return mtCounter;
    }

    public BigDecimal getOwnerId() {
        return ownerId;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setCdrCounter(long l) {
        cdrCounter = l;
    }

    public void setCdrRefund(long l) {
        cdrRefund = l;
    }

    public void setCommandCode(String string) {
        commandCode = string;
    }

    public void setDdmmyyyy(String string) {
        ddmmyyyy = string;
    }

    public void setMobileOperator(String string) {
        mobileOperator = string;
    }

    public void setMoCounter(long l) {
        moCounter = l;
    }

    public void setMtCounter(long l) {
        mtCounter = l;
    }

    public void setOwnerId(BigDecimal bigDecimal) {
        ownerId = bigDecimal;
    }

    public void setServiceNumber(String string) {
        serviceNumber = string;
    }

}
