/*
 * Applies one finished match's score to the stored league tables and writes back recomputed ranks.
 * Each method reads every standing row of the match's championship through a DAO, indexes the rows
 * by team code, adds the result to the two teams' rows, then sorts the rows and renumbers
 * positions before saving each one with updateRow. rebuildStanding works on the overall table.
 * rebuildStandingHomeAway credits the first team in the home table and the second team in the away
 * table, and ranks the two tables separately. The DAO fields are static and shared by every call.
 */
package inet.db.bongda.tool;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballChampionTeamDAO;
import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.FootballStanding;
import inet.db.bongda.FootballStandingDAO;
import inet.db.bongda.FootballStandingHomeAway;
import inet.db.bongda.FootballStandingHomeAwayDAO;
import inet.db.bongda.FootballTableDAO;
import inet.db.bongda.buffer.CodeBuffer;
import inet.util.StringTool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class StandingTool {

	private static FootballStandingDAO standingDao = new FootballStandingDAO();
	private static FootballStandingHomeAwayDAO standingHomeAwayDao = new FootballStandingHomeAwayDAO();
	private static FootballTableDAO tableDao = new FootballTableDAO();
	private static FootballMatchDAO fMatchDao = new FootballMatchDAO();
	private static FootballChampionTeamDAO champTeamDao = new FootballChampionTeamDAO();

	public static void rebuildStanding(FootballMatch match) {
		if (match == null)
			return;
		// Matches whose round is non-null and rejected by StringTool.isNumberic are ignored; a
		// null round is still processed.
		if (match.getRound() != null && !StringTool.isNumberic(match.getRound()))
			return;
		// Maps team code to standing row; if a team code appears twice, the row seen last is kept.
		Map map = new Hashtable();
		Collection table = standingDao.findByChampionCode(match.getChampionCode());
		FootballStanding fs1 = null;
		FootballStanding fs2 = null;
		if (table != null && table.size() > 0) {
			for (Iterator it = table.iterator(); it.hasNext();) {
				FootballStanding fstanding = (FootballStanding) it.next();
				// Season id and standing type are copied from the championship cached in
				// CodeBuffer onto each row, so they are written back with it.
				FootballChampion fChampion = CodeBuffer.getChampionFromCode(fstanding.getChampionCode());
				fstanding.setSessionId(fChampion.getSeasonId());
				fstanding.setType(fChampion.getStandingType());
				
				map.put(fstanding.getTeamCode(), fstanding);
			}
		}		
		fs1 = (FootballStanding) map.get(match.getFirstTeamCode());
		fs2 = (FootballStanding) map.get(match.getSecondTeamCode());
		// Both teams need an existing row; no row is created for a missing team.
		if (fs1 == null || fs2 == null) // not have standing info
			return;
		// Rows tagged with two different table names are left untouched; a null name on either
		// side lets the match through.
		if (fs1.getTableName() != null && fs2.getTableName() != null && !fs1.getTableName().equals(fs2.getTableName()))
			return; // not the same table
			
		// Re-build standing
		if (match.getFirstTeamGoals() > match.getSecondTeamGoals()) {
			fs1.setWin(fs1.getWin() + 1);
			fs1.setMark(fs1.getMark() + 3);
			fs2.setLoss(fs2.getLoss() + 1);
		} else if (match.getFirstTeamGoals() < match.getSecondTeamGoals()) {
			fs2.setWin(fs2.getWin() + 1);
			fs2.setMark(fs2.getMark() + 3);
			fs1.setLoss(fs1.getLoss() + 1);
		} else if (match.getFirstTeamGoals() == match.getSecondTeamGoals()) {
			fs1.setMark(fs1.getMark() + 1);
			fs2.setMark(fs2.getMark() + 1);
			fs1.setDeuce(fs1.getDeuce() + 1);
			fs2.setDeuce(fs2.getDeuce() + 1);
		}
		fs1.setGoals(fs1.getGoals() + match.getFirstTeamGoals());
		fs1.setGoalsLoss(fs1.getGoalsLoss() + match.getSecondTeamGoals());
		fs2.setGoals(fs2.getGoals() + match.getSecondTeamGoals());
		fs2.setGoalsLoss(fs2.getGoalsLoss() + match.getFirstTeamGoals());
		// Put map	
		map.put(match.getFirstTeamCode(), fs1);
		map.put(match.getSecondTeamCode(), fs2);

		Vector vtStanding = new Vector(map.values());
		// Standing Table
		Collections.sort(vtStanding);
		Collections.reverse(vtStanding);
		// Make position
		boolean onlyOneTable = false;
		// Positions are limited to one table only when fs1 has a table name equal to fs2's.
		// Otherwise, including when fs1's name is null, every row of the championship is numbered
		// in one sequence.
		if (fs1.getTableName() != null && fs1.getTableName().equals(fs2.getTableName())) {
			onlyOneTable = true;
		}			
		int position = 0;
		for (int i = 0; i < vtStanding.size(); i++) {
			FootballStanding fstanding = (FootballStanding) vtStanding.get(i);
			// Rows of other tables are skipped without being numbered or saved, so numbering
			// starts at 1 within the match's table.
			if (onlyOneTable && !fs1.getTableName().equals(fstanding.getTableName())) {
				continue;
			} else {
				// position
				position++;
				fstanding.setPosition(position);
				System.out.println("--> update standing of team " + fstanding.getTeamCode());
				// Every numbered row is written back, not only the two changed teams, because any
				// of their positions may have shifted.
				standingDao.updateRow(fstanding);
			}
		}
	}

	public static void rebuildStandingHomeAway(FootballMatch match) {
		if (match == null)
			return;
		if (match.getRound() != null && !StringTool.isNumberic(match.getRound()))
			return;

		// Separate maps hold the home table (flag 1) and the away table (flag 0), each keyed by
		// team code.
		Map homeData = new Hashtable();
		Map awayData = new Hashtable();
		// HOME
		Collection table1 = standingHomeAwayDao.findByChampionCode(match.getChampionCode(), 1);
		// AWAY
		Collection table2 = standingHomeAwayDao.findByChampionCode(match.getChampionCode(), 0);
		FootballStandingHomeAway fs1 = null;
		FootballStandingHomeAway fs2 = null;
		
		if (table1 != null && table1.size() > 0) {
			for (Iterator it = table1.iterator(); it.hasNext();) {
				FootballStandingHomeAway fstanding = (FootballStandingHomeAway) it.next();
				// Only the season id is copied here; unlike rebuildStanding, no standing type is
				// set.
				BigDecimal sessionId = CodeBuffer.getChampionFromCode(fstanding.getChampionCode()).getSeasonId();
				fstanding.setSessionId(sessionId);
				homeData.put(fstanding.getTeamCode(), fstanding);
			}
		}
		if (table2 != null && table2.size() > 0) {
			for (Iterator it = table2.iterator(); it.hasNext();) {
				FootballStandingHomeAway fstanding = (FootballStandingHomeAway) it.next();
				BigDecimal sessionId = CodeBuffer.getChampionFromCode(fstanding.getChampionCode()).getSeasonId();
				fstanding.setSessionId(sessionId);
				awayData.put(fstanding.getTeamCode(), fstanding);
			}
		}	
		// The first team is looked up only among home rows and the second only among away rows, so
		// a match updates one home row and one away row.
		fs1 = (FootballStandingHomeAway) homeData.get(match.getFirstTeamCode());
		fs2 = (FootballStandingHomeAway) awayData.get(match.getSecondTeamCode());
		if (fs1 == null || fs2 == null) // not have standing info
			return;
		if (fs1.getTableName() != null && fs2.getTableName() != null && !fs1.getTableName().equals(fs2.getTableName()))
			return; // not the same table
			
		// Re-build standing
		if (match.getFirstTeamGoals() > match.getSecondTeamGoals()) {
			fs1.setWin(fs1.getWin() + 1);
			fs1.setMark(fs1.getMark() + 3);
			fs2.setLoss(fs2.getLoss() + 1);
		} else if (match.getFirstTeamGoals() < match.getSecondTeamGoals()) {
			fs2.setWin(fs2.getWin() + 1);
			fs2.setMark(fs2.getMark() + 3);
			fs1.setLoss(fs1.getLoss() + 1);
		} else if (match.getFirstTeamGoals() == match.getSecondTeamGoals()) {
			fs1.setMark(fs1.getMark() + 1);
			fs2.setMark(fs2.getMark() + 1);
			fs1.setDeuce(fs1.getDeuce() + 1);
			fs2.setDeuce(fs2.getDeuce() + 1);
		}
		fs1.setGoals(fs1.getGoals() + match.getFirstTeamGoals());
		fs1.setGoalsLoss(fs1.getGoalsLoss() + match.getSecondTeamGoals());
		fs2.setGoals(fs2.getGoals() + match.getSecondTeamGoals());
		fs2.setGoalsLoss(fs2.getGoalsLoss() + match.getFirstTeamGoals());
		// Put map	
		homeData.put(match.getFirstTeamCode(), fs1);
		awayData.put(match.getSecondTeamCode(), fs2);

		// Standing HOME and AWAY
		Vector vtStanding1 = new Vector(homeData.values());
		Vector vtStanding2 = new Vector(awayData.values());		
		// Sort desc by ranking
		Collections.sort(vtStanding1);
		Collections.reverse(vtStanding1);
		Collections.sort(vtStanding2);
		Collections.reverse(vtStanding2);
		
		// Make position
		boolean onlyOneTable = false;
		if (fs1.getTableName() != null && fs1.getTableName().equals(fs2.getTableName())) {
			onlyOneTable = true;
		}
		int position = 0;
		FootballStandingHomeAway fstanding = null;
		for (int i = 0; i < vtStanding1.size(); i++) {
			fstanding = (FootballStandingHomeAway) vtStanding1.get(i);
			if (onlyOneTable && !fs1.getTableName().equals(fstanding.getTableName())) {
				continue;
			} else {
				// position
				position++;
				fstanding.setPosition(position);
				// isHome is set again before saving so each row is written back to its own half of
				// the table.
				fstanding.setIsHome(1);
				System.out.println("--> update standing home of team " + fstanding.getTeamCode());
				standingHomeAwayDao.updateRow(fstanding);
			}
		}
		// reset position
		position = 0;
		for (int i = 0; i < vtStanding2.size(); i++) {
			fstanding = (FootballStandingHomeAway) vtStanding2.get(i);
			if (onlyOneTable && !fs1.getTableName().equals(fstanding.getTableName())) {
				continue;
			} else {
				// position
				position++;
				fstanding.setPosition(position);
				fstanding.setIsHome(0);
				System.out.println("--> update standing away of team " + fstanding.getTeamCode());
				standingHomeAwayDao.updateRow(fstanding);
			}
		}
	}	
}
