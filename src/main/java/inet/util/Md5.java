/*
 * Computes MD5 digests. Bytes pass through update, which buffers them in the 64-byte block and
 * runs transform on each full block. md5final then pads the tail, appends the bit length, runs the
 * last transforms and writes the four state words as 16 little-endian bytes. state, bitCount and
 * block are shared instance state, so calls must go update any number of times, then md5final
 * once; md5final zeroes state, so a further digest needs a new Md5. Hash wraps this sequence and
 * returns lowercase hex, while transform mixes each block through four rounds of sixteen step
 * calls, one RoundFunction per round.
 */
package inet.util;

/**
  * MD5 message digest.
  * Quick Demo of use: Hash( ) returns the digest of a string as a hex string
 */
public class Md5
{
   /**
    * The four 32-bit chaining words that transform updates after each 64-byte block and md5final
    * writes out as the digest.
    */
   private int[] state;
   /**
    * Total message length in bits, kept as a long; its low bits give how many bytes are waiting in
    * block, as (bitCount >>> 3) & 63.
    */
   private long bitCount;
   /**
    * Holds bytes not yet transformed; positions 0 up to (bitCount / 8) mod 64 are filled.
    */
   private byte[] block;
   private int[] wordBlock;

   // the four MD5 round functions

   private RoundFunction round1 = new F();

   private RoundFunction round2 = new G();

   private RoundFunction round3 = new H();

   private RoundFunction round4 = new I();

   /**
    * Each round supplies a different bitwise mixing of three words; step calls apply on its b, c
    * and d arguments.
    */
   private static abstract class RoundFunction
   {
      abstract int apply(int i, int j, int k);
   }

   // MD5 round function F

   private static class F extends RoundFunction
   {
      final int apply(int i, int j, int k)
      {
         // Java binds & tighter than ^, so this is k ^ (i & (j ^ k)): where a bit of i is 1 the
         // result takes j's bit, otherwise k's.
         return k ^ i & (j ^ k);
      }
   }

   private static class G extends RoundFunction
   {
      final int apply(int i, int j, int k)
      {
         // Likewise j ^ (k & (i ^ j)): where a bit of k is 1 the result takes i's bit, otherwise
         // j's.
         return j ^ k & (i ^ j);
      }
   }

   private static class H extends RoundFunction
   {
      final int apply(int i, int j, int k)
      {
         // Bitwise parity of the three words.
         return i ^ j ^ k;
      }
   }

   private static class I extends RoundFunction
   {
      final int apply(int i, int j, int k)
      {
         // ~k is applied first, so this is j ^ (i | ~k).
         return j ^ (i | ~k);
      }
   }

   public Md5( )
   {
      state    = new int[4];
      // Fixed starting chaining words; they must be in place before the first transform, since
      // transform adds its result into state.
      state[0] = 0x67452301;
      state[1] = 0xefcdab89;
      state[2] = 0x98badcfe;
      state[3] = 0x10325476;
      bitCount = 0L;
      block    = new byte[64];
      wordBlock = new int[16];
   }


   /**
     * Continues an MD5 message-digest using the input bytes
     * @param data input byte array for the message digest
  */
   public void update( byte[] data )
   {
      update( data, 0, data.length );
   }


   /**
     * Continues an MD5 message-digest using the input bytes
     * @param data input byte array for the message digest
     * @param len length of input data
  */
   public void update( byte[] data, int len )
   {
      update( data, 0, len );
   }


   /**
     * Continues an MD5 message-digest using the input bytes
     * @param data input byte array for the message digest
     * @param start start offset
     * @param len length of input data (number of bytes to use)
  */
   public void update( byte[] data, int start, int len )
   {
      int    len0 = len;
      int    data0 = start;
      // Captured before bitCount grows, so freeSlotCount below counts the bytes already buffered
      // by earlier calls.
      int    freeSlotCount = (int)bitCount;

      bitCount += (len0 << 3);
      // Example: after 10 bytes bitCount is 80, so 80 >>> 3 = 10 bytes are waiting and new data
      // goes at block[10].
      freeSlotCount = freeSlotCount>>>3 & 0x3f;

      // Top up a partly filled block first. With 10 buffered and 60 new bytes, slCount is 54:
      // those 54 bytes complete the block, it is transformed, and 6 bytes remain for the code
      // below.
      if (freeSlotCount != 0) {
         int idx = freeSlotCount;
         int slCount  = (64 - freeSlotCount);

         // Too little to fill the block, so the bytes are appended and the block waits for more
         // input; bitCount is already updated.
         if (len0 < slCount) {
            System.arraycopy(data, data0, block, idx, len0);
            return;
         }

         System.arraycopy(data, data0, block, idx, slCount);
         transform();

         data0 += slCount;
         len0 -= slCount;
       }

      // Whole 64-byte chunks are copied into block and transformed one at a time.
      while (len0 >= 64) {
         System.arraycopy(data, data0, block, 0, 64);
         transform();
         data0 += 64;
         len0 -= 64;
      }

      // The leftover 0 to 63 bytes go to the start of block for the next update or md5final; a
      // len0 of 0 copies nothing.
      System.arraycopy(data, data0, block, 0, len0);
   }


