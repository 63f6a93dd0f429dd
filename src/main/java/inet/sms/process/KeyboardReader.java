/*
 * Runs a console menu thread for operating and testing the server. While Server is running it
 * prints the menu, reads one line and dispatches on it. T builds a local test request and puts it
 * on Server's request queue, while S builds a response and puts it straight on the response queue;
 * the other actions print queue, timer or buffer state, toggle debug logging, clear the buffer or
 * end the process. Menu choices and prompt answers all come from one static reader over standard
 * input, in the order typed.
 */
package inet.sms.process;

import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.SMSTool;
import inet.util.StringTool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.Vector;

public class KeyboardReader extends Thread {
    private static Logger logger = new Logger("KeywordReader");
    /**
     * Shared by showMenu and promptInput, and, being static, by every instance.
     */
    private static BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    
    /**
     * These three fields keep the last values entered under T and are offered as defaults the next
     * time.
     */
    private String senderNumber = "84900000000";
    private String serviceNumber = "8185";
    private String processorName = "XS";
    
    public KeyboardReader() {
    }
    
    public void run() {
        while (Server.isRunning()) {
            showMenu();
        }
    }
    
    private void showMenu() {
        System.out.println();
        System.out.println("A - Queue size");
        System.out.println("D - Debug ON/OFF");
        System.out.println("I - Timer waiting");
        System.out.println("S - Send submit");
        System.out.println("T - Test process");
        System.out.println("C - Clear cache");
        System.out.println("P - Print cache");
        System.out.println("Q - Quit");
        
        System.out.println();
        
        String action = "";
        try {
            action = in.readLine();
        } catch (Exception e) {
            logger.error(new StringBuffer("showMenu:").append(e.getMessage()).toString());
        }
        
        // Matching is on the whole line, so "s" works but "S " or "send" matches nothing and the
        // menu is shown again.
        action = action.toUpperCase();
        
        if ("A".equals(action)) {
            System.out.println(Queue.showQueueNotEmpty());
            // Queues from both the inet.util and the sms.util Queue classes are reported.
            System.out.println(sms.util.Queue.showQueueNotEmpty());
        } else if ("D".equals(action)) {
            Logger.setDebugOn(!Logger.isDebugOn());
            System.out.println(new StringBuffer("Debug mode is ").append(
                    Logger.isDebugOn() ? "ON" : "OFF").toString());
        } else if ("I".equals(action)) {
            Timer.print();
        } else if ("S".equals(action)) {
            sendSubmit();
            
        } else if ("C".equals(action)) {
            XSBuffer.clear();
        } else if ("T".equals(action)) {
            SMSRequest request = new SMSRequest();
            request.setCommandCode("CP.TEST");
            request.setRequestId(new BigDecimal(0));
            request.setMobileOperator("CP.TEST");
            // Test requests are flagged local, carry request id 0 and use "CP.TEST" as both
            // command code and operator label.
            request.setLocalTest(true);
            
            senderNumber = promptInput("Sender Number: ",senderNumber);
            serviceNumber = promptInput("Service Number: ", serviceNumber);
            processorName = promptInput("Processor Name: ", processorName);
            String info = promptInput("Info: ", "");
            
            // Sender, service and info must each be longer than one character; since info defaults
            // to empty, pressing Enter at the Info prompt skips queueing.
            if (senderNumber.length() > 1 && serviceNumber.length() > 1 && info.length() > 1) {
                request.setSenderNumber(senderNumber);
                request.setServiceNumber(serviceNumber);
                request.setModule(processorName);
                request.setInfo(info);
                Server.getRequestQueue().enqueue(request);
            }
            
        } else if ("P".equals(action)) {
            XSBuffer.print();
            
        } else if ("Q".equals(action)) {
            // Ends the whole process at once, whatever other threads are doing.
            System.exit(0);
        }
    }
    
    /**
     * Builds one outgoing message from prompts and puts it on the response queue, so no processor
     * handles it.
     */
    private void sendSubmit() {
        String senderNumber, receiverNumber, serviceNumber;
        SMSResponse response = new SMSResponse();
        response.setCommandCode("CP.TEST");
        response.setRequestId(new BigDecimal(0));
        response.setContentType(0);
        response.setMessageType(0);
        
        senderNumber = promptInput("Sender Number: ", "");
        response.setSenderNumber(senderNumber);
        
        receiverNumber = promptInput("Add Receiver Number: ", "");
        // Receivers are added until a line of five characters or fewer is entered: "84912345678"
        // is added, an empty line ends the list.
        while (receiverNumber != null && receiverNumber.length() > 5) {
            response.addReceiverNumber(receiverNumber);
            receiverNumber = promptInput("Add Receiver Number: ", "");
        }
        
        String defaultService = "8185";
        serviceNumber = promptInput("Servicde Number: ", defaultService);
        String info = promptInput("Info: ", "");
        
        // Only sender and info are checked; with no receivers entered the response is still
        // queued.
        if (senderNumber.length() > 1 && info.length() > 1) {
            response.setServiceNumber(serviceNumber);
            // The operator label is derived from the collected receiver numbers, so it can only be
            // set after the loop.
            String mobileOperator = SMSTool.buildMobileOperator(response.getReceiverNumber());
            
            response.setMobileOperator(mobileOperator);
            response.setInfo(info);
            Server.getResponseQueue().enqueue(response);
        }
    }
    
    /**
     * Prints the prompt with the default in brackets and returns the typed line, or the default
     * when the line is empty. For "Info: " with default "" it prints "Info:  [] "; a null default
     * prints no brackets, and an empty line then returns null.
     */
    private static String promptInput(String prompt,String defaultValue) {
        String input = "";
        prompt = new StringBuffer(String.valueOf(prompt)).append(defaultValue == null ? "" : new StringBuffer(" [").append(defaultValue).append("] ").toString()).toString();
        System.out.print(prompt);
        try {
            input = in.readLine();
        } catch (IOException ex) {
            // A read error leaves input as the empty string, so the default is returned.
            ex.printStackTrace();
        }
        if(input.compareTo("")==0) input = defaultValue;
        return input;
    }
    
}
