/*
 * Polls one match every 30 s after adding it to its ChampionThread's liveMatches, returning at
 * once if the match id is already there. Each pass reads the match again and compares status and
 * goals with the previous snapshot. Club registrations of both teams are notified at kickoff, at
 * the break, on a score change and at full time. A score change also hands the scoring team's code
 * to the ChampionThread via setPendingInfo. Full time rebuilds standings, deletes both teams'
 * registrations and ends the thread, which then removes the match from liveMatches.
 */
package inet.sms.process;

import inet.db.bongda.FootballConstants;
import inet.db.bongda.FootballMatch;
import inet.db.bongda.tool.StandingTool;
import inet.db.bongda.wait.Wait;
import inet.db.bongda.wait.WaitTool;
import inet.util.Logger;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

final
class MatchThread extends Thread {
  /**
   * Snapshot from the previous pass, replaced by the fresh read at the end of each handled pass,
   * so every comparison is between two consecutive polls.
   */
  private FootballMatch match = null;
  private ChampionThread championThread = null;
  private Collection matchInfos = null;
  private Collection registrations = null;
  private String matchInfo = null;

  private BDScanProcessor scanner = null;

  public MatchThread (BDScanProcessor scanner, FootballMatch match, ChampionThread championThread) {
    this.scanner = scanner;
    this.match = match;
    this.championThread = championThread;
  }

  public final void run() {
    if (championThread.getLiveMatches().get(match.getId()) != null) {
      return; // registered for this match
    } else {
      championThread.getLiveMatches().put(match.getId(), match);

      BDScanProcessor.getLogger(scanner).log("NEW match for champion " + championThread.getChampion().getCodeSMS() +
                           ", number of live matches: " + championThread.getLiveMatches().size());
    }

    BDScanProcessor.getLogger(scanner).log("START match " + match.toString());

    FootballMatch _ajaxMatch = null;
    boolean matchEnded = false;
    while (matchEnded == false) {
      try {
        // Ngung thread dang scan (neu co)
        if (BDScanProcessor.isBusy()) {
          Thread.sleep(200);
        }
        // Danh dau la dang scan
        BDScanProcessor.setBusy(true);

        // 1. Wake up ... and get info of this match
        BDScanProcessor.getLogger(scanner).log("++ SCAN match " + match);
        _ajaxMatch = BDScanProcessor.getMatchDAO(scanner).getMatch(match.getId());
        if (_ajaxMatch != null) {
          // 2. Analyze status of match
          switch (_ajaxMatch.getStatus()) {
            case 0:
            case 7:
              break;

            // Sent only on the change from 1: e.g. 1→2 notifies once, and later polls reading 2→2
            // are silent.
            case 2:
              if (match.getStatus() == 1) {
                BDScanProcessor.getLogger(scanner).log("   Giai lao --> gui tin cho nguoi dang ky");
                sendMatchInfo(null, false);
              }
              break;

            case 5:
              BDScanProcessor.getLogger(scanner).log("   Ket thuc tran dau --> gui tin cho nguoi dang ky");
              // Runs before the standing rebuild; inside sendMatchInfo it also deletes both teams'
              // registrations after sending.
              sendMatchInfo(null, true); // last parameter is finished
              // 4. Bat dau tao bang xep hang
              BDScanProcessor.getLogger(scanner).log("   Tao lai Xep hang cua doi bong");
              // A standing failure is logged on its own, so the match still ends.
              try {
                StandingTool.rebuildStanding(_ajaxMatch);
                if (championThread.getChampion().getIsStandingHomeAway() == 1) {
                  StandingTool.rebuildStandingHomeAway(_ajaxMatch);
                }
              } catch (Exception e) {
                BDScanProcessor.getLogger(scanner).error(e);
              }

              matchEnded = true;
              break;

            case 8:
              BDScanProcessor.getLogger(scanner).error("   WARNING: trang thai HOAN --> ko scan: " + _ajaxMatch);
              matchEnded = true;
              break;

            default:
              // Ty so khong doi: chi kiem tra bat dau hiep 1
              if (_ajaxMatch.getFirstTeamGoals() == match.getFirstTeamGoals() &&
                  _ajaxMatch.getSecondTeamGoals() == match.getSecondTeamGoals()
              ) {
                // With goals unchanged, only a step from status 0 to 1 notifies; other status
                // changes just refresh the snapshot.
                if (match.getStatus() != _ajaxMatch.getStatus() && _ajaxMatch.getStatus() == 1 && match.getStatus() == 0) {
                  BDScanProcessor.getLogger(scanner).log("   Bat dau HIEP 1 --> Gui cho nguoi dang ky");
                  sendMatchInfo(null, false);
                }
                break;
              }

              // 3. Send notification info to registers if change '-'
              if (_ajaxMatch.getTotalGoals() < 8) {
                BDScanProcessor.getLogger(scanner).log("   Thay doi ti so --> gui tin cho nguoi dang ky");
                String resolvedTeam = null;

                // doi vua ghi ban
                if (_ajaxMatch.getFirstTeamGoals() > match.getFirstTeamGoals()) {
                  // The first team is tested first. If neither count rose, e.g. 1-1 corrected to
                  // 1-0, resolvedTeam stays null and the ChampionThread sees nothing pending.
                  resolvedTeam = match.getFirstTeam().getCodeSMS();
                } else if (_ajaxMatch.getSecondTeamGoals() > match.getSecondTeamGoals()) {
                  resolvedTeam = match.getSecondTeam().getCodeSMS();
                }

                sendMatchInfo(resolvedTeam, false); // send message to registers of the two teams

                // 2.3. bao cho thread cua giai dau gui tin
                championThread.setPendingInfo(resolvedTeam);
              }
              // ty so moi bang ty so cu !!!???
              // canh bao nhap sai ty so
              if (_ajaxMatch.getTotalGoals() == match.getTotalGoals()) {
                // Reached when goals differ but the total is unchanged, e.g. 1-0 becoming 0-1; the
                // old and new scores are sent as SMS alerts.
                String msg = "Nhap sai ty so tran dau: " +
                  _ajaxMatch.getFirstTeam().getCodeSMS() + "-" + _ajaxMatch.getSecondTeam().getCodeSMS();
                         msg += "\nOLD: " + match.getFirstTeamGoals() + "-" + match.getSecondTeamGoals();
                         msg += "\nNEW: " + _ajaxMatch.getFirstTeamGoals() + "-" + _ajaxMatch.getSecondTeamGoals();
                Logger.alertSMS(msg, "84900000002");
                Logger.alertSMS(msg, "84900000003");
              }
              break;
          } // end switch

          match = _ajaxMatch;
          _ajaxMatch = null;
          BDScanProcessor.setBusy(false);

          sleep(30000); // cho 30s

        } else {
          // ko tim dk match --> loi vo ly
          BDScanProcessor.getLogger(scanner).error("   WARNING: Not found match (VO LY): " + match);
          // Leaves the loop; the match is still removed from liveMatches after it.
          break;
        }
      } catch (Exception e) {
        BDScanProcessor.getLogger(scanner).error("MatchManagerThread: " + e.getMessage());
        BDScanProcessor.getLogger(scanner).error(e);

        try {
          // After any exception the pass is retried after 10 s with the old snapshot kept.
          sleep(10000); // cho 10s
        } catch (Exception e2) {} // ignore
      }
    } // end while(matchEnded)
    // This thread end here !!!
    championThread.getLiveMatches().remove(match.getId());
    BDScanProcessor.getLogger(scanner).log("STOP match: " + match.toString());
  } // end run()

