/*
 * Answers lottery-result SMS requests taken from a request queue: run loops while the server is
 * running, passes each request to processRequestALL and puts every returned reply on the response
 * queue. processRequestALL sends stop requests and requests that fail is1000orLess to an
 * XSDKALLProcessor, and forwards requests mentioning "mn"/"mt" or "tt" to a named queue when one
 * is configured. Other requests get their replies from buildResponses; afterwards the command
 * code, receiver and service numbers in each reply are rewritten. buildResponses reads a region
 * code and an optional day, month and year from the text, then answers from the XSBuffer cache or
 * LotteryResultDAO, or registers the sender in the lottery queue for a later result. Per-request
 * state lives in instance fields that each call overwrites, so calls on one instance must not
 * overlap, while pendingRecords and lastClearDay are static and shared by all instances.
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

public class XSALLProcessor extends Processor
{
	private Logger logger = null;
	private LotteryResultDAO lotteryResultDAO = null;
	private LotteryQueueDAO lotteryQueueDAO  = null;
	/**
	 * Receives requests that contain a stop word or fail is1000orLess; its replies still pass
	 * through the rewrite loop in processRequestALL.
	 */
	private XSDKALLProcessor xsdkProcessor = null;
	
	/**
	 * Holds XSTD requests whose stored result lacks only the special prize; once a full XSTD
	 * result is cached and this queue is not empty, an AllResponseThread is started with this
	 * processor.
	 */
	private Queue waitQueue = new MOQueue ("xs_wait_queue");
	
	/**
	 * Emptied at most once per day, by the first non-wait request at hour 16 or later, with
	 * lastClearDay recording which day that was.
	 */
	private static Vector pendingRecords = new Vector();
	private static int lastClearDay = 0;
	/**
	 * Result of the current processRequestALL call; every branch that does not return null sets it
	 * before the rewrite loop reads it.
	 */
	private Collection responses = null;
	
	/**
	 * The first digit and the last two digits of a reply's service number, used to rewrite numbers
	 * in the reply text.
	 */
	private String serviceFirstDigit = null; 
	private String serviceLastDigits = null;
	private String lowerInfo = null;
	private Queue targetQueue = null;
	/**
	 * Parse results for one request; buildResponses resets them at its start so values from the
	 * previous request do not carry over.
	 */
	private String requestCode = null;
	private String parsedInfo = null;
	private String resultCode = null;
	private String responseInfo = null;
	private String requestDay = null;
	private String requestMonth = null;
	private String requestYear = null;
	private DateTime requestDate = null;
	private String dayOfWeekCode = null;
	private int messageType = 0;
	/**
	 * Set when a token contains "cho" or "ch0"; the sender is then registered for a later result
	 * instead of being answered now.
	 */
	private boolean waitRequested = false;
	/**
	 * Stays true until a day number is parsed; an out-of-range month or year after a valid day
	 * sets it back to true.
	 */
	private boolean useLatestResult = true;
	private SMSResponse response = null;
	/**
	 * A new Vector is made for each buildResponses call and returned to the caller.
	 */
	private Vector responseList = null;

	/**
	 * Takes the response queue from Server and sets no request queue; run needs getRequestQueue to
	 * return one before it can work.
	 */
	public XSALLProcessor ()
	{
		super ();
		setResponseQueue (Server.getResponseQueue ());
		lotteryResultDAO = new LotteryResultDAO ();
		lotteryQueueDAO = new LotteryQueueDAO ();	
		logger = new Logger (this.getClass().getName());
		xsdkProcessor = new XSDKALLProcessor ();
	}
	
	/**
	 * Same setup as the no-argument constructor, but both queues come from the caller.
	 */
	public XSALLProcessor (Queue requestQueue, Queue responseQueue) 
	{
		super ();
		setRequestQueue (requestQueue);
		setResponseQueue (responseQueue);
		lotteryResultDAO = new LotteryResultDAO ();
		lotteryQueueDAO = new LotteryQueueDAO();
		logger = new Logger (this.getClass().getName());
		xsdkProcessor = new XSDKALLProcessor ();
	}	

	/**
	 * A null result means the request was forwarded to another queue, so nothing is enqueued. A
	 * DBException rebuilds the DB pool and the loop moves on to the next request; any other
	 * exception is logged and that request is dropped.
	 */
	public void run() 
	{
		Collection responseList = null;
	
		while (Server.isRunning()) 
		{
			try 
			{
				SMSRequest request = (SMSRequest) getRequestQueue().dequeue();	
				if ((responseList = processRequestALL(request)) == null) 
					continue;

				Iterator i = responseList.iterator();
				while (i.hasNext()) 
					getResponseQueue().enqueue(i.next());	
				 
				// Short pause after each answered request; a forwarded request skips it through
				// the continue.
				sleep(1);
			} 
			catch (DBException e){
				logger.error( "run: " + e.getMessage());
				Server.rebuildDBPool();		
			}
			catch (Exception e){
				logger.error(e);		
			}
		}
	}
	
	/**
	 * Returns null only when the request was placed on another processor's queue; otherwise it
	 * returns the replies from XSDKALLProcessor or buildResponses after rewriting them.
	 */
	public Collection processRequestALL ( SMSRequest request ) 
	{
		lowerInfo = request.getInfo().toLowerCase ();
		// indexOf > 0 needs the word after the first character; for example, in "xs mn" the index
		// of "mn" is 3, so it matches.
		if ( lowerInfo.indexOf ("stop") > 0 || lowerInfo.indexOf ("st0p") > 0 
			|| !request.is1000orLess() )
		{
			responses = xsdkProcessor.processRequest (request);	
		}
		else
		{			
			if (lowerInfo.indexOf ("mn") > 0 || lowerInfo.indexOf ("mt") > 0) 
			{
				// The XSMN queue is preferred; XSMT is looked up only when no XSMN queue is
				// configured.
				targetQueue = (Queue) ProcessorConfig.queuesByName.get("XSMN");
				if (targetQueue == null) //sang ca he thong xs mien trung
					targetQueue = (Queue) ProcessorConfig.queuesByName.get("XSMT");
				if (targetQueue != null) 
				{
					// The receiving queue's processor answers the request, so returning null tells
					// run to enqueue nothing.
					targetQueue.enqueue (request);
					return null;
				}				
				responses = buildResponses (request); // not configured: answer here, not with the last request's replies
			}
			else
			{
				if (lowerInfo.indexOf ("tt") > 0) 
				{			
					targetQueue = (Queue) ProcessorConfig.queuesByName.get("XSTT");
					if (targetQueue != null) 
					{
						targetQueue.enqueue (request);
						return null;
					}				
					responses = buildResponses (request); // not configured: answer here, not with the last request's replies
				}
				else
					responses = buildResponses (request);
			}		
		}
		
		//revise XS 
		Iterator i = responses.iterator();	
		// Changes each reply in place; the same objects are returned, so the caller sees the new
		// text and receiver.
		while ( i.hasNext() ) 
		{
			response = (SMSResponse) i.next();
			responseInfo = response.getInfo ();
					
			// For commands other than XS, every "XS" in the text takes the command code; for
			// example, command "KQ" turns "XSTD" into "KQTD".
			if (!"XS".equals(request.getCommandCode())) 
			{//phien ban khac XS
				responseInfo = responseInfo.replaceAll ("XS", request.getCommandCode());
			}				
		
			// A reply that carries a sender number different from its receiver is redirected to
			// that sender number.
			if (response.getSenderNumber() != null)
				if (!response.getReceiverNumber().equals(response.getSenderNumber())) 
					response.setReceiverNumber (response.getSenderNumber());
			// The dash test reads response.getInfo(), which is the text as it was before this loop
			// changed it, not responseInfo.
			if ( !response.getServiceNumber().endsWith("85") 
				&& response.getServiceNumber().indexOf("1900") < 0 
				&& response.getInfo().indexOf("-") < 0 )
			{			
				// Needs a service number of at least two characters. For example, service number
				// 7055 gives first digit 7 and last digits 55, so "8185" becomes "7155" and "8x85"
				// becomes "7x55".
				serviceFirstDigit = response.getServiceNumber().substring(0,1);
				serviceLastDigits = response.getServiceNumber().substring(response.getServiceNumber().length()-2);
				responseInfo = responseInfo.replaceAll ("8085", serviceFirstDigit+"0"+serviceLastDigits);
				responseInfo = responseInfo.replaceAll ("8185", serviceFirstDigit+"1"+serviceLastDigits);
				responseInfo = responseInfo.replaceAll ("8385", serviceFirstDigit+"3"+serviceLastDigits);
				responseInfo = responseInfo.replaceAll ("8585", serviceFirstDigit+"5"+serviceLastDigits);
				responseInfo = responseInfo.replaceAll ("8785", serviceFirstDigit+"7"+serviceLastDigits);
				responseInfo = responseInfo.replaceAll ("8x85", serviceFirstDigit+"x"+serviceLastDigits);		
			}
			response.setInfo(responseInfo);
		}
		
		return responses;
	}

			
	/**
	 * Normalises the text, finds a region code, reads date tokens, fills in missing date parts
	 * from Timer and maps alias codes. It then answers from wait registration, the cache or the
	 * database, with fallback texts when no result exists. If no region code is found, the reply
	 * is a help message with message type 21.
	 */
	private Collection buildResponses (SMSRequest request) 
	{
		requestCode = null;
		parsedInfo = null;
		resultCode = null;
		responseInfo = null;
		requestDay = null;
		requestMonth = null;
		requestYear = null;
		dayOfWeekCode = null;
		waitRequested = false;
		useLatestResult = true;
		responseList = new Vector();
		
		// When the filtered text does not start with XS or SX, the command code's length is cut
		// from its front; for example, command "KQ" and text "KQ HN" leave "HN", which becomes
		// "XSHN" below.
		parsedInfo = LotteryTool.filterRequestInfo (request.getInfo());
		if ( !parsedInfo.startsWith("XS") && !parsedInfo.startsWith("SX")) 
		{
			//sX0' ket qua ha noi'
			parsedInfo = parsedInfo.substring (request.getCommandCode().length()).trim();
		}	
		else
		{
			request.setCommandCode("XS");
		}
		// SX and XX are treated as XS, so the text always ends up starting with exactly one "XS".
		if (parsedInfo.startsWith("SX") || parsedInfo.startsWith("XX") || parsedInfo.startsWith("XS")) 
			parsedInfo = (new StringBuffer("XS")).append(parsedInfo.substring(2).trim()).toString();
		else
			parsedInfo = (new StringBuffer("XS")).append(parsedInfo).toString();
			
		// Up to three code lookups: on the text as given, after repairInfo, and after a second
		// repairInfo followed by repairInfo2.
		requestCode = LotteryTool.getRequestCode (parsedInfo);
		if (requestCode == null || requestCode.equals("")) 
		{
			parsedInfo = LotteryTool.repairInfo (parsedInfo);
			requestCode = LotteryTool.getRequestCode (parsedInfo);
		}			
		if (requestCode == null || requestCode.equals("")) 
		{
			parsedInfo = LotteryTool.repairInfo (parsedInfo);
			parsedInfo = LotteryTool.repairInfo2 (parsedInfo);
			requestCode = LotteryTool.getRequestCode (parsedInfo);
		}
		
		// lookup by province/city name
		if (requestCode == null || requestCode.equals("")) 
		{
			String tmpCode = LotteryTool.getCodeByName (parsedInfo);
			// A name match is accepted only if it has at least four characters and passes
			// isValidCode; the code is then put in front so that the substring below removes it
			// again.
			if (tmpCode != null && tmpCode.length()>=4 && LotteryTool.isValidCode (tmpCode)) 
			{
				requestCode = tmpCode;
				parsedInfo = (new StringBuffer(requestCode)).append(parsedInfo).toString();
			}
		}			
		//------------------------------------------	
		if (requestCode != null && !requestCode.equals(""))
		{
			parsedInfo = parsedInfo.substring (requestCode.length()); // eg: "TG","XS ","XSHCM","DN" !
		 	parsedInfo = parsedInfo.toLowerCase();
		 	// Tokens are read in order. A non-numeric token holding cho or ch0 sets wait mode, and
		 	// numeric tokens fill the day, then the month, then the year. Parsing stops at the
		 	// first out-of-range number or at a fourth number.
		 	Collection tokens = StringTool.parseStringEx (parsedInfo);
			try 
		 	{		 
		 		String token = null;
		 		String num = null;
		 		Iterator i = tokens.iterator();
				while (i.hasNext()) 
				{
					token = (String) i.next();
					// The letter o is read as zero, so "1o" parses as 10; this also turns "cho"
					// into "ch0", which the check below covers.
					num = token.replaceAll ("o","0");
					if (!StringTool.isNumberic(num)) 
					{
						if (num.indexOf ("ch0") >=0 || num.indexOf ("cho") >=0) 
						{
							waitRequested = true;
							break;
						}
					}
					else
					{
						if (requestDay == null) 
						{
							// A first number above 31 stops parsing with no day set, so the latest
							// result is used.
							int day = Integer.parseInt (num);
							if (day <= 31) 
							{
								useLatestResult = false;
								requestDay = (new StringBuffer()).append (day).toString();
							}
							else
							{
								break;
							}
						}
						else if (requestMonth == null) 
						{
							int month = Integer.parseInt (num);
							if (month <= 12) 
							{
								requestMonth = (new StringBuffer()).append (month).toString();
							}					
							else
							{
								// An invalid month goes back to the latest result, but requestDay
								// stays set and still drives the date filling below.
								useLatestResult = true;
								break;
							}
						}
						else if (requestYear == null) 
						{
							int year = Integer.parseInt (num);
							// Accepts any year up to ten past the current one, so short forms
							// pass; "09" parses to 9, which is widened to "2009" further down.
							if (year <= Timer.getYear()+10) 
							{
								requestYear = (new StringBuffer()).append(year).toString();;
							}
							else
							{
								useLatestResult = true;
								break;
							}
						}
						else
							break;
					}					
				}				
		 	}
		 	catch (Exception e)
		 	{
		 		// A parse failure, such as a number too large for int, ends the token loop; the
		 		// parts already filled are kept.
		 		logger.error ("processXSRequest: " + e.getMessage());
		 	}

			// No day given: today's date is used.
			if (requestDay == null)
			{						
				requestDay = (new StringBuffer()).append(Timer.getDay()).toString();
				requestMonth = (new StringBuffer()).append(Timer.getMonth()).toString();						
				requestYear = (new StringBuffer()).append(Timer.getYear()).toString();										
			}	
			else if (requestMonth == null) // dau` th'/10
			{
				// In the first three days of a month, a two-digit day means last month, and
				// January rolls back to December of the previous year; for example, on 2 January,
				// "28" gives 28/12 of last year.
				if (Timer.getDay() <= 3 && requestDay.length()==2)
				{
					if (Timer.getMonth() == 1)
					{
						requestMonth = "12";
						requestYear = (new StringBuffer()).append(Timer.getYear()-1).toString();
					}
					else
					{
						requestMonth = (new StringBuffer()).append(Timer.getMonth()-1).toString();
						requestYear = (new StringBuffer()).append(Timer.getYear()).toString();					
					}								
				}
				else
				{
					requestMonth = (new StringBuffer()).append(Timer.getMonth()).toString();
					requestYear = (new StringBuffer()).append(Timer.getYear()).toString();					
				}							
			}
			else if (requestYear == null) // dau` 3512
			{
				// December asked for in January means last year; any other month means this year.
				if ("12".equals(requestMonth) && Timer.getMonth() == 1)
					requestYear = (new StringBuffer()).append(Timer.getYear()-1).toString();
				else
					requestYear = (new StringBuffer()).append(Timer.getYear()).toString();
			}
			// Pads the day and month to two digits and widens short years: day "5" becomes "05",
			// year "9" becomes "2009" and year "12" becomes "2012".
			if (requestDay.length() == 1) 
				requestDay = (new StringBuffer("0")).append(requestDay).toString();								
			if (requestMonth.length() == 1) 
				requestMonth = (new StringBuffer("0")).append(requestMonth).toString();							
			if (requestYear.length() == 1) 
				requestYear = (new StringBuffer("200")).append(requestYear).toString();
			else if (requestYear.length() == 2) 
				requestYear = (new StringBuffer("20")).append(requestYear).toString();
							
			requestDate = DateTime.getInstance (
				Integer.parseInt(requestYear), 
					Integer.parseInt(requestMonth), Integer.parseInt(requestDay));
						
			//buildings variables -----------------------------------------------------------------
			String code = requestCode;
			// Maps alias codes to the code under which results and cache entries are stored; other
			// codes pass through unchanged.
			if ("XSMB".equals(requestCode))
				code = "XSTD";
			else if ("XSTP".equals(requestCode))
				code = "XSHCM";
			else if ("XSHUE".equals(requestCode))
				code = "XSTTH";		
			else if ("XSBR-VT".equals(requestCode) || "XSBRVT".equals(requestCode))
				code = "XSVT";
			else if ("XSBDI".equals(requestCode))
				code = "XSBDH";
			else if ("XSSB".equals(requestCode))
				code = "XSBD";				
			else if ("XSLD".equals(requestCode))
				code = "XSDL";
			else if ("XSTRV".equals(requestCode))
				code = "XSTV";
			// XSBT: Ben Tre on day-of-week 3, Binh Thuan on day-of-week 5 (of the date asked for)
			else if ("XSBT".equals(requestCode))
			{ 
				// In Calendar.DAY_OF_WEEK, 3 is Tuesday and 5 is Thursday; any other weekday gets
				// a help reply listing the two codes instead of a result.
				int dayOfTheWeek = requestDate.getCalendar().get(Calendar.DAY_OF_WEEK);
				if (dayOfTheWeek == 3)
				{
					code = "XSBTR";
				}
				else if (dayOfTheWeek == 5)
				{
					code = "XSBTH";
				}			
				else
				{
					response = request.getResponse();
					response.setContentType (0);
					response.setMessageType (1);
					response.setInfo ("Lay ket qua XoSo Ben Tre, soan: XSBTR"
						+"\nXoSo Binh Thuan, soan: XSBTH\nGui den: 8185\n\n"	
						+"KQXS cac tinh Mien nam: XSMN\nKQXS cac tinh Mien Trung: XSMT\nGui den: 8285"); 
					responseList.add (response);
					return responseList;				
				}				
			}		
			
			// Wait mode: from 16:00 to 19:59, if the cache day is today, a cached result is sent
			// at once. Otherwise the request is stored in the lottery queue and, unless the
			// service number contains 1900, an acknowledgement is sent.
			if (waitRequested) 
			{
				if (XSBuffer.getDay() == Timer.getDay() 
					&& Timer.getHour() >=16 && Timer.getHour() <= 19) 
				{				
					responseInfo = XSBuffer.lookup (code);
					if (responseInfo != null) 
					{
						response = request.getResponse();
						response.setContentType (0);
						response.setMessageType (1);
						response.setInfo (responseInfo);
						responseList.add (response);	
						return responseList;
					}
				}
				logger.log(" --> add 2 lottery_queue");
				// Registration happens even when no reply is built, so a 1900 request returns an
				// empty list but is still queued.
				lotteryQueueDAO.insertRow (request.getSenderNumber (), request.getServiceNumber(), code, request.getCommandCode(), request.getRequestId());
				if (request.getServiceNumber().indexOf("1900") < 0)
				{					
					response = request.getResponse();
					response.setContentType (0);
					response.setMessageType (1);					
					
					String dateInfo = null;
					if ("XSTD".equals(code))
					{
						// For XSTD after 19:59, the acknowledgement names tomorrow's date.
						if (Timer.getHour() <= 19) 
							dateInfo = (new StringBuffer())
								.append(Timer.getDay()).append("/")
									.append(Timer.getMonth()).append("/")
										.append(Timer.getYear()).toString();
						else
						{
							DateTime nextDay = DateTime.getNextDay (Timer.getDay() , Timer.getMonth(), Timer.getYear());
							dateInfo = (new StringBuffer())
								.append(nextDay.getDay()).append("/")
									.append(nextDay.getMonth()).append("/")
										.append(nextDay.getYear()).toString();
						}
						response.setInfo ((new StringBuffer("Ket qua XoSo MienBac ngay "))
							.append(dateInfo).append(" se duoc gui den ban ngay khi he thong co kq chinh thuc. Soan tin XSTD gui 8785 de nhan kq trong 20 ngay.").toString());											
					}
					else
					{
						// replaceFirst turns the code into the request's own command form; for
						// example, XSHCM with command KQ becomes KQHCM.
						response.setInfo ((new StringBuffer("Ket qua XoSo "))
							.append(LotteryTool.buildName(code)).append(" se duoc gui den ban ngay khi he thong co kq chinh thuc. Soan tin ")
								.append(code.replaceFirst("XS", request.getCommandCode()))
									.append(" gui 8785 de nhan kq trong 20 ngay.").toString());					
					}								
					responseList.add (response);
				}			
				return responseList;					
			}
			else
			{
				// Each isTimeout call also adds to the cache's call counter, so every non-wait
				// request moves the cache closer to being cleared.
				if (XSBuffer.isTimeout()) // cache expires after 5 minutes or 50 checks
				{
					XSBuffer.clear (); 
				}
				
				if (lastClearDay != Timer.getDay() && Timer.getHour() >= 16)
				{				
					pendingRecords.clear();
					lastClearDay = Timer.getDay();
				}
			}
			
			LotteryResult lotteryResult = null;
			// Latest-result path: cache first, then the newest stored row. A row dated today is
			// cached only when it is complete; a row from an earlier day is cached before 16:00.
			if (useLatestResult) 
			{
				responseInfo = XSBuffer.lookup (code);
				if (responseInfo != null) 
				{
					response = request.getResponse();
					response.setContentType (0);
					response.setMessageType (1);
					response.setInfo (responseInfo);
					responseList.add (response);
					return responseList;
				}

				if ("XSTD".equals(code)) 
				{
					lotteryResult = lotteryResultDAO.getRowByXSTDOnLatestDate ();
				}
				else 
				{
					lotteryResult = lotteryResultDAO.getRowByCodeOnLatestDate (code);
				}			
				if (lotteryResult != null) 
				{	
					DateTime resultDate = DateTime.getInstance (lotteryResult.getOpen_date());						
					if (Timer.getDay() == resultDate.getDay() 
						&& Timer.getMonth() == resultDate.getMonth() 
							&& Timer.getYear() == resultDate.getYear())
					{
						responseInfo = LotteryTool.buildResponseInfo (lotteryResult);	
						if (lotteryResult.hasFullResult()) 
						{
							logger.log("   Add to XSBuffer: code="+code);
							XSBuffer.put (code, responseInfo); //dua vao Buffer
							// Whenever a full XSTD text is cached and held requests exist, a
							// thread is started with this processor and that text.
							if ("XSTD".equals(code) && waitQueue.size() > 0 ) 
							{		
								new AllResponseThread(this,responseInfo).start();
							}
						}												
						else //chua co du kq
						{	
							// Only XSTD holds partial results back. Any other partial row, or an
							// XSTD row missing more than the special prize, falls through and is
							// sent as built below.
							if ("XSTD".equals(code)) 
							{ //cho minh le thoi											
								if (lotteryResult.hasFullResultButSpecial())
								{									
									// The held request gets an empty list, so run sends nothing
									// for it now.
									waitQueue.enqueue (request);
									logger.log("   Doi co du KQ thi tra ve ["+waitQueue.size()+"]");
									return responseList; 			 					
								}
								else
								{
									logger.log("   KQ chua chinh thuc!");
								}								
							}
						}
					}
					else
					{
						if (Timer.getHour() < 16) //dam bao luc nao cung co kq lan quay gan nhat
						{
							responseInfo = LotteryTool.buildResponseInfo (lotteryResult);
							XSBuffer.put (code, responseInfo); //dua vao Buffer
							// Setting the cache day to yesterday means the wait-mode check, which
							// needs the cache day to equal today, will not serve this older
							// result.
							XSBuffer.setDay(Timer.getDay()-1);
						}
					}
				}
				else
				{
					logger.error (code + ":  lay kq ngay moi nhat, tra ve null");
				}												
			}
			else //NSD Requests: Xoso Ha Noi 16/02/09
			{					
				// The day and month are already padded, so the date reads like 05/03/2009.
				StringBuffer requestDateInfo = (new StringBuffer(requestDay)).append("/")
					.append(requestMonth).append("/").append(requestYear);
				if ("XSTD".equals(code)) 
				{
					lotteryResult = lotteryResultDAO.getRowByXSTDOnDate (requestDateInfo.toString());
				}
				else
				{
					lotteryResult = lotteryResultDAO.getRowByCodeOnDate (code, requestDateInfo.toString());
					
					// When no row exists and the company does not draw on the requested weekday,
					// the reply has message type 24 and lists its draw days.
					if (lotteryResult == null) 
					{
						LotteryCompany lotteryCompany = LotteryTool.getLotteryCompany (code);
						if (lotteryCompany != null) 
						{
							int theDayOfWeek = requestDate.getCalendar().get (Calendar.DAY_OF_WEEK);						
							// Sunday is coded CN and other days by their Calendar number from 2 to
							// 7; the check is a substring search in the open-days text.
							dayOfWeekCode = (theDayOfWeek == Calendar.SUNDAY)? "CN": ""+theDayOfWeek;
							if (lotteryCompany.getOpen_days().toString().indexOf(dayOfWeekCode) < 0) //khong mo ngay theo yeu cau
							{
								String areaName = LotteryTool.buildName (code);
								//=======================================================
								String thu = dayOfWeekCode;
								if (dayOfWeekCode.length()==1)
								{
									thu = (new StringBuffer("Thu ")).append(thu).toString();
								}
								else if (dayOfWeekCode.equals("CN"))
								{
									thu = "ChuNhat";
								}
								// Dashes become commas; for example, open days "3-6" give "thu
								// 3,6".
								String listDays = lotteryCompany.getOpen_days().replaceAll ("-", ",");
								if ("CN".equals(listDays))
								{
									listDays = "Chu nhat";
								}
								else
								{
									listDays = (new StringBuffer("thu ")).append(listDays).toString();
								}
								
								//=======================================================
								responseInfo = (new StringBuffer(thu))
									.append(", ").append(requestDateInfo.toString())
									.append(" ko co Kq XoSo ").append(areaName).append(".\n")
									.append("XoSo ").append(areaName).append(" mo thuong cac ngay ")
									.append(listDays).append(" hang tuan.\n")
									.append("Dang ky nhan Kq lan quay tiep theo,soan:\n")
									.append(code).append(" CHO\n\nHoTro: 1900123456").toString();							
								response = request.getResponse();
								response.setContentType (0);
								response.setMessageType (24);
								response.setInfo (responseInfo);
								responseList.add (response);
								return responseList;
							}
						}
					}
				}			
			}		
			
			if (requestDay.length() == 1)
				requestDay = (new StringBuffer("0")).append(requestDay).toString();					
			if (requestMonth.length() == 1)
				requestMonth = (new StringBuffer("0")).append(requestMonth).toString();
			
			//render response ---------------------------------------------------------------
			if (lotteryResult != null)
			{
				// When a row exists, the reply is its built text with message type 1, whether or
				// not the result is complete.
				resultCode = lotteryResult.getCode();
				messageType = 1;
				responseInfo = LotteryTool.buildResponseInfo (lotteryResult);									
			}
			else
			{
				// No row: for today's date on a number without 1900, the sender is queued and told
				// the result will follow (type 1); otherwise the reply explains how to register
				// with CHO (type 24).
				String areaName = null;
				if ("XSTD".equals(code)) 
				{					
					resultCode = "XSTD";
					areaName = "Mien Bac";
				}
				else
				{
					resultCode = code;
					areaName = LotteryTool.buildName (resultCode);
				}
				responseInfo = ((new StringBuffer(areaName)).append(" ngay ").append(new StringBuffer(requestDay)
					.append("/").append(requestMonth).append("/")
						.append(requestYear).toString()).toString());			
				if (request.getServiceNumber().indexOf("1900") < 0
					&& Timer.getDay() == Integer.parseInt(requestDay) 
						&& Timer.getMonth() == Integer.parseInt(requestMonth) 
							&& Timer.getYear() == Integer.parseInt(requestYear))
				{				
					lotteryQueueDAO.insertRow (request.getSenderNumber (), request.getServiceNumber(), code, request.getCommandCode(), request.getRequestId());
					responseInfo = responseInfo + " chua co ket qua XoSo.\n"
						+"Ban se nhan duoc kq ngay khi he thong co kq chinh thuc.\n";
					messageType = 1;
				}
				else
				{
					responseInfo = responseInfo + " chua co ket qua XoSo.\n"
						+ "De dang ky nhan ket qua cua lan quay tiep theo,soan:\n"
							+ resultCode+" CHO\n\n";
					messageType = 24;
				}
				responseInfo = responseInfo + "Soan tin "+resultCode+" gui 8785 de dang ky nhan kq trong 21 ngay";
			}	
					
			response = request.getResponse();
			response.setContentType (0);
			response.setMessageType (messageType);
			response.setInfo (responseInfo);						
			responseList.add (response);
			return responseList;
		}
		else 
		{
			// No code found: message type 21. From 16:00 the reply lists today's draws; before
			// that it shows the usage pattern built with the request's command code.
			response = request.getResponse();
			response.setContentType (0);
			response.setMessageType (21);
			if (Timer.getHour() >= 16) 
				response.setInfo(new StringBuffer("Ban nhan sai ma tinh!\n\n").append(LotteryTool.buildLotteryOpenToday()).toString());
			else
				response.setInfo(
					new StringBuffer("Lay KQ XoSo,soan:\n")
						.append(request.getCommandCode())
							.append(" <Tinh/TP>\nVidu: ")
								.append(request.getCommandCode())
									.append("MB \n\nDang ky KQ lan quay tiep theo, soan:\n") 
										.append(request.getCommandCode())
											.append(" <Tinh/TP> CHO\n\nLuu y tieng viet KO dau.")
												.toString());
			responseList.add (response);
			return responseList;
		}							
	}

	/**
	 * Static accessors that give package code an instance's wait queue and logger.
	 */
	static Queue getWaitQueue (XSALLProcessor processor)
	{
		return processor.waitQueue;
	}

	static Logger getLogger (XSALLProcessor processor)
	{
		return processor.logger;
	}
}
