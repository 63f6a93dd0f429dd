/*
 * Handles SMS subscription commands for football betting advice. Each public static method takes
 * one incoming SMSRequest, builds a Vector of SMSResponse replies and writes a registration row
 * through the shared static DAOs. A request that fails is5000orMore gets only a help reply with
 * message type 2, and no row is written. TAI, XIU, RUNG and G pick the first running tip of their
 * kind that the sender has not registered for and send its filled fields. TIP and TIP L send each
 * expert item not yet sent to this sender, up to a cap set by the service number, while LC
 * resolves a team code to a match and sends that match's select texts. Rows go through
 * insertTipRow, which also raises the tip's hit counter, or through insertTipVipRow for the capped
 * commands; LC writes its row directly.
 */
package inet.db.bongda.tip;

import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.buffer.CodeBuffer;
import inet.db.bongda.wait.WaitTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Today;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * All members are static, so callers use the class without creating an instance.
 */
public class TipTool {

    /**
     * The DAO instances are created once at class load and shared by every call in every thread.
     * The class keeps no other fields, so all per-request data lives in local variables.
     */
    private static TipDAO tipDAO = new TipDAO();
    private static TipRegDAO tipRegDAO = new TipRegDAO();
    private static FootballMatchDAO footballMatchDAO = new FootballMatchDAO();
    private static NhanDinhDAO nhanDinhDAO = new NhanDinhDAO();

    /**
     * Returns the replies for a TAI request: the help text when is5000orMore is false; otherwise
     * the fields of the first running TAI tip the sender has not registered, or a dated
     * confirmation when nothing could be sent. Each call that gets past the help check writes
     * exactly one row through insertTipRow.
     */
    public static Collection registerTAI(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        // Early return path: no database read or write happens, and the sender only gets the
        // command help, marked with message type 2.
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De nhan duoc tu van cua cac chuyen gia ve tran dau hua hen co NHIEU BAN THANG trong ngay,soan:\nBET TAI gui 8785\n\nTran dau IT BAN THANG,soan:\nBET XIU gui 8785");
            responses.add(ds);
            return responses;
        }

