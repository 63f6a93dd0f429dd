/*
 * Answers lottery-result SMS requests. run() takes each request from the request queue and passes
 * it to processRequestALL. That method normalizes the keyword and either forwards the request to a
 * regional processor queue, hands it to XSDKProcessor, or answers it through
 * buildLotteryResponses; it then post-processes the text of every reply before run() puts the
 * replies on the response queue. buildLotteryResponses works out a lottery code and a target date
 * from the message, then answers from the shared XSBuffer cache or from LotteryResultDAO, or
 * registers the sender in the lottery queue table so the result can be delivered later.
 * Per-request working values live in instance fields, so one call must finish before the next one
 * starts on the same instance.
 */
package inet.sms.process;

import inet.db.common.DBException;
import inet.db.lottery.LotteryCompany;
import inet.db.lottery.LotteryQueueDAO;
import inet.db.lottery.LotteryResult;
import inet.db.lottery.LotteryResultDAO;
import inet.db.lottery.LotteryTool;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.MOQueue;
import inet.util.Queue;
import inet.util.StringTool;

import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class XSProcessor extends Processor
{
    private Logger logger = null;
    private LotteryResultDAO lotteryResultDAO = null;
    private LotteryQueueDAO lotteryQueueDAO = null;

    /**
     * Handles STOP/HUY requests and any message that is not routed to a lottery queue or to
     * buildLotteryResponses.
     */
    private XSDKProcessor xsdkProcessor = null;

    /**
     * Holds XSTD requests that arrived while today's result was complete except for its special
     * prize. A RequestBatchThread is started with the full text once that text is seen.
     */
    private Queue waitQueue = new MOQueue("xs_wait_queue");
    /**
     * Read through isProcessing and written through setProcessing; while it is true,
     * buildLotteryResponses starts no second batch thread for waitQueue.
     */
    private boolean jobRunning = false;

    /**
     * Working values for processRequestALL. normalizedInfo keeps the lowercased text the request
     * arrived with, even after the request's info has been rewritten.
     */
    private Collection responses = null;
    private String servicePrefix = null;
    private String serviceSuffix = null;
    private String normalizedInfo = null;

    /**
     * Working values for buildLotteryResponses. That method resets most of them at the start of
     * each call; dateValue and messageType are always assigned before they are read.
     */
    private Queue targetQueue = null;
    private String lotteryCode = null;
    private String requestText = null;
    private String resultCode = null;
    private String responseInfo = null;
    private String dayText = null;
    private String monthText = null;
    private String yearText = null;
    private DateTime dateValue = null;
    private String weekDayCode = null;
    private int messageType = 0;
    /**
     * Set when a token contains "cho" or "ch0", meaning the sender asked to be sent the result
     * once it is drawn.
     */
    private boolean waitRequested = false;
    /**
     * Stays true unless a valid day number was parsed; it also goes back to true when a later date
     * token is out of range.
     */
    private boolean useLatestResult = true;

    private Vector responseList = null;
    private SMSResponse responseMessage = null;

    /**
     * Takes the response queue from Server and sets no request queue, unlike the two-argument
     * form. LotteryTool.load() runs here, before any request reaches the LotteryTool parsing
     * helpers.
     */
    public XSProcessor()
    {
        setResponseQueue(Server.getResponseQueue());

        this.lotteryResultDAO = new LotteryResultDAO();
        this.lotteryQueueDAO = new LotteryQueueDAO();

        this.logger = new Logger(getClass().getName());
        this.xsdkProcessor = new XSDKProcessor();
        LotteryTool.load();
    }

    /**
     * Same setup as the no-argument constructor, but both queues are supplied by the caller.
     */
    public XSProcessor(Queue requestQueue, Queue responseQueue)
    {
        setRequestQueue(requestQueue);
        setResponseQueue(responseQueue);

        this.lotteryResultDAO = new LotteryResultDAO();
        this.lotteryQueueDAO = new LotteryQueueDAO();

        this.logger = new Logger(getClass().getName());
        this.xsdkProcessor = new XSDKProcessor();
        LotteryTool.load();
    }

    /**
     * Loops while the server runs. If an exception is thrown, the request being handled is logged
     * and dropped, and the loop moves on to the next dequeue.
     */
    public void run()
    {
        SMSRequest request = null;
        Collection coll = null;

        while (Server.isRunning())
        {
            try
            {
                // Blocks or polls according to the queue implementation; the cast assumes only
                // SMSRequest objects are placed on the request queue.
                request = (SMSRequest) getRequestQueue().dequeue();

                // null: the request is processed & queued already
                if ((coll = processRequestALL(request)) == null)
                {
                    continue;
                }

                Iterator i = coll.iterator();
                while (i.hasNext())
                {
                    getResponseQueue().enqueue(i.next());
                }

                // Pauses briefly between requests that produced replies; forwarded requests skip
                // this pause because of the continue above.
                sleep(1);
            }
            catch (DBException e)
            {
                logger.error("run: " + e.getMessage());
                // A database failure rebuilds the shared connection pool so that later requests
                // get fresh connections.
                Server.rebuildDBPool();
            }
            catch (Exception e)
            {
                logger.error(e);
            }
        }
    }

    /**
     * Returns the replies to send, or null when the request was handed to another processor's
     * queue. Every prefix and keyword test reads normalizedInfo, the original lowercased text, so
     * the rewrites below do not affect the later tests. For example, "sx mb" becomes "XS mb" but
     * skips the special-character strip, because normalizedInfo still starts with "sx".
     */
    public Collection processRequestALL(SMSRequest request)
    {
        this.normalizedInfo = request.getInfo().toLowerCase();

        if (this.normalizedInfo.startsWith("sx")
                || this.normalizedInfo.startsWith("xx")
                || this.normalizedInfo.startsWith("ss")
                || this.normalizedInfo.startsWith("xr")
                || this.normalizedInfo.startsWith("xz"))
        {
            // Replaces the first two characters with "XS" and sets the command code, so downstream
            // parsing sees a single keyword form.
            request.setInfo("XS" + request.getInfo().substring(2));
            request.setCommandCode("XS");
        }

        if (!this.normalizedInfo.startsWith("xsnt"))
        {
            if (this.normalizedInfo.startsWith("xsn"))
            {
                // "xsn..." becomes "XSDN" followed by the text after the third character, for
                // example "XSN 12" becomes "XSDN 12"; the outer check keeps "xsnt..." out of this
                // rewrite.
                request.setInfo("XSDN" + request.getInfo().substring(3));
            }
        }

        // strip special characters following the XS prefix
        if (this.normalizedInfo.startsWith("xs"))
        {
            request.setInfo("XS" + StringTool.removeSpecialCharsInFront(request.getInfo().substring(2)));
        }

        //==========================================================================
        // STOP, HUY --> default processor
        //==========================================================================
        if (request.getCommandCode().equalsIgnoreCase("STOP")
                || request.getCommandCode().equalsIgnoreCase("HUY")
                || this.normalizedInfo.indexOf("stop") > 0
                || this.normalizedInfo.indexOf("st0p") > 0)
        {
            // pass to default processor: (XSDKProcessor)
            this.responses = this.xsdkProcessor.processRequest(request);
        }
        //==========================================================================
        // check keyword (mn, mt) --> XSMN/XSMT queue
        //==========================================================================
        else if (this.normalizedInfo.indexOf("mn") > 0 || this.normalizedInfo.indexOf("mt") > 0)
        {
            // Reached only when no stop keyword matched. Like "stop" above, "mn" and "mt" count
            // only after position 0, so a message that begins with them does not match. The XSMN
            // queue is preferred and XSMT is used only when XSMN is not configured.
            targetQueue = ProcessorConfig.getProcessorQueue("XSMN");

            if (targetQueue == null)
            {
                targetQueue = ProcessorConfig.getProcessorQueue("XSMT");
            }

            if (targetQueue != null)
            {
                targetQueue.enqueue(request);
                return null; // processed & queued already!
            }
            responses = buildLotteryResponses(request); // not configured: answer here, not with the last request's replies
        }
        //==========================================================================
        // check keyword (tt) --> XSTT queue
        //==========================================================================
        else if (this.normalizedInfo.indexOf("tt") > 0 && this.normalizedInfo.indexOf("tth") <= 0)
        {
            // "tt" must appear after position 0, and the match is rejected when "tth" occurs after
            // position 0.
            targetQueue = ProcessorConfig.getProcessorQueue("XSTT");

            if (targetQueue != null)
            {
                targetQueue.enqueue(request);
                return null; // processed & queued already!
            }
            responses = buildLotteryResponses(request); // not configured: answer here, not with the last request's replies
        }
        //==========================================================================
        // check 1000 or xsvn82xxx--> lottery
        //==========================================================================
        else if (request.is1000orLess() || request.getServiceNumber().startsWith("82"))
        {
            // Requests flagged by is1000orLess, or sent to a service number starting with "82",
            // are answered directly from lottery data.
            responses = buildLotteryResponses(request);
        }
        //==========================================================================
        // other cases --> pass to default processor: (XSDKProcessor)
        //==========================================================================
        else
        {
            responses = this.xsdkProcessor.processRequest(request);
        }

        // Post-processes every reply text, whichever branch produced it.
        Iterator i = responses.iterator();

        while (i.hasNext())
        {
            responseMessage = (SMSResponse) i.next();

            this.responseInfo = responseMessage.getInfo();

            // Replies not on an iNET shortcode whose text has no "-" get the service numbers in
            // their text rewritten instead of receiving footers.
            if (!responseMessage.isiNETShortcode() && responseMessage.getInfo().indexOf("-") < 0)
            {
                // The first digit and the last two digits of the reply's service number are kept
                // around each number's second digit. For example, with service number "6785",
                // "8085" becomes "6085" and "8585" becomes "6585".
                this.servicePrefix = responseMessage.getServiceNumber().substring(0, 1);
                this.serviceSuffix = responseMessage.getServiceNumber().substring(
                        responseMessage.getServiceNumber().length() - 2);

                this.responseInfo = this.responseInfo.replaceAll("8085", servicePrefix + "0" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8185", servicePrefix + "1" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8285", servicePrefix + "2" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8385", servicePrefix + "3" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8585", servicePrefix + "5" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8785", servicePrefix + "7" + serviceSuffix);
                this.responseInfo = this.responseInfo.replaceAll("8x85", servicePrefix + "x" + serviceSuffix);
            }
            else
            {
                // Only texts under 110 characters get a footer, which keeps the room left for the
                // length-checked lines below.
                if (responseMessage.getInfo().length() < 110)
                {
                    // Math.random() is below 1, so index is 0 to 4, and each of the five footers
                    // is picked with a probability of one in five.
                    int index = (int) (Math.random() * 5);
                    if (index == 0)
                    {
                        this.responseInfo += "\n\n--\nGoi 19000001 de nghe kq truc tiep";
                    }
                    else if (index == 1)
                    {
                        // The footer reuses the command code with its first "XS" replaced by
                        // "CAU", for example "XSMB" gives "CAUMB".
                        this.responseInfo += "\n\n--\nDu doan XoSo: "
                                + responseMessage.getCommandCode().replaceFirst("XS", "CAU") + " gui 8585";
                    }
                    else if (index == 2)
                    {
                        this.responseInfo += "\n\n--\nKQ BongDa:\nBD Magiai gui 8285";
                    }
                    else if (index == 3)
                    {
                        this.responseInfo += "\n\n--\nhttp://m.site-one.example";
                    }
                    else
                    {
                        this.responseInfo += "\n\n--\nhttp://tips.site-two.example";
                    }
                }

                // The length is checked again after each addition, so the second line is added
                // only if the text is still under 142 characters after the first line.
                if (this.responseInfo.length() < 142)
                {
                    this.responseInfo += "\n\nDT: 1900000002";
                }

                if (this.responseInfo.length() < 142)
                {
                    this.responseInfo += "\nhttp://results.site-three.example";
                }
            }

            // Writes the changed text back into the same response object that is returned in
            // responses.
            responseMessage.setInfo(this.responseInfo);
        }

        return responses;
    }

    ////////////////////////////////////////////////////////////////////////////
    // Private methods
    ////////////////////////////////////////////////////////////////////////////
    private Collection buildLotteryResponses(SMSRequest request)
    {
        // Builds the replies for one lottery query. It finds a lottery code, parses an optional
        // date or CHO keyword, and then answers in one of three ways: from a wait registration,
        // from the latest result, or from the result for a specific date. The resets matter
        // because the date parser treats a null dayText, monthText or yearText as the next slot to
        // fill.
        this.lotteryCode = null;
        this.requestText = null;
        this.resultCode = null;
        this.responseInfo = null;
        this.dayText = null;
        this.monthText = null;
        this.yearText = null;
        this.weekDayCode = null;
        this.waitRequested = false;
        this.useLatestResult = true;

        this.responseList = new Vector();

        // Removes the request's unwanted characters first; each later attempt to find the code
        // works on this filtered text.
        this.requestText = LotteryTool.filterRequestInfo(request.getInfo());

        this.lotteryCode = LotteryTool.getRequestCode(this.requestText);

        // If no code is found, the text is repaired with repairInfo and tried again.
        if (this.lotteryCode == null || this.lotteryCode.equals(""))
        {
            this.requestText = LotteryTool.repairInfo(this.requestText);
            this.lotteryCode = LotteryTool.getRequestCode(this.requestText);
        }

        // Second fallback: the text goes through repairInfo again and then through repairInfo2
        // before another try.
        if (this.lotteryCode == null || this.lotteryCode.equals(""))
        {
            this.requestText = LotteryTool.repairInfo(this.requestText);
            this.requestText = LotteryTool.repairInfo2(this.requestText);
            this.lotteryCode = LotteryTool.getRequestCode(this.requestText);
        }

        String tempCode = null;
        // Last fallback: the code is looked up by lottery name. It is accepted only if it has at
        // least four characters and isValidCode passes, and it is then put at the front of
        // requestText so the later substring strips it.
        if ((this.lotteryCode == null || this.lotteryCode.equals(""))
                && (tempCode = LotteryTool.getCodeByName(this.requestText)) != null)
        {
            if (tempCode.length() >= 4 && LotteryTool.isValidCode(tempCode))
            {
                this.lotteryCode = tempCode;
                this.requestText = this.lotteryCode + this.requestText;
            }
        }

        // No code could be found, so the reply is a usage hint. From 16:00 the reply is a
        // wrong-code notice followed by today's draws; before then it is the syntax help.
        if (this.lotteryCode == null || this.lotteryCode.equals(""))
        {
            this.responseMessage = request.getResponse();

            this.responseMessage.setContentType(0);
            this.responseMessage.setMessageType(2);

            if (Timer.getHour() >= 16)
            {
                this.responseMessage.setInfo("Ban nhan sai ma tinh!\n\n" + LotteryTool.buildLotteryOpenToday());
            }
            else
            {
                this.responseMessage.setInfo("Lay KQ XoSo,soan:\n" + request.getCommandCode() + " <Tinh/TP>\n"
                        + "Vidu: " + request.getCommandCode() + "MB \n\n"
                        + "Dang ky KQ lan quay tiep theo, soan:\n" + request.getCommandCode()
                        + " <Tinh/TP> CHO\n\nLuu y tieng viet KO dau.");
            }

            this.responseList.add(this.responseMessage);

            // Requests that are not is1000orLess and arrive on an iNET shortcode get a second
            // message with content type 8 and a link that includes the sender's number.
            if (!request.is1000orLess() && request.isiNETShortcode())
            {
                this.responseMessage = request.getResponse();

                this.responseMessage.setContentType(8);
                this.responseMessage.setMessageType(1);
                this.responseMessage.setInfo("Xo So Mobile:http://mobile.site-four.example/?" + request.getSenderNumber());

                this.responseList.add(this.responseMessage);
            }

            return this.responseList;
        }

        // The command code becomes the code that was found, so the replies built from the
        // request's responses carry it.
        request.setCommandCode(this.lotteryCode);
        // Removes the code so that only date tokens and keywords are left to parse.
        this.requestText = this.requestText.substring(this.lotteryCode.length());
        this.requestText = this.requestText.toLowerCase();

        Collection tokens = StringTool.parseStringEx(this.requestText);

        try
        {
            Iterator i = tokens.iterator();
            String token = null;
            int number = 0;

            while (i.hasNext())
            {
                token = (String) i.next();
                // Every "o" becomes "0" before the numeric test, so "1o" is read as 10; this also
                // turns "cho" into "ch0".
                token = token.replaceAll("o", "0");
                if (!StringTool.isNumberic(token))
                {
                    // A CHO keyword stops parsing, and any numbers after it are ignored. Other
                    // words are skipped.
                    if (token.indexOf("ch0") >= 0 || token.indexOf("cho") >= 0)
                    {
                        this.waitRequested = true;
                        break;
                    }
                    else
                    {
                        continue;
                    }
                }

                // The first number is the day. A value outside 1 to 31 ends parsing with no day,
                // so today's date is used.
                if (dayText == null)
                {
                    number = Integer.parseInt(token);
                    if (number > 0 && number <= 31)
                    {
                        this.useLatestResult = false;
                        dayText = new StringBuffer().append(number).toString();
                    }
                    else
                    {
                        this.useLatestResult = true;
                        break; // invalid day
                    }
                }
                else
                {
                    // The second number is the month. A value outside 1 to 12 ends parsing, and
                    // the month is then filled in by the default rules below, while the day parsed
                    // earlier is kept.
                    if (monthText == null)
                    {
                        number = Integer.parseInt(token);
                        if (number > 0 && number <= 12)
                        {
                            monthText = new StringBuffer().append(number).toString();
                        }
                        else
                        {
                            this.useLatestResult = true;
                            break; // invalid month
                        }
                    }
                    else
                    {
                        // Numbers after the year are ignored.
                        if (yearText != null)
                            break;

                        number = Integer.parseInt(token);

                        // Only years above the current year plus ten are rejected; short values
                        // such as 5 pass and are expanded later.
                        if (number > Timer.getYear() + 10)
                        {
                            this.useLatestResult = true;
                            break; // invalid year
                        }
                        else
                        {
                            yearText = new StringBuffer().append(number).toString();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // A number parseInt cannot read ends parsing; the values parsed so far are kept and
            // the defaults below fill the rest.
            logger.error("processXSRequest: " + e.getMessage());
        }

        // With no day given, the date is today's.
        if (dayText == null)
        {
            dayText = new StringBuffer().append(Timer.getDay()).toString();
            monthText = new StringBuffer().append(Timer.getMonth()).toString();
            yearText = new StringBuffer().append(Timer.getYear()).toString();
        }
        else
        {
            if (monthText == null)
            {
                // In the first three days of a month, a two-digit day with no month is read as
                // last month. For example, on 2 January, "30" becomes 30 December of the previous
                // year.
                if (Timer.getDay() <= 3 && dayText.length() == 2)
                {
                    if (Timer.getMonth() == 1)
                    {
                        monthText = "12";
                        yearText = new StringBuffer().append(Timer.getYear() - 1).toString();
                    }
                    else
                    {
                        monthText = new StringBuffer().append(Timer.getMonth() - 1).toString();
                        yearText = new StringBuffer().append(Timer.getYear()).toString();
                    }
                }
                else
                {
                    monthText = new StringBuffer().append(Timer.getMonth()).toString();
                    yearText = new StringBuffer().append(Timer.getYear()).toString();
                }
            }
            else
            {
                if (yearText == null)
                {
                    // December asked for in January means last year's December.
                    if ("12".equals(monthText) && Timer.getMonth() == 1)
                    {
                        yearText = new StringBuffer().append(Timer.getYear() - 1).toString();
                    }
                    else
                    {
                        yearText = new StringBuffer().append(Timer.getYear()).toString();
                    }
                }
            }
        }

        // Pads to two digits: "5" becomes "05". A one-digit year becomes "200x" and a two-digit
        // year becomes "20xx", for example "12" becomes "2012".
        if (dayText.length() == 1)
        {
            dayText = (new StringBuffer("0").append(dayText)).toString();
        }

        if (monthText.length() == 1)
        {
            monthText = new StringBuffer("0").append(monthText).toString();
        }

        if (yearText.length() == 1)
        {
            yearText = new StringBuffer("200").append(yearText).toString();
        }
        else if (yearText.length() == 2)
        {
            yearText = new StringBuffer("20").append(yearText).toString();
        }

        // Used only to find the weekday in the no-result check below.
        this.dateValue = DateTime.getInstance(Integer.parseInt(yearText), Integer.parseInt(monthText),
                Integer.parseInt(dayText));

        // Results are stored and cached under queryCode: XSMB is looked up as XSTD and XSTP as
        // XSHCM. lotteryCode keeps the code the sender asked for.
        String queryCode = this.lotteryCode;
        if ("XSMB".equals(this.lotteryCode))
        {
            queryCode = "XSTD";
        }
        else if ("XSTP".equals(this.lotteryCode))
        {
            queryCode = "XSHCM";
        }

        //==========================================================================
        // check wait request
        //==========================================================================
        if (this.waitRequested)
        {
            // invoke instantly
            if (XSBuffer.getDay() == Timer.getDay() && Timer.getHour() >= 16
                    && Timer.getHour() <= 19)
            {
                // From 16:00 to 19:00, if the buffer holds today's data and has this code, the
                // cached result is sent at once instead of registering a wait.
                this.responseInfo = XSBuffer.lookup(queryCode);

                if (this.responseInfo != null)
                {
                    this.responseMessage = request.getResponse();
                    this.responseMessage.setContentType(0);
                    this.responseMessage.setMessageType(1);
                    this.responseMessage.setInfo(this.responseInfo);

                    this.responseList.add(this.responseMessage);

                    return this.responseList;
                }
            }

            // Registers the sender so the result is sent once it is official. The confirmation
            // below is skipped for service numbers that start with "80" or contain "1900".
            lotteryQueueDAO.insertRow(request.getSenderNumber(), request.getServiceNumber(), queryCode,
                    this.lotteryCode, request.getRequestId());

            if (!request.getServiceNumber().startsWith("80") && request.getServiceNumber().indexOf("1900") < 0)
            {
                this.responseMessage = request.getResponse();

                this.responseMessage.setContentType(0);
                this.responseMessage.setMessageType(1);
                String date = null;
                if ("XSTD".equals(queryCode))
                {
                    DateTime tomorrow = null;
                    // From 20:00 onward the confirmation names tomorrow's date, because today's
                    // northern draw is treated as already over.
                    if (Timer.getHour() <= 19)
                    {
                        date = new StringBuffer().append(Timer.getDay()).append("/").append(Timer.getMonth()).append(
                                "/").append(Timer.getYear()).toString();
                    }
                    else
                    {
                        tomorrow = DateTime.getNextDay(Timer.getDay(), Timer.getMonth(), Timer.getYear());
                        date = new StringBuffer().append(tomorrow.getDay()).append("/").append(tomorrow.getMonth())
                                .append("/").append(tomorrow.getYear()).toString();
                    }

                    this.responseMessage
                            .setInfo("Ket qua XoSo MienBac ngay "
                                    + date
                                    + " se duoc gui den ban ngay khi he thong co kq chinh thuc."
                                    + " Soan tin XSMB gui 8785 de nhan kq trong 21 ngay.");
                }
                else
                {
                    // If the command code is not an XS form, the suggested keyword in the reply
                    // uses the sender's own prefix, swapped in place of "XS".
                    if (request.getCommandCode().startsWith("XS"))
                    {
                        this.responseMessage
                                .setInfo("Ket qua XoSo "
                                        + LotteryTool.buildName(queryCode)
                                        + " se duoc gui den ban ngay khi he thong co kq chinh thuc."
                                        + " Soan tin "
                                        + queryCode
                                        + " gui 8785 de nhan kq trong 21 ngay.");
                    }
                    else
                    {
                        this.responseMessage
                                .setInfo("Ket qua XoSo "
                                        + LotteryTool.buildName(queryCode)
                                        + " se duoc gui den ban ngay khi he thong co kq chinh thuc."
                                        + " Soan tin "
                                        + queryCode.replaceFirst("XS", request.getCommandCode())
                                        + " gui 8785 de nhan kq trong 21 ngay.");
                    }
                }

                this.responseList.add(this.responseMessage);
            }

            // Returns after the optional confirmation; no result lookup is done for a wait
            // request.
            return this.responseList;
        }

        LotteryResult result = null;

        // if buffer timeout, then flush
        if (XSBuffer.isTimeout())
        {
            // Clears an expired buffer before it is read, so stale cached text is not served.
            XSBuffer.clear();
        }

        if (this.useLatestResult)
        {
            // Latest-result path: the cached text is used first, and the database is asked only on
            // a cache miss.
            this.responseInfo = XSBuffer.lookup(queryCode);

            if (this.responseInfo != null)
            {
                this.responseMessage = request.getResponse();
                this.responseMessage.setContentType(0);
                this.responseMessage.setMessageType(1);
                this.responseMessage.setInfo(this.responseInfo);

                this.responseList.add(this.responseMessage);

                return this.responseList;
            }
            else
            {
                if ("XSTD".equals(queryCode))
                {
                    result = lotteryResultDAO.getRowByXSTDOnLatestDate();
                }
                else
                {
                    result = lotteryResultDAO.getRowByCodeOnLatestDate(queryCode);
                }

                if (result != null)
                {
                    // Treats the result as today's only when its open date matches today's day,
                    // month and year.
                    DateTime openDate = DateTime.getInstance(result.getOpen_date());
                    if (Timer.getDay() == openDate.getDay() && Timer.getMonth() == openDate.getMonth()
                            && Timer.getYear() == openDate.getYear())
                    {
                        this.responseInfo = LotteryTool.buildResponseInfo(result);

                        // Only complete results are cached. Partial ones are rebuilt from the
                        // database on each request, so they can pick up newly published prizes.
                        if (result.hasFullResult())
                        {
                            logger.log("   Add to XSBuffer: code=" + queryCode);
                            XSBuffer.put(queryCode, this.responseInfo);

                            if ("XSTD".equals(queryCode))
                            {
                                // Starts at most one batch thread at a time, and only when
                                // requests are waiting, to answer them with this full text.
                                if (waitQueue.size() > 0 && !isProcessing(this))
                                {
                                    (new RequestBatchThread(this, this.responseInfo)).start();
                                }

                                this.responseMessage = request.getResponse();
                                this.responseMessage.setContentType(0);
                                this.responseMessage.setMessageType(0);
                                this.responseMessage.setInfo(this.responseInfo);

                                // Adds an extra copy of the full result under command code XSMBC,
                                // addressed to a fixed number. The sender's own reply is still
                                // added at the end of the method.
                                this.responseMessage.setCommandCode("XSMBC");
                                this.responseMessage.setReceiverNumber("84900000000");
                                this.responseMessage.setSenderNumber("84900000000");

                                this.responseList.add(this.responseMessage);
                            }
                        }
                        else
                        { // does not have full result
                            if ("XSTD".equals(queryCode) && result.hasFullResultButSpecial())
                            {
                                // Parks the request until the special prize is out and returns an
                                // empty list, so run() sends nothing for it now.
                                waitQueue.enqueue(request);
                                return this.responseList;
                            }
                            else if (!request.is1000orLess())
                            {
                                // Besides the partial answer built at the end, the sender is
                                // registered to receive the official result. Requests flagged by
                                // is1000orLess are not registered.
                                logger.log("   KQ chua chinh thuc --> to CHO!");
                                lotteryQueueDAO.insertRow(request.getSenderNumber(), request.getServiceNumber(),
                                        queryCode, this.lotteryCode, request.getRequestId());
                            }
                            else
                            {
                                logger.log("   KQ chua chinh thuc!");
                            }
                        }
                    }
                    else
                    { // latest result is from an earlier day
                        // Before 16:00, an earlier day's result is cached and still answered. From
                        // 16:00 it is answered but not cached.
                        if (Timer.getHour() < 16)
                        {
                            this.responseInfo = LotteryTool.buildResponseInfo(result);

                            logger.log("   Add to XSBuffer: code=" + queryCode);
                            XSBuffer.put(queryCode, this.responseInfo);
                            // Marks the buffer with a day other than today, so the CHO path's
                            // same-day check does not serve this older result.
                            XSBuffer.setDay(Timer.getDay() - 1); // just go to buffer, not offer latest result
                        }
                    }
                }
                else
                {
                    logger.error(queryCode + ":  lay kq ngay moi nhat, tra ve null");
                }
            }
        }
        else
        {
            // Specific-date path; dayText and monthText are already padded at this point, for
            // example "05/03/2012".
            String openDate = new StringBuffer().append(dayText).append("/").append(monthText).append("/").append(
                    yearText).toString();

            if ("XSTD".equals(queryCode))
            {
                result = lotteryResultDAO.getRowByXSTDOnDate(openDate);
            }
            else
            {
                result = lotteryResultDAO.getRowByCodeOnDate(queryCode, openDate);

                // When a province has no row for the date, this checks whether the province draws
                // on that weekday at all.
                if (result == null)
                {
                    LotteryCompany lotteryCompany = LotteryTool.getLotteryCompany(queryCode);

                    if (lotteryCompany != null)
                    {
                        // Calendar numbers the days Sunday=1 through Saturday=7. Sunday maps to
                        // "CN" and the other days keep their number, so Tuesday gives "3".
                        int weekDay = this.dateValue.getCalendar().get(Calendar.DAY_OF_WEEK);
                        this.weekDayCode = weekDay == Calendar.SUNDAY ? "CN" : new StringBuffer().append(weekDay)
                                .toString();

                        // A weekday code missing from the company's open days means no draw
                        // happened that day. For example, open days "3-6" are shown as "thu 3,6".
                        if (lotteryCompany.getOpen_days().toString().indexOf(this.weekDayCode) < 0)
                        {
                            // the company does not draw on this weekday
                            String lotteryRegion = LotteryTool.buildName(queryCode);

                            String strDayOfWeek = this.weekDayCode;
                            if (this.weekDayCode.length() == 1)
                            {
                                strDayOfWeek = "Thu " + strDayOfWeek;
                            }
                            else if (this.weekDayCode.equals("CN"))
                            {
                                strDayOfWeek = "ChuNhat";
                            }
                            String openDaysText = lotteryCompany.getOpen_days().replaceAll("-", ",");
                            String strOpenDays = null;
                            if ("CN".equals(openDaysText))
                            { // SUNDAY only
                                strOpenDays = "Chu nhat";
                            }
                            else
                            {
                                strOpenDays = "thu " + openDaysText;
                            }

                            this.responseInfo = strDayOfWeek + ", " + openDate + " ko co Kq XoSo " + lotteryRegion
                                    + ".\n" + "XoSo " + lotteryRegion + " mo thuong cac ngay " + strOpenDays
                                    + " hang tuan.\n" + "Dang ky nhan KQ lan quay tiep theo,soan:\n" + queryCode
                                    + " CHO\n\nDT: 1900000002";

                            this.responseMessage = request.getResponse();

                            this.responseMessage.setContentType(0);
                            // This and the no-result reply below that suggests CHO both use
                            // message type 24.
                            this.responseMessage.setMessageType(24);
                            this.responseMessage.setInfo(this.responseInfo);

                            this.responseList.add(this.responseMessage);

                            return this.responseList;
                        }
                    }
                }
            }
        }

        if (dayText.length() == 1)
        {
            dayText = new StringBuffer("0").append(dayText).toString();
        }

        if (monthText.length() == 1)
        {
            monthText = new StringBuffer("0").append(monthText).toString();
        }

        // A result found by any path above is formatted here, including an earlier day's result
        // from the latest-result path.
        if (null != result)
        {
            this.resultCode = result.getCode();
            this.messageType = 1;
            this.responseInfo = LotteryTool.buildResponseInfo(result);
        }
        else
        {
            String lotteryTitle = null;
            if ("XSTD".equals(queryCode))
            {
                this.resultCode = "XSTD";
                lotteryTitle = "Mien Bac";
            }
            else
            {
                this.resultCode = queryCode;
                lotteryTitle = LotteryTool.buildName(this.resultCode);
            }

            String date = new StringBuffer().append(dayText).append("/").append(monthText).append("/").append(
                    yearText).toString();

            this.responseInfo = lotteryTitle + " ngay " + date;
            // No result found: if the date is today and the service number has no "1900", the
            // sender is registered for delivery. Otherwise the reply suggests sending CHO.
            if (request.getServiceNumber().indexOf("1900") < 0
                    && (Timer.getDay() == Integer.parseInt(dayText)
                            && Timer.getMonth() == Integer.parseInt(monthText) && Timer.getYear() == Integer
                            .parseInt(yearText)))
            {
                lotteryQueueDAO.insertRow(request.getSenderNumber(), request.getServiceNumber(), queryCode,
                        this.lotteryCode, request.getRequestId());

                this.responseInfo += " chua co ket qua XoSo.\n"
                        + "Ban se nhan duoc kq ngay khi he thong co kq chinh thuc.\n";
                this.messageType = 1;
            }
            else
            {
                this.responseInfo += " chua co ket qua XoSo.\n"
                        + "De dang ky KQ cua lan quay tiep theo,soan:\n" + this.resultCode + " CHO\n\n";
                this.messageType = 24;
            }

            // Every no-result reply ends with the subscription hint for resultCode.
            this.responseInfo += "Soan: " + this.resultCode + " gui 8785 de dang ky nhan kq trong 21 ngay";

        }

        // The sender's reply is always added last, after any XSMBC copy added above.
        this.responseMessage = request.getResponse();
        this.responseMessage.setContentType(0);
        this.responseMessage.setMessageType(this.messageType);
        this.responseMessage.setInfo(this.responseInfo);

        this.responseList.add(this.responseMessage);

        return this.responseList;
    }

    /**
     * Same-package accessors for the private batch state: the running flag, the wait queue and the
     * logger.
     */
    static boolean isProcessing(XSProcessor xsProcessor)
    {
        return xsProcessor.jobRunning;
    }

    static void setProcessing(XSProcessor xsProcessor, boolean isRunning)
    {
        xsProcessor.jobRunning = isRunning;
    }

    static Queue getWaitQueue(XSProcessor xsProcessor)
    {
        return xsProcessor.waitQueue;
    }

    static Logger getLogger(XSProcessor xsProcessor)
    {
        return xsProcessor.logger;
    }
}
