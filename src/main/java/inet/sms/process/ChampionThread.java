/*
 * Runs one polling thread per championship, registered in BDScanProcessor's shared
 * championship-thread map under the championship's code1. MatchThread instances add and remove
 * themselves in liveMatches and call setPendingInfo after a score change. Each pass sends any
 * pending championship info to registrations and MT subscribers, then sleeps 30 s after a send or
 * 10 s otherwise. Once liveMatches is empty, that pass sends the summaries that apply and the
 * thread ends, removing itself from the shared map. Round-end info is sent only if no match of the
 * round is left unfinished.
 */
package inet.sms.process;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballConstants;
import inet.db.bongda.buffer.CodeBuffer;
import inet.db.bongda.buffer.Info;
import inet.db.bongda.wait.Wait;
import inet.db.bongda.wait.WaitTool;
import inet.util.Logger;
import inet.util.SMSTool;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

final
class ChampionThread extends Thread {
  private FootballChampion champion = null;
  /**
   * Keyed by match id and written by MatchThread instances while this thread reads its size;
   * Hashtable synchronizes each single call.
   */
  private Map liveMatches = new Hashtable();
  /**
   * Code handed over by MatchThread and used as the command code when building championship info.
   * Null means nothing to send, including the null a MatchThread passes when neither team's goal
   * count rose.
   */
  private String pendingInfo = null;
  private Collection registrations = null;
  /**
   * Last info built by sendChampionInfo and read by the MT subscriber step right after the build.
   * A failed build leaves it null, and the resulting exception is logged by the loop's catch.
   */
  private Info championInfo = null;

  private BDScanProcessor scanner = null;

  public final FootballChampion getChampion() {
    return champion;
  }

  public final Map getLiveMatches() {
    return liveMatches;
  }

  public final void setPendingInfo(String code) {
    pendingInfo = code;
  }

  public ChampionThread (BDScanProcessor scanner, String championCode) {
    this.scanner = scanner;
    champion = CodeBuffer.getChampionFromCode(championCode);
  }

  public final void run() {
    // A thread whose code1 is already in the shared map returns without logging or sending,
    // leaving the existing thread in charge.
    if (BDScanProcessor.getChampionThreads().get(champion.getCode1()) != null) {
      return; // registered for this champion
    } else {
      BDScanProcessor.getChampionThreads().put(champion.getCode1(), this);
    }

    BDScanProcessor.getLogger(scanner).alert("START champion " + champion.getName() + " [" + champion.getCodeSMS() + "]");

    String ltdCode = null;
    Info ltdInfo = null;
    Info bxhInfo = null;
    int isAllMatchesOfChampEnd = 0;
    Collection matchIDs = null;

    while (isAllMatchesOfChampEnd == 0) {
      try {
        BDScanProcessor.getLogger(scanner).log(">> SCAN champion " + champion + "  [" + liveMatches.size() + "]");

        // Gui info doi bong cho cac thue bao dang ky
        if (pendingInfo != null) {
          // Must run before pendingInfo is cleared below, because the build uses pendingInfo as
          // its command code.
          sendChampionInfo(false);

          // MT SUBS
          if (ProcessorConfig.mtSubsEnabled) {
            try {
              ltdCode = "CHAMPION";
              String _info = championInfo.getInfoLong();
              // Text from the first "--" onward is dropped and the rest trimmed, e.g. "A 2-1 B --
              // footer" becomes "A 2-1 B". With idx > 0 required, a string that starts with "--"
              // or lacks it is sent whole.
              int idx = _info.indexOf("--"); // bo qua phan tat de gui tin MT
              if (idx > 0) {
                _info = _info.substring(0, idx).trim();
              }
              new SubSender(_info, "FB", champion.getCodeSMS(), ltdCode).start();
            } catch (Exception e) {
              BDScanProcessor.getLogger(scanner).error(e);
            }
          }
          // End MT Subs

          pendingInfo = null;
          sleep(30000); // 30s
        } else {
          sleep(10000); // 10s
        }

        if (liveMatches.size() == 0) {
          // Set before the DAO calls, so the loop exits after this pass even if a later step
          // throws.
          isAllMatchesOfChampEnd = 1; // could END;

          // send reminder infos
          matchIDs = BDScanProcessor.getMatchDAO(scanner).findIDsOfMatchesNotEnd(champion.getCode1(), champion.getRound(), champion.getSeasonId());
          // Only a non-null empty result counts as the round being over. That is the only path to
          // the finished-filter build, the LTD message and the counter reset inside
          // sendChampionInfo.
          if (matchIDs != null && matchIDs.size() == 0) {
            BDScanProcessor.getLogger(scanner).log("   --> All matches ended --> send to registered users");
            sendChampionInfo(true);

            // MT SUBS: send LTD info
            if (ProcessorConfig.mtSubsEnabled && (ltdInfo = WaitTool.getLTDInfo(champion)) != null) {
              if (ltdInfo.getInfoLong() != null) {
                String _info = ltdInfo.getInfoLong();
                int idx = _info.indexOf("--"); // bo qua phan tat de gui tin MT
                if (idx > 0) {
                  _info = _info.substring(0, idx).trim();
                }
                _info = "LTD " + _info;
                ltdCode = "LTD";
                new SubSender(_info, "FB", champion.getCodeSMS(), ltdCode).start();
              }
            }
            // End MT SUBS
          }

          BDScanProcessor.getLogger(scanner).log("   --> No match is playing; There are " + matchIDs.size() + " will play!!!");
          // Runs whether or not the round ended, rebuilding with the live-score filter and sending
          // through the live branch of sendChampionInfo.
          sendChampionInfo(false);

          // MT SUBS: send BXH info
          if (ProcessorConfig.mtSubsEnabled && champion.hasStanding()) {
            if ((bxhInfo = WaitTool.getBXHInfo(champion)) != null) {
              if (bxhInfo.getInfoLong() != null) {
                String _info = bxhInfo.getInfoLong();
                int idx = _info.indexOf("--"); // bo qua phan tat de gui tin MT
                if (idx > 0) {
                  _info = _info.substring(0, idx).trim();
                }
                new SubSender(_info, "FB", champion.getCodeSMS(), "BXH").start();
              }
            }
          }
          // End MT SUBS
        }
      } catch (Exception e) {
        // The loop flag is unchanged here, so a failure while matches are live is logged, alerted
        // by SMS and retried on the next pass.
        String err = "ChampionManangerThread: " + e.getMessage();
        err += "\nC: " + champion.getCodeSMS();
        err += "\nC1: " + champion.getCode1();
        err += "\nR: " + champion.getRound();
        err += "\nSID: " + champion.getSeasonId();
        BDScanProcessor.getLogger(scanner).error(err);
        BDScanProcessor.getLogger(scanner).error(e);
        Logger.alertSMS("BDScanProcessor." + err, "84900000001");
      }
    }

    // This thread end here !!!
    BDScanProcessor.getChampionThreads().remove(champion.getCode1());
    BDScanProcessor.getLogger(scanner).alert("STOP champion: " + champion.getCodeSMS());
  }

