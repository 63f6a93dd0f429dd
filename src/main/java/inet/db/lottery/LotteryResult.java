package inet.db.lottery;

import java.math.BigDecimal;
import java.sql.Timestamp;

/**
 * Object for table LOTTERY_RESULT: the result of one draw of one company.
 * SPECIAL is the first (special) prize, FIRST..EIGHTH the other prizes;
 * the numbers of a prize are written in one column.
 */
public class LotteryResult {

    private String code;
    private Timestamp open_date;
    private String special;
    private String first;
    private String second;
    private String third;
    private String fourth;
    private String fifth;
    private String sixth;
    private String seventh;
    private String eighth;

    public LotteryResult() {
    }

    /**
     * Every prize is drawn: SPECIAL..SEVENTH for Mien Bac (XSTD),
     * SPECIAL..EIGHTH for the other companies.
     */
    public boolean hasFullResult() {
        return hasValue(special) && hasFullResultButSpecial();
    }

    /**
     * Every prize but SPECIAL is drawn (Mien Bac draws SPECIAL last).
     */
    public boolean hasFullResultButSpecial() {
        return hasValue(first) && hasValue(second) && hasValue(third) && hasValue(fourth)
            && hasValue(fifth) && hasValue(sixth) && hasValue(seventh)
            && ("XSTD".equalsIgnoreCase(code == null ? null : code.trim()) || hasValue(eighth));
    }

    private static boolean hasValue(String s) {
        return s != null && s.trim().length() > 0;
    }

    // The value is not kept.
    public void setId(BigDecimal id) {
    }

    // The value is not kept.
    public void setPrice(BigDecimal price) {
    }

    public String getCode() {
        return code;
    }
    public void setCode(String code) {
        this.code = code;
    }

    // The value is not kept.
    public void setSymbol(String symbol) {
    }

    public Timestamp getOpen_date() {
        return open_date;
    }
    public void setOpen_date(Timestamp open_date) {
        this.open_date = open_date;
    }

    public String getSpecial() {
        return special;
    }
    public void setSpecial(String special) {
        this.special = special;
    }

    public String getFirst() {
        return first;
    }
    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }
    public void setSecond(String second) {
        this.second = second;
    }

    public String getThird() {
        return third;
    }
    public void setThird(String third) {
        this.third = third;
    }

    public String getFourth() {
        return fourth;
    }
    public void setFourth(String fourth) {
        this.fourth = fourth;
    }

    public String getFifth() {
        return fifth;
    }
    public void setFifth(String fifth) {
        this.fifth = fifth;
    }

    public String getSixth() {
        return sixth;
    }
    public void setSixth(String sixth) {
        this.sixth = sixth;
    }

    public String getSeventh() {
        return seventh;
    }
    public void setSeventh(String seventh) {
        this.seventh = seventh;
    }

    public String getEighth() {
        return eighth;
    }
    public void setEighth(String eighth) {
        this.eighth = eighth;
    }

    // The value is not kept.
    public void setStatus(int status) {
    }
}