  /**
   * Builds match info with commandCode set to the scoring team's code or null. Only the first
   * element is sent to each club registration of the two teams, and MT subscribers of both team
   * codes get the same text via SubSender.
   */
  private void sendMatchInfo(String commandCode, boolean finished) {
    // 1. Get info string of match
    matchInfos = WaitTool.buildInfosOfMatch(match.getId(), commandCode, false);

    if (matchInfos == null || matchInfos.size() == 0) {
      BDScanProcessor.getLogger(scanner).error("   WARNING: Not found info of match " + match);
    } else {
      // 2. Get first element in collection
      matchInfo = (String) matchInfos.iterator().next();

      // MT SUBS
      if (ProcessorConfig.mtSubsEnabled) {
        Vector mtSubRegs = new Vector();
        mtSubRegs.add(match.getFirstTeam().getCodeSMS());
        mtSubRegs.add(match.getSecondTeam().getCodeSMS());
        new SubSender(matchInfo, "FB", mtSubRegs, "MATCH").start();
      }
      // End MT SUBS

      // 3. Find registers of match in DB
      registrations = BDScanProcessor.getWaitDAO(scanner).findByCodeAndTypeToSend(match.getFirstTeam().getCodeSMS(), FootballConstants.WAIT_TYPE_CLB);
      // Both teams' registrations are merged into the collection returned for the first team
      // before sending.
      registrations.addAll(BDScanProcessor.getWaitDAO(scanner).findByCodeAndTypeToSend(match.getSecondTeam().getCodeSMS(), FootballConstants.WAIT_TYPE_CLB));
      BDScanProcessor.getLogger(scanner).log("   Found " + registrations.size() + " register(s) for match " + match);
      if (registrations.size() == 0) {
        return;
      }

      // 4.1. Send reply to registers
      Wait reg = null;
      int idx = 1;
      for (Iterator i = registrations.iterator(); i.hasNext();) {
        reg = (Wait) i.next();
        BDScanProcessor.getLogger(scanner).log(idx + " " + reg.getRegCode()
                             + ": " + reg.getMobileNumber()
                             + " <-- " + reg.getServiceNumber()
        );

        // 5. Add prefix for each register and Send reply
        BDScanProcessor.replyWait(scanner, reg, matchInfo);

        try {
          sleep(40); // Delay 40ms
        } catch (InterruptedException e) {
          // ignore
        }

        idx++;
      }

      // Deleting by each team's code clears its club registrations once the final result has been
      // sent.
      if (finished) {
        BDScanProcessor.getWaitDAO(scanner).deleteByCodeSMS(match.getFirstTeam().getCodeSMS());
        BDScanProcessor.getWaitDAO(scanner).deleteByCodeSMS(match.getSecondTeam().getCodeSMS());
      }
    }
  } // end sendMatchInfo()
}
