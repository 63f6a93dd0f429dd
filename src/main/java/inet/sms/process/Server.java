/*
 * Boots the process: main loads configuration, registers a shutdown hook and starts the Server
 * thread, whose run brings up listeners, database pools, the main and response processors, the
 * network session and then each configured processor. All state is static and shared: the queues
 * created by the constructor, the running flag that processor loops poll, and the session manager
 * and server socket used by exit. exit clears running, stores queue data and closes the pools,
 * session and socket.
 */
package inet.sms.process;

import inet.app.Restarter;
import inet.db.pool.DBConfig;
import inet.db.pool.DBPool;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXData;
import inet.db.pool.LotteryDBPool;
import inet.db.pool.SmppDBPool;
import inet.sms.buffer.PrefixOwnerBuffer;
import inet.sms.network.NetworkConfig;
import inet.sms.network.SessionManager;
import inet.util.Logger;
import inet.util.MOQueue;
import inet.util.MTQueue;
import inet.util.Queue;

import java.io.IOException;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

import sms.monitor.MonitorAgent;
import sms.network.Session;

/**
 * Server class
 *
 *	- init global variables: requestQueue, responseQueue
 * 	
 */
public class Server extends Thread {
	// Loggers
	private static Logger logger = null;
	
	// State flags
	private static volatile boolean running = true;
	/**
	 * This is set only as run's last step, and exit checks it, so a shutdown before start-up
	 * completes stores and closes nothing.
	 */
	private static boolean started = false;
	
