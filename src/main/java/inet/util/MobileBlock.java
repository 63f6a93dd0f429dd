/*
 * Groups receiver mobile numbers with an operator, service number and command code, and turns them
 * into an SMSResponse. Numbers accumulate in a Vector through the constructors and
 * addMobileNumber, or setMobileNumbers replaces the whole list. getSMSResponse reads that list and
 * the other fields when it builds the reply.
 */
package inet.util;

import inet.pdu.SMSResponse;

import java.math.BigDecimal;
import java.util.Vector;

public class MobileBlock {
    private Vector mobileNumbers = new Vector();
    private String mobileOperator;
    private String serviceNumber;
    private String commandCode;
    /**
     * Starts at 0 and is passed unchanged into each SMSResponse.
     */
    private BigDecimal requestId = new BigDecimal(0);
    
    public MobileBlock() { }

    /**
     * Here the operator is derived from the number by SMSTool.buildMobileOperator; the
     * four-argument form takes it as given.
     */
    public MobileBlock(String mobile, String serviceNumber, String commandCode) {
        this.addMobileNumber(mobile);
        this.mobileOperator = SMSTool.buildMobileOperator(mobile);
        this.serviceNumber = serviceNumber;
        this.commandCode = commandCode;
    }

    public MobileBlock(String mobile, String operator, String serviceNumber, String commandCode) {
        this.addMobileNumber(mobile);
        this.mobileOperator = operator;
        this.serviceNumber = serviceNumber;
        this.commandCode = commandCode;
    }

    public void addMobileNumber(String mobile) {
		// Null numbers are skipped, so this path adds no nulls to the list.
		if ( mobile != null )
			this.mobileNumbers.add(mobile);
    }
    
    public void setMobileNumbers(Vector numbers){
        // Stores the given Vector itself, which may be null; getSize and getSMSResponse treat a
        // null list as empty.
        this.mobileNumbers = numbers;
    }

    public Vector getMobileNumbers() {
        return this.mobileNumbers;
    }
    
    public void clearMobileNumbers() {
    	this.mobileNumbers.clear();
    }

    public void setMobileOperator(String s){
        this.mobileOperator = s;
    }

    public void setServiceNumber(String s){
        this.serviceNumber = s;
    }

    public void setCommandCode(String s){
        this.commandCode = s;
    }

    public String getMobileOperator() {
        return this.mobileOperator;
    }

    public String getServiceNumber(){
        return this.serviceNumber;
    }

    public String getCommandCode(){
        return this.commandCode;
    }
    public int getSize(){
    	if ( mobileNumbers != null  )
    		return mobileNumbers.size();
    	else
    		return 0;
    }
    
    public SMSResponse getSMSResponse(String info){
        // Without receivers no response is built and null is returned.
        if ( getMobileNumbers() == null || getMobileNumbers().size() == 0 )
            return null;

        SMSResponse res = new SMSResponse();
        res.setCommandCode( getCommandCode() );
        res.setServiceNumber( getServiceNumber() );
        res.addReceiverNumbers( getMobileNumbers() );
        // The first listed number also becomes the sender.
        res.setSenderNumber( (String)getMobileNumbers().get(0) );
        res.setMobileOperator(mobileOperator);
        // Content is always text. Below, a service number such as "8055" or one starting "1900"
        // yields MT_RESP_VALID, while "6089" yields MT_PUSH.
        res.setContentType( SMSResponse.CT_TEXT );

        // charged service numbers start with 80 or 1900
        if ( getServiceNumber().startsWith("80") || getServiceNumber().startsWith("1900"))
            res.setMessageType( SMSResponse.MT_RESP_VALID );
        else
           res.setMessageType( SMSResponse.MT_PUSH );
        res.setInfo(info);
        res.setRequestId(this.requestId);

        return res;
    }
}
