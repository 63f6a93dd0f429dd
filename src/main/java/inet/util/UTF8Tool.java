/*
 * Strips diacritics from accented Latin letters. coDau2KoDau makes one replaceChars pass per
 * table, swapping every listed accented character (A, E, I, O, U and Y in both cases, plus the
 * stroked D) for its plain base letter. The tables share no characters, so the order of the passes
 * does not change the result. read and main form a console check: for each line of a text file
 * they print its UTF-16 bytes in hex and then the stripped text.
 */
package inet.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class UTF8Tool
{
	 private static final char[] lowerAWithMarks = 
	    new char[]{'á','à','ã','ạ','ả','â','ầ','ẫ','ậ','ẩ','ă','ắ','ằ','ẵ','ặ','ẳ','ấ'};
	
	 private static final char[] upperAWithMarks = 
	    new char[]{'Á','À','Ã','Ạ','Ả','Â','Ầ','Ẫ','Ậ','Ẩ','Ă','Ắ','Ằ','Ẵ','Ặ','Ẳ','Ấ'};
	
	 private static final char[] upperOWithMarks = 
	    new char[]{'Ó','Ò','Õ','Ọ','Ỏ','Ô','Ố','Ồ','Ỗ','Ộ','Ổ','Ơ','Ớ','Ờ','Ỡ','Ợ','Ở'};
	
	 private static final char[] upperEWithMarks = 
	    new char[]{'É','È','Ẽ','Ẹ','Ẻ','Ê','Ế','Ề','Ễ','Ệ','Ể'};
	
	 private static final char[] upperIWithMarks = 
	    new char[]{'Í','Ì','Ĩ','Ị','Ỉ'};
	
	 private static final char[] upperUWithMarks = 
	    new char[]{'Ú','Ù','Ũ','Ụ','Ủ','Ư','Ứ','Ừ','Ữ','Ự','Ử'};
	
	 private static final char[] upperYWithMarks = 
	     new char[]{'Ý','Ỳ','Ỹ','Ỵ','Ỷ'};
	    
	 private static final char[] upperDStroke = new char[]{'Đ'};
	
	 private static final char[] lowerDStroke = new char[]{'đ'};
	
	 private static final char[] lowerEWithMarks =
	      new char[]{'é','è','ẽ','ẹ','ẻ','ê','ế','ề','ễ','ệ','ể'};
	
	 private static final char[] lowerOWithMarks = 
	    new char[]{'ó','ò','õ','ọ','ỏ','ô','ố','ồ','ỗ','ộ','ổ','ơ','ớ','ờ','ỡ','ợ','ở'};
	
	 private static final char[] lowerIWithMarks = 
	    new char[]{'í','ì','ĩ','ị','ỉ'};
	
	 private static final char[] lowerUWithMarks = 
	    new char[]{'ú','ù','ủ','ụ','ư','ứ','ừ','ử','ự','ũ','ữ'};
	
	 private static final char[] lowerYWithMarks = 
	    new char[]{'ý','ỳ','ỹ','ỵ','ỷ'};
	    
	 /**
	  * Null input comes back as null, because every pass returns null at once. Characters outside
	  * the tables, including plain ASCII, pass through unchanged; for example 'ấ' becomes 'a' and
	  * 'Đ' becomes 'D'.
	  */
	 public static String coDau2KoDau(String text)
	 {
	       text = replaceChars(text, lowerAWithMarks, 'a');
	       text = replaceChars(text, upperAWithMarks, 'A');
	       text = replaceChars(text, upperOWithMarks, 'O');
	       text = replaceChars(text, upperEWithMarks, 'E');
	       text = replaceChars(text, upperIWithMarks, 'I');
	       text = replaceChars(text, upperUWithMarks, 'U');
	       text = replaceChars(text, upperYWithMarks, 'Y');
	       text = replaceChars(text, upperDStroke, 'D');
	       text = replaceChars(text, lowerDStroke, 'd');
	       text = replaceChars(text, lowerEWithMarks, 'e');
	       text = replaceChars(text, lowerOWithMarks, 'o');
	       text = replaceChars(text, lowerIWithMarks, 'i');
	       text = replaceChars(text, lowerUWithMarks, 'u');
	       text = replaceChars(text, lowerYWithMarks, 'y');
	       return text;
	 }
	 
	 
	 private static String replaceChars(String text, char[] marks, char replacement) 
	 {
	         if (text == null)
	        	 return null;
	
	         // String.replace(char, char) swaps every occurrence, so a single pass per table entry
	         // is enough; the work grows with table length times text length.
	         for (int i = 0; i < marks.length; i++)
	             text = text.replace(marks[i], replacement);
	
	             return text;
	 }
	
	 public void read()
	 {
		try
		{
			// The relative path is resolved against the working directory. FileReader decodes with
			// the platform default charset, so the file's letters match the tables only when that
			// default reads the file correctly.
			BufferedReader b = new BufferedReader(new FileReader("utf8.txt"));
			String s = null;
			while((s =b.readLine()) != null)
			{
				// Java's UTF-16 encoding writes a big-endian byte-order mark first, so each hex
				// line begins with FE FF.
				System.out.println(inet.otb.Util.toHexString(s.getBytes("UTF-16")));
				System.out.println(coDau2KoDau(s));
			}
		}catch(FileNotFoundException fe)
		 {
			System.out.println(fe.getMessage());
		 }
		 catch(IOException ie)
		 {
		 	System.out.println(ie.getMessage());
		 }
	 }
	 
	 public static void main(String arg[])
	 {
		UTF8Tool t = new UTF8Tool();
		t.read();
	 }
}
