/*
 * Follows football matches that are live or about to start, and turns waiting subscriptions into
 * SMS replies. run() executes once per process: it repeatedly asks FootballMatchDAO for matches
 * near the current time and, for each one, finds or starts a ChampionThread for its champion code
 * and starts a MatchThread unless that champion thread already tracks the match. It also reloads
 * CodeBuffer whenever that buffer reports a timeout. The package-level static accessors give the
 * thread classes access to this processor's logger, DAOs and reply method, and the reply method
 * rewrites command and service numbers inside the text before queueing it.
 */
package inet.sms.process;

import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.buffer.CodeBuffer;
import inet.db.bongda.wait.Wait;
import inet.db.bongda.wait.WaitDAO;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

public class BDScanProcessor extends Processor{
	private Logger logger = new Logger(getClass().getName());
	
	/**
	 * Champion-code to ChampionThread map shared by all instances and exposed through
	 * getChampionThreads; Hashtable makes individual get/put calls synchronized.
	 */
	private static Map championThreads = new Hashtable();
	
	private WaitDAO waitDAO = new WaitDAO();
	private FootballMatchDAO matchDAO = new FootballMatchDAO();
	
	/**
	 * Once set, later calls to run on any instance return immediately.
	 */
	private static boolean running = false;
	/**
	 * Static flag only read and written through isBusy/setBusy; nothing in this class changes it.
	 */
	private static boolean busy = false;
	/**
	 * Scratch fields overwritten on every reply; enqueueWaitReply is synchronized so concurrent
	 * callers do not mix their values.
	 */
	private SMSResponse response = null;
	private String servicePrefix = null;
	private String serviceSuffix = null;
	
	public BDScanProcessor(){
		setResponseQueue(Server.getResponseQueue());
	}
	
	public BDScanProcessor(Queue requestQueue, Queue responseQueue){
		setRequestQueue(requestQueue);
		setResponseQueue(responseQueue);
	}
	
	public void run(){
		if(running) return;
		running = true;
		
		// The first pass looks back 180 minutes to pick up matches already in progress at startup.
		scanMatches(180, 10);
		
		int cnt = 1;
		while(Server.isRunning()){
			try{				
				sleep(30000);
				
				// cnt starts at 1, so passes with cnt 1 to 5 scan a 10-minute window and the sixth
				// pass widens it to 120 minutes before resetting, giving five short scans for each
				// wide one.
				if(cnt > 5){
					scanMatches(120, 10);
					cnt = 1;
				}else{
					scanMatches(10, 10);
					cnt ++;
				}				
				
				// Each cycle waits 30 s before scanning, then 2 minutes if the champion/team
				// buffer had to be reloaded, otherwise 3 minutes.
				if(CodeBuffer.isTimeout()){
					CodeBuffer.loadChampionAndTeam();
					
					sleep(120000);
				}else sleep(180000);
			}catch(Exception e){
				// Errors are logged and the loop continues while the server runs.
				logger.error(e.getMessage());
				logger.error(e);
			}
		}
	}
	
	/**
	 * Window is given in minutes: _before back from now and _after ahead.
	 */
	private void scanMatches(int _before, int _after){		
		logger.log("Tim cac tran dau dang/se dien ra trong vong -" + _before + " --> +" + _after + " phut...");
		
		Collection result = matchDAO.findMatchesAroundNow(_before, _after);
		
		if(result == null || result.size() == 0){
			return;
		}
		
		logger.log("    Tim thay " + result.size() + " tran dau");
		
		Iterator iter = result.iterator();
		FootballMatch m = null;
		ChampionThread c = null;
		while(iter.hasNext()){
			m = (FootballMatch)iter.next();
			
			c = (ChampionThread)championThreads.get(m.getChampionCode());
			
			if(c == null){
				// A champion seen for the first time gets its own thread; for a known champion, a
				// match already in its live-match map is skipped so it is not followed twice.
				c = new ChampionThread(this, m.getChampionCode());
				c.start();
			}else{
				// a match already being followed is skipped
				if(c.getLiveMatches().get(m.getId()) != null) continue;
			}
			
			// Each new match gets its own thread, linked to this processor and to its champion
			// thread.
			if(c != null) new MatchThread(this, m, c).start();
			
			try{
				// Short pause between starting threads for consecutive matches.
				sleep(100);
			}catch(InterruptedException e){}
		}
	}
	