        boolean isSent = false;
        String log = "";
        Tip tip = null;
        // When findRunningTip returns null or an empty collection, the method goes straight to the
        // confirmation branch with tip still null, and that branch records tip id 0.
        if ((collTips = tipDAO.findRunningTip("TAI")) != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            boolean found = false;
            // Stops at the first tip that isRegistered reports as not yet taken by this sender, in
            // the order findRunningTip returns them. If every tip is already registered, found
            // stays false and tip still holds the last tip iterated, so nothing is sent but that
            // tip's id is recorded below.
            while (iterTips.hasNext()) {
                tip = (Tip) iterTips.next();
                if (!tipRegDAO.isRegistered(smsRequest.getSenderNumber(), tip.getId())) {
                    found = true;
                    break;
                }
            }
            if (found) { //Chi gui tip chua dang ky
                // Info1 must be longer than 50 characters and goes out as message type 1. Info2 to
                // Info5 only need more than 10 and go as type 11. Each field is tested separately,
                // so a 40-character Info1 is skipped while a 20-character Info2 is still sent and
                // sets isSent.
                if (tip.getInfo1() != null && tip.getInfo1().length() > 50) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo1());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    // log gathers each sent field under an InfoN label, with a dashed line between
                    // fields, and is passed as the info column to insertTipRow.
                    log += "Info1: " + tip.getInfo1();
                }
                if (tip.getInfo2() != null && tip.getInfo2().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo2());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo2: " + tip.getInfo2();
                }
                if (tip.getInfo3() != null && tip.getInfo3().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo3());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo3: " + tip.getInfo3();
                }
                if (tip.getInfo4() != null && tip.getInfo4().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo4());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo4: " + tip.getInfo4();
                }
                if (tip.getInfo5() != null && tip.getInfo5().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo5());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo5: " + tip.getInfo5();
                }
            }
        }
        // Reached when nothing was sent: no running tip existed, every tip was already registered,
        // or the chosen tip had no field long enough. The confirmation takes today's day and month
        // from Today.
        if (!isSent) { //Chua co Info
            Today today = Today.getInstance();
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Ban da dang ky thanh cong dich vu NO TAI ngay " + today.getDay() + "/" + today.getMonth() + ". Chung toi se gui den ban khi co thong tin tu nhung chuyen gia va nha cai uy tin nhat.");
            dsMT.setMessageType(1);
            responses.add(dsMT);

            // A null tip means no running TAI tip existed, so id 0 is stored. insertTipRow skips
            // the hit counter for ids that are not above zero.
            if (tip != null) {
                insertTipRow(smsRequest, "TAI", null, tip.getId(), null);
            } else {
                insertTipRow(smsRequest, "TAI", null, new BigDecimal(0), null);
            }
        } else { //Da co info
            // Stores the sent tip's id together with the joined log, and insertTipRow then raises
            // that tip's hit counter by 1.
            insertTipRow(smsRequest, "TAI", null, tip.getId(), log);
        }
        return responses;
    }

    /**
     * Same flow as registerTAI, reading running tips of kind XIU and confirming with the VE XIU
     * text. The help text on the early return is the same as for TAI.
     */
    public static Collection registerXIU(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De nhan duoc tu van cua cac chuyen gia ve tran dau hua hen co NHIEU BAN THANG trong ngay,soan:\nBET TAI gui 8785\n\nTran dau IT BAN THANG,soan:\nBET XIU gui 8785");
            responses.add(ds);
            return responses;
        }
        boolean isSent = false;
        String log = "";
        Tip tip = null;
        if ((collTips = tipDAO.findRunningTip("XIU")) != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            boolean found = false;
            while (iterTips.hasNext()) {
                tip = (Tip) iterTips.next();
                if (!tipRegDAO.isRegistered(smsRequest.getSenderNumber(), tip.getId())) {
                    found = true;
                    break;
                }
            }
            if (found) { //Chi gui tip chua dang ky
                if (tip.getInfo1() != null && tip.getInfo1().length() > 50) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo1());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    log += "Info1: " + tip.getInfo1();
                }
                if (tip.getInfo2() != null && tip.getInfo2().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo2());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo2: " + tip.getInfo2();
                }
                if (tip.getInfo3() != null && tip.getInfo3().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo3());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo3: " + tip.getInfo3();
                }
                if (tip.getInfo4() != null && tip.getInfo4().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo4());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo4: " + tip.getInfo4();
                }
                if (tip.getInfo5() != null && tip.getInfo5().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo5());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo5: " + tip.getInfo5();
                }
            }
        }
        if (!isSent) { //Chua co Info
            Today today = Today.getInstance();
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Ban da dang ky thanh cong dich vu VE XIU ngay " + today.getDay() + "/" + today.getMonth() + ". Chung toi se gui den ban khi co thong tin tu nhung chuyen gia va nha cai uy tin nhat.");
            dsMT.setMessageType(1);
            responses.add(dsMT);

            if (tip != null) {
                insertTipRow(smsRequest, "XIU", null, tip.getId(), null);
            } else {
                insertTipRow(smsRequest, "XIU", null, new BigDecimal(0), null);
            }
        } else { //Da co info
            insertTipRow(smsRequest, "XIU", null, tip.getId(), log);
        }
        return responses;
    }

    /**
     * Same flow as registerTAI for tips of kind RUNG, with its own help text.
     */
    public static Collection registerRung(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De nhan duoc tu van cua cac chuyen gia ve KEO RUNG DE AN NHAT, soan:\nRUNG gui 8785\n\nTran dau NGON nhat trong ngay, soan:\nTIP gui 8785");
            responses.add(ds);
            return responses;
        }
        boolean isSent = false;
        String log = "";
        Tip tip = null;
        if ((collTips = tipDAO.findRunningTip("RUNG")) != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            boolean found = false;
            while (iterTips.hasNext()) {
                tip = (Tip) iterTips.next();
                if (!tipRegDAO.isRegistered(smsRequest.getSenderNumber(), tip.getId())) {
                    found = true;
                    break;
                }
            }
            if (found) { //Chi gui tip chua dang ky
                if (tip.getInfo1() != null && tip.getInfo1().length() > 50) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo1());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    log += "Info1: " + tip.getInfo1();
                }
                if (tip.getInfo2() != null && tip.getInfo2().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo2());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo2: " + tip.getInfo2();
                }
                if (tip.getInfo3() != null && tip.getInfo3().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo3());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo3: " + tip.getInfo3();
                }
                if (tip.getInfo4() != null && tip.getInfo4().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo4());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo4: " + tip.getInfo4();
                }
                if (tip.getInfo5() != null && tip.getInfo5().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo5());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo5: " + tip.getInfo5();
                }
            }
        }
        // Unlike TAI, XIU and G, this confirmation carries no date and does not read Today.
        if (!isSent) { //Chua co Info
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Ban da dang ky nhan TIP RUNG. Chung toi se gui den ban thong tin ve KEO RUNG DE AN NHAT.");
            dsMT.setMessageType(1);
            responses.add(dsMT);

            if (tip != null) {
                insertTipRow(smsRequest, "RUNG", null, tip.getId(), null);
            } else {
                insertTipRow(smsRequest, "RUNG", null, new BigDecimal(0), null);
            }
        } else { //Da co info
            insertTipRow(smsRequest, "RUNG", null, tip.getId(), log);
        }
        return responses;
    }

    /**
     * Sends expert items from nhanDinhDAO.findTipVip instead of Tip rows, possibly several per
     * request. It skips any match already sent to this sender under command TIP. The row written
     * through insertTipVipRow records the sent match ids, the log and how many items went out.
     */
    public static Collection registerTIP(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De duoc tu van cua cac chuyen gia ve 1 tran dau NGON NHAT trong ngay,soan:\nTIP gui 8785\n\nTran dau DAC BIET trong ngay,soan:\nBET G gui 8785");
            responses.add(ds);
            return responses;
        }
        boolean isSent = false;
        String log = "";
        String matchIds = "";
        NhanDinh nhandinh = null;
        collTips = nhanDinhDAO.findTipVip();
        int countSent = 0;
        System.out.println("cTips=" + collTips.size());
        if (collTips != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            while (iterTips.hasNext()) {
                nhandinh = (NhanDinh) iterTips.next();
                // The check is made with the sender, the match id as text and the command TIP. A
                // match already sent under this command is skipped and does not count toward the
                // cap.
                if (tipRegDAO.isTipSent(smsRequest.getSenderNumber(), nhandinh.getMatchId().toString(), "TIP")) {
                    continue;
                }
                // Items whose SMS text is 50 characters or shorter are neither sent nor counted.
                // matchIds wraps each sent id in bars, so ids 12 and 34 give |12||34|, and each
                // log entry ends with a newline.
                if (nhandinh.getSmsInfo() != null && nhandinh.getSmsInfo().length() > 50) {
                    countSent++;
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(nhandinh.getSmsInfo());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    log += "Info" + countSent + ": " + nhandinh.getSmsInfo() + "\n";
                    matchIds += "|" + nhandinh.getMatchId().toString() + "|";
                }
                // The cap check runs after every item, whether or not it was sent. For a service
                // number starting with 85, countSent reaching 2 ends the loop, so at most two
                // items go out, followed by the used-up notice; numbers starting with 87 allow
                // five. The notice is added as soon as the cap is reached, even if no further
                // items remain, and other service numbers have no cap.
                if (smsRequest.getServiceNumber().startsWith("85")) { //Chi duoc phep gui 2 tip
                    if (countSent > 1) {
                        SMSResponse ds = smsRequest.getResponse();
                        ds.setInfo("Ban da su dung het so luong TIP dang ky. De tiep tuc nhan duoc TIP bong da, soan tin: TIP gui 8785.");
                        ds.setMessageType(1);
                        responses.add(ds);
                        break;
                    }
                } else if (smsRequest.getServiceNumber().startsWith("87")) {
                    if (countSent > 4) {
                        SMSResponse ds = smsRequest.getResponse();
                        ds.setInfo("Ban da su dung het so luong TIP dang ky. De tiep tuc nhan duoc TIP bong da, soan tin: TIP gui 8785.");
                        ds.setMessageType(1);
                        responses.add(ds);
                        break;
                    }
                }
            }

        }
        // No item went out because none exist, all were already sent, or all were too short. The
        // row gets empty match ids, null info and a count of 0.
        if (!isSent) { //Chua co Info
            Today.getInstance();
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Chuc mung ban da dang ky TIP thanh cong! Ban se nhan duoc TIP ngay sau khi co.");
            dsMT.setMessageType(1);
            responses.add(dsMT);
            if (nhandinh != null) {
                insertTipVipRow(smsRequest, "TIP", null, "", null, 0);
            } else {
                insertTipVipRow(smsRequest, "TIP", null, "", null, 0);
            }
        } else { //Da co info
            // countSent is stored as the total and equals the number of items added, not counting
            // any used-up notice.
            insertTipVipRow(smsRequest, "TIP", null, matchIds, log, countSent);
        }
        return responses;
    }

    /**
     * Same flow as registerTIP over nhanDinhDAO.findTipLive, with command TIPL used both for the
     * already-sent check and for the stored row, and TIP LIVE wording in the notices.
     */
    public static Collection registerTIPLive(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De duoc tu van cua cac chuyen gia ve 1 tran dau NGON NHAT trong ngay,soan:\nTIP gui 8785\n\nTran dau DAC BIET trong ngay,soan:\nBET G gui 8785");
            responses.add(ds);
            return responses;
        }
        boolean isSent = false;
        String log = "";
        String matchIds = "";
        NhanDinh nhandinh = null;
        collTips = nhanDinhDAO.findTipLive();
        int countSent = 0;
        if (collTips != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            while (iterTips.hasNext()) {
                nhandinh = (NhanDinh) iterTips.next();
                // Items already sent to this sender under TIPL are skipped and do not count toward
                // the cap.
                if (tipRegDAO.isTipSent(smsRequest.getSenderNumber(), nhandinh.getMatchId().toString(), "TIPL")) {
                    continue;
                }
                if (nhandinh.getSmsInfo() != null && nhandinh.getSmsInfo().length() > 50) {
                    countSent++;
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(nhandinh.getSmsInfo());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    matchIds += "|" + nhandinh.getMatchId().toString() + "|";
                    // Log entries here are joined with no newline between them, unlike
                    // registerTIP.
                    log += "Info" + countSent + ": " + nhandinh.getSmsInfo();
                }
                // Same caps as registerTIP: two items for numbers starting with 85, five for 87
                // and no cap otherwise, with the notice pointing to TIP L.
                if (smsRequest.getServiceNumber().startsWith("85")) { //Chi duoc phep gui 2 tip
                    if (countSent > 1) {
                        SMSResponse ds = smsRequest.getResponse();
                        ds.setInfo("Ban da su dung het so luong TIP LIVE dang ky. De tiep tuc nhan duoc TIP LIVE bong da, soan tin: TIP L gui 8785.");
                        ds.setMessageType(1);
                        responses.add(ds);
                        break;
                    }
                } else if (smsRequest.getServiceNumber().startsWith("87")) {
                    if (countSent > 4) {
                        SMSResponse ds = smsRequest.getResponse();
                        ds.setInfo("Ban da su dung het so luong TIP LIVE dang ky. De tiep tuc nhan duoc TIP bong da, soan tin: TIP L gui 8785.");
                        ds.setMessageType(1);
                        responses.add(ds);
                        break;
                    }
                }
            }

        }
        if (!isSent) { //Chua co Info
            Today.getInstance();
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Chuc mung ban da dang ky TIP LIVE thanh cong! Ban se nhan duoc TIP LIVE ngay sau khi co.");
            dsMT.setMessageType(1);
            responses.add(dsMT);

            if (nhandinh != null) {
                insertTipVipRow(smsRequest, "TIPL", null, "", null, 0);
            } else {
                insertTipVipRow(smsRequest, "TIPL", null, "", null, 0);
            }
        } else { //Da co info
            // Records the bar-delimited match ids, the log and the count under TIPL.
            insertTipVipRow(smsRequest, "TIPL", null, matchIds, log, countSent);
        }
        return responses;
    }

    /**
     * Same flow as registerTAI for tips of kind G, confirming with the TRAN DAU DAC BIET text
     * dated from Today.
     */
    public static Collection registerG(SMSRequest smsRequest) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore()) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De nhan duoc tu van cua cac chuyen gia ve tran dau DAC BIET trong ngay,soan:\nBET G gui 8785\n\nTran dau NGON NHAT trong ngay,soan:\nTIP gui 8785");
            responses.add(ds);
            return responses;
        }
        boolean isSent = false;
        String log = "";
        Tip tip = null;
        // Only tips of kind G are searched. The rule of taking the first unregistered tip and the
        // field length limits are the same as for TAI.
        if ((collTips = tipDAO.findRunningTip("G")) != null && collTips.size() > 0) {
            Iterator iterTips = collTips.iterator();
            boolean found = false;
            while (iterTips.hasNext()) {
                tip = (Tip) iterTips.next();
                if (!tipRegDAO.isRegistered(smsRequest.getSenderNumber(), tip.getId())) {
                    found = true;
                    break;
                }
            }
            if (found) { //Chi gui tip chua dang ky
                if (tip.getInfo1() != null && tip.getInfo1().length() > 50) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo1());
                    ds.setMessageType(1);
                    responses.add(ds);
                    isSent = true;
                    log += "Info1: " + tip.getInfo1();
                }
                if (tip.getInfo2() != null && tip.getInfo2().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo2());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo2: " + tip.getInfo2();
                }
                if (tip.getInfo3() != null && tip.getInfo3().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo3());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo3: " + tip.getInfo3();
                }
                if (tip.getInfo4() != null && tip.getInfo4().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo4());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo4: " + tip.getInfo4();
                }
                if (tip.getInfo5() != null && tip.getInfo5().length() > 10) {
                    SMSResponse ds = smsRequest.getResponse();
                    ds.setInfo(tip.getInfo5());
                    ds.setMessageType(11);
                    responses.add(ds);
                    isSent = true;
                    log += "\n--\nInfo5: " + tip.getInfo5();
                }
            }
        }
        if (!isSent) { //Chua co Info
            Today today = Today.getInstance();
            SMSResponse dsMT = smsRequest.getResponse();
            dsMT.setInfo("Ban da d.ky thanh cong dich vu TRAN DAU DAC BIET ngay " + today.getDay() + "/" + today.getMonth() + ". Chung toi se gui den ban khi co thong tin tu chuyen gia hang dau the gioi.");
            dsMT.setMessageType(1);
            responses.add(dsMT);

            if (tip != null) {
                insertTipRow(smsRequest, "G", null, tip.getId(), null);
            } else {
                insertTipRow(smsRequest, "G", null, new BigDecimal(0), null);
            }
        } else { //Da co info
            insertTipRow(smsRequest, "G", null, tip.getId(), log);
        }
        return responses;
    }

    /**
     * Handles LC requests for one team code cdmh. It looks the team up, finds a match for that
     * team's code through getInfoSelect24hBefore, and sends that match's select texts, adding the
     * team's SMS code and a counter to the second one. A null cdmh gets the same LC help reply as
     * a request failing is5000orMore.
     */
    public static Collection registerLC(SMSRequest smsRequest, String cdmh) {
        Vector responses = new Vector();
        Collection collTips = null;
        if (!smsRequest.is5000orMore() || cdmh == null) { //Dich vu co loi
            SMSResponse ds = smsRequest.getResponse();
            ds.setMessageType(2);
            ds.setInfo("De tgia dvu LUA CHON HOAN HAO,soan: BET LC MaTran gui 8785\nVD: Ban chon tran MU-Arsenal: BET LC MU gui 8785\nBan nhan duoc: TiLe chau A, TaiXiu, PhongDo, YKCG");
            responses.add(ds);
            return responses;
        }

        // A null result from CodeBuffer.lookupTeam means the code is unknown.
        FootballTeam team = CodeBuffer.lookupTeam(cdmh);
        if (team == null) { //Cdmh sai
            System.out.println("   Team not found, code = " + cdmh);
            // For an iNET shortcode with manual answering switched on, the message is only queued
            // for a manual reply and the returned collection is empty. Otherwise an automatic type
            // 22 error goes out and its text is stored with the invalid question. No registration
            // row is written in either case.
            if (smsRequest.isiNETShortcode() && WaitTool.isInvalidAnswerManual()) { //Cho tra loi thu cong
                WaitTool.putInvalidQuestion(smsRequest, "(Tin nh\u1eafn c\u1ea7n \u0111\u01b0\u1ee3c tr\u1ea3 l\u1eddi)");
            } else {
                SMSResponse ds = smsRequest.getResponse(); //Nhantin
                ds.setMessageType(22);
                ds.setInfo("Tin nhan sai ma CLB!\n-Tham gia d.vu LUA CHON HOAN HAO,soan:\nBET LC maCLB\nVidu: BET LC CHE gui 8785\n-D.sach tran dau dang dien ra:\nBET L gui 8585");
                responses.add(ds);
                WaitTool.putInvalidQuestion(smsRequest, ds.getInfo());
            }
            return responses;
        }

        //Tim chitiet tran dau
        FootballMatch match = footballMatchDAO.getInfoSelect24hBefore(team.getCode());
        // No match was found: the sender gets a type 24 reply naming the team, the reply is
        // recorded as an invalid question, and again no row is written.
        if (match == null) { //Khong tim duoc tran dau
            SMSResponse ds = smsRequest.getResponse(); //Nhantin
            ds.setMessageType(24);
            ds.setInfo("Doi bong " + team.getName() + " chua co Lich thi dau tiep theo.\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285");
            responses.add(ds);
            WaitTool.putInvalidQuestion(smsRequest, ds.getInfo());
            return responses;
        }

        //Tim thay tran dau thich hop
        FootballTeam team1 = CodeBuffer.getTeamFromCode(match.getFirstTeamCode()); //Doi chu nha
        // The home and away teams come from the match, not from the code typed. The typed team
        // should be one of them, and later code compares SMS codes to tell which one.
        FootballTeam team2 = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());//Doi khach

        boolean isSent = false;
        String log = "";
        // InfoSelect1 needs more than 50 characters and goes as type 1. InfoSelect2 needs more
        // than 10 and goes as type 11, after its placeholders are filled.
        if (match.getInfoSelect1() != null && match.getInfoSelect1().length() > 50) {
            SMSResponse ds = smsRequest.getResponse();
            ds.setInfo(match.getInfoSelect1());
            ds.setMessageType(1);
            responses.add(ds);
            isSent = true;
            log += "Info1: " + match.getInfoSelect1();
        }
        if (match.getInfoSelect2() != null && match.getInfoSelect2().length() > 10) {
            // Each counter starts from tipRegDAO.getCount for this match, command LC and that
            // team's SMS code. The row for the current request is inserted only at the end of the
            // method, so it is not part of this count.
            int counter1 = tipRegDAO.getCount(match.getId(), "LC", team1.getCodeSMS());//So luong da dang ky tan hien tai
            int counter2 = tipRegDAO.getCount(match.getId(), "LC", team2.getCodeSMS());
            // The figure shown is the stored count plus the last two digits of the match id plus
            // one. For match id 1234 with 5 earlier registrations, total is 34 and the counter
            // becomes 5 + 34 + 1 = 40.
            int total = match.getId().intValue() % 100;
            counter1 = counter1 + total + 1;
            counter2 = counter2 + total + 1;
            //Thay the bien chi so trong info2
            if (team1.getCodeSMS().equals(team.getCodeSMS())) { //Team chu nha
                match.setInfoSelect2(match.getInfoSelect2().replaceFirst("aaaa", team1.getCodeSMS()));
                match.setInfoSelect2(match.getInfoSelect2().replaceFirst("bbbb", counter1 + ""));
            } else {
                match.setInfoSelect2(match.getInfoSelect2().replaceFirst("aaaa", team2.getCodeSMS()));
                match.setInfoSelect2(match.getInfoSelect2().replaceFirst("bbbb", counter2 + ""));
            }
            SMSResponse ds = smsRequest.getResponse();
            ds.setInfo(match.getInfoSelect2());
            ds.setMessageType(11);
            responses.add(ds);
            isSent = true;
            log += "\n--\nInfo2: " + match.getInfoSelect2();
        }

        // This runs only when neither select text was long enough. The reply names both teams and
        // the match's hour, minute, day and month taken from DateTime.
        if (!isSent) { //Chua co Info
            SMSResponse dsMT = smsRequest.getResponse();
            DateTime time = new DateTime(match.getMatchDate());
            dsMT.setInfo("Ban da d.ky dich vu LUA CHON HOAN HAO cua tran: " + team1.getName() + "-" + team2.getName() +
                    " (" + time.getHour() + "h" + time.getMinute() + " " + time.getDay() + "/" + time.getMonth() +
                    "). Chung toi se gui t.tin gop phan vao chien thang cua ban.");
            dsMT.setMessageType(1);
            responses.add(dsMT);
        }

        //Insert row
        tipRegDAO.insertRow4LC(smsRequest.getSenderNumber(), smsRequest.getServiceNumber(),
                smsRequest.getCommandCode(), team.getCodeSMS(), match.getId(), log, smsRequest.getRequestId());
        // The LC row above is written on every path that reaches this return. It holds the typed
        // team's SMS code, the match id, the request id and the log, which stays an empty string
        // when nothing was sent.
        return responses;
    }

    /**
     * Writes the row for the TIP and TIPL commands. matchIds is the bar-delimited list of sent
     * match ids and total is the number sent. No hit counter is changed here.
     */
    private static void insertTipVipRow(SMSRequest smsRequest, String cmd, String exCode, String matchIds, String info, int total) {
        tipRegDAO.insertRowTipVip(smsRequest.getSenderNumber(), smsRequest.getServiceNumber(),
                smsRequest.getCommandCode(), cmd, exCode,
                matchIds, info, smsRequest.getRequestId(), total);
    }

    /**
     * Writes the registration row for TAI, XIU, RUNG and G, then raises the tip's hit counter by 1
     * only when tipId is positive. The id 0 stored when no tip was running therefore leaves every
     * counter unchanged.
     */
    private static void insertTipRow(SMSRequest smsRequest, String cmd, String exCode, BigDecimal tipId, String info) {
        tipRegDAO.insertRow(smsRequest.getSenderNumber(), smsRequest.getServiceNumber(),
                smsRequest.getCommandCode(), cmd, exCode,
                tipId, info, smsRequest.getRequestId());
        //Tang so luong nhan tips
        if (tipId != null && tipId.intValue() > 0) {
            tipDAO.increaseHitCounter(tipId, 1);
        }
    }
}
