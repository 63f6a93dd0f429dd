/*
 * Starts one ResultFetchThread per lottery company open today, plus an XSTP fetch after XSHCM and
 * an XSMB fetch, when lottery or MT-subscription sending is enabled and a lottery database URL is
 * set. It then polls every three seconds until the three static pending vectors shared with those
 * threads are empty, or clears them and stops outside the allowed hours. Package-level static
 * accessors give the threads this sender's logger, DAOs and the shared vectors.
 */
package inet.sms.process;

import inet.db.dk.DKDAO;
import inet.db.lottery.LotteryCompany;
import inet.db.lottery.LotteryCompanyDAO;
import inet.db.lottery.LotteryQueueDAO;
import inet.db.lottery.LotteryResultDAO;
import inet.db.pool.DBConfig;
import inet.util.Logger;
import inet.util.Queue;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class XSDKnCHOSender extends Processor{
	private Logger logger = new Logger("XSDKnCHOSender");

	private DKDAO dkDao = new DKDAO();
	private LotteryResultDAO resultDao = new LotteryResultDAO();
	private LotteryQueueDAO queueDao = new LotteryQueueDAO();
	/**
	 * Static, so shared by every sender instance and fetch thread; the wait loop in run ends only
	 * once this and the two vectors below are empty.
	 */
	private static Vector pendingFetch = new Vector();
	private static Vector pendingDk = new Vector();
	private static Vector pendingCho = new Vector();
	public void run(){
		if (ProcessorConfig.xsDkEnabled <= 0
				&& ProcessorConfig.xsChoEnabled <= 0
				&& !ProcessorConfig.mtSubsEnabled)
			return;
		if (DBConfig.db_url_Lottery == null
				|| DBConfig.db_url_Lottery.length() < 0)
			return;
		try{
			LotteryCompanyDAO company = new LotteryCompanyDAO();
			Collection listCompany = company.findCompaniesOpenToday();
			if (listCompany != null){
				Iterator it = listCompany.iterator();
				while(it != null && it.hasNext()){
					LotteryCompany comp = (LotteryCompany)it.next();
					new ResultFetchThread(this, comp.getCode().trim()).start();
					// Staggers thread starts by 100 ms each.
					sleep(100);
					// An XSHCM company also triggers a separate XSTP fetch.
					if (comp.getCode().equalsIgnoreCase("XSHCM")){
						new ResultFetchThread(this, "XSTP").start();
						sleep(100);
					}
				}
			}
			// XSMB is fetched on every run, whatever the company list holds.
			new ResultFetchThread(this, "XSMB").start();
			for(;;){
				if (pendingFetch.size() <= 0
						&& pendingDk.size() <= 0
						&& pendingCho.size() <= 0)
					break;
				sleep(3 * 1000);
				// At hour 23 or 9, for example, pending work is dropped and the wait ends even if
				// fetches are unfinished.
				if (Timer.getHour() > 22
						|| Timer.getHour() < 10){
					pendingFetch.clear();
					pendingDk.clear();
					pendingCho.clear();
					break;
				}
			}
		}catch(Exception e){
			logger.error(e);
		}
	}
	
	public XSDKnCHOSender(){
		this.setResponseQueue(Server.getResponseQueue());
	}
	public XSDKnCHOSender(Queue requestQueue, Queue responseQueue){
		this.setRequestQueue(requestQueue);
		this.setResponseQueue(responseQueue);
	}

	// Accessors used by ResultFetchThread
	static Vector getPendingFetch(){
		return pendingFetch;
	}

	static Logger getLogger(XSDKnCHOSender sender){
		return sender.logger;
	}

	static LotteryResultDAO getResultDao(XSDKnCHOSender sender){
		return sender.resultDao;
	}

	static Vector getPendingCho(){
		return pendingCho;
	}

	static LotteryQueueDAO getQueueDao(XSDKnCHOSender sender){
		return sender.queueDao;
	}

	static Vector getPendingDk(){
		return pendingDk;
	}

	static DKDAO getDkDao(XSDKnCHOSender sender){
		return sender.dkDao;
	}

}