  /**
   * Builds championship info with a filter chosen by the flag, loads the championship's
   * registrations of type WAIT_TYPE_GIAI, and sends to each one with a positive counter. The
   * finished mode sends every short part or one long message and then resets all counters. The
   * live mode sends only the first short part and lowers counters.
   */
  private void sendChampionInfo(boolean isAllMatchesEnded) {
    // 1. Get info string of champion
    if (isAllMatchesEnded) {
      championInfo = WaitTool.buildInfoOfChampionFromCode(pendingInfo, champion.getCode1(), WaitTool.FILTER_MATCH_CHAMP_FINISHED);
    } else {
      championInfo = WaitTool.buildInfoOfChampionFromCode(pendingInfo, champion.getCode1(), WaitTool.FILTER_MATCH_WHEN_LIVESCORE);
    }

    // size8xxx counts the short message parts; with none, no registration is loaded and nothing is
    // sent.
    if (championInfo == null || championInfo.size8xxx() == 0) {
      BDScanProcessor.getLogger(scanner).error("Couldn't build info(s) for champion " + champion.getCodeSMS());
    } else {
      // 2. Find registers of champion in DB
      registrations = BDScanProcessor.getWaitDAO(scanner).findByCodeAndTypeToSend(champion.getCodeSMS(), FootballConstants.WAIT_TYPE_GIAI);
      if (registrations != null && registrations.size() != 0) {
        BDScanProcessor.getLogger(scanner).log("   Found " + registrations.size() + " register(s) for champion " + champion.getCodeSMS());

        Wait reg = null;
        String info = null;
        int idx = 1;
        String _endingOfSMS = null;
        if (isAllMatchesEnded) {
          for (Iterator i = registrations.iterator(); i.hasNext();) {
            reg = (Wait) i.next();
            BDScanProcessor.getLogger(scanner).log(idx + " " + reg.getRegCode()
                                 + ": " + reg.getMobileNumber()
                                 + " <-- " + reg.getServiceNumber()
                                 + ": " + reg.getRegCounter()
            );

            // Send infos
            if (reg.getRegCounter() > 0) {
              // The long text goes out as one message only when there are at least two short
              // parts, long text exists, the service number ends in 85 or 41, and the operator is
              // not one of the two excluded by name. Otherwise every short part is sent; e.g.
              // three parts to an 8785 number on another operator become one long message.
              String mobile_OP = SMSTool.buildMobileOperator(reg.getMobileNumber());

              // tin dai chi gui khi thoa dau so va nha mang
              if (championInfo.size8xxx() <= 1 || championInfo.getInfoLong() == null ||
                  (!reg.getServiceNumber().endsWith("85") && !reg.getServiceNumber().endsWith("41")) ||
                  (mobile_OP.equals("SFONE") || mobile_OP.equals("EVN"))
              ) {
                for (int j = 0; j < championInfo.size8xxx(); j++) {
                  info = (String) championInfo.getInfo8xxx().get(j);
                  // 3.2. Add prefix for each register and Send reply
                  BDScanProcessor.replyWait(scanner, reg, info);
                }
              } else {
                BDScanProcessor.replyWaitWithContent(scanner, reg, championInfo.getInfoLong(), 15);
              }

              try {
                // Pause between registrations; an interruption is ignored and the loop goes on.
                sleep(30); // Delay 30ms
              } catch (InterruptedException e) {
                // ignore
              }
            }

            idx++;
          }
        } else { // champion is playing football
          // Footer for a registration's last counted message. It is appended only when the total
          // stays under 160 characters; otherwise the longer group notice is sent as its own
          // message.
          _endingOfSMS = "\n--\nBan da het tin d.ky!\nSoan: BET " + champion.getCodeSMS() + " -> 8785";
          String _groupEndingOfSMS = "Ban da het so tin nhan cua giai " + champion.getName() +
            ". De tiep tuc nhan duoc cac kq cua giai dau, soan: BET " + champion.getCodeSMS() + "\nGui den:\n8585: 06 sms\n8785: 18 sms";

          int isNextNotExisted = 0;
          Collection matchIDs = BDScanProcessor.getMatchDAO(scanner).findIDsOfMatchesNotEnd(champion.getCode1(), champion.getRound(), champion.getSeasonId());
          if (matchIDs != null && matchIDs.size() <= 1) { // duoc goi khi match goi sendMatchInfo() chua tang status len 5
            isNextNotExisted = 1; // MT server has just parsed the last match of the champion
          }

          for (Iterator i = registrations.iterator(); i.hasNext();) {
            reg = (Wait) i.next();
            BDScanProcessor.getLogger(scanner).log(idx + " " + reg.getRegCode()
                                 + ": " + reg.getMobileNumber()
                                 + " <-- " + reg.getServiceNumber()
                                 + ": " + reg.getRegCounter()
            );

            // Send infos
            if (reg.getRegCounter() > 0) {
              // Lay noi dung tin nhan gui (van dung phan tat)
              info = (String) championInfo.getInfo8xxx().get(0);
              // When the counter is at or below the number of parts, this send is treated as the
              // last one. E.g. a 130-character part with a 40-character footer totals 170, not
              // under 160, so the group notice goes out first and the part is sent unchanged.
              if (reg.getRegCounter() <= championInfo.size8xxx()) { // gui tin so tin dk
                if ((info.length() + _endingOfSMS.length()) < 160) {
                  info += _endingOfSMS;
                } else {
                  BDScanProcessor.replyWait(scanner, reg, _groupEndingOfSMS);
                }
              }

              BDScanProcessor.replyWait(scanner, reg, info);
              // 4.1. decrease counter of registers if it's not the last match
              if (isNextNotExisted == 0) {
                // Counters drop by one only while more than one unfinished match remains. The
                // message for the round's last match therefore leaves counters as they are.
                BDScanProcessor.getWaitDAO(scanner).decreaseCounter(reg.getId(), 1);
              }

              try {
                sleep(30); // Delay 30ms
              } catch (InterruptedException e) {
                // ignore
              }
            }

            idx++;
          }
        }

        // 5. Reset counter of all registers of champion if all of match's of current round
        // in current season are ENDED => new round has come
        if (isAllMatchesEnded) {
          BDScanProcessor.getLogger(scanner).log("   Champion " + champion.getCodeSMS() + " finished --> Reset counter of WAIT(s)");
          // Runs once per round end and covers every registration under the championship's SMS
          // code.
          BDScanProcessor.getWaitDAO(scanner).resetCounter(champion.getCodeSMS());
        }
      }
    }
  } // end sendChampionInfo()
}