	// data members
	private static Queue requestQueue = null;
	private static Queue responseQueue = null;
	private static Queue toMTPartnerQueue = null;
	private static MonitorAgent monitorAgent = null;
	private static SessionManager sessionManager = null;
	private static ServerSocket serverSocket = null;
	public static boolean isRunning(){
		return running;
	}
	public static Queue getRequestQueue(){
		return requestQueue;
	}
	public static Queue getResponseQueue(){
		return responseQueue;
	}
	public static Queue getToMTPartnerQueue(){
		return null;
	}
	public static MonitorAgent getMonitorAgent(){
		return null;
	}
	public static SessionManager getSessionManager(){
		return sessionManager;
	}
	//Constructor functions
	public Server(){
		super();
		// The constructor assigns the static queues, so processors whose constructors call
		// getResponseQueue must be built after a Server instance exists; main constructs it before
		// loading any configuration.
		logger = new Logger(this.getClass().getName());
		requestQueue = new MOQueue("main_mo_queue");
		responseQueue =  new MTQueue("main_mt_queue");
	}
	/**
	 * Main server start up
	 * 1. Start port listener, timer and restarter
	 * 2. Init db pools
	 * 3. Start main and response processors
	 * 4. Init network session
	 * 5. Startup configured processors
	 */
	public void run(){
		// start up port listener
		PortListenerThread pls = new PortListenerThread(this);
		pls.start();
		(new Timer()).start();
		(new Restarter()).start();
		// Step 1
		// Start up DBPool
		if(DBConfig.isDatabaseEnabled()) {
			DBPool.load();
			DBPoolX.load();
			SmppDBPool.load();
			// Start up Lottery database Pool
			if(ProcessorConfig.queuesByName.containsKey("XS") || ProcessorConfig.queuesByName.containsKey("KQ")){
				LotteryDBPool.load();
			}
			// Init PrefixOwnerBuffer for operator
			PrefixOwnerBuffer.loadPrefixOwner();
		}
		
		// Step 2
		// Start the Main Processor
		(new MainProcessor()).start();
		// Start the Response Processor
		(new ResponseProcessor()).start();
		logger.log("Processors: " + ProcessorConfig.queuesByName.keySet());
		// Step 3
		// Initialize session for network
		logger.log("Init Network session");
		if(NetworkConfig.isNetworkEnabled()){
			sessionManager = SessionManager.getInstance(); // the one a stored MT may have made already
		}
		// Wait to connect BA
		if(NetworkConfig.isNetworkEnabled()){
		// This spins in 300 ms steps until the session exists and is bound, with no time limit, so
		// configured processors do not start while the link stays down.
		Session session = sessionManager.getSession();
		if(session == null || !session.isBound()){
			logger.log("Wait connected to BA..");
			while(true){
				session = sessionManager.getSession();
				if(session == null || !session.isBound()){
					try{sleep(300);}catch(InterruptedException e){}
				}
				else break;
			}
		}
		}
		// Step 5
		// Startup processors
		logger.log("Startup processor(s)... ");
		// Configured processors start only after the pools and the bound session are ready.
		for(int i=0;i< ProcessorConfig.processors.size(); i++){
			((Processor) ProcessorConfig.processors.get(i)).start();
		}
		
		if(ProcessorConfig.isMonitorEnabled()){
			MONStateBuilder monBuilder = new MONStateBuilder(NetworkConfig.USERNAME);
			monBuilder.start();
		}
		if(Logger.isDebugOn()){
			(new KeyboardReader()).start();
			logger.add2ConsoleFile("CP started in CONSOLE mode from " + new Timestamp(System.currentTimeMillis()));
            Logger.alertSMS("CP started in console mode","84000000000");
		}
		else{
            Logger.alertSMS("CP started in BG mode","84000000000");
		}
		started = true;
		System.out.println("CP STARTED");
	}
	public static void rebuildDBPool(){
		// Releases the pool, then tries one connection every 60 seconds with no retry limit,
		// returning it to the pool once it succeeds before rebuilding; an interrupt during the
		// wait is ignored and retrying goes on.
		DBPool.release();
		boolean complete = false;
		Connection testConn = null;
		do {
			try{
				testConn = DBPool.makeDBConnection();
				complete = true;
			}
			catch(SQLException sqle){
				logger.error("Get DB Connection FAILT. Try later in 60 seconds");
				try{
					sleep(60 * 1000);
				}
				catch(InterruptedException ie){}
			}			
		}
		while (complete == false);
		if (testConn != null)
			DBPool.putConnection(testConn);
		DBPool.build(1);		
	}
	public static void rebuildSmppDBPool(){
		// This is the same retry loop as rebuildDBPool, but for the SMPP pool, and it finishes
		// with build(0) instead of build(1).
		SmppDBPool.release();
		boolean complete = false;
		Connection testConn = null;
		do {
			try{
				testConn = SmppDBPool.makeDBConnection();
				complete = true;
			}
			catch(SQLException sqle){
				logger.error("Get DB Connection FAILT. Try later in 60 seconds");
				try{
					sleep(60 * 1000);
				}
				catch(InterruptedException ie){}
			}			
		}
		while (complete == false);
		if (testConn != null)
			SmppDBPool.putConnection(testConn);
		SmppDBPool.build(0);		
	}
	public static void exit(){
		if(!started)return;
		logger.add2ConsoleFile("CP stopped from " + new Timestamp(System.currentTimeMillis()));
        Logger.alertSMS("CP stopped","84000000000");
		// Once this flag is cleared, processor loops that test isRunning() end at their next
		// check.
		running = false;
		// store all queue data on exit
		Queue.storeAllQueueData();
        sms.util.Queue.storeAllQueueData();
		// close db pool
		DBPool.release();
		DBPoolX.releaseAll();
		// close connection with Backend Adapter
		if(NetworkConfig.isNetworkEnabled()){
			try{
				// With the network enabled the session is unbound; any failure, including a null
				// session, is only logged.
				sessionManager.getSession().unbind();
			}
			catch(Exception e){
				logger.error(e.getMessage());
			}
		}
		else{
			// Without the network, the SMPP database pool is released instead.
			SmppDBPool.release();
		}
		// close serverSocket
		if(serverSocket != null){
			try{
				serverSocket.close();
				serverSocket = null;
			}
			catch(IOException ioe){}
		}		
	}
	public static void main(String args[]){
		Server server = new Server();
		// Each loader has its own try block, so one failing configuration does not stop the rest
		// and the server still starts with whatever loaded.
		try{
			DBPoolXData.loadData();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			DBConfig.loadProperties();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			ProcessorConfig.loadProcessors();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try{
			NetworkConfig.loadProperties();
		}
		catch(Exception e){
			e.printStackTrace();
		}
        try{
            HelpConfig.loadProperties();
        }
        catch (Exception e){
            e.printStackTrace();
        }
		try{
			DAConfig.loadProperties();
		}
		catch(Exception e){
			e.printStackTrace();
		}
		// Any argument equal to CONSOLE, ignoring case, turns debug on; run later checks this to
		// start the keyboard reader and log console mode.
		for(int i = 0; i < args.length; i++){
			if("CONSOLE".equalsIgnoreCase(args[i])){
				Logger.setDebugOn(true);
				break;
			}
		}		
		// add shutdown hook to clean up
		try{
			// The hook is registered before the thread starts, and a failure to add it is ignored.
			Runtime.getRuntime().addShutdownHook(new ShutdownThread());
		}
		catch(Exception e){}
		server.start();
	}
	static inet.util.Logger getLogger(){
		return logger;
	}
	static void setServerSocket(ServerSocket ss){
		serverSocket = ss;
	}
	 static ServerSocket getServerSocket() {
		 return serverSocket;
	 }
}
