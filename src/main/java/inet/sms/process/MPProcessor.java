/*
 * Serves picture-with-text requests. The text after the command code is split into a numeric
 * picture code and free text, and the text is rendered onto a stored photo. The result is stored,
 * and the reply carries a download link. A media-code prefix is cut from the digits using a list
 * loaded from the database by the no-argument constructor. When the request is flagged as a gift,
 * a confirmation for the sender and a notice for the receiver are added. run puts every response
 * from processRequest on the response queue.
 */
package inet.sms.process;

import inet.db.media.MediaDAO;
import inet.db.media.ThongKeDAO;
import inet.db.myphoto.MyPhoto;
import inet.db.myphoto.MyPhotoDAO;
import inet.db.push.TextPhotoDAO;
import inet.image.Text2Image;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.Logger;
import inet.util.Queue;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class MPProcessor extends Processor
{
  private Logger logger = null;

  /**
   * One renderer serves all requests; it is reset with each photo's bytes before drawing.
   */
  private Text2Image imageRenderer = new Text2Image();
  private TextPhotoDAO textPhotoDao = new TextPhotoDAO();
  private MyPhotoDAO   myPhotoDao = new MyPhotoDAO();

  private ThongKeDAO downloadStatsDao = new ThongKeDAO();

  /**
   * Codes are tried in list order as digit prefixes. Database codes come first and the literal "9"
   * last, so a matching database code wins over it.
   */
  private Vector mediaCodes = new Vector();

  /**
   * helpText, requestInfo and response hold values for the current request and are overwritten by
   * each processRequest call.
   */
  private String helpText = null;

  private String requestInfo = null;

  private SMSResponse response = null;

  public MPProcessor()
  {
    this.setResponseQueue(Server.getResponseQueue());
    logger = new Logger(getClass().getName());

    //fetch media codes from database
    MediaDAO mediaDao = new MediaDAO();

    mediaCodes.addAll(mediaDao.findAllCodes());

    mediaCodes.add("9");//MP


    logger.log(new StringBuffer(" MediaCodes = ").append(mediaCodes).toString());
  }

  /**
   * Media codes are not loaded here, so the list stays empty and every request uses the fallback
   * split.
   */
  public MPProcessor(Queue requestQueue, Queue responseQueue)
  {
    this.setRequestQueue(requestQueue);
    this.setResponseQueue(responseQueue);
    logger = new Logger(getClass().getName());
  }

  public void run()
  {
    SMSRequest request;

    Collection pdus = null;

    // A null request or a failure affects only that request: the error is logged and the loop
    // takes the next one.
    while (Server.isRunning())
    {
      try
      {
        request = (SMSRequest) getRequestQueue().dequeue();

        //parse and render image
        pdus = processRequest(request);

        //send response
        Iterator it = pdus.iterator();
        while(it.hasNext())
        {
          getResponseQueue().enqueue(it.next());
        }
      }
      catch(Exception e)
      {
        logger.error(new StringBuffer("run: ").append(e.getMessage()).toString());
        e.printStackTrace();
      }
    }// end of while
  }// end of run() method

  private Collection processRequest(SMSRequest request)
  {
    Vector outVector = new Vector();

    response = request.getResponse();
    requestInfo = request.getInfo();

    //Command MP A MMMMM...M
    String params = requestInfo.substring(request.getCommandCode().length()).trim();

    // params is the text after the command code; its leading decimal digits are collected here.
    // For "91 Chuc vui ve" the digits are "91", and the rest, after removeSpecialCharsInFront, is
    // the text to draw.
    String digits = "";
    String mediaCode = "";

    char c;
    for(int i = 0; i < params.length(); i++)
    {
      c = params.charAt(i);
      if(c<'0' || c>'9')
      {
        break;
      }

      digits += c;
    }

    String text = StringTool.removeSpecialCharsInFront(params.substring(digits.length()));

    //xac dinh mediaCode
    String temp;
    // The first list entry that prefixes the digits becomes the media code and is cut off, so with
    // "9" matching, "91" leaves image id "1".
    for(int k = 0; k < mediaCodes.size(); k++)
    {
      temp = (String)mediaCodes.get(k);
      if(digits.startsWith(temp))
      {
        mediaCode = temp;
        digits = digits.substring(temp.length());
        break;
      }
    }


    String imageId = digits;

    // When no code matched, three or more digits split into a two-digit media code and the id,
    // e.g. "12345" gives "12" and "345". Fewer digits give code "0" and keep the whole digit
    // string as the id.
    if("".equals(mediaCode))
    {
      if(digits.length()>=3)
      {
        mediaCode = digits.substring(0, 2);
        imageId = digits.substring(2);
      }
      else
      {
        mediaCode = "0";
      }
    }

    logger.log(new StringBuffer("  MediaCode=").append(mediaCode)
               .append("  ImageId = ").append(imageId)
               .append("  Text = ").append(text).toString());

    // With nothing to draw, the help reply (message type 2) is returned without touching the
    // database.
    if(text.length() <= 0)
    {
      //return help
      helpText =
      new StringBuffer("Them chu vao hinh nen co san,soan:\n")
          .append(request.getCommandCode())
          .append(" MaHinh NoiDung\n")
          .append("MaHinh=1,2,..\nNoiDung < 50 ky tu, khong dau.\n")
          .append("Vidu: ").append(request.getCommandCode()).append(" 1 Chuc vui ve")
          .append("\n\nwww.portal.example" + "\n" + "DT:1900000000" ).toString();

      response.setInfo(helpText);
      response.setContentType(0);
      response.setMessageType(2);

      outVector.add(response);

      return outVector;
    }

    byte[] data = null;

    try
    {
      // An empty or non-numeric id throws here and ends in the help reply of the catch block, e.g.
      // "MP Chuc" leaves the id empty.
      BigDecimal myPhotoId = new BigDecimal(imageId);

      data = myPhotoDao.getContentOta(myPhotoId);

      MyPhoto photo = myPhotoDao.getRow(myPhotoId);
      // The renderer is reset with the photo content, its alignment and its colour before the text
      // is drawn.
      imageRenderer.reset(data, photo.getHAlign(), photo.getVAlign(), photo.getTextColor());

      imageRenderer.drawString(text);

      String shortText = text;
      // Text longer than 20 characters is cut to its first 20 plus "..", so a 25-character text
      // shows 20 characters and "..".
      if(text.length()>20)
      {
        shortText = new StringBuffer(text.substring(0, 20)).append("..").toString();
      }

      // Stores the rendered image under the receiver and sender numbers. The returned code becomes
      // the id query parameter of the link.
      String pushCode = textPhotoDao.insertRow(request.getReceiverNumber(),
                                               request.getSenderNumber(),
                                               imageRenderer.getBytes());

      // Link reply: command, media code plus id, short text, then PUSH_SERVER_URL followed by
      // "/textimage/", the id, ".gif?id=" and the push code.
      String responseMsg =
      new StringBuffer(request.getCommandCode()).append(" ")
          .append(mediaCode).append(imageId).append(" ")
          .append(shortText).append(":").append(DAConfig.PUSH_SERVER_URL).append("/textimage/")
          .append(imageId).append(".gif?id=").append(pushCode).toString();

      response.setInfo(responseMsg);
      // Content type 8 for the link; message type 11 for a gift, otherwise 1.
      response.setContentType(8);
      if(request.isTangBanBe())
      {
        response.setMessageType(11);
      }
      else
      {
        response.setMessageType(1);
      }

      outVector.add(response);

      //Tang ban hinh anh
      if(request.isTangBanBe())
      {
        Vector v2 = new Vector();

        String dkInfo = new StringBuffer("Hinh anh ban yeu cau da duoc gui den so ")
            .append(request.getReceiverNumber())
            .append(".\nXem chi tiet tai www.portal.example\nHoTro: 1900000000")
            .toString();
        String fromInfo = new StringBuffer("So DT ").append(request.getSenderNumber())
            .append(" tang ban hinh anh nay (").append(request.getCommandCode()).append(" ")
            .append(mediaCode).append(imageId).append(" ").append(shortText)
            .append(").\nChi tiet tai http://portal.example\nHoTro: 1900000000")
            .toString();

        //confirmation back to the sender
        SMSResponse senderResponse = request.getResponse();
        senderResponse.setContentType(0);
        senderResponse.setMessageType(1);
        // The confirmation returns to the sender by copying the response's sender number into its
        // receiver field.
        senderResponse.setReceiverNumber(senderResponse.getSenderNumber());
        senderResponse.setInfo(dkInfo);
        v2.add(senderResponse);

        //notice to the receiver
        SMSResponse friendResponse = request.getResponse();
        friendResponse.setContentType(0);
        // The notice keeps the receiver already set on the response and uses message type 11.
        friendResponse.setMessageType(11);
        friendResponse.setInfo(fromInfo);
        v2.add(friendResponse);

        outVector.addAll(v2);
      }
      // Counts the download per command code and media code, only after all replies are built.
      downloadStatsDao.increaseDownloadCounter(request.getCommandCode(), "mp", mediaCode);
    }
    catch(Exception e)
    {
      e.printStackTrace();

      //the picture is stored and its link is in the vector: a later step's failure keeps it
      if(!outVector.isEmpty())
      {
        return outVector;
      }

      //return help
      helpText =
      new StringBuffer("Them chu vao hinh nen co san,soan:\n")
          .append(request.getCommandCode())
          .append(" MaHinh NoiDung\n")
          .append("MaHinh=1,2,..\nNoiDung < 50 ky tu, khong dau.\n")
          .append("Vidu: ").append(request.getCommandCode()).append(" 91 Chuc vui ve")
          .append("\n\nwww.portal.example" + "\n" + "DT:1900000000").toString();


      // With no reply added yet, any failure, such as a non-numeric id, ends with this help text
      // of message type 2.
      response.setInfo(helpText);
      response.setContentType(0);
      response.setMessageType(2);

      outVector.add(response);

      return outVector;
    }

    return outVector;
  }// end of processRequest() method
}