   /**
     * Completes the message digest and writes it into <code>digest</code>
     * @param digest buffer to store the 16 byte MD5 digest
  */
   public void md5final( byte[] digest )
   {
      int i = 0;

      int count = 56;
      int cntIndex = count - 1;
      // Bytes currently buffered, derived the same way as in update.
      int freeSlotCount = (int)(bitCount>>>3 & 0x3fL);

      i = freeSlotCount;
      // Padding begins with a single 1 bit (0x80) right after the data; freeSlotCount is at most
      // 63, so this byte always fits.
      block[i++] = (byte)0x80;

      /* If the bit count no longer fits in this block, pad it and start a fresh one */
      if (68 - freeSlotCount - 5 < 8) {
         // The test reduces to 63 - freeSlotCount < 8. When 56 or more bytes are buffered, fewer
         // than 8 bytes follow the 0x80. With 60 buffered, bytes 61..63 are zeroed, the block is
         // transformed, and a fresh block is zeroed up to byte 55. Otherwise, with 10 buffered for
         // example, bytes 11..55 are zeroed, so the length always lands at bytes 56..63.
         clearBytes(block, i, 63 - freeSlotCount);
         transform();
         clearBytes(block, 0, count);
      }
      else
         clearBytes(block, i, 63 - freeSlotCount - 8);

      /* Encode number of bits */
      int lword = (int)bitCount;
      // The 64-bit count is split into low and high ints and stored low word first at bytes
      // 56..63.
      int uword = (int)(bitCount >>> 32);

      writeIntLittleEndian(block, cntIndex + 1, lword);
      writeIntLittleEndian(block, cntIndex + 5, uword);

      /* Transform block */
      transform();
      // The digest is the four state words, each little-endian, with state[0] first.
      writeIntLittleEndian(digest, 0, state[0]);
      writeIntLittleEndian(digest, 4, state[1]);
      writeIntLittleEndian(digest, 8, state[2]);
      writeIntLittleEndian(digest, 12, state[3]);

      /* Zeroize sensitive data */
      clearBytes(block, 0, block.length);
      // Once zeroed, state no longer holds the starting words, so further update or md5final calls
      // on this instance do not start a new standard digest.
      clearInts(state);

      bitCount = 0L;
      clearInts(wordBlock);
   }
   
   /**
    * Hash() Quick Use: o = Hash("somepasswordstring")
    * The string's bytes are fed into the digest once per character.
    */
   static public String Hash(String str){
	   if (str == null)
           return null;
         else {
             Md5 hash = new Md5();
             byte result[] = new byte[16];
             // The bytes come from the platform default charset, so non-ASCII input depends on
             // that setting.
             byte data[] = str.getBytes();
             for(int i=0; i<str.length(); i++){
            	 hash.update(data);
             }
             hash.md5final(result);
             byte digest[] = result;
             
             StringBuffer md5 = new StringBuffer();
             for(int i=0; i<digest.length; i++){
            	 // With only 16 digest bytes, i % 32 is zero only at i = 0, so no newline is ever
            	 // inserted and the result is 32 hex characters.
            	 if ((i % 32) == 0 && i!=0) md5.append("\n");
            	 // toHexString sign-extends negative bytes: byte -128 gives "ffffff80", which the
            	 // trim below reduces to "80", and byte 5 gives "5", which is padded to "05".
            	 String tmp = Integer.toHexString(digest[i]);
             	if (tmp.length()<2) tmp = "0"+tmp;
             	if (tmp.length()>2) 
             	 	tmp = tmp.substring(tmp.length()-2);
             	md5.append(tmp);
             }
            return md5.toString(); 
         }   
   }

   /**
    * Zeroes count bytes from start; count must be non-negative and start + count must stay within
    * data.
    */
   private void clearBytes( byte[] data, int start, int count )
   {
      int n = count;

      for (int i = start; n-- != 0; )
         data[i++] = 0;
   }

