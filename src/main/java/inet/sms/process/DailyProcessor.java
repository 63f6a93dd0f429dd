/*
 * Answers daily-content SMS requests. It splits the upper-cased text into a command code, up to
 * two name words and a day, month and year. Missing date parts are filled from today, and the
 * code's aliases are normalised. One ServiceDaily record is then fetched through the DAO, and up
 * to two replies are built from its texts; if nothing is found, a help text chosen by the command
 * code is sent. run drains the request queue and enqueues every response that processRequest
 * returns. The no-argument constructor takes the response queue from Server; the other takes both
 * queues.
 */
package inet.sms.process;

import inet.db.servicedaily.ServiceDaily;
import inet.db.servicedaily.ServiceDailyDAO;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;
import inet.util.Today;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class DailyProcessor extends Processor
{
    private static String[] tv = new String[]{ "VCTV1", "VCTV2", "VTV1", "VTV3",
        "HTV", "HTV7", "HTV9", "DC", "QG", "FAN", "T8", "GC", "LND", "FC", "CT",
        "TT", "QT", "VQ", "VH", "MC", "CB", "DD", "DIA", "TL", "BM", "NAC"};

    // Data
    private Logger logger = null;
    /**
     * One DAO per processor, created in either constructor and used only by processRequest.
     */
    private ServiceDailyDAO serviceDailyDao = null;


    public DailyProcessor()
    {
        setResponseQueue(Server.getResponseQueue());
        logger = new Logger(this.getClass().getName());
        serviceDailyDao = new ServiceDailyDAO();
    }

    public DailyProcessor(Queue requestQueue, Queue responseQueue)
    {
        setRequestQueue(requestQueue);
        setResponseQueue(responseQueue);
        logger = new Logger(this.getClass().getName());
        serviceDailyDao = new ServiceDailyDAO();
    }

    public void run()
    {
        SMSRequest request = null;
        while (Server.isRunning())
        {
            try
            {
                request = (SMSRequest) getRequestQueue().dequeue();
                Collection responses;
                // An empty collection occurs when the found record has both texts of ten
                // characters or fewer; then nothing is sent for that request and only the log line
                // is written.
                if ((responses = processRequest(request)) != null && responses.size() > 0)
                    for (Iterator iterator = responses.iterator(); iterator.hasNext();)
                        getResponseQueue().enqueue(iterator.next());
                else
                    logger.log("run: processRequest returns null?");
            }
            catch (Exception ex)
            {
                logger.error("run: " + ex.getMessage());
            }
        }
    }

    private Collection processRequest(SMSRequest req)
    {
        String commandCode = null, areaName = null, cityName = null, day = null,
            month = null, year = null;
        Today today = Today.getInstance();
        Vector responses = new Vector();
        // Upper-casing lets the alias and keyword comparisons below match whatever case the user
        // typed.
        String info = req.getInfo().toUpperCase();
        Collection cl = StringTool.parseStringEx(info);

        try
        {
            Iterator iterator = cl.iterator();
            String name = null;
            // The first token is always the command code, even if it is numeric. With no tokens at
            // all it stays null, and the first commandCode.equals below throws into the menu
            // handler.
            if (iterator.hasNext())
                commandCode = (String) iterator.next();
            name = null;

            // Non-numeric tokens fill areaName, then cityName, and any further ones are ignored.
            // Numbers fill day, month, then year. An out-of-range number leaves its slot empty, so
            // the next number is tried for the same slot: "PHIM QG 45 5" sets day to 5. A number
            // arriving after year is set ends the loop.
            while (iterator.hasNext())
            {
                name = (String) iterator.next();
                if (!StringTool.isNumberic(name))
                {
                    if (areaName == null)
                        areaName = name;
                    else if (cityName == null)
                        cityName = name;
                }
                else if (day == null)
                {
                    int num = 0;
                    // If isNumberic accepts text that parseInt cannot hold, NumberFormatException
                    // sends the whole request to the menu reply.
                    num = Integer.parseInt(name);
                    if (num <= 31)
                        day = "" + num;
                }
                else if (month == null)
                {
                    int num = 0;
                    num = Integer.parseInt(name);
                    System.out.println("Month="+num);
                    if (num <= 12)
                        month = ""+num;
                }
                else if (year == null)
                {
                    int num = 0;
                    num = Integer.parseInt(name);
                    // Accepts any year below the current year plus ten; a short value such as 7
                    // passes here and is widened to 2007 further down.
                    if (num < today.getYear()+10)
                        year = "" + num;
                }
                else
                    break;
            }

            // Month can only be set after day, and year after month, so these three cases cover
            // every partial date. A missing day means the whole date is today.
            if (day == null)
            {
                day = "" + today.getDay();
                month = "" + today.getMonth();
                year = "" + today.getYear();
            }
            else if (month == null)
            {
                month = "" + today.getMonth();
                year = "" + today.getYear();
            }
            else if (year == null)
            {
                year = "" + today.getYear();
            }
            // Normalises to two-digit day and month and a four-digit year: "5" becomes "05", year
            // "7" becomes "2007", "24" becomes "2024". A three-digit year is left unchanged.
            if (day.length() == 1)
                day = "0" + day;
            if (month.length() == 1)
                month = "0" + month;
            if (year.length() == 1)
                year = "200" + year;
            else if (year.length() == 2)
                year = "20" + year;

            // Re-set commandCode:
            if ("VANSU".equals(commandCode))
                commandCode = "VS";
            else if ("TYGIA".equals(commandCode) || "TIGIA".equals(commandCode))
                commandCode = "TG";
            else if ("RAP".equals(commandCode))
                commandCode = "PHIM";

            // Re-set name and date
            if (commandCode.equals("TG") || commandCode.equals("VANG"))
            {
                areaName = null;
                cityName = null;
            }
            else if (commandCode.equals("PHIM"))
            {
                if (!"RAP".equals(areaName) && !"KENH".equals(areaName))
                    cityName = null;   // areaName is Channel
                else if (!"HN".equals(cityName) && !"HCM".equals(cityName)
                && !"DN".equals(cityName))
                cityName = null;
            }

            // When several records match, only the first one returned is used; the others are just
            // counted in the log.
            Collection daily = serviceDailyDao.findByCodeOnDate(commandCode, areaName, cityName, year, month, day);
            ServiceDaily info2Send = null;
            if (daily != null && daily.size() > 0)
            {
                if (daily.size() > 1)
                    logger.log("WARNING: There are " + daily.size() + " results for request: " + info);

                Iterator it = daily.iterator();

                if (it.hasNext())
                    info2Send = (ServiceDaily) it.next();
            }

            if (info2Send != null)
            {
                SMSResponse response = null;
                // Each of the two texts is sent only if it is longer than ten characters. The
                // first gets message type 1, the second type 11.
                if (info2Send.getInfo() != null && info2Send.getInfo().length() > 10)
                {
                    response = req.getResponse();
                    response.setContentType(0);
                    response.setMessageType(1);
                    response.setInfo(info2Send.getInfo());
                    responses.add(response);
                }

                if (info2Send.getInfo2() != null && info2Send.getInfo2().length() > 10)
                {
                    response = req.getResponse();
                    response.setContentType(0);
                    response.setMessageType(11);
                    response.setInfo(info2Send.getInfo2());
                    responses.add(response);
                }

            }
            else
            {
                String info4Send = null;
                SMSResponse response = req.getResponse();
                response.setContentType(0);
                // Not-found replies use message type 24. The text is picked by prefix in this
                // order, so any code starting with "TG", for example, gets the exchange-rate help.
                response.setMessageType(24);

                if ("VS".equals(commandCode))
                    info4Send = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. "
                    + "Ban vui long soan tin nhan theo mau VS hoac VS ngay thang\n"
                    + "DT:1900000002";

                else if (commandCode.startsWith("TG"))
                    info4Send = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. "
                    + "Ban vui long soan tin nhan theo mau TG hoac TG ngay thang\n"
                    + "DT:1900000002";

                else if (commandCode.startsWith("VANG"))
                    info4Send = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. "
                    + "Ban vui long soan tin nhan theo mau VANG hoac VANG ngay thang\n"
                    + "DT:1900000002";

                else if (commandCode.startsWith("TK"))
                    info4Send = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. "
                    + "Ban vui long soan tin nhan theo mau TK x; voi x: ten ngan hang [VCB, ACB, TCB, VIB]\n"
                    + "DT:1900000002";

                else if (commandCode.startsWith("TT"))
                    info4Send = "Soan:"
                        + "\nTT -thoi tiet tai 3 tinh"
                        + "\nTT maTinh -thoi tiet tung tinh"
                        + "\nVidu:"
                        + "\nTT HCM -thoi tiet tp HCM"
                        + "\nMaTinh: HN,DN,HCM, HP-HaiPhong, NT-NhaTrang, VT-VietTri,VINH,PLEICU";

                else if (commandCode.startsWith("PHIM"))
                    info4Send = "Lich chieu phim,soan tin:"
                        + "\nPHIM maRap"
                        + "\nhoac"
                        + "\nPHIM maKenh"
                        + "\nRap=DC,QG,FAN,T8,GC,LND,FC,CT,TT,VH,DD,DIA,TL,NAC"
                        + "\nKenh=VTV1,VTV3,HTV,HTV7,HTV9,.."
                        + "\nVidu:Rap QuocGia"
                        + "\nPHIM QG";

                else if (commandCode.startsWith("BAY"))
                    info4Send = "De biet lich bay, ban soan tin:"
                        + "\nBAY GaDi GaDen"
                        + "\nBAY GaDi GaDen Ngay Thang"
                        + "\nVidu: BAY HN HCM"
                        + "\nHoTro:1900000002"
                        + "\nWebsite:www.acme.example";

                else
                    info4Send = "Noi dung ban yeu cau khong co hoac chua duoc cap nhat. "
                        + "Ban vui long kiem tra lai tin nhan hoac goi 1900000002 de duoc ho tro.\n"
                        + "Xem chi tiet tai www.acme.example";
                response.setInfo(info4Send);
                responses.add(response);
            }
        }
        catch (Exception ex)
        {
            // Any failure in parsing, lookup or building the reply ends in the general menu with
            // message type 22.
            ex.printStackTrace();
            logger.error("processRequest: " + ex.getMessage());
            SMSResponse response = req.getResponse();
            response.setContentType(0);
            response.setMessageType(22);
            String info4Send = "Soan tin:"
                + "\nTG: Ty Gia"
                + "\nVANG: Gia vang"
                + "\nVS: Van su"
                + "\nTC: Truyen cuoi"
                + "\nDD TenHang: Gia DT Di dong"
                + "\nATM: Diem dat may ATM"
                + "\nLICH: Lich van nien"
                + "\nNS: Ngay sinh"
                + "\nXS: XoSo"
                + "\nLOGO";
            response.setInfo(info4Send);
            responses.add(response);

        }
        return (responses);
    }

}