	/**
	 * Builds and queues one reply addressed back to the waiting subscriber; null or empty text
	 * queues nothing.
	 */
	private synchronized void enqueueWaitReply(Wait w, String s, int responseContentType){
		if(s == null || s.length() == 0){
		  return;
		}
		response = new SMSResponse();
		response.setCommandCode(w.getCommandCode());
		response.setSenderNumber(w.getMobileNumber());
		response.setReceiverNumber(w.getMobileNumber());
		response.setServiceNumber(w.getServiceNumber());
		response.setMobileOperator(SMSTool.buildMobileOperator(w.getMobileNumber()));
		response.setContentType(0);
		response.setMessageType(0);
		
		// For the football codes listed, "BET" in the text becomes "BD"; for any other code "BET"
		// becomes the code and "TIP" becomes "<code> TIP", e.g. code XX turns "TIP A" into "XX TIP
		// A". replaceAll takes regexes, but these patterns hold only letters and digits, so they
		// match literally.
		if("TIP".equals(response.getCommandCode())
				|| "TAI".equals(response.getCommandCode())
				|| "XIU".equals(response.getCommandCode())
				|| "KEO".equals(response.getCommandCode())
				|| "BD".equals(response.getCommandCode())){
			s = s.replaceAll("BET", "BD");
		}else{
			s = s.replaceAll("BET", response.getCommandCode());
			s = s.replaceAll("TIP", response.getCommandCode() + " TIP");
		}
		
		// adapt the service numbers in the text to the number of this reply
		if(!response.getServiceNumber().endsWith("85")){
			// A 3-character service number replaces every placeholder number outright.
			if(response.getServiceNumber().length() == 3){
				s = s.replaceAll("8085", response.getServiceNumber());
				s = s.replaceAll("8185", response.getServiceNumber());
				s = s.replaceAll("8285", response.getServiceNumber());
				s = s.replaceAll("8585", response.getServiceNumber());
				s = s.replaceAll("8785", response.getServiceNumber());
				s = s.replaceAll("8x85", response.getServiceNumber());
			}else{
				// Otherwise the first digit and last two digits of the reply's number surround the
				// placeholder's second character: for service number 6089, "8185" becomes "6189"
				// and "8x85" becomes "6x89".
				servicePrefix = response.getServiceNumber().substring(0, 1);
				serviceSuffix = response.getServiceNumber().substring(response.getServiceNumber().length()-2);
				s = s.replaceAll("8085", servicePrefix + "0" + serviceSuffix);
				s = s.replaceAll("8185", servicePrefix + "1" + serviceSuffix);
				s = s.replaceAll("8285", servicePrefix + "2" + serviceSuffix);
				s = s.replaceAll("8585", servicePrefix + "5" + serviceSuffix);
				s = s.replaceAll("8785", servicePrefix + "7" + serviceSuffix);
				s = s.replaceAll("8x85", servicePrefix + "x" + serviceSuffix);
			}
		}
		
		response.setInfo(s);
		// Replaces the content type 0 set above with the caller's value.
		response.setContentType(responseContentType);
		response.setRequestId(new BigDecimal(0));
		
		getResponseQueue().enqueue(response);
	}
	
	static Map getChampionThreads(){
		return championThreads;
	}
	
	/**
	 * Static accessors take the processor as an argument so other classes in this package can
	 * reach its private logger, DAOs and reply method.
	 */
	static Logger getLogger(BDScanProcessor p){
		return p.logger;
	}
	
	static FootballMatchDAO getMatchDAO(BDScanProcessor p){
		return p.matchDAO;
	}
	
	static WaitDAO getWaitDAO(BDScanProcessor p){
		return p.waitDAO;
	}
	
	static void replyWaitWithContent(BDScanProcessor p, Wait w, String s, int contentType){
		p.enqueueWaitReply(w, s, contentType);
	}
	
	/**
	 * Sends with content type 0.
	 */
	static void replyWait(BDScanProcessor p, Wait w, String s){
		p.enqueueWaitReply(w, s, 0);
	}
	
	static boolean isBusy(){
		return busy;
	}
	
	static void setBusy(boolean b){
		busy = b;
	}
}