   private void clearInts( int[] data )
   {
      int n = data.length;

      for (int i = 0; n-- != 0; )
         data[i++] = 0;
   }


   /**
    * One MD5 operation: add a, the round function of b, c and d, and msg (which already includes
    * the step constant), rotate left by tosh, then add b. Additions wrap modulo 2^32, and tosh
    * must be 1..31; tosh 7, for example, gives result << 7 | result >>> 25.
    */
   private static int step( RoundFunction fc, int a, int b, int c, int d, int msg,
                            int tosh )
   {
      int result = a + fc.apply(b, c, d) + msg;
      int rot = result << tosh | result >>> (32 - tosh);
      return (rot + b);
   }


   // MD5 main transformation step. 'block' contains the data and is 64 bytes
   // long; its words are mixed into 'state' in 64 steps.

   private void transform( )
   {
      int[] xref = new int[16];

      // Decodes block as 16 little-endian words. The & 0xff stops sign extension, so bytes 01 02
      // 03 04 give 0x04030201.
      for (int i = 0; i < 16; ++i) {
         int bidx = (i<<2);
         xref[i] = (block[bidx] & 0xff) |
                 (block[bidx+1] & 0xff) << 8 |
                 (block[bidx+2] & 0xff) << 16 |
                 (block[bidx+3] & 0xff) << 24;
      }

      // Works on copies so the incoming state can be added back at the end.
      int s0 = state[0];
      int s1 = state[1];
      int s2 = state[2];
      int s3 = state[3];
      int x = 0;
      // Each line updates s0, s3, s2, s1 in turn and passes the word just updated as the next b.
      // The word index and per-step constant are folded into msg and written as signed ints that
      // wrap like unsigned 32-bit values; x is always 0.
      s0 = step(round1, s0, s1, s2, s3, xref[x + 0] - 680876936,  7);
      s3 = step(round1, s3, s0, s1, s2, xref[x + 1] - 389564586,  12);
      s2 = step(round1, s2, s3, s0, s1, xref[x + 2] + 606105819,  17);
      s1 = step(round1, s1, s2, s3, s0, xref[x + 3] - 1044525330, 22);
      s0 = step(round1, s0, s1, s2, s3, xref[x + 4] - 176418897,  7);
      s3 = step(round1, s3, s0, s1, s2, xref[x + 5] + 1200080426, 12);
      s2 = step(round1, s2, s3, s0, s1, xref[x + 6] - 1473231341, 17);
      s1 = step(round1, s1, s2, s3, s0, xref[x + 7] - 45705983,   22);
      s0 = step(round1, s0, s1, s2, s3, xref[x + 8] + 1770035416, 7);
      s3 = step(round1, s3, s0, s1, s2, xref[x + 9] - 1958414417, 12);
      s2 = step(round1, s2, s3, s0, s1, xref[x + 10] - 42063,     17);
      s1 = step(round1, s1, s2, s3, s0, xref[x + 11] - 1990404162, 22);
      s0 = step(round1, s0, s1, s2, s3, xref[x + 12] + 1804603682, 7);
      s3 = step(round1, s3, s0, s1, s2, xref[x + 13] - 40341101,   12);
      s2 = step(round1, s2, s3, s0, s1, xref[x + 14] - 1502002290, 17);
      s1 = step(round1, s1, s2, s3, s0, xref[x + 15] + 1236535329, 22);
      // Rounds two to four reuse the same 16 words in other orders, with their own rotation sets:
      // 5/9/14/20, 4/11/16/23 and 6/10/15/21.
      s0 = step(round2, s0, s1, s2, s3, xref[x + 1] - 165796510,  5);
      s3 = step(round2, s3, s0, s1, s2, xref[x + 6] - 1069501632, 9);
      s2 = step(round2, s2, s3, s0, s1, xref[x + 11] + 643717713, 14);
      s1 = step(round2, s1, s2, s3, s0, xref[x + 0] - 373897302,  20);
      s0 = step(round2, s0, s1, s2, s3, xref[x + 5] - 701558691,  5);
      s3 = step(round2, s3, s0, s1, s2, xref[x + 10] + 38016083,  9);
      s2 = step(round2, s2, s3, s0, s1, xref[x + 15] - 660478335, 14);
      s1 = step(round2, s1, s2, s3, s0, xref[x + 4] - 405537848,  20);
      s0 = step(round2, s0, s1, s2, s3, xref[x + 9] + 568446438,  5);
      s3 = step(round2, s3, s0, s1, s2, xref[x + 14] - 1019803690, 9);
      s2 = step(round2, s2, s3, s0, s1, xref[x + 3] - 187363961,  14);
      s1 = step(round2, s1, s2, s3, s0, xref[x + 8] + 1163531501, 20);
      s0 = step(round2, s0, s1, s2, s3, xref[x + 13] - 1444681467, 5);
      s3 = step(round2, s3, s0, s1, s2, xref[x + 2] - 51403784,   9);
      s2 = step(round2, s2, s3, s0, s1, xref[x + 7] + 1735328473, 14);
      s1 = step(round2, s1, s2, s3, s0, xref[x + 12] - 1926607734, 20);
      s0 = step(round3, s0, s1, s2, s3, xref[x + 5] - 378558,     4);
      s3 = step(round3, s3, s0, s1, s2, xref[x + 8] - 2022574463, 11);
      s2 = step(round3, s2, s3, s0, s1, xref[x + 11] + 1839030562, 16);
      s1 = step(round3, s1, s2, s3, s0, xref[x + 14] - 35309556,  23);
      s0 = step(round3, s0, s1, s2, s3, xref[x + 1] - 1530992060, 4);
      s3 = step(round3, s3, s0, s1, s2, xref[x + 4] + 1272893353, 11);
      s2 = step(round3, s2, s3, s0, s1, xref[x + 7] - 155497632,  16);
      s1 = step(round3, s1, s2, s3, s0, xref[x + 10] - 1094730640, 23);
      s0 = step(round3, s0, s1, s2, s3, xref[x + 13] + 681279174,  4);
      s3 = step(round3, s3, s0, s1, s2, xref[x + 0] - 358537222,   11);
      s2 = step(round3, s2, s3, s0, s1, xref[x + 3] - 722521979,   16);
      s1 = step(round3, s1, s2, s3, s0, xref[x + 6] + 76029189,    23);
      s0 = step(round3, s0, s1, s2, s3, xref[x + 9] - 640364487,   4);
      s3 = step(round3, s3, s0, s1, s2, xref[x + 12] - 421815835,  11);
      s2 = step(round3, s2, s3, s0, s1, xref[x + 15] + 530742520,  16);
      s1 = step(round3, s1, s2, s3, s0, xref[x + 2] - 995338651,   23);
      s0 = step(round4, s0, s1, s2, s3, xref[x + 0] - 198630844,  6);
      s3 = step(round4, s3, s0, s1, s2, xref[x + 7] + 1126891415, 10);
      s2 = step(round4, s2, s3, s0, s1, xref[x + 14] - 1416354905, 15);
      s1 = step(round4, s1, s2, s3, s0, xref[x + 5] - 57434055,   21);
      s0 = step(round4, s0, s1, s2, s3, xref[x + 12] + 1700485571, 6);
      s3 = step(round4, s3, s0, s1, s2, xref[x + 3] - 1894986606,  10);
      s2 = step(round4, s2, s3, s0, s1, xref[x + 10] - 1051523,    15);
      s1 = step(round4, s1, s2, s3, s0, xref[x + 1] - 2054922799,  21);
      s0 = step(round4, s0, s1, s2, s3, xref[x + 8] + 1873313359,  6);
      s3 = step(round4, s3, s0, s1, s2, xref[x + 15] - 30611744,   10);
      s2 = step(round4, s2, s3, s0, s1, xref[x + 6] - 1560198380, 15);
      s1 = step(round4, s1, s2, s3, s0, xref[x + 13] + 1309151649, 21);
      s0 = step(round4, s0, s1, s2, s3, xref[x + 4] - 145523070,  6);
      s3 = step(round4, s3, s0, s1, s2, xref[x + 11] - 1120210379, 10);
      s2 = step(round4, s2, s3, s0, s1, xref[x + 2] + 718787259,  15);
      s1 = step(round4, s1, s2, s3, s0, xref[x + 9] - 343485551,  21);

      // Adding the mixed copies back into state chains this block to all earlier ones.
      state[0] += s0;
      state[1] += s1;
      state[2] += s2;
      state[3] += s3;
   }


   /**
    * Writes the four bytes of value lowest first; the (byte) cast keeps only the low 8 bits, so >>
    * versus >>> makes no difference here.
    */
   private static void writeIntLittleEndian( byte[] buf, int start,
           int value )
   {
      buf[start] = (byte)value;
      buf[start + 1] = (byte)(value >> 8);
      buf[start + 2] = (byte)(value >> 16);
      buf[start + 3] = (byte)(value >>> 24);
   }
   
   /**
    * Prints the hex digest of a fixed sample string.
    */
   static public void main(String[] args){
	   System.out.println(Md5.Hash("wchp2006"));

   }
}
