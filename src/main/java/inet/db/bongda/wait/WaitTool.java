package inet.db.bongda.wait;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballChampionDAO;
import inet.db.bongda.FootballConstants;
import inet.db.bongda.FootballDaily;
import inet.db.bongda.FootballDailyDAO;
import inet.db.bongda.FootballHelp;
import inet.db.bongda.FootballHelpDAO;
import inet.db.bongda.FootballMatch;
import inet.db.bongda.FootballMatchDAO;
import inet.db.bongda.FootballMatchW;
import inet.db.bongda.FootballMatchWDAO;
import inet.db.bongda.FootballStanding;
import inet.db.bongda.FootballStandingDAO;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.FootballWLine;
import inet.db.bongda.FootballWLineDAO;
import inet.db.bongda.buffer.CodeBuffer;
import inet.db.bongda.buffer.Info;
import inet.db.bongda.buffer.InfoBuffer;
import inet.db.bongda.invalid.InvalidDAO;
import inet.db.bongda.invalid.InvalidStatusDAO;
import inet.db.bongda.pdu.CodeAndTime;
import inet.db.bongda.pdu.Match;
import inet.db.bongda.pdu.Tyle;
import inet.pdu.SMSRequest;
import inet.pdu.SMSResponse;
import inet.util.DateTime;
import inet.util.Logger;
import inet.util.StringTool;
import inet.util.UTF8Tool;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class WaitTool
{
    private static Logger logger = new Logger(WaitTool.class.getSimpleName());
    /**
     * Each DAO is created once when the class loads and is shared by every static method below; no
     * method in this class reassigns any of them.
     */
    private static FootballHelpDAO helpDAO = new FootballHelpDAO();
    private static FootballDailyDAO dailyDAO = new FootballDailyDAO();
    private static FootballMatchDAO matchDAO = new FootballMatchDAO();
    private static FootballChampionDAO championDAO = new FootballChampionDAO(); 
    private static FootballWLineDAO wLineDAO = new FootballWLineDAO();
    private static FootballMatchWDAO matchWDAO = new FootballMatchWDAO();
    private static InvalidDAO invalidDAO = new InvalidDAO();
    private static InvalidStatusDAO invalidStatusDAO = new InvalidStatusDAO();
    private static FootballStandingDAO standingDAO = new FootballStandingDAO();
    
    private static boolean initialized = false;
    /**
     * Champion SMS codes held here turn off the round1Matches layout in
     * buildInfoOfChampionFromCode, so under FILTER_MATCH_WHEN_REGISTER their matches show SMS
     * codes instead of names for teams other than the highlighted one.
     */
    private static Vector filterCodes = new Vector();
    
    /**
     * Values for the champFilter argument of buildInfoOfChampionFromCode; they choose the DAO
     * query and which rows are skipped, and any value other than 1, 3 or 4 falls through to
     * findMatchesPlaying.
     */
    public static int FILTER_MATCH_WHEN_REGISTER = 1;
    public static int FILTER_MATCH_WHEN_LIVESCORE = 2;
    public static int FILTER_MATCH_CHAMP_FINISHED = 3;
    public static int FILTER_MATCH_ALL_ROUND = 4;
    
    /**
     * Filled once at class load; the list is only read afterwards, through filterCodes.contains.
     */
    static
    {
        filterCodes.add("ANHA");
        filterCodes.add("C1");
        filterCodes.add("C2");
        filterCodes.add("ITA");
        filterCodes.add("DUA");
        filterCodes.add("PHA");
        filterCodes.add("TBNA");
        filterCodes.add("EURO");
    }
    
    /**
     * Continuation hint shared between iterations of layKetQuaGiai: it is set to null at the start
     * of each call and after each split message, built once per message, and holds "" when no hint
     * applies.
     */
    private static String next = null;
    /**
     * Trailing hints from which layKetQuaGiai picks one at random; any "cccc" in the chosen text
     * is replaced with the champion's SMS code before it is appended.
     */
    private static Vector helpTexts = new Vector();
    static 
    {
        helpTexts.add("\n\nChi tiet KQ tran dau: BET MaCLB ->8585");
        helpTexts.add("\n\nD.ky KQ tran dau: BET MaCLB gui 8585");
        helpTexts.add("\n\nDang ky nhan kq: BET cccc gui 8785");
        helpTexts.add("\n\nTran NGON trong ngay: TIP gui 8785");
        helpTexts.add("\n\nLich Tr/hinh truc tiep: BET TV ->8285");
        helpTexts.add("\n\nLay ti le,soan: BET TL cccc gui 8285");
        helpTexts.add("\n\nKet qua XoSo Mien Bac: XSMB gui 8185");
        helpTexts.add("\n\nSOI CAU, soan: CAU(Tinh/TP) gui 8585");
    }
    
    /**
     * Returns the messages for one match: the first element is the composed status text, followed
     * by info_more1 and info_more2 when each is longer than 10 characters after trimming. An empty
     * Vector comes back when matchId is null or matchDAO has no row. teamCode puts a "*" on the
     * matching side, and exitLive replaces the closing hint with a fixed notice.
     */
    public static Collection buildInfosOfMatch(BigDecimal matchId, String teamCode, boolean exitLive)
    {
        // Returned as is on every early exit, so callers always get a non-null Collection.
        Vector vector = new Vector();
        if (matchId == null) return vector;
        FootballMatch footballMatch = matchDAO.getRow(matchId);
        if (footballMatch == null) return vector; 
        
        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(footballMatch.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(footballMatch.getSecondTeamCode());
        String matchScoreString = "Ty so: " + footballMatch.getFirstTeamGoals() + "-" + footballMatch.getSecondTeamGoals();
        
        String players;
        // players_s and info_s are trimmed copies, or "" when the field is null, so the length
        // checks below never see null.
        String players_s = (players = footballMatch.getPlayers1()) == null ? "" : players.trim();
        
        String tmpString;
        String info_s = (tmpString = footballMatch.getInfo()) == null ? "" : tmpString.trim();
        
        String statusString = "";
        // Each status gets a label and the score; status 0 shows the hour, minute, day and month
        // instead of a score, and status 8 shows only "(H)" with no score line.
        switch(footballMatch.getStatus())
        {
            case 0:
                
                DateTime timeTmp;
                timeTmp = new DateTime(footballMatch.getMatchDate());
                statusString = " " + timeTmp.getHour() + "h" + timeTmp.getMinute() + " ngay " + timeTmp.getDay() + "/" + timeTmp.getMonth();
                break;
            case 1:
            {
                // The live minute is kept within the half: 0 and 1 give "(H1)", 2 to 44 give the
                // minute, and 45 or more give 45'. For example liveTime 30 yields ": 30'" followed
                // by a newline and "Ty so: 1-0".
                if (footballMatch.getLiveTime() == 0 || footballMatch.getLiveTime() == 1)
                    statusString = "(H1)" + "\n" + matchScoreString;
                else if (footballMatch.getLiveTime() < 45)
                     statusString = ": " + footballMatch.getLiveTime() + "'\n" + matchScoreString;
                else statusString = ": 45'\n" + matchScoreString;
                break;
            }
            case 2:
            {
                statusString = "(GL)" + "\n" + matchScoreString;
                break;
            }
            case 3:
            {
                // Same rule for status 3 with 90 as the cap: 0 and 1 give "(H2)", 2 to 89 the
                // minute itself, and 90 or more ": 90'".
                if (footballMatch.getLiveTime() == 0 || footballMatch.getLiveTime() == 1)
                    statusString = "(H2)" + "\n" + matchScoreString;
                else if (footballMatch.getLiveTime() < 90)
                     statusString = ": " + footballMatch.getLiveTime() + "'\n" + matchScoreString;
                else statusString = ": 90'\n" + matchScoreString;
                break;
            }
            case 4:
            {
                statusString = "(HP1)\n" + matchScoreString;
                break;
            }
            case 5:
            {
                statusString = "(KT)" + "\n" + matchScoreString;
                break;
            }
            case 6:
            {
                statusString = "(HP2)" + "\n" + matchScoreString;
                break;
            }
            case 7:
            {
                statusString = "(PEN)" + "\n" + matchScoreString;
                break;
            }
            case 8:
            {
                statusString = "(H)";
                break;
            }
            default:
            {
                // Any status outside 0 to 8 still shows the score, with no label.
                statusString = "\n" + matchScoreString;
                break;
            }
        }
        
        // firstCode uses getNameKoDau names and secondCode uses SMS codes; the "*" goes before the
        // side whose SMS code equals teamCode, and a null or unmatched teamCode leaves both sides
        // unmarked.
        String firstCode, secondCode;
        if (teamCode == null)
        {
            firstCode = firstTeam.getNameKoDau() + "-" + secondTeam.getNameKoDau();
            secondCode = firstTeam.getCodeSMS() + "-" + secondTeam.getCodeSMS();
        }
        else if (teamCode.equals(firstTeam.getCodeSMS()))
        {
            firstCode = "*" + firstTeam.getNameKoDau() + "-" + secondTeam.getNameKoDau();
            secondCode = "*" + firstTeam.getCodeSMS() + "-" + secondTeam.getCodeSMS();
        }
        else if (teamCode.equals(secondTeam.getCodeSMS()))
        {
            firstCode = firstTeam.getNameKoDau() + "-*" + secondTeam.getNameKoDau();
            secondCode = firstTeam.getCodeSMS() + "-*" + secondTeam.getCodeSMS();
        }
        else 
        {
            firstCode = firstTeam.getNameKoDau() + "-" + secondTeam.getNameKoDau();
            secondCode = firstTeam.getCodeSMS() + "-" + secondTeam.getCodeSMS();
        }
        
        // Commentary is added only when longer than 10 characters; the players line joins it only
        // when players_s is longer than 5 and status, players, info and secondCode together come
        // to 158 characters or fewer.
        if (info_s.length() > 10)
        {
            if ( players_s.length() > 5
                && statusString.length() + players_s.length() + info_s.length() + secondCode.length() <= 158)
                statusString = statusString + "\n" + players_s + "\n\n" + info_s;
            else statusString = statusString + "\n\n" + info_s;
        }
        
        String infoString;
        // The name form is used unless status plus names exceeds 160, in which case the shorter
        // SMS codes replace the names; for example a 150-character status with a 15-character
        // firstCode gives 165, so secondCode is chosen.
        if (statusString.length() + firstCode.length() > 160)
            infoString = secondCode + statusString;
        else infoString = firstCode + statusString;
        
        // The champion name is put on top only while the whole text stays under 160 characters;
        // otherwise it is left out.
        String champName = footballMatch.getChampion().getNameKoDau(),
               strLast = "\n\nKQ cac tran dau dang dien ra:\nBET LIVE gui 8585";
        
        // With exitLive both strLast and strNew become the same notice, so the notice is appended
        // whenever it fits.
        if (exitLive)
            strLast = "\n\nBan se nhan duoc KQ khi tran dau thay doi ti so";
        String strNew = "\n\nLay kq cua giai, soan:\nBET " + footballMatch.getChampion().getCodeSMS() + " gui 8285";
        if (exitLive)
            strNew = "\n\nBan se nhan duoc KQ khi tran dau thay doi ti so";
        
        if ( champName.length() + infoString.length() < 160 )
            infoString = champName + "\n" + infoString;
        
        // strLast is preferred; strNew is tried only when strLast does not fit, and nothing is
        // appended when neither keeps the text under 160.
        if ( infoString.length() + strLast.length() < 160 )
            infoString = infoString + strLast;
        else if ( infoString.length() + strNew.length() < 160 )
            infoString = infoString + strNew;
        vector.add(infoString);
        
        // The extra texts are sent as separate messages with no length check, in the order
        // info_more1 then info_more2.
        if (footballMatch.getInfo_more1() != null && footballMatch.getInfo_more1().trim().length() > 10)
            vector.add(footballMatch.getInfo_more1().trim());
        if (footballMatch.getInfo_more2() != null && footballMatch.getInfo_more2().trim().length() > 10)
            vector.add(footballMatch.getInfo_more2().trim());
        
        return vector;
    }
    
    /**
     * Single-string form of a match: a header with the champion SMS code, date and time (only when
     * the champion resolves), then the two names, the status label and score, and players1 when
     * longer than 5 characters. Unlike the overload above it applies no length limit, and it
     * returns "" for a null match.
     */
    public static String buildInfosOfMatch(FootballMatch footballMatch)
    {
        if (footballMatch == null) return "";
        
        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(footballMatch.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(footballMatch.getSecondTeamCode());
        DateTime matchTime = new DateTime(footballMatch.getMatchDate());
        
        String infoString = "";
        FootballChampion champion = CodeBuffer.getChampionFromCode(footballMatch.getChampionCode());
        if (champion != null)
        {
            infoString = champion.getCodeSMS() + " " + matchTime.getDay() + "/" + matchTime.getMonth() + " " +
            matchTime.getHour() + "h" + matchTime.getMinute() + "\n";
        }
        
        infoString = infoString + firstTeam.getNameKoDau() + "-" + secondTeam.getNameKoDau();
        String matchScore = "Ty so: " + footballMatch.getFirstTeamGoals() + "-" + footballMatch.getSecondTeamGoals();
        
        // Status 0 adds nothing after the names, since the header already carries the kick-off
        // time; status 8 adds "(H)" with no score.
        switch(footballMatch.getStatus())
        {
            case 0: 
                break;
            case 1: 
                if (footballMatch.getLiveTime() == 0 || footballMatch.getLiveTime() == 1)
                    infoString = infoString + "(H1)" + "\n" + matchScore;
                else if (footballMatch.getLiveTime() < 45)
                     infoString = infoString + ": " + footballMatch.getLiveTime() + "'\n" + matchScore;
                else infoString = infoString + ": 45'\n" + matchScore;
                break;
            case 2: 
                infoString = infoString + "(GL)" + "\n" + matchScore;
                break;
            case 3: 
                // Here a liveTime of exactly 90 prints as the minute itself; only values above 90
                // print as 90'.
                if (footballMatch.getLiveTime() == 0 || footballMatch.getLiveTime() == 1)
                    infoString = infoString + "(H2)" + "\n" + matchScore;
                else if (footballMatch.getLiveTime() <= 90)
                     infoString = infoString + ": " + footballMatch.getLiveTime() + "'\n" + matchScore;
                else infoString = infoString + ": 90'\n" + matchScore;
                break;
            case 4: 
                infoString = infoString + "(HP1)" + "\n" + matchScore;
                break;
            case 5: 
                infoString = infoString + "(KT)" + "\n" + matchScore;
                break;
            case 6: 
                infoString = infoString + "(HP2)" + "\n" + matchScore;
                break;
            case 7: 
                infoString = infoString + "(PEN)" + "\n" + matchScore;
                break;
            case 8: 
                infoString = infoString + "(H)";
                break;
            default:
                infoString = infoString + "\n" + matchScore;
                break;
        }
        
        // Players are appended untrimmed, and only when the text is longer than 5 characters.
        if (footballMatch.getPlayers1() != null && footballMatch.getPlayers1().length() > 5)
            infoString = infoString + "\n" + footballMatch.getPlayers1();
        
        return infoString;
    }
    
    /**
     * Builds an Info listing the matches of one champion for the round and season stored on its
     * row. champFilter picks the query and the skip rules, matches are rendered grouped by date
     * and kick-off time, and the text is packed into messages added to both the 1900 and 8xxx
     * lists, with the whole unsplit text as infoLong. An empty Info is returned when the champion,
     * its matches or a dated leading match is missing.
     */
    public static Info buildInfoOfChampionFromCode(String teamCode, String champCode, int champFilter)
    {
        Info info = new Info();
        FootballChampion championSql = championDAO.findByChampionCode(champCode);
        if (championSql == null) return info;
        
        Collection dbResults = null;
        // FILTER_MATCH_CHAMP_FINISHED and FILTER_MATCH_WHEN_REGISTER share findMatchesNearNow;
        // FILTER_MATCH_WHEN_LIVESCORE and any unknown value use findMatchesPlaying.
        if (champFilter == FILTER_MATCH_ALL_ROUND)
            dbResults = matchDAO.findMatchesInRound(champCode, championSql.getRound(), championSql.getSeasonId());
        else if (champFilter == FILTER_MATCH_CHAMP_FINISHED)
            dbResults = matchDAO.findMatchesNearNow(champCode, championSql.getRound(), championSql.getSeasonId());
        else if (champFilter == FILTER_MATCH_WHEN_REGISTER)
            dbResults = matchDAO.findMatchesNearNow(champCode, championSql.getRound(), championSql.getSeasonId());
        else dbResults = matchDAO.findMatchesPlaying(champCode, championSql.getRound(), championSql.getSeasonId());
        
        // No rows means an empty Info, which callers see through zero-sized lists.
        if (dbResults == null || dbResults.size() == 0) return info;

        FootballMatch dbResult;
        Vector vector = new Vector();
        FootballMatch nearMatch = null;
        Iterator iterator = dbResults.iterator();
        while (iterator.hasNext())
        {
            dbResult = (FootballMatch)iterator.next();
            if (dbResult == null) continue;
            
            // Finished (status 5) matches are skipped only when the query returned 10 or more
            // rows; the test uses the full result size, not the number kept so far. With 12 rows
            // of which 4 have status 5, the other 8 are kept.
            if (champFilter == FILTER_MATCH_WHEN_REGISTER)
            {
                if ( dbResult.getStatus() == 5 && dbResults.size() >= 10)
                    continue;
            }
            else if (champFilter == FILTER_MATCH_WHEN_LIVESCORE)
            {
                // In live-score mode status 5 rows are also skipped at 10 or more rows, and status
                // 0 rows at 6 or more rows.
                if ( (dbResult.getStatus() == 5 && dbResults.size() >= 10) ||
                     (dbResult.getStatus() == 0 && dbResults.size() >= 6) )
                {
                    continue;
                }
                // A match involving teamCode is inserted at index 0 and becomes nearMatch, so the
                // header date comes from it; when several involve the team, the last one found
                // ends up first.
                if (teamCode != null && (dbResult.getFirstTeam().getCodeSMS().equals(teamCode)
                    || dbResult.getSecondTeam().getCodeSMS().equals(teamCode)) )
                {
                    nearMatch = dbResult;
                    vector.add(0, nearMatch);
                    continue;
                }
            }
            // Otherwise nearMatch is the first kept match, which supplies the header date.
            if (nearMatch == null) nearMatch = dbResult;
            vector.add(dbResult);
        }
        // Both a missing leading match and one without a date give an empty Info, after an alert
        // in the log.
        if (nearMatch == null || nearMatch.getMatchDate() == null) 
        {
            logger.alert("buildInfoOfChampionFromCode: firstMatch or matchDate is null");
            return info;
        }
        
        DateTime matchDate = new DateTime(nearMatch.getMatchDate());
        
        // Two header forms: strTmpCode holds the SMS code and date on one line, strTmp the
        // champion name and date on two; one of them is chosen when the first message is closed.
        String strTmpCode = championSql.getCodeSMS() + " " + matchDate.getDay() + "/" + matchDate.getMonth() + "\n";
        
        String strTmp = championSql.getNameKoDau() + "\n" + matchDate.getDay()
           + "/" + matchDate.getMonth() + "\n";
        // day and month start at the header date so matches on that date print no extra date line;
        // hour and minute start at -1 so the first status 0 match always prints its time.
        int month = matchDate.getMonth(), day = matchDate.getDay();
        int hour = -1, minute = -1;
        String message = "";
        String tmp;
        String strFull = strTmp;
        String champCodeTmp = champCode;
        
        boolean round1Matches = false; 
        // Full team names are used for every match only when the champion is not in filterCodes
        // and at most 4 matches remain after filtering.
        if (champFilter == FILTER_MATCH_WHEN_REGISTER)
        {
            if( !filterCodes.contains(championSql.getCodeSMS()) && vector.size() <= 4)
                round1Matches = true;
        }
        
        // ii counts rendered matches from 1 and q counts messages from 1; q is what limits and
        // numbers the split messages.
        int ii = 1;
        int q = 1;
        String nameFirst, nameSecond;
        FootballTeam firstTeam, secondTeam;
        iterator = vector.iterator();
        while (iterator.hasNext())
        {
            dbResult = (FootballMatch)iterator.next();
            DateTime time = new DateTime(dbResult.getMatchDate());
            firstTeam = CodeBuffer.getTeamFromCode(dbResult.getFirstTeamCode());
            secondTeam = CodeBuffer.getTeamFromCode(dbResult.getSecondTeamCode());
            
            // The side matching teamCode gets a "*" after the first name or before the second;
            // both names pass through filterTeamName. A null teamCode matches neither side.
            if (firstTeam.getCodeSMS().equals(teamCode))
            {
                nameFirst = firstTeam.getNameKoDau();
                nameFirst = filterTeamName(nameFirst);
                nameFirst = nameFirst + "*";
                nameSecond = secondTeam.getNameKoDau();
                nameSecond = filterTeamName(nameSecond);
            }
            else if (secondTeam.getCodeSMS().equals(teamCode))
            {
                nameFirst = firstTeam.getNameKoDau();
                nameFirst = filterTeamName(nameFirst);
                nameSecond = secondTeam.getNameKoDau();
                nameSecond = filterTeamName(nameSecond);
                nameSecond = "*" + nameSecond;
            }
            else if (round1Matches)
            {
                // In round1Matches mode unmarked matches also show filtered names instead of SMS
                // codes.
                nameFirst = firstTeam.getNameKoDau();
                nameSecond = secondTeam.getNameKoDau();
                nameFirst = filterTeamName(nameFirst);
                nameSecond = filterTeamName(nameSecond);
            }
            else 
            {
                // Default form: raw SMS codes, with no filterTeamName step.
                nameFirst = firstTeam.getCodeSMS();
                nameSecond = secondTeam.getCodeSMS();
            }
            
            tmp = "";
            // A champion line is written when a match's champion code differs from the previous
            // one, starting from the champCode argument; it uses the name when at most 6 matches
            // were kept and the SMS code otherwise.
            if (!dbResult.getChampionCode().equals(champCodeTmp))
            {
                champCodeTmp = dbResult.getChampionCode();
                FootballChampion champion = dbResult.getChampion();
                if (champion != null)
                {
                    if (vector.size() <= 6)
                        tmp = "\n" + champion.getNameKoDau() + "\n";
                    else tmp = "\n" + champion.getCodeSMS() + "\n";
                }
            }
            else if (round1Matches && ii > 1)
            {
                // In round1Matches mode a blank line separates consecutive matches of the same
                // champion, except before the first.
                tmp = "\n";
            }
            
            // A new date prints a date line and resets hour and minute to -1, so the first status
            // 0 match of that day prints its time again.
            if (day != time.getDay() || month != time.getMonth())
            {
                tmp = tmp + time.getDay() + "/" + time.getMonth() + "\n";
                month = time.getMonth(); day = time.getDay();
                hour = minute = -1;
            }
            
            switch(dbResult.getStatus())
            {
                // Status 0 rows share one time line per distinct kick-off time and show "?:?"
                // instead of a score; every other status shows the score followed by a label or
                // minute.
                case 0: 
                    if (hour != time.getHour() || minute != time.getMinute())
                    {
                        tmp = tmp + "-" + time.getHour() + "h" + time.getMinute() + "\n";
                        hour = time.getHour(); minute = time.getMinute();
                    }
                    tmp = tmp + nameFirst + " ?:? " + nameSecond + "\n";
                    break;
                case 1: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    // Same minute rule as elsewhere: 0 and 1 give "(H1)", up to 45 the minute,
                    // above 45 "-45'".
                    if (dbResult.getLiveTime() == 0 || dbResult.getLiveTime() == 1)
                        tmp = tmp + "(H1)\n";
                    else if (dbResult.getLiveTime() <= 45)
                        tmp = tmp + "-" + dbResult.getLiveTime() + "'\n";
                    else tmp = tmp + "-45'\n";
                    break;
                case 2: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    tmp = tmp + "(GL)\n";
                    break;
                case 3:
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    if (dbResult.getLiveTime() == 0 || dbResult.getLiveTime() == 1)
                        tmp = tmp + "(H2)\n";
                    else if (dbResult.getLiveTime() <= 90)
                        tmp = tmp + "-" + dbResult.getLiveTime() + "'\n";
                    else tmp = tmp + "-90'\n";
                    break;
                case 4: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    tmp = tmp + "(HP1)\n";
                    break;
                case 5: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    if (champFilter == FILTER_MATCH_WHEN_LIVESCORE)
                        tmp = tmp + "(KT)\n";
                    else tmp = tmp + "\n";
                    // Finished matches carry the players line only when isInKQPlayers1770 is set
                    // and players1 is present.
                    if (dbResult.isInKQPlayers1770() && dbResult.getPlayers1() != null)
                        tmp = tmp + dbResult.getPlayers1().trim() + "\n";
                    break;
                case 6: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    tmp = tmp + "(HP2)\n";
                    break;
                case 7: 
                    tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                             + dbResult.getSecondTeamGoals() + " " + nameSecond;
                    tmp = tmp + "(PEN)\n";
                    break;
                case 8:
                    // A status 8 match with 0:0 shows "?:?" rather than a score; any other score
                    // is shown as is.
                    if (dbResult.getFirstTeamGoals() == 0 && dbResult.getSecondTeamGoals() == 0)
                    {
                        tmp = tmp + nameFirst + " ?:? " + nameSecond;
                        tmp = tmp + "(H)" + "\n";
                    }
                    else
                    {
                        tmp = tmp + nameFirst + " " + dbResult.getFirstTeamGoals() + ":"
                                 + dbResult.getSecondTeamGoals() + " " + nameSecond;
                        tmp = tmp + "(H)" + "\n";
                    }
                    break;
                // Unknown statuses add no match line, though tmp may still hold a champion or date
                // line.
                default: break;
            }

            // strFull gathers every fragment whether or not it fits a message, and becomes
            // infoLong.
            strFull = strFull + tmp;
            // When the current message plus the short header plus tmp would pass 160, the message
            // is closed; the first closed message gets the long header if message and strTmp stay
            // under 160, otherwise the short strTmpCode.
            if ( message.length() + strTmpCode.length() + tmp.length() > 160 )
            {
                if (q == 1)
                {
                    if ( message.length() + strTmp.length() < 160 )
                        message = strTmp + message;
                    else message = strTmpCode + message;
                }
                // q now counts the message being closed plus the one about to start.
                q++;
                // registration and live score replies stay in a single message
                if (champFilter == FILTER_MATCH_WHEN_LIVESCORE || champFilter == FILTER_MATCH_WHEN_REGISTER)
                {
                    message = message + "..\n";
                    break;
                }
                // Other filters allow at most two messages: the first overflow stores message one
                // and starts message two with q at 2, and the second overflow makes q 3, appends
                // ".." and stops, leaving message two for the final add after the loop.
                if (q > 2)
                {
                    message = message + "..\n";
                    break;
                }
                // Both lists receive the same message, so their contents stay identical in this
                // method.
                info.add8xxx(message);
                info.add1900(message);
                // The leading newline of a champion or date line is dropped because the new
                // message starts with the header "CODE(q)".
                if (tmp.startsWith("\n")) tmp = tmp.substring(1);
                message = championSql.getCodeSMS() + "(" + q + ")\n" + tmp;
            }
            else 
            {
                message = message + tmp;
            }
            ii++;
        }
        
        // With one message the header is added here; if the loop stopped on its first overflow in
        // registration or live-score mode, q is already 2 and the header was added inside the
        // loop.
        if (q == 1)
        {
            if ( message.length() + strTmp.length() < 160 )
                message = strTmp + message;
            else message = strTmpCode + message;
        }
        
        // Only FILTER_MATCH_CHAMP_FINISHED adds a next-round hint: the longer rank2 wording is
        // preferred, rank1 is tried when it does not fit, and strFull always gets rank1.
        if (champFilter == FILTER_MATCH_CHAMP_FINISHED)
        {
            String rank2 = "\n\n--\nMoi ban d.ky KQ vong tiep theo:\n BET " + championSql.getCodeSMS() + " gui 8785";
            String rank1 = "\n\n--\nD.ky KQ vong tiep theo:\nBET " + championSql.getCodeSMS() + " gui 8785";
            if ( message.length() + rank2.length() < 160 )
            {
                message = message + rank2;
            }
            else if ( message.length() + rank1.length() < 160 )
            {
                message = message + rank1;
            }
            strFull = strFull + rank1;
        }
        
        // The last open message is added here to both lists, after any earlier split messages.
        info.add1900(message);
        info.add8xxx(message);
        info.setInfoLong(strFull);
        return info;
    }
    
    /**
     * Lists the matches returned by findMatchesPlaying, grouped by champion, as one or more type 1
     * responses. is1000orLess requests get a fixed instruction text, and an empty result gets a
     * fixed notice, each as a single type 24 response.
     */
    public static Collection layLive(SMSRequest request)
    {
        Vector vector = new Vector();
        SMSResponse response = null;
        
        // The is1000orLess check comes before the database query, so those requests never read
        // match data.
        if ( request.is1000orLess() )
        {
            response = request.getResponse();
            response.setMessageType(24);
            response.setInfo("Lay d.sach cac tran dau dang dien ra:\nBET L gui 8585"
               + "\n\nDe biet cac giai thi dau trong 24h toi:\nBET 24H gui 8285"
               + "\n\nD.ky nhan kq giai dau:\nBET MaGiai gui 8785");
            vector.add(response);
            return vector;
        }
        
        Collection notFT = matchDAO.findMatchesPlaying();
        String strNotFT = "";
        FootballMatch matchNotFT = null;
        int i = 1;
        String champCodeTmp = null;
        String tmp;
        // Null and empty results are treated alike and answered with the fixed notice.
        if (notFT == null || notFT.size() == 0)
        {
            response = request.getResponse();
            response.setMessageType(24);
            response.setInfo("Hien tai ko co tran dau nao dang dien ra.\n"
           + "\nDe biet cac giai dau trong 24h,soan: BET 24H gui 8285\n"
           + "\nCho kq giai dau, soan:BET MaGiai; Vidu: BET ANHA gui 8785");
            vector.add(response);
            return vector;
        }
        
        Iterator iterator = notFT.iterator();
        while (iterator.hasNext())
        {
            matchNotFT = (FootballMatch)iterator.next();
            
            // with many matches, those not yet started are left out
            if (matchNotFT.getStatus() != 0 || notFT.size() <= 15)
            {
                // A champion line precedes each run of matches with the same champion code; i != 1
                // puts a blank line before every header after the first iterated match. The name
                // is used when there are at most 5 matches, the SMS code otherwise.
                if (!matchNotFT.getChampionCode().equals(champCodeTmp))
                {
                    if (notFT.size() <= 5)
                        tmp = CodeBuffer.getChampionFromCode(matchNotFT.getChampionCode()).getNameKoDau() + "\n";
                    else tmp = CodeBuffer.getChampionFromCode(matchNotFT.getChampionCode()).getCodeSMS() + "\n";
                    if (i != 1)
                        tmp = "\n" + tmp; 
                    champCodeTmp = matchNotFT.getChampionCode();
                }
                else tmp = "";
                
                String firstTeamName, secondTeamName;
                // At most 4 matches show filtered names; more show SMS codes, passed through
                // filterTeamCodeSMS when the champion code starts with "U".
                if (notFT.size() <=4)
                {
                    firstTeamName = CodeBuffer.getTeamFromCode(matchNotFT.getFirstTeamCode()).getNameKoDau();
                    secondTeamName = CodeBuffer.getTeamFromCode(matchNotFT.getSecondTeamCode()).getNameKoDau();
                    firstTeamName = filterTeamName(firstTeamName);
                    secondTeamName = filterTeamName(secondTeamName);
                }
                else 
                {
                    firstTeamName = CodeBuffer.getTeamFromCode(matchNotFT.getFirstTeamCode()).getCodeSMS();
                    secondTeamName = CodeBuffer.getTeamFromCode(matchNotFT.getSecondTeamCode()).getCodeSMS();
                    if (matchNotFT.getChampionCode().startsWith("U"))
                    {
                        firstTeamName = filterTeamCodeSMS(firstTeamName);
                        secondTeamName =  filterTeamCodeSMS(secondTeamName);
                    }
                }
                
                DateTime timeTmp;
                timeTmp = new DateTime(matchNotFT.getMatchDate());
                switch(matchNotFT.getStatus())
                {
                    case 0:
                    {
                        // Status 0 shows "?:?" with the kick-off hour and minute on the same line.
                        tmp = tmp + firstTeamName + " ?:? " + secondTeamName;
                        tmp = tmp + " " + timeTmp.getHour() + "h" + timeTmp.getMinute() + "\n";
                        break;
                    }
                    case 1:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                             + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        if (matchNotFT.getLiveTime() == 0 || matchNotFT.getLiveTime() == 1)
                            tmp = tmp + "(H1)\n";
                        else if (matchNotFT.getLiveTime() <= 45)
                            tmp = tmp + "-" + matchNotFT.getLiveTime() + "'\n";
                        else tmp = tmp + "-45'\n";
                        break;
                    case 2:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                             + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        tmp = tmp + "(GL)\n";
                        break;
                    case 3:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        if (matchNotFT.getLiveTime() == 0 || matchNotFT.getLiveTime() == 1)
                            tmp = tmp + "(H2)\n";
                        else if (matchNotFT.getLiveTime() <= 90)
                            tmp = tmp + "-" + matchNotFT.getLiveTime() + "'\n";
                        else tmp = tmp + "-90'\n";
                        break;
                    case 4:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        tmp = tmp + "(HP1)\n";
                        break;
                    case 5:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        tmp = tmp + "(KT)\n";
                        break;
                    case 6:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        tmp = tmp + "(HP2)\n";
                        break;
                    case 7:
                        tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                        tmp = tmp + "(PEN)\n";
                        break;
                    case 8:
                        if (matchNotFT.getFirstTeamGoals() == 0 && matchNotFT.getSecondTeamGoals() == 0)
                        {
                            tmp = tmp + firstTeamName + " ?:? " + secondTeamName;
                            tmp = tmp + "(H)" + "\n";
                        }
                        else
                        {
                            tmp = tmp + firstTeamName + " " + matchNotFT.getFirstTeamGoals() + ":"
                                 + matchNotFT.getSecondTeamGoals() + " " + secondTeamName;
                            tmp = tmp + "(H)" + "\n";
                        }
                        break;
                    default:break;
                }
                
                // When the next line would pass 160, the current text is sent as its own type 1
                // response and a new one starts with "(tiep)"; for example 150 characters plus a
                // 20-character line gives 170, so the 150 are flushed.
                if (strNotFT.length() + tmp.length() > 160)
                {
                    response = request.getResponse();
                    response.setMessageType(1);
                    response.setInfo(strNotFT);
                    vector.add(response);
                    strNotFT = "(tiep)\n" + tmp;
                }
                else strNotFT = strNotFT + tmp;
            }
            i++;
        }
        // matchNotFT holds the last element iterated, even if it was skipped, so the example code
        // in the hint comes from that match's first team.
        String codeTeam = CodeBuffer.getTeamFromCode(matchNotFT.getFirstTeamCode()).getCodeSMS();
        String strView = "\nXem tuong thuat,soan:\nBET TT MaCLB\nVidu: BET TT " 
             + codeTeam + " gui 8285";
        String strReg = "\nD.ky nhan kq tran dau:\nVidu: BET " + codeTeam + " gui 8585";
        // The longer strView hint is preferred, strReg is tried next, and nothing is added when
        // neither keeps the text under 160.
        if ( strNotFT.length() + strView.length() < 160 )
            strNotFT = strNotFT + strView;
        else if ( strNotFT.length() + strReg.length() < 160 )
            strNotFT = strNotFT + strReg;
        response = request.getResponse();
        response.setMessageType(1);
        response.setInfo(strNotFT);
        vector.add(response);
        
        return vector;
    }
    
    /**
     * Returns the 24-hour champion list from InfoBuffer, rebuilding it when it is absent or timed
     * out. A rebuilt Info is cached only when both lists are non-empty, but it is used for this
     * reply either way.
     */
    public static Collection layCacGiaiDauTrong24H(SMSRequest request, int packageIndex)
    {
        Vector vector = new Vector();
        Info info = InfoBuffer.getBD24H();
        if (info == null || info.isTimeout())
        {
            info = build24hChampionsInfo();
            // build24hChampionsInfo never returns null, so the size checks are what decide
            // caching.
            if (info != null && info.size1900() > 0 && info.size8xxx() > 0)
            {
                InfoBuffer.setBD24H(info);
            }
        }
        if (info != null)
            vector.addAll(responsesFromInfo(request, info, packageIndex));
        return vector;
    }
    
    /**
     * Groups champion SMS codes by start time from findChampionCodeNext24h: each new time starts a
     * line "HhM CODE" and a consecutive entry with the same time appends ",CODE". An empty result
     * fills all three variants with one fixed message.
     */
    private static Info build24hChampionsInfo()
    {
        Info info = new Info();
        Collection matchCodes = matchDAO.findChampionCodeNext24h();
        if (matchCodes == null || matchCodes.size() == 0)
        {
            info.add1900("KHONG co giai dau nao dien ra trong 24H toi."
              + "\n\nLay LTD cua giai Ngoai Hang Anh,soan: BET LTD ANHA gui 8285"
              + "\nCac giai khac: ANHB, DUA, PHA, ITA, TBNA, C1, GH,...");
            info.add8xxx("KHONG co giai dau nao dien ra trong 24H toi."
              + "\n\nLay LTD cua giai Ngoai Hang Anh,soan: BET LTD ANHA gui 8285"
              + "\nCac giai khac: ANHB, DUA, PHA, ITA, TBNA, C1, GH,...");
            info.setInfoLong("KHONG co giai dau nao dien ra trong 24H toi."
               + "\n\nLay LTD cua giai Ngoai Hang Anh,soan: BET LTD ANHA gui 8285"
               + "\nCac giai khac: ANHB, DUA, PHA, ITA, TBNA, C1, GH,...");
            return info;
        }
        String full = ""; 
        // More than 8 entries get the shorter "BET 24H:" header to leave room for codes.
        if (matchCodes.size() > 8)
            full = full + "BET 24H:";
        else full = full + "Cac giai dau trong 24H:"; 
        CodeAndTime codeAndTime;
        String strTmp, timeString;
        int wantedHour = -1, wantedMinute = -1;
        FootballChampion champion;
        
        Iterator iterator = matchCodes.iterator();
        while (iterator.hasNext())
        {
            codeAndTime = (CodeAndTime)iterator.next();
            // Entries missing a code or a time are skipped, as are codes CodeBuffer cannot
            // resolve.
            if (codeAndTime == null || codeAndTime.getCode() == null || codeAndTime.getTime() == null) continue;
            
            champion = CodeBuffer.getChampionFromCode(codeAndTime.getCode());
            if (champion == null) continue;
            
            timeString = codeAndTime.getTime().getHour() + "h" + codeAndTime.getTime().getMinute();
            // Only consecutive entries with the same hour and minute are joined with a comma; the
            // DAO's order decides grouping.
            if (wantedHour == codeAndTime.getTime().getHour() && wantedMinute == codeAndTime.getTime().getMinute())
                strTmp = ","; 
            else 
            {
                strTmp = "\n" + timeString + " ";
                wantedHour = codeAndTime.getTime().getHour(); wantedMinute = codeAndTime.getTime().getMinute();
            }
            
            // "*" characters are removed from the champion code before it is shown.
            strTmp = strTmp + champion.getCodeSMS().replaceAll("\\*", "");
            // When an entry would pass 160, the current text goes to both lists with "\n.."; for
            // example ",ANHA" under a 19h30 time starts the next message as "19h30 ANHA", because
            // substring(1) drops the comma.
            if ((full.length() + strTmp.length()) > 160)
            {
                info.add1900(full + "\n..");
                info.add8xxx(full + "\n..");
                // a new message always starts with its time
                if (strTmp.startsWith("\n"))
                    full = strTmp.substring(1);
                else full = timeString + " " + strTmp.substring(1);
            }
            else 
            {
                full = full + strTmp;
            }
        }
        // A hint is added only when the last chunk is under 115 characters, and Math.random() * 3
        // picks one of three texts through the values 0, 1 and 2.
        if (full.length() + 45 < 160)
        {
            int tmp = (int)(Math.random() * 3);
            if (tmp == 0)
                full = full + "\n\nLich Thi Dau:\nBET LTD MaGiai";
            else if (tmp == 1)
                full = full + "\n\nD.ky nhan kq giai dau:\nBET magiai gui 8785";
            else full = full + "\n\nLich truyen hinh truc tiep:\nBET TV gui 8285";
        }
        // infoLong receives only the last chunk, not the whole listing, while both lists hold
        // every chunk.
        info.add1900(full);
        info.add8xxx(full);
        info.setInfoLong(full);
        return info;
    }
    
    /**
     * Resolves code first as a champion SMS code and then as a team SMS code: a champion goes to
     * layKetQuaGiai with bet as packageIndex, a team to layTuongthuat with ft true. A null, empty
     * or unknown code gets the help text as a type 3 reply, or only a record when manual answering
     * is on.
     */
    public static Collection layKetQua(SMSRequest request, String code, int bet)
    {
        Vector vector = new Vector();
        SMSResponse response = null;
        String filter = null;
        
        if (code == null || code.length() == 0)
        {
            // In manual mode the request is recorded with a placeholder reply and nothing is
            // returned to the sender.
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                response.setInfo(getHelp("KQISNOTCHAMPIONCODEORTEAMCODE"));
                response.setMessageType(3);
                putInvalidQuestion(request, response.getInfo());
                vector.add(response);
            }
            return vector;
        }
        
        // waitType stays 0 only when neither lookup matches, which the filter check below catches.
        int waitType = 0;
        if ((filter = CodeBuffer.getChampionCodeSMS(code)) == null)
        {
            if ((filter = CodeBuffer.getTeamCodeSMS(code)) != null)
                  waitType = FootballConstants.WAIT_TYPE_CLB;
        }
        else waitType = FootballConstants.WAIT_TYPE_GIAI;

        // Unknown codes are handled exactly like an empty code.
        if (filter == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                response.setInfo(getHelp("KQISNOTCHAMPIONCODEORTEAMCODE"));
                response.setMessageType(3);
                putInvalidQuestion(request, response.getInfo());
                vector.add(response);
            }
            return vector;
        }
        
        // Team codes go to layTuongthuat with ft true, which leaves out the extra info_more
        // messages.
        if (waitType == FootballConstants.WAIT_TYPE_GIAI)
            vector.addAll(layKetQuaGiai(request, filter, bet));
        else vector.addAll(layTuongthuat(request, filter, true));
        return vector;
    }
      
    /**
     * Builds the results of the current round for a champion resolved by SMS code or extension.
     * Matches flagged for the request's list are rendered grouped by date, split into type 1
     * responses near 160 characters with a continuation hint in next, then narrowed to one package
     * for is1000orLess requests or merged into one long message when the phone supports it.
     */
    public static Collection layKetQuaGiai(SMSRequest request, String code, int packageIndex)
    {
           Vector vector = new Vector();
           SMSResponse response;
           // An unresolved code returns an empty Collection and records nothing.
           FootballChampion champion =  CodeBuffer.getChampionFromCodeSMSorExt(code);
           if (champion == null)
           {
               return vector;
           }
           Collection matches = null;
           matches = matchDAO.findMatchesInRound(champion.getCode1(), champion.getRound(), champion.getSeasonId());
           // Without round matches the daily "KQG" text is used; when that also gives nothing, the
           // request is recorded with a note and no reply is sent.
           if (matches == null || matches.size() == 0)
           {
               Info dailyInfo = buildInfoFromDaily("KQG", champion.getCode1());
               if (dailyInfo != null)
               {
                   vector.addAll(responsesFromInfo(request, dailyInfo, packageIndex));
               }
               if (vector.size() == 0)
                   putInvalidQuestion(request, "Chưa có KQ vòng "+ champion.getRound() +" giải " + champion.getNameKoDau());
               return vector;
           }

           FootballMatch match = null;
           FootballMatch wrapFirst = null;
           Vector wraps = new Vector();
           Iterator iterator = matches.iterator();
           while (iterator.hasNext())
           {
                 match = (FootballMatch)iterator.next();
                 // is1000orLess requests keep matches flagged by isInKQList1770, all others those
                 // flagged by isInKQList; wrapFirst is the first kept match.
                 if ((request.is1000orLess() && match.isInKQList1770())
                     || (!request.is1000orLess() && match.isInKQList()))
                 {
                    if(wrapFirst == null) wrapFirst = match;
                    
                    wraps.add(match);
                 }
           }
           // Matches that exist but are all unflagged give no reply, only a recorded error.
           if(wrapFirst == null)
           {
                String error = "ERROR: Chưa chọn trận đấu vào KQ?, giải " + champion.getNameKoDau();
                putInvalidQuestion(request, error);
                return vector;
           }
           // Both headers use the first kept match's date: codeHeader is the short one-line form,
           // alter the name with the date on its own line.
           DateTime time = new DateTime(wrapFirst.getMatchDate());
           String codeHeader = champion.getCodeSMS() + " " + time.getDay() + "/" + time.getMonth() + "\n";
           String alter = champion.getNameKoDau() + "\n" + time.getDay() + "/" + time.getMonth()
                       + "\n";
           // Starting at that date means matches on it print no extra date line; hour and minute
           // start at -1 so the first status 0 match prints its time.
           int oldMonth = time.getMonth(), oldDay = time.getDay();
           int oldHour = -1, oldMinute = -1;
           String longInfo = alter;
           String full = "";
           String firstName, secondName, strTmp;
           // next is static, so it is cleared here before the loop uses it.
           next = null;
           FootballTeam team1 = null;
           FootballTeam team2 = null;
           
           int i = 1, q = 1;
           iterator = wraps.iterator();
           while (iterator.hasNext())
           {
                match = (FootballMatch)iterator.next();
                time = new DateTime(match.getMatchDate());
                team1 = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
                team2 = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
                String champCodeTmp = champion.getCodeSMS();
                
                // At most 4 kept matches show filtered names; more show SMS codes, filtered when
                // the champion name starts with "U".
                if (wraps.size() <= 4)
                {
                    firstName = team1.getNameKoDau();
                    secondName = team2.getNameKoDau();
                    firstName = filterTeamName(firstName);
                    secondName = filterTeamName(secondName);
                }
                else 
                {
                    firstName = team1.getCodeSMS();
                    secondName = team2.getCodeSMS();
                    if (champion.getNameKoDau().startsWith("U"))
                    {
                        firstName = filterTeamCodeSMS(firstName);
                        secondName =  filterTeamCodeSMS(secondName);
                    }
                }
                
                // Within one date, a blank line separates matches only when there are at most 3; a
                // new date adds a date line and resets the kick-off time.
                if (oldDay == time.getDay() && oldMonth == time.getMonth())
                {
                    if (wraps.size() <= 3 && i > 1)
                         strTmp = "\n";
                    else strTmp = ""; 
                }
                else 
                {
                    strTmp = "\n" + time.getDay() + "/" + time.getMonth() + "\n";
                    oldMonth = time.getMonth(); oldDay = time.getDay();
                    oldHour = oldMinute = -1;
                }
                
                switch(match.getStatus())
                {
                    case 0:
                        if (oldHour != time.getHour() || oldMinute != time.getMinute())
                        {
                            strTmp = strTmp + "-" + time.getHour() + "h" + time.getMinute() + "\n";
                            oldHour = time.getHour(); oldMinute = time.getMinute();
                        }
                        strTmp = strTmp + firstName + " ?:? " + secondName + "\n";
                        break;
                    case 1:
                        // Statuses 1 to 6 wrap the score line in getThedo1SMS and getThedo2SMS;
                        // the minute rule gives "-H1" for 0 and 1, the minute up to 45, and "-45'"
                        // above.
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName + match.getThedo2SMS();
                        if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                            strTmp = strTmp + "-H1\n";
                        else if (match.getLiveTime() <= 45)
                            strTmp = strTmp + "-" + match.getLiveTime() + "'\n";
                        else strTmp = strTmp + "-45'\n";
                        break;
                    case 2:
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName + match.getThedo2SMS();
                        strTmp = strTmp + "-GL\n";
                        break;
                    case 3:
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName + match.getThedo2SMS();
                        if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                            strTmp = strTmp + "-H2\n";
                        else if (match.getLiveTime() <= 90)
                            strTmp = strTmp + "-" + match.getLiveTime() + "'\n";
                        else strTmp = strTmp + "-90'\n";
                        break;
                    case 4:
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName + match.getThedo2SMS();
                        strTmp = strTmp + "-HP1\n";
                        break;
                    case 5:
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals();
                        // Status 5 adds the half-time result in brackets, spaces removed, for
                        // non-is1000orLess requests when isKqHiep1 is set and a "-" appears after
                        // the first character; "1 - 0" becomes "(1-0)".
                        if (!request.is1000orLess() && match.isKqHiep1() && match.getKqHiep1() != null
                            && match.getKqHiep1().indexOf("-") > 0)
                        {
                            strTmp = strTmp + "(" + match.getKqHiep1().replaceAll(" ", "") + ")";
                        }
                        strTmp = strTmp + " " + secondName + match.getThedo2SMS();
                        strTmp = strTmp + "\n";
                        break;
                    case 6:
                        strTmp = strTmp + match.getThedo1SMS() + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName + match.getThedo2SMS();
                        strTmp = strTmp + "-HP2\n";
                        break;
                    case 7:
                        // Statuses 7 and 8 show the score without the getThedo wrappers.
                        strTmp = strTmp + firstName + " " + match.getFirstTeamGoals() + ":"
                             + match.getSecondTeamGoals() + " " + secondName;
                        strTmp = strTmp + "-PEN\n";
                        break;
                    case 8:
                        if (match.getFirstTeamGoals() == 0 && match.getSecondTeamGoals() == 0)
                        {
                            strTmp = strTmp + firstName + " ?:? " + secondName;
                            strTmp = strTmp + "(H)" + "\n";
                        }
                        else
                        {
                            strTmp = strTmp + firstName + " " + match.getFirstTeamGoals() + ":"
                                 + match.getSecondTeamGoals() + " " + secondName;
                            strTmp = strTmp + "(H)" + "\n";
                        }
                        break;
                    default:break;
                }
                
                // Only matches with a non-zero status can carry the players line, and only when
                // flagged for the request's list.
                if (match.getStatus() != 0)
                {
                    if (request.is1000orLess() && match.isInKQPlayers1770()
                      && match.getPlayers1() != null)
                        strTmp = strTmp + match.getPlayers1().trim() + "\n";
                    else if (!request.is1000orLess() && match.isInKQPlayersList()
                      && match.getPlayers1() != null)
                        strTmp = strTmp + match.getPlayers1().trim() + "\n";
                }
                
                // The hint is computed once per message: isOnlyOneMT requests with at least two
                // matches after this one get "BET(q+1)"; other is1000orLess requests get one only
                // on even q, naming package q/2+1, so q=2 gives 2 and q=4 gives 3.
                if (next == null)
                {
                    if (request.isOnlyOneMT() && wraps.size() - i > 1)
                        next = "\nSoan: BET" + (q + 1) + " " + champCodeTmp;
                    else if (request.is1000orLess() && q % 2 == 0 && wraps.size() - i > 1)
                        next = "\nSoan: BET" + (q / 2 + 1) + " " + champCodeTmp;
                    else next = "";
                }
                else if (!iterator.hasNext()) next = "";
                
                // "*" markers are removed from each line before its length is counted.
                strTmp = StringTool.removeChar(strTmp, '*');
                // longInfo keeps every line with the alter header, for the single long message
                // built at the end.
                longInfo = longInfo + strTmp;
                // The check counts codeHeader and next as well, so a closed message still has room
                // for both; when a line does not fit, the current text is sent with next appended.
                if (full.length() + codeHeader.length() + strTmp.length() + next.length() > 160)
                {
                    // Only the first message gets a header: alter when it fits with next within
                    // 160, otherwise the shorter codeHeader.
                    if (q == 1)
                    {
                        if ( full.length() + alter.length() + next.length() <= 160 )
                               full = alter + full;
                        else full = codeHeader + full;
                    }
                    response = request.getResponse();
                    response.setMessageType(1);
                    response.setInfo(full + next);
                    vector.add(response);
                    
                    // Clearing next makes the following iteration compute a fresh hint for the new
                    // message number.
                    q++; next = null;
                    // The new message starts with the overflowing line, minus its leading newline.
                    if (strTmp.startsWith("\n")) strTmp = strTmp.substring(1);
                    alter = champCodeTmp + "(" + q + ")\n" + strTmp;
                    full = strTmp;
                }
                else 
                {
                    full = full + strTmp;
                }
                i++;
           }
           // With a single message the header is chosen here by the same rule, without next in the
           // count.
           if (q == 1)
           {
               if ( full.length() + alter.length() < 160 )
                      full = alter  + full;
               else full = codeHeader + full;
           }
           
           String randomStr = null;
           // A random hint is only considered under 115 characters and for isiNETShortcode
           // requests.
           if (full.length() < 115)
           {
               if (request.isiNETShortcode())
               {
                   // index runs from 0 to helpTexts.size(); with 8 texts, 0 to 7 pick a fixed text
                   // and 8 builds one from the last rendered match.
                   int index = (int)(Math.random() * (helpTexts.size() + 1));
                   if (index < helpTexts.size())
                       randomStr = (String)helpTexts.get(index);
                   else
                   {
                       // match, team1 and team2 still hold the last kept match, so the hint names
                       // that match or the next fixtures.
                       if (match.getStatus() == 0)
                            randomStr = "\n\nCho kq tran " + team1.getCodeSMS() + "-" + team2.getCodeSMS()
                             + ":\nBET " + team1.getCodeSMS() + " gui 8585";
                       else randomStr = "\n\nLTD tiep theo:\nBET LTD " + champion.getCodeSMS();
                   }
                   
                   randomStr = randomStr.replaceAll("cccc", champion.getCodeSMS());
               }
           }
           
           response = request.getResponse();
           response.setMessageType(1);
           // The hint is dropped when it would take the message to 160 or more.
           if (randomStr != null &&  full.length() + randomStr.length() < 160)
           {
               response.setInfo(full + randomStr);
           }
           else response.setInfo(full);
           vector.add(response);
           // With several responses, is1000orLess requests get one package: isOnlyOneMT gives the
           // packageIndex-th message (1-based), otherwise package p gives messages 2p-2 and 2p-1;
           // out-of-range values fall back to 1.
           if (vector.size() > 1)
           {
               if (request.is1000orLess())
               {
                   Vector tmp = new Vector();
                   if (request.isOnlyOneMT())
                   {
                       if (packageIndex <= 0 || packageIndex > vector.size())
                           packageIndex = 1;
                       logger.log("   Tra ve tin thu " + packageIndex
                           + " / " + vector.size());
                       tmp.add(vector.get(packageIndex - 1));
                   }
                   else
                   {
                       // With 5 messages there are 3 packages; p=3 gives k1=4 and k2=5, and only
                       // index 4 exists, so one message is returned.
                       if (packageIndex <= 0 || packageIndex > (vector.size() / 2 + vector.size() % 2))
                           packageIndex = 1;
                       int k1 = 2 * packageIndex - 2, k2 = 2 * packageIndex - 1;
                       logger.log("   Tra ve tin thu " + k1 + " va " + k2 
                           + " / " + vector.size());
                       if (k1 < vector.size())
                           tmp.add(vector.get(k1));
                       if (k2 < vector.size())
                          tmp.add(vector.get(k2));
                   }
                   vector = tmp;
               }
               else 
               {
                   // Phones with long message support get one CT_TEXT_LONG response carrying
                   // longInfo in place of all split messages.
                   if (request.isSupportLongSMS())
                   {
                       response = request.getResponse();
                       response.setMessageType(1);
                       response.setContentType(SMSResponse.CT_TEXT_LONG);
                       // The hint is added only when longInfo is over 160 and longInfo % 153 is
                       // under 100; a 400-character text gives 94, so it is added.
                       if (randomStr != null &&  longInfo.length() > 160 && longInfo.length() % 153 < 100)
                           response.setInfo(longInfo + randomStr);
                       else response.setInfo(longInfo);
                       vector.clear();
                       vector.add(response);
                   }
               }
           }
           return vector;
    }
    
    /**
     * Tries the code as a champion first, then as a team via getTeamFromCodeSMSorExt, and
     * otherwise answers with help text or, in manual mode, only records the request.
     */
    public static Collection layLichThiDau(SMSRequest request, String champCode, int packageIndex)
    {
        Vector vector = new Vector();
        SMSResponse response = null;
        
        FootballChampion champion = CodeBuffer.lookupChampion(champCode);
        if (champion != null)
            return layLichThiDauGiai(request, champion, packageIndex);
            
        FootballTeam team = CodeBuffer.getTeamFromCodeSMSorExt(champCode);
        if (team != null)
        {
            vector.addAll(layLichThiDauCLB(request, team));
            return vector;
        }
        
        if (request.isiNETShortcode() && isInvalidAnswerManual())
        {
            putInvalidQuestion(request, "Không tìm thấy mã");
        }
        else
        {
            response = request.getResponse();
            response.setMessageType(3);
            String info = getHelp("LTDIsNotChampionCodeOrTeamCode");
            // The fixed text is used when FootballHelp has no row for the command.
            if (info == null)
                info = "Tin nhan sai ma!"
                   + "\nLichThiDau cua 1 giai,soan:"
                   + "\nBET LTD MaGiai"
                   + "\nVidu: BET LTD C1"
                   + "\n\nLTD cua doi bong:"
                   + "\nBET LTD MaCLB"
                   + "\n\nCac giai dau trong 24h toi:"
                   + "\nBET 24H gui 8285";
            response.setInfo(info);
            vector.add(response);
            
            putInvalidQuestion(request, response.getInfo());
        }
        return vector;
    }
    
    /**
     * Returns the fixture Info for a champion from InfoBuffer, keyed by getCode1, rebuilding it
     * when absent or timed out. champion must be non-null since it is read before any check.
     */
    public static Info getLTDInfo(FootballChampion champion)
    {
        Info info = InfoBuffer.getLTDInfo(champion.getCode1());
        if (info == null || info.isTimeout())
        {
            logger.log("   build LTD giai " + champion.getNameKoDau());
            info = buildLichThiDauGiai(champion);
            // A null or partly empty build falls back to the daily "LTDG" text.
            if (info == null || info.size1900() == 0 || info.size8xxx() == 0)
            {
                logger.log("   Lay LTD tu daily...");
                info =  buildInfoFromDaily("LTDG", champion.getCode1());
            }
           // Only an Info with both lists non-empty is cached; otherwise the next call tries to
           // build again.
           if (info != null && info.size1900() > 0 && info.size8xxx() > 0)
           {    
               InfoBuffer.putLTDInfo(champion.getCode1(), info);
           }
        }
        return info;
    }
    
    /**
     * Turns the fixture Info into responses; when none result, sends an apology as type 24, or
     * only records the request in manual mode.
     */
    public static Collection layLichThiDauGiai(SMSRequest request, FootballChampion champion, int packageIndex)
    {
        Vector vector = new Vector();
        Info info = getLTDInfo(champion);
        if (info != null)
            vector.addAll(responsesFromInfo(request, info, packageIndex));

        if (vector.size() == 0)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Chưa có LTD của giải " + champion.getNameKoDau());
            }
            else
            {
                SMSResponse response;
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Xin loi ban! He thong chua co LTD tiep theo cua giai "
                            + champion.getNameKoDau() + "." 
                            + "\n\nDe biet cac giai dau trong 24h toi, soan: BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
        }
        return vector;
    }
    
    /**
     * Lists the next fixtures of a champion in three variants: code1 with SMS codes for the 1900
     * list, code2 with names and odds for the 8xxx list, and infoString with all names for the
     * long text. Returns null when neither query finds rows.
     */
    public static Info buildLichThiDauGiai(FootballChampion champion)
    {
        // findTyleNextInRound is tried with true first and with false when that gives nothing.
        Collection dbResults = matchDAO.findTyleNextInRound(champion.getCode1(), true);
        if (dbResults == null || dbResults.size() == 0) 
            dbResults = matchDAO.findTyleNextInRound(champion.getCode1(), false);
        if (dbResults == null || dbResults.size() == 0) return null;

        int i = 0;
        // The result must be a Vector for this cast; its first row supplies the round shown in the
        // header.
        Tyle tyleSql = (Tyle)((Vector)dbResults).get(i);
        Info info = new Info();
        String codeChamp = champion.getCodeSMS();
        String nameChamp = champion.getNameKoDau();
        String infoString = "";
        String code1 = "", code2 = "";
        // A round of at most 3 characters after trimming is prefixed with V or Vong; longer rounds
        // are shown as stored.
        if (tyleSql.getRound().trim().length() <= 3)
        {
            code1 = codeChamp + "-V" + tyleSql.getRound() + "\n";
            code2 = nameChamp + "-Vong " + tyleSql.getRound() +  "\n";
        }
        else
        {
            code1 = codeChamp + "-" + tyleSql.getRound() + "\n";
            code2 = nameChamp + "-" + tyleSql.getRound() +  "\n";
        }
        
        infoString = infoString + code2;
        String tmp, tmpName;
        Iterator iterator = dbResults.iterator();
        // day starts at 0 so the first row always prints its date; hour and minute at -1 so its
        // time line is printed.
        int day = 0, hour = -1, minute = -1;
        while (iterator.hasNext())
        {
            Tyle tyle = (Tyle)iterator.next();
            DateTime matchDate = new DateTime(tyle.getMatchDate());
            tmp = ""; tmpName = "";
            // A date line is written when the day of month changes, with a blank line before every
            // date but the first.
            if (matchDate.getDay() != day)
            {
                if (day != 0)
                {
                    tmp = tmp + "\n";
                    tmpName  = tmpName + "\n";
                }
                tmp = tmp + matchDate.getDay() + "/" + matchDate.getMonth() + "\n";
                tmpName = tmpName + matchDate.getDay() + "/" + matchDate.getMonth() + "\n";
                day = matchDate.getDay();
                hour = minute = -1;
            }
            // Rows sharing the same hour and minute appear under one time line.
            if (matchDate.getHour() != hour || matchDate.getMinute() != minute)
            {
                tmp = tmp + "-" + matchDate.getHour() + "h" + matchDate.getMinute() + "\n";
                tmpName = tmpName + "-" + matchDate.getHour() + "h" + matchDate.getMinute() + "\n";
                hour = matchDate.getHour(); minute = matchDate.getMinute();
            }
            
            // "*" is removed from SMS codes, while names go through filterTeamName.
            String firstCodeSMS = tyle.getFirstTeam().getCodeSMS().replaceAll("\\*", "");
            String secondCodeSMS = tyle.getSecondTeam().getCodeSMS().replaceAll("\\*", "");
            tmp = tmp + firstCodeSMS + "-" + secondCodeSMS + "\n";
            
            String firstNameKoDau = tyle.getFirstTeam().getNameKoDau();
            firstNameKoDau = filterTeamName(firstNameKoDau);
            
            String secondNameKoDau = tyle.getSecondTeam().getNameKoDau();
            secondNameKoDau = filterTeamName(secondNameKoDau);
            
            tmpName = tmpName + firstNameKoDau + " - " + secondNameKoDau + "\n";
            // The two odds lines appear only in the name variants, and only when handicapAsian is
            // non-empty.
            if (tyle.getHandicapAsian() != null && tyle.getHandicapAsian().length() > 0)
            {
                tmpName = tmpName + tyle.getTyleChauA() + "\n" + tyle.getTyleTaixiu() + "\n";
            }
            // TV channels are shown only when there are fewer than 5 rows in all.
            if (dbResults.size() < 5 && tyle.getChannel() != null)
            {
                tmp = tmp + "(" + tyle.getChannel() +")\n";
                tmpName = tmpName + "(" + tyle.getChannel() +")\n";
            }
            // code1 and code2 split independently, so the 1900 and 8xxx lists can have different
            // numbers of messages.
            if (code1.length() + tmp.length() < 160)
                code1 = code1 + tmp;
            else 
            {
                info.add1900(code1 + "\n..");
                code1 = tmp;
            }
            
            if (code2.length() + tmpName.length() < 160)
                code2 = code2 + tmpName;
            else 
            {
                info.add8xxx(code2 + "\n..");
                code2 = tmpName;
            }
            // infoString grows without any split or limit.
            infoString = infoString + tmpName;
        }
        
        String tmpStr = "\n--\nD.ky nhan KQ:\nBET " + champion.getCodeSMS() + " gui 8785";
        String tmpStrTV = "\n--\nTV truc tiep:\nBET TV gui 8285";
        // One random draw is shared so all three variants end with the same hint; the fit test
        // uses tmpStrTV's length whichever hint is picked.
        int rand = (int)(Math.random() * 2);
        // Only variants longer than 10 characters are stored, so a variant holding nothing useful
        // is not added.
        if (code1 != null && code1.length() > 10)
        {
            if (code1.length() + tmpStrTV.length() < 160)
            {
                if (rand == 0)
                     code1 = code1 + tmpStr;
                else code1 = code1 + tmpStrTV;
            }
            info.add1900(code1);
        }
        
        if (code2 != null && code2.length() > 10)
        {
            if (code2.length() + tmpStrTV.length() < 160)
            {
                if (rand == 0)
                	code2 = code2 + tmpStr;
                else code2 = code2 + tmpStrTV;
            }
            info.add8xxx(code2);
        }
        if (infoString != null && infoString.length() > 10)
        {
            // A long text under 160 gets the hint when it still fits; one over 160 gets it while
            // under 310, and exactly 160 gets none.
            if (infoString.length() < 160)
            {
                if (infoString.length() + tmpStrTV.length() < 160)
                {
                    if (rand == 0)
                        infoString = infoString + tmpStr;
                    else infoString = infoString + tmpStrTV;
                }
            }
            else if (infoString.length() > 160)
            {
                if (infoString.length() + tmpStrTV.length() < 160 * 2 - 10)
                {
                    if (rand == 0)
                        infoString = infoString + tmpStr;
                    else infoString = infoString + tmpStrTV;
                }
            }
            info.setInfoLong(infoString);
        }
        return info;
    }
    
    /**
     * Sends the team's next fixtures as one type 1 message, or an apology as type 24 when there
     * are none; a null team gives an empty result.
     */
    public static Collection layLichThiDauCLB(SMSRequest request, FootballTeam team)
    {
        Vector vector = new Vector();
        if (team == null)  return vector;
        SMSResponse response;
        
        // A null result means no upcoming matches were found.
        String strLTD = buildLichThiDauCLB(team);
        if (strLTD != null)
        {
            response = request.getResponse();
            response.setMessageType(1);
            response.setInfo(strLTD);
            vector.add(response);
        }
        else
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Chưa có LTD của đội " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Xin loi ban! He thong chua co Lich Thi Dau tiep theo cua doi bong "
                       + team.getNameKoDau() + "."
                       + "\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
        }
        
        return vector;
    }
    
    /**
     * Builds one message of the team's next matches: the date and time, then the team shown by its
     * SMS code with "*" removed and the opponent by name, then a status label. Returns null when
     * there are no matches.
     */
    public static String buildLichThiDauCLB(FootballTeam team)
    {
        Collection matches = matchDAO.findNextMatchesOfTeam(team.getCode());
        if (matches == null || matches.size() == 0)
        {
            return null;
        }
        
        FootballMatch matchSql;
        
        String code, code1 = null, code2 = null;
        code = team.getCodeSMS().replaceAll("\\*", "");
        String strLTD = "LTD " + team.getNameKoDau() + "(" + code + "):\n";
        DateTime matchDate;
        String strTmp;
        
        Iterator it = matches.iterator();
        while (it.hasNext())
        {
            matchSql = (FootballMatch)it.next();
            matchDate = new DateTime(matchSql.getMatchDate());
            // The team's own code is placed on its actual side, first or second, so the score
            // order stays as stored.
            if (matchSql.getFirstTeamCode().equals(team.getCode()))
            {
                code1 = code;
                code2 = matchSql.getSecondTeam().getNameKoDau();
            }
            else 
            {
                code1 = matchSql.getFirstTeam().getNameKoDau();
                code2 = code;
            }
            
            // Every line carries its own date and time; unlike the champion listings there is no
            // grouping.
            strTmp = matchDate.getDay() + "/" + matchDate.getMonth() + "-" + matchDate.getHour() + "h"
                 + matchDate.getMinute() + "\n";
            switch(matchSql.getStatus())
            {
                case 0:
                    strTmp = strTmp + code1 + " - " + code2 + "\n";
                    break;
                case 1:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    if (matchSql.getLiveTime() == 0 || matchSql.getLiveTime() == 1)
                        strTmp = strTmp + "(H1)\n";
                    else if (matchSql.getLiveTime() <= 45)
                        strTmp = strTmp + "-" + matchSql.getLiveTime() + "'\n";
                    else strTmp = strTmp + "-45'\n";
                    break;
                case 2: 
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    strTmp = strTmp + "(GL)\n";
                    break;
                case 3:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    if (matchSql.getLiveTime() == 0 || matchSql.getLiveTime() == 1)
                        strTmp = strTmp + "(H2)\n";
                    else if (matchSql.getLiveTime() <= 90)
                        strTmp = strTmp + "-" + matchSql.getLiveTime() + "'\n";
                    else strTmp = strTmp + "-90'\n";
                    break;
                case 4:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    strTmp = strTmp + "(HP1)\n";
                    break;
                case 5:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    strTmp = strTmp + "(KT)\n";
                    break;
                case 6:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    strTmp = strTmp + "(HP2)\n";
                    break;
                case 7:
                    strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                         + matchSql.getSecondTeamGoals() + " " + code2;
                    strTmp = strTmp + "(PEN)\n";
                    break;
                case 8:
                    // Status 8 is labelled "(HOAN)" here, with "?:?" for a 0:0 score.
                    if (matchSql.getFirstTeamGoals() == 0 && matchSql.getSecondTeamGoals() == 0)
                    {
                        strTmp = strTmp + code1 + " ?:? " + code2;
                        strTmp = strTmp + "(HOAN)\n";
                    }
                    else
                    {
                        strTmp = strTmp + code1 + " " + matchSql.getFirstTeamGoals() + ":"
                             + matchSql.getSecondTeamGoals() + " " + code2;
                        strTmp = strTmp + "(HOAN)\n";
                    }
                    break;
                default: break;
            }
            // The list stops at the first match that would reach 160 characters, so later matches
            // are not shown even if shorter.
            if (strLTD.length() + strTmp.length() >= 160) break;
            strLTD = strLTD + strTmp;
        }
        String strStr = "\nDang ky nhan kq tran dau: BET MaCLB gui 8585";
        String strStr2 = "\nTran NGON trong ngay,soan: TIP gui 8785";
        // strStr is preferred, strStr2 is tried next, and nothing is added when neither fits.
        if ( strLTD.length() + strStr.length() < 160 )
            strLTD = strLTD + strStr;
        else if ( strLTD.length() + strStr2.length() < 160 )
            strLTD = strLTD + strStr2;
        return strLTD;
    }
    
    /**
     * Sends the form of a team resolved by lookupTeam; non-is1000orLess requests also get the form
     * of its opponent from getMatchPlayBeforeNow with 24 when such a match exists.
     */
    public static Collection layPhongDo(SMSRequest request, String teamCode)
    {
        SMSResponse response;
        Vector vector = new Vector();
        
        FootballTeam team = CodeBuffer.lookupTeam(teamCode);
        if (team == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy PD, sai mã đội");
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(3);
                String info = getHelp("PDIsNotTeamCode");
                if (info == null)
                    info = "Tin nhan sai ma doi!"
                       + "\n-De biet Phong Do cua 1 doi bong, soan:"
                       + "\nBET PD maDoi\nVidu:\nBET PD CHE"
                       + "\n-Lay KQ Doi Dau giua 2 doi bong:"
                       + "\nBET DD maDoi1-maDoi2 gui 8285";
                response.setInfo(info);
                vector.add(response);
                        
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        if (request.is1000orLess())//only PD
        {
            return layPhongDoDoiBong(request, team);
        }

        // With no match found, only the requested team's form is sent.
        FootballMatch match24 = matchDAO.getMatchPlayBeforeNow(team.getCode(), 24);
        if (match24 == null)//only PD
        {
            vector.addAll(layPhongDoDoiBong(request, team));
        }
        else if (team.getCode().equals(match24.getFirstTeamCode()))
        {
            // The opponent is the other side of match24, so the team's own form comes first, then
            // the opponent's.
            vector.addAll(layPhongDoDoiBong(request, team));
            vector.addAll(layPhongDoDoiBong(request, match24.getSecondTeam()));
        }
        else 
        {
            vector.addAll(layPhongDoDoiBong(request, team));
            vector.addAll(layPhongDoDoiBong(request, match24.getFirstTeam()));
        }
        
        return vector;
    }
    
    /**
     * Builds one form message from findMatchesOfTeamFinished: each status 5 match adds its date
     * and a score line with the team's code and the opponent's name. Without matches it sends an
     * apology as type 24, or only records the request in manual mode.
     */
    public static Collection layPhongDoDoiBong(SMSRequest request, FootballTeam team)
    {
        Vector vector = new Vector();
        SMSResponse response;
        
        Collection matchesPD = matchDAO.findMatchesOfTeamFinished(team.getCode(), true);
        FootballMatch match;
        String strPD = null, code = null;
        if (matchesPD != null && matchesPD.size() != 0)
        {
            DateTime time;
            FootballTeam team2;
            String tmp;
            code = team.getCodeSMS().replaceAll("\\*", "");
            strPD = "PD " + team.getNameKoDau() + "(" + code + "):";
            Iterator it = matchesPD.iterator();
            while (it.hasNext())
            {
                match = (FootballMatch)it.next();
                // Rows with any status other than 5 are skipped.
                if (match.getStatus() != 5)
                 continue;
                time = new DateTime(match.getMatchDate());
                tmp = "\n" + time.getDay() + "/" + time.getMonth() + "\n" ;
                // Home matches use "-" between the goals and away matches ":", with the score
                // always in stored order.
                if (match.getFirstTeamCode().equals(team.getCode()))
                {
                	team2 = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
                    tmp = tmp + code + " " + match.getFirstTeamGoals()
                         + "-" + match.getSecondTeamGoals() + " " + team2.getNameKoDau();
                }
                else
                {
                	team2 = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
                    tmp = tmp +  team2.getNameKoDau() + " "
                         + match.getFirstTeamGoals() + ":" + match.getSecondTeamGoals() + " " + code;
                }
                // The list stops at the first line that would reach 160 characters.
                if (strPD.length() + tmp.length() >= 160) break;
                strPD = strPD + tmp;
            }
            
            // Removing "*" after the length checks can only shorten the text.
            strPD = StringTool.removeChar(strPD, '*');
            response = request.getResponse();
            response.setMessageType(1);
            response.setInfo(strPD);
            vector.add(response);
        }
        else
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Chưa có PD của đội " + team.getNameKoDau());
            }
            else
            {
                strPD = "Xin loi ban! He thong chua co thong tin ve Phong Do cua doi bong "
                + team.getNameKoDau() + ""
                + "\n\nLay KQ Doi Dau giua 2 doi bong:\nBET DD maDoi1-maDoi2 gui 8285";
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo(strPD);
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
        }
        return vector;
    }
    
    /**
     * Sends head-to-head results for two team codes parsed from teamCode. Both codes must resolve
     * through lookupTeam, otherwise a fixed type 3 reply or, in manual mode, only a record.
     */
    public static Collection layDoiDau(SMSRequest request, String teamCode)
    {
    	Vector vector = new Vector();
        SMSResponse response;
        
        FootballTeam team1 = null, team2 = null;
        
        Vector vector2 = null;
        // Fewer than two parsed parts leaves both teams null, which takes the invalid-code path
        // below.
        if ( (vector2 = (Vector)StringTool.parseString(teamCode)) != null && vector2.size() >= 2)
        {
        	team1 = CodeBuffer.lookupTeam((String)vector2.get(0));
        	team2 = CodeBuffer.lookupTeam((String)vector2.get(1));
        }
        
        FootballMatch match = null;
        if (team1 == null || team2 == null)
        {
        	if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Không tìm thấy mã");
            }
        	else
        	{
	            response = request.getResponse();
	            response.setMessageType(3);
	            response.setInfo("Tin nhan sai ma!"
	               + "\n-De biet ty so Doi Dau cua 2 doi bong, soan:"
	               + "\nBET DD maDoi1-maDoi2\nVidu:\nBET DD MU-CHE"
	               + "\n-Lay phong do cua doi bong:"
	               + "\nBET PD maDoi gui 8285");
	            vector.add(response);
	            
	            putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        Collection matches = matchDAO.findMatchesOf2TeamFinished(team1.getCode(), team2.getCode());
        if (matches != null && matches.size() != 0)
        {
            DateTime time;
            String tmp;
            String strPD = team1.getNameKoDau() + "-" + team2.getNameKoDau() + ":";
            // oldYear starts at 0 so the first match prints its year; later matches print it only
            // when it changes.
            int oldYear = 0;
            Iterator it = matches.iterator();
            while (it.hasNext())
            {
                match = (FootballMatch)it.next();
                if (match.getStatus() != 5)
                 continue;
                time = new DateTime(match.getMatchDate());
                tmp = "\n" + time.getDay() + "/" + time.getMonth();
                if (time.getYear() != oldYear)
                {
                	tmp = tmp + "/" + time.getYear();
                	oldYear = time.getYear();
                }
                tmp = tmp + "\n" + match.getFirstTeam().getCodeSMS() + " " + match.getFirstTeamGoals()
                         + ":" + match.getSecondTeamGoals() + " " + match.getSecondTeam().getCodeSMS();
                // The list stops at the first line that would reach 160 characters.
                if (strPD.length() + tmp.length() >= 160) break;
                strPD = strPD + tmp;
            }
            strPD = StringTool.removeChar(strPD, '*');
            response = request.getResponse();
            response.setMessageType(1);
            response.setInfo(strPD);
            vector.add(response);
        }
        else
        {
            // No matches gives an apology suggesting the first team's form; this branch does not
            // record the request.
            String strPD = "Xin loi ban! He thong chua co KQ cac tran dau giua 2 doi bong "
                + team1.getNameKoDau() + "-" + team2.getNameKoDau() +"."
                + "\n\nDe biet Phong Do cua " +  team1.getNameKoDau() + ", soan: "
                + "BET PD " + team1.getCodeSMS() + " gui 8285";
            response = request.getResponse();
            response.setMessageType(24);
            response.setInfo(strPD);
            vector.add(response);
        }
        return vector;
    }
    
    /**
     * Tries the code as a champion first, going to layTiLeGiai, then as a team, going to
     * layTiLeTran; otherwise help text or, in manual mode, only a record.
     */
    public static Collection layTiLe(SMSRequest request, String code, int packageIndex)
    {
        FootballChampion champion = CodeBuffer.getChampionFromCodeSMSorExt(code);
        if (champion != null)
        {
            return layTiLeGiai(request, champion, packageIndex);
        }

        FootballTeam team = CodeBuffer.getTeamFromCodeSMSorExt(code);
        if (team != null)
        {
            return layTiLeTran(request, team);
        }
        
        Vector vector = new Vector();
        SMSResponse response;
        if (request.isiNETShortcode() && isInvalidAnswerManual())
        {
           putInvalidQuestion(request,"(Tin nhắn cần được trả lời)");
        }
        else
        {
            response = request.getResponse();
            response.setMessageType(3);
            String info = getHelp("TLISNOTCHAMPIONCODEORTEAMCODE");
            if (info == null)
                info = "Tin nhan sai ma giai!"
                       + "\nDe biet Ti Le cua 1 giai dau,soan:"
                       + "\nBET TL MaGiai"
                       + "\nVidu: BET TL C1"
                       + "\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285";
            response.setInfo(info);
            vector.add(response);
            putInvalidQuestion(request, response.getInfo());
        }
        return vector;
    }
    
    /**
     * Sends the odds of the team's match from getMatchFrom24hBefore1 as a single type 1 message.
     * Without odds the message is only a notice; otherwise a champion and time header is followed
     * by a status block and a random hint.
     */
    public static Collection layTiLeTran(SMSRequest request, FootballTeam team)
    {
        Vector vector = new Vector();
        if (team == null)  return vector;

        SMSResponse response;
        String strTmp, strGiai = "";
        FootballMatch match = matchDAO.getMatchFrom24hBefore1(team.getCode());
        
        if (match == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Chua có LTD c?a d?i " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Doi bong " + team.getNameKoDau() + " chua co "
                    + "Lich thi dau tiep theo."
                    + "\n\nDe biet cac giai dau trong 24h toi,soan:"
                    + "\nBET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());

        // Null info and players1 are replaced with "" on the match object itself.
        if (match.getInfo() == null) match.setInfo("");
        if (match.getPlayers1() == null) match.setPlayers1("");

        response = request.getResponse();
        response.setMessageType(1);

        strTmp = "";
        FootballChampion champion = match.getChampion();
        // Both handicapAsian and handicapEuro are needed; the notice text starts with two
        // newlines.
        if (match.getHandicapAsian() == null || match.getHandicapEuro() == null)
        {
            strTmp = strTmp + "\n\nThong tin Ti le chua co. Ban vui long gui lai sau.";
        }
        else 
        { 
            DateTime matchDate = new DateTime(match.getMatchDate());
            String strGiai2 = "";
            
            // Without a champion the header is just the date and time.
            if (champion != null)
            {
                strGiai = champion.getCodeSMS() + " "
                + matchDate.getDay() + "/" + matchDate.getMonth() + " "
                + matchDate.getHour() + "h" + matchDate.getMinute() + "\n";
            }
            else 
            {
                strGiai = matchDate.getDay() + "/" + matchDate.getMonth() + " "
                + matchDate.getHour() + "h" + matchDate.getMinute() + "\n";
            }
            
            // Status 5 shows the result and handicap outcome; other non-0, non-8 statuses run a
            // second query for live odds; 0 and 8 show pre-match odds.
            if (match.getStatus() != 0 && match.getStatus() != 8)
            {
                if (match.getStatus() == 5)
                    strGiai2 = buildStatusOfMatchFT(match, firstTeam.getNameKoDau(), secondTeam.getNameKoDau());
                else strGiai2 = buildStatusOfMatchLive(team.getCode(), firstTeam.getNameKoDau(), secondTeam.getNameKoDau());
            }
            else
            {
                strGiai2 = buildStatusOfMatchBefore(match, firstTeam.getNameKoDau(), secondTeam.getNameKoDau());
            }
            strTmp = strTmp + strGiai + strGiai2;
            
            // tmp is 0 to 3; a value of 3 adds the registration hint only for status 0, and any
            // other status falls to the live-list hint.
            int tmp = (int)(Math.random() * 4);
            if (tmp == 0)
                strTmp = strTmp + "\n\nPhong Do cua doi bong:\nBET PD MaCLB";
            else if (tmp == 1)
            {
                if (champion != null)
                     strTmp = strTmp + "\n\nTi le cua giai dau:\nBET TL " + champion.getCodeSMS();
                else strTmp = strTmp + "\n\nKQ Doi Dau giua 2 doi:\nBET DD " 
                    + firstTeam.getCodeSMS() + "-"  + secondTeam.getCodeSMS();
            }
            else if (tmp == 2)
                strTmp = strTmp + "\n\nLay doi hinh:\nBET DH " + firstTeam.getCodeSMS();
            else if (tmp == 3 && match.getStatus() == 0)
                strTmp = strTmp + "\n\nD.ky nhan kq tran dau,soan: BET " + firstTeam.getCodeSMS() + " gui 8585";
            else strTmp = strTmp + "\n\nXem cac tran dau dang dien ra: BET L gui 8585";
        }
        
        response.setInfo(strTmp);
        vector.add(response);
        
        return vector;
    }
    
    /**
     * Returns the odds listing of a champion from InfoBuffer, keyed by getCode1, rebuilding when
     * absent or timed out; an empty result gets an apology as type 24, or only a record in manual
     * mode.
     */
    public static Collection layTiLeGiai(SMSRequest request, FootballChampion champion, int packageIndex)
    {
           Vector vector = new Vector();
           // buildTyleLiveInfo can return null, which is neither cached nor turned into responses.
           Info info = InfoBuffer.getTyLeInfo(champion.getCode1());
           if (info == null || info.isTimeout())
           {
               logger.log("   build Tyle giai " + champion.getNameKoDau());
               info = buildTyleLiveInfo(champion);
               if (info != null && info.size1900() > 0 && info.size8xxx() > 0)
               {
                   InfoBuffer.putTyLeInfo(champion.getCode1(), info);
               }
           }
           
           if (info != null)
              vector.addAll(responsesFromInfo(request, info, packageIndex));
           
           if (vector.size() == 0)
           {
                if (request.isiNETShortcode() && isInvalidAnswerManual())
                {
                    putInvalidQuestion(request,"Chưa có TL của giải " + champion.getNameKoDau());
                }
                else
                {
                    SMSResponse response;
                    response = request.getResponse();
                    response.setMessageType(24);
                    response.setInfo("Xin loi ban! He thong chua co Ti Le cua giai " 
                            + champion.getNameKoDau()  + "." 
                            + "\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285");
                    vector.add(response);
                    
                    putInvalidQuestion(request, response.getInfo());
                }
           }
           return vector;
    }
    
    /**
     * Combines live matches from findTyleLive with next-round matches from
     * findTyleNextInRoundLive. The 1900 lines show codes and handicap; the 8xxx lines add the
     * score and minute or only the codes, then both odds lines. Returns null when no row qualifies
     * or both queries are empty.
     */
    private static Info buildTyleLiveInfo(FootballChampion champion)
    {
        Collection matchesLive = matchDAO.findTyleLive(champion.getCode1());
        Info info = new Info();
        Tyle match;
        String matchchampCode = champion.getCodeSMS();
        String match1900 = "TiLe " + matchchampCode + "\n";
        String match8xxx = "TiLe " + matchchampCode + "\n";
        DateTime matchDate;
        String team1CodeNotFilter = null, team2CodeNotFilter = null;
        String matchFull = match8xxx;
        int day = 0;
        boolean isLiveFull = false;// set once any match with a handicap was added
        
        if (matchesLive != null && matchesLive.size() != 0)
        {
            Iterator it = matchesLive.iterator();
            while (it.hasNext())
            {
                match = (Tyle)it.next();
                // Rows with no handicapAsian or one shorter than 2 characters are skipped.
                if (match.getHandicapAsian() == null || match.getHandicapAsian().length() < 2)
                    continue;
                
                matchDate = new DateTime(match.getMatchDate());
                String s1900_tmp = "", match8xxx_tmp = "";
                // day is shared with the second loop, so a next-round match on the same day of
                // month as the last live one gets no date line.
                if (matchDate.getDay() != day)
                {
                    day = matchDate.getDay();
                    s1900_tmp = s1900_tmp + matchDate.getDay() + "/" + matchDate.getMonth()
                                                              + "\n";
                    match8xxx_tmp = match8xxx_tmp + matchDate.getDay() + "/" + matchDate.getMonth()
                                                                + "\n";
                }
                
                team1CodeNotFilter = match.getFirstTeam().getCodeSMS().replaceAll("\\*", "");
                team2CodeNotFilter = match.getSecondTeam().getCodeSMS().replaceAll("\\*", "");
               
                String s1900_tmp2 = s1900_tmp + team1CodeNotFilter + " "
                + match.getHandicapAsian().replaceAll(" ", "") + " "
                + team2CodeNotFilter + "\n";
                
                // Status 2 shows "HT" in place of the minute, giving "-HT'".
                String live;
                if (match.getStatus() == 2)
                    live = "HT";
                else live = "" + match.getLiveTime();
                String match8xxx_tmp_more = match8xxx_tmp + team1CodeNotFilter + " "
                     + match.getFirstTeamGoals() + "-"
                     + match.getSecondTeamGoals() + " "
                     + team2CodeNotFilter + "-" + live + "'\n";
                 
                match8xxx_tmp_more = match8xxx_tmp_more + match.getTyleChauA() + "\n"
                        + match.getTyleTaixiu() + "\n";
                 
                // The 1900 and 8xxx texts split independently, each closed with "\n.." when the
                // next line would reach 160.
                if ( match1900.length() + s1900_tmp2.length() < 160)
                    match1900 = match1900 + s1900_tmp2;
                else
                {
                    info.add1900(match1900 + "\n..");
                    match1900 = s1900_tmp2;
                }

                if (match8xxx.length() + match8xxx_tmp_more.length() < 160)
                    match8xxx = match8xxx + match8xxx_tmp_more;
                else
                {
                    info.add8xxx(match8xxx + "\n..");
                    match8xxx = match8xxx_tmp_more;
                }
                
                // matchFull collects every 8xxx line without splitting.
                matchFull = matchFull + match8xxx_tmp_more;
                isLiveFull = true;
            }
        }

        // The true query is tried first and false only when it gives nothing.
        Collection matchesNextRound = matchDAO.findTyleNextInRoundLive(champion.getCode1(), true);
        if (matchesNextRound == null || matchesNextRound.size() == 0)
            matchesNextRound = matchDAO.findTyleNextInRoundLive(champion.getCode1(), false);
        // The block runs when either query found rows; a null next-round result is replaced by an
        // empty iterator.
        if (matchesNextRound != null && matchesNextRound.size() != 0
          || (matchesLive != null && matchesLive.size() != 0))
        {
            Iterator it2 = matchesNextRound == null ? new Vector().iterator() : matchesNextRound.iterator();
            while (it2.hasNext())
            {
                match = (Tyle)it2.next();
                
                if (match.getHandicapAsian() == null || match.getHandicapAsian().length() < 2)
                    continue;
                
                matchDate = new DateTime(match.getMatchDate());
                String s1900_tmp = "", match8xxx_tmp = "";
                
                if (matchDate.getDay() != day)
                {
                    day = matchDate.getDay();
                    s1900_tmp = s1900_tmp + matchDate.getDay() + "/" + matchDate.getMonth()
                                                              + "\n";
                    match8xxx_tmp = match8xxx_tmp + matchDate.getDay() + "/" + matchDate.getMonth()
                                                                + "\n";
                }
                
                team1CodeNotFilter = match.getFirstTeam().getCodeSMS().replaceAll("\\*", "");
                team2CodeNotFilter = match.getSecondTeam().getCodeSMS().replaceAll("\\*", "");
               
                String s1900_tmp2 = s1900_tmp + team1CodeNotFilter + " "
                         + match.getHandicapAsian().replaceAll(" ", "") + " "
                         + team2CodeNotFilter + "\n"; 
                
                String match8xxx_tmp_more = match8xxx_tmp + team1CodeNotFilter + "-" + team2CodeNotFilter + "\n";
                match8xxx_tmp_more = match8xxx_tmp_more + match.getTyleChauA() + "\n"
                            + match.getTyleTaixiu() + "\n";
                
                if ( match1900.length() + s1900_tmp2.length() < 160)
                    match1900 = match1900 + s1900_tmp2;
                else
                {
                    info.add1900(match1900 + "\n..");
                    match1900 = s1900_tmp2;
                }
                
                if ( match8xxx.length() + match8xxx_tmp_more.length() < 160)
                    match8xxx = match8xxx + match8xxx_tmp_more;
                else
                {
                    info.add8xxx(match8xxx + "\n..");
                    match8xxx = match8xxx_tmp_more;
                }
                
                matchFull = matchFull + match8xxx_tmp_more;
                isLiveFull = true;
            }
            
            // Rows that all lacked a handicap give null, even when the queries found rows.
            if (!isLiveFull) return null;
            
            // The registration hint names the last processed match's teams; the champion hint is
            // the fallback when it does not fit.
            matchchampCode = "\nD.ky nhan KQ tran " + team1CodeNotFilter + "-" + team2CodeNotFilter 
                             + ":\nBET " + team1CodeNotFilter + " gui 8585";
            String matchchampCode2 = "\nD.ky nhan KQ:\nBET " + champion.getCodeSMS() + " gui 8785";
            
            // Only texts longer than 10 characters are stored.
            if (match1900 != null && match1900.length() > 10)
            {
                if (match1900.length() + matchchampCode.length() < 160)
                    match1900 = match1900 + matchchampCode;
                else if (match1900.length() + matchchampCode2.length() < 160)
                    match1900 = match1900 + matchchampCode2;
                info.add1900(match1900);
            }
            if (match8xxx != null && match8xxx.length() > 10)
            {
                if (match8xxx.length() + matchchampCode.length() < 160)
                    match8xxx = match8xxx + matchchampCode;
                else if (match8xxx.length() + matchchampCode2.length() < 160)
                    match8xxx = match8xxx + matchchampCode2;
                info.add8xxx(match8xxx);
            }
            
            // The long text takes the hint under 160 characters, or over 160 while under 310;
            // exactly 160 takes none.
            if (matchFull != null && matchFull.length() > 10)
            {
                if (matchFull.length() < 160)
                {
                    if (matchFull.length() + matchchampCode.length() < 160)
                        matchFull = matchFull + matchchampCode;
                    else if (matchFull.length() + matchchampCode2.length() < 160)
                        matchFull = matchFull + matchchampCode2;
                }
                else if (matchFull.length() > 160)
                {
                    if (matchFull.length() + matchchampCode.length() < 310)
                        matchFull = matchFull + matchchampCode;
                    else if (matchFull.length() + matchchampCode2.length() < 310)
                        matchFull = matchFull + matchchampCode2;
                }
                
                info.setInfoLong(matchFull);
            }
            return info;
        }
        // Reached only when both queries gave no rows.
        return null;
    }
    
    /**
     * Resolves the champion with lookupChampion, otherwise answers with help text or, in manual
     * mode, only records the request.
     */
    public static Collection layBangXepHang(SMSRequest request, String champCode, int packageIndex)
    {
        FootballChampion champion = CodeBuffer.lookupChampion(champCode);

        if (champion != null)
        {
            return layBangXepHang(request, champion, packageIndex);
        }
        else 
        {
            Vector vector = new Vector();
            SMSResponse response;
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request,"(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(3);
                String info = getHelp("BXHIsNotChampionCode");
                if (info == null)
                    info = "Tin nhan sai ma giai!\nLay Bang xep hang cua 1 giai,soan:"
                       + "\nBET BXH MaGiai"
                       + "\nVidu: BET BXH C1"
                       + "\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285";
                response.setInfo(info);
                vector.add(response);
                
                putInvalidQuestion(request,response.getInfo());
            }
            return vector;
        }
    }
    
    /**
     * Returns the standings Info from InfoBuffer, keyed by getCode1, rebuilding it from
     * standingDAO rows when absent or timed out. Each row adds a 1900 line with code and points
     * and an 8xxx line that adds wins, draws and losses; a failed build falls back to the daily
     * "BXH" text.
     */
    public static Info getBXHInfo(FootballChampion champion)
    {
        Info info = InfoBuffer.getBXHInfo(champion.getCode1());
        if (info == null || info.isTimeout())
        {
            // champion is already used by the cache lookup, so a null champion is not reached
            // here.
            Collection teamSqls = standingDAO.findByChampionCode(champion.getCode1());
            if (champion == null || teamSqls == null || teamSqls.size() == 0)
            {
                info = null;
            }
            else
            {
            	info = new Info();
                String full = "BXH " + champion.getCodeSMS() + "\n";
                // The 8xxx header carries a column legend; fullLong starts with the same header.
                String full8xxx = "BXH " + champion.getNameKoDau() + "\nDoi/D/T/H/B\n";
                String fullLong = full8xxx;
                FootballTeam team = null;

                // rank counts every row from 1 and is not reset when a new table starts.
                int rank = 1;
                String tableName = null;
                String strTmp, strTmp8xxx, line1900, line8xxx;
                FootballStanding standing;
                Iterator it = teamSqls.iterator();
                while (it.hasNext())
                {
                    strTmp = ""; strTmp8xxx = "";
                    standing = (FootballStanding)it.next();
                    team = CodeBuffer.getTeamFromCode(standing.getTeamCode());

                    // A new table name adds a "Bang" header, with an extra blank line before it in
                    // the 1900 text when a table was already open.
                    if (standing.getTableName() != null && !standing.getTableName().equals(tableName))
                    {
                        if (tableName != null)
                        {
                            strTmp = strTmp + "\n";
                        }
                        strTmp = strTmp + "\nBang " + standing.getTableName() + "\n";
                        strTmp8xxx = strTmp8xxx + "\nBang " + standing.getTableName() + "\n";
                        tableName = standing.getTableName();
                    }
                    
                    // ranks are only shown for tables without groups
                    if (tableName == null)
                    {
                        // In the 1900 text only ranks 1, 5, 10, 15 and 20 are labelled, while the
                        // 8xxx text labels every rank; row 7 shows "7-" only in the 8xxx text.
                        if (rank == 1 || rank == 5 || rank == 10 || rank == 15 || rank == 20)
                            strTmp = strTmp + rank + "-";
                        strTmp8xxx = strTmp8xxx + rank + "-";
                    }
                    
                    // filterTeamCodeSMS drops the listed digit pairs and "*" from codes, so
                    // "ABC20*" is shown as "ABC".
                    line1900 = strTmp + filterTeamCodeSMS(team.getCodeSMS()) + " " + standing.getMark() + "\n";
                    line8xxx = strTmp8xxx + filterTeamCodeSMS(team.getCodeSMS()) + " " + standing.getMark() 
                        + " " + standing.getWin() 
                        + " " + standing.getDeuce() + " " + standing.getLoss() + "\n";
                    
                    // Each variant is closed with "\n.." and restarted independently once the next
                    // line would reach 160.
                    if (full.length() + line1900.length() < 160)
                    {
                        full = full + line1900;
                    }
                    else
                    {
                        info.add1900(full + "\n..");
                        full = line1900;
                    }
                    
                    if (full8xxx.length() + line8xxx.length() < 160)
                    {
                        full8xxx = full8xxx + line8xxx;
                    }
                    else
                    {
                        info.add8xxx(full8xxx + "\n..");
                        full8xxx = line8xxx;
                    }
                    // fullLong grows without any split.
                    fullLong = fullLong + line8xxx;

                    rank++;
                }
                
                String full2 = "\n\n--\nKQ cac tran dau dang dien ra: BET L gui 8585";
                String fullChampCode = "\n\n--\nD.ky nhan KQ giai dau: BET " 
                    + champion.getCodeSMS() + " gui 8785";
                
                // full2 is preferred and fullChampCode tried next for each text; texts of 10
                // characters or fewer are not stored.
                if (full != null && full.length() > 10)
                {
                    if ( full.length() + full2.length() < 160)
                        full = full + full2;
                    else if ( full.length() + fullChampCode.length() < 160)
                        full = full + fullChampCode;
                    
                    info.add1900(full);
                }
                
                if (full8xxx != null && full8xxx.length() > 10)
                {
                    if ( full8xxx.length() + full2.length() < 160 )
                        full8xxx = full8xxx + full2;
                    else if ( full8xxx.length() + fullChampCode.length() < 160 )
                        full8xxx = full8xxx + fullChampCode;
                    info.add8xxx(full8xxx);
                }
                
                if (fullLong != null && fullLong.length() > 10)
                {
                    if ( fullLong.length() + full2.length() < 160 )
                        fullLong = fullLong + full2;
                    else if ( fullLong.length() + fullChampCode.length() < 160 )
                        fullLong = fullLong + fullChampCode;
                    info.setInfoLong(fullLong);
                }
            }
            
            // The daily text is tried when the build gave nothing or left either list empty.
            if (info == null || info.size1900() == 0 || info.size8xxx() == 0)
            {
                info = buildInfoFromDaily("BXH", champion.getCode1());
            }
            
            // Only complete results are cached, so an incomplete daily result is rebuilt on the
            // next call.
            if (info != null)
            {
                if (info.size1900() > 0 && info.size8xxx() > 0)
                    InfoBuffer.putBXHInfo(champion.getCode1(), info);
            }
        }
        return info;
    }
    
    /**
     * Turns the standings Info into responses; when none result, it always sends the type 24
     * apology and records it, with no manual-mode check.
     */
    public static Collection layBangXepHang(SMSRequest request, FootballChampion champion, int packageIndex)
    {
        Vector vector = new Vector();
        
        Info info = getBXHInfo(champion);
        if (info != null)
        {
            vector.addAll(responsesFromInfo(request, info, packageIndex));
        }
        
        if (vector.size() == 0)
        {
            SMSResponse response;
            response = request.getResponse();
            response.setMessageType(24);
            response.setInfo("Xin loi ban! He thong chua co BXH cua giai " 
                       + champion.getNameKoDau()  + "."
                       + "\n\nDe biet cac giai dau trong 24h toi,soan: BET 24H gui 8285");
            vector.add(response);
            
            putInvalidQuestion(request, response.getInfo());
        }
        
        return vector;
    }
    
    /**
     * Sends line-ups of the team's match from getMatchPlayBeforeNow with 24. is1000orLess requests
     * get only the requested team's line-up; others get both line-ups and dhMore, the first as
     * type 1 and the rest as type 11, each only when longer than 10 characters.
     */
    public static Collection layDoiHinh(SMSRequest request, String teamCode)
    {
        Vector vector = new Vector();
        SMSResponse response;
        
        FootballTeam team = CodeBuffer.lookupTeam(teamCode);
        if (team == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy ĐH, sai mã CLB");
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(3);
                String info = getHelp("DHISNOTTEAMCODE");
                if (info == null)
                info = "Tin nhan sai ma CLB!"
                   + "\n-De lay DoiHinh, soan:"
                   + "\nBET DH maCLB\nVidu:\nBET DH CHE"
                   + "\n-Danh sach CauLacBo:"
                   + "\nBET CLB maGiai\nMaGiai=ANHA,PHA,DUA,ITA,TBNA,C1,..";
                response.setInfo(info);
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        // No match gives an apology, or only a record in manual mode.
        FootballMatch match = matchDAO.getMatchPlayBeforeNow(team.getCode(), 24);
        if (match == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy ĐH, ko tìm thấy trận đấu của đội " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Doi bong " + team.getNameKoDau() + " chua co "
                    + "Lich thi dau tiep theo."
                    + "\n\nDe biet cac giai dau trong 24h toi,soan:"
                    + " BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        // For is1000orLess requests the team's side decides which line-up is sent; only the first
        // team's line-up gets the hint naming the second team.
        if (request.is1000orLess())
        {
            if (team.getCode().equals(match.getFirstTeamCode())
               && match.getFirstTeamStart() != null && match.getFirstTeamStart().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(1);
                response.setInfo(match.getFirstTeamStart().trim());
                // The hint is appended only when the line-up is shorter than 144 characters.
                if (response.getInfo().length() < 144)
                     response.setInfo(response.getInfo() + "\n\nSoan: BET DH " + match.getSecondTeam().getCodeSMS());
                vector.add(response);
            }
            else if (team.getCode().equals(match.getSecondTeamCode())
               && match.getSecondTeamStart() != null && match.getSecondTeamStart().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(1);
                response.setInfo(match.getSecondTeamStart().trim());
                vector.add(response);
            }
        }
        else
        {
            // Each part is checked separately, so any combination of the three can be sent.
            if (match.getFirstTeamStart() != null
              && match.getFirstTeamStart().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(1);
                response.setInfo(match.getFirstTeamStart().trim());
                vector.add(response);
            }
            if (match.getSecondTeamStart() != null
               && match.getSecondTeamStart().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                response.setInfo(match.getSecondTeamStart().trim());
                vector.add(response);
            }
            
            if (match.getDhMore() != null
               && match.getDhMore().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                response.setInfo(match.getDhMore().trim());
                vector.add(response);
            }
            
        }
        // No usable line-up text gives a type 1 apology naming the match and its time, and the
        // request is recorded.
        if (vector.size() == 0)
        {
            FootballTeam team1 = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
            FootballTeam team2 = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
            DateTime time = new DateTime(match.getMatchDate());
            response = request.getResponse();
            response.setMessageType(1);
            response.setInfo("Xin loi ban!"
                   + " He thong chua co thong tin Doi hinh cua tran dau: "
                   + team1.getNameKoDau() + " - " + team2.getNameKoDau()
                   + " " + time.getHour() + "h" + time.getMinute()
                   + " ngay " + time.getDay() + "/" + time.getMonth()
                   + ".\n Ban vui long thuc hien lai sau.");
            vector.add(response);
            
            putInvalidQuestion(request, response.getInfo());
        }
        return vector;
    }
    
    /**
     * Sends a live report for the team's match from getMatchPlayFromTo with 10 and 1.
     * Non-is1000orLess requests with ft false first get info_more1 and info_more2 as type 11
     * messages; the main message then combines a champion header, the teams, the status and score,
     * players and commentary, with a random hint when short.
     */
    public static Collection layTuongthuat(SMSRequest request, String teamCode, boolean ft)
    {
        Vector vector = new Vector();
        SMSResponse response;
        
        FootballTeam team = CodeBuffer.lookupTeam(teamCode);
        if (team == null)
        {
        	logger.log("   Team not found, code = " + teamCode);
            
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request,"(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(3);
                String info = getHelp("TTISNOTTEAMCODE");
                if (info == null)
                    info = "Tin nhan sai ma CLB!"
                   + "\n-Xem tuong thuat truc tiep tran dau, soan:"
                   + "\nBET TT maCLB\nVidu:\nBET TT CHE"
                   + "\n-Danh sach tran dau dang dien ra,soan:"
                   + "\nBET L gui 8585";
                response.setInfo(info);
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
    	// No match gives an apology, or only a record in manual mode.
    	FootballMatch match = matchDAO.getMatchPlayFromTo(team.getCode(), 10, 1);
        if (match == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy TT, chưa có LTD của đội " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Doi bong " + team.getNameKoDau() 
                    + " (" + team.getCodeSMS() + ")" + " chua co "
                    + "Lich thi dau tiep theo."
                    + "\n\nDe biet cac giai dau trong 24h toi,soan:"
                    + " BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }

        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
        
        // ft true, as passed by layKetQua, leaves out the extra messages.
        if (!request.is1000orLess() && !ft)
        {
            if (match.getInfo_more1() != null && match.getInfo_more1().trim().length() > 10)
            {    
                response = request.getResponse();
                response.setMessageType(11);
                response.setInfo(match.getInfo_more1().trim());
                vector.add(response);
            }
            if (match.getInfo_more2() != null && match.getInfo_more2().trim().length() > 10)
            {    
                response = request.getResponse();
                response.setMessageType(11);
                response.setInfo(match.getInfo_more2().trim());
                vector.add(response);
            }
        }
        
        response = request.getResponse();
        response.setMessageType(1);
        String infoTmp = "";
        // Status 0 shows only the TV channel, when it has at least 3 characters; other statuses
        // show a label and the score.
        if (match.getStatus() == 0)
        {
            if (match.getChannel() != null && match.getChannel().length() >= 3)
                infoTmp = infoTmp + "\nTV: " + match.getChannel().trim();
        }
        else
        {
            String info = "";
            switch(match.getStatus())
            {
                case 1:
                {
                    // The minute rule: 0 and 1 give "(H1)", up to 45 the minute, above 45 "-45'".
                    if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                        info = "(H1)";
                    else if (match.getLiveTime() <= 45)
                        info = "-" + match.getLiveTime() + "'";
                    else info = "-45'";
                    break;
                }
                case 2:
                {
                    info = "(GL)";
                    break;
                }
                case 3:
                {
                    if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                        info = "(H2)";
                    else if (match.getLiveTime() <= 90)
                        info = "-" + match.getLiveTime() + "'";
                    else info = "-90'";
                    break;
                }
                case 4:
                {
                    info = "(HP1)";
                    break;
                }
                case 5:
                {
                    info = "(KT)";
                    break;
                }
                case 6:
                {
                    info = "(HP2)";
                    break;
                }
                case 7:
                {
                    info = "(PEN)";
                    break;
                }
                case 8:
                {
                    info = "(HOAN)";
                    break;
                }
                default:
                {
                    // Statuses outside 1 to 8 show the champion code, when it resolves, and the
                    // kick-off time.
                    DateTime timeTmp = new DateTime(match.getMatchDate());
                    FootballChampion champion = CodeBuffer.getChampionFromCode(match.getChampionCode());
                    if (champion != null)
                    {
                        info = info + " (" + champion.getCodeSMS() + ") " + timeTmp.getHour() + "h" 
                                + timeTmp.getMinute() + " ngay " + timeTmp.getDay() + "/" + timeTmp.getMonth();
                    }
                    else info = info + " " + timeTmp.getHour() + "h" 
                    + timeTmp.getMinute() + " ngay " + timeTmp.getDay() + "/" + timeTmp.getMonth();
                	break;
                }
            }
            info = info + "\n" + "Tyso: " + match.getFirstTeamGoals() + "-" + match.getSecondTeamGoals();
            // The half-time result is added when isKqHiep1 is set and a "-" appears after the
            // first character.
            if (match.isKqHiep1() && match.getKqHiep1() != null 
                && match.getKqHiep1().indexOf("-") > 0)
            {
                info = info + " (" + match.getKqHiep1().trim() + ")";
            }
            infoTmp = infoTmp + info;
        }
        // Players and commentary are appended trimmed whenever present, even when empty.
        if (match.getPlayers1() != null)
        {
            infoTmp = infoTmp + "\n" + match.getPlayers1().trim();
        }
        if (match.getInfo() != null)
        {
            infoTmp = infoTmp + "\n\n" + match.getInfo().trim();
        }
        
        // info_tmp uses SMS codes and info_tmp_longer names; names replace codes whenever names
        // plus body stay under 160.
        String info_tmp = firstTeam.getCodeSMS() + " - " + secondTeam.getCodeSMS();
        String info_tmp_longer = firstTeam.getNameKoDau() + " - " + secondTeam.getNameKoDau();
        String info_Champ = "";
        FootballChampion champ = CodeBuffer.getChampionFromCode(match.getChampionCode());
        if (champ != null)
        {
            // filterTeamName only changes the combined string when it starts with "U".
            if (champ.getNameKoDau().startsWith("U") || champ.getCodeSMS().startsWith("U"))
               info_tmp_longer = filterTeamName(info_tmp_longer);
            
            String matchJustCode = "";
            // Commentary of 10 or more characters keeps the header short: the SMS code directly
            // followed by "-" and the date; otherwise the name on its own line.
            if (match.getInfo() != null && match.getInfo().length() >= 10)
                  matchJustCode = champ.getCodeSMS();
            else matchJustCode = champ.getNameKoDau() + "\n";
            DateTime timeTmp = new DateTime(match.getMatchDate());
            info_Champ = matchJustCode + "-" +  timeTmp.getDay() + "/" + timeTmp.getMonth()
            + " " + timeTmp.getHour() + "h" + timeTmp.getMinute() + "\n";
        }
        
        
        info_tmp = info_tmp + infoTmp;
        if (info_tmp_longer.length() + infoTmp.length() < 160)
        {
            info_tmp_longer = info_tmp_longer + infoTmp;
            info_tmp = info_tmp_longer;
        }
        
        // The champion header is prepended only when the whole text stays under 160.
        if (info_Champ.length()  + info_tmp.length() < 160)
            info_tmp = info_Champ + info_tmp;
        
        if (info_tmp.length() < 120)
        {
            // rand is 0 to 3; 0 gives the registration hint only for status 0, and with any other
            // status it falls to the live-list hint.
            int rand = (int)(Math.random() * 4);
            if (rand == 0 && match.getStatus() == 0)
                info_tmp = info_tmp + "\n\nDang ky nhan KQ:"
                        + "\nBET " + match.getFirstTeam().getCodeSMS() + " gui 8585";
            else if (rand == 1)
                info_tmp = info_tmp + "\n\nLichThiDau tiep theo:"
                        + "\nBET LTD " + match.getFirstTeam().getCodeSMS() + " gui 8285";
            else if (rand == 2)
                info_tmp = info_tmp + "\n\nKQ 5 tran gan day:"
                        + "\nBET PD " + match.getFirstTeam().getCodeSMS() + " gui 8285";
            else if (rand == 3)
                info_tmp = info_tmp + "\n\nKQ Doi Dau:"
                        + "\nBET DD " + match.getFirstTeam().getCodeSMS() + "-" 
                        + match.getSecondTeam().getCodeSMS() + " gui 8285";
            else info_tmp = info_tmp + "\n\nKQ cac tran dang dien ra:"
                + "\nBET L gui 8585";
        } 
        response.setInfo(info_tmp); 
        
        vector.add(response);
        return vector;
    }
    
    /**
     * Sends the live opinions stored in FootballWLine for the team's match from
     * getMatchPlayBeforeNow with 12, as up to three messages converted with UTF8Tool.coDau2KoDau.
     * is1000orLess requests get a fixed type 2 instruction before any lookup.
     */
    public static Collection layWLive(SMSRequest request, String teamCode)
    {
        Vector vector = new Vector();
        SMSResponse response;
        
        if (request.is1000orLess())
        {
            response = request.getResponse();
            response.setMessageType(2);
            response.setInfo("De biet YKCG truc tuyen,soan:"
                  + "\nBET WL MaTran gui 8285"
                  + "\n\nCac giai dau trong 24h toi: BET 24H gui 8285"
                  + "\n\nKq cac tran dau dang dien ra:\nBET L gui 8585");
            vector.add(response);
            return vector;
        }
        
        FootballTeam team = CodeBuffer.lookupTeam(teamCode);
        if (team == null)
        {
        	logger.log("   Team not found, code = " + teamCode);
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request,"(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(3);
                String info = getHelp("HELP_WLIVE");
                if (info == null)
                info = "Tin nhan sai ma CLB!"
                   + "\n-De lay YKCG truc tuyen, soan:"
                   + "\nBET WL maCLB\nVidu:\nBET WL CHE"
                   + "\n-Danh sach tran dau dang dien ra,soan:"
                   + "\nBET L gui 8585";
                response.setInfo(info);
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        // No match gives an apology, or only a record in manual mode.
        FootballMatch match = matchDAO.getMatchPlayBeforeNow(team.getCode(), 12);
        if (match == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy WL, chưa có LTD của đội " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Doi bong " + team.getNameKoDau() + " chua co "
                        + "Lich thi dau tiep theo."
                        + "\n\nDe biet cac giai dau trong 24h toi,soan:"
                        + " BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
        DateTime timeSql = new DateTime(match.getMatchDate());
        
        // The opinion row is looked up by match id; a missing row leads to the fallback message
        // below.
        FootballWLine wLineSql = wLineDAO.findByMatchId(match.getId());
        String strUnCode = null;
        if (wLineSql != null)
        {
            // info1 is sent as type 1, info2 and info3 as type 11, each only when longer than 10
            // characters after trimming.
            if (wLineSql.getInfo1() != null && wLineSql.getInfo1().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(1);
                
                strUnCode = wLineSql.getInfo1().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strUnCode);
                vector.add(response);
            }
            if (wLineSql.getInfo2() != null && wLineSql.getInfo2().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                
                strUnCode = wLineSql.getInfo2().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strUnCode);
                vector.add(response);
            }
            if (wLineSql.getInfo3() != null && wLineSql.getInfo3().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                
                // info3 is preceded by a score line built from SMS codes and a status label
                // computed below.
                String strKQ = firstTeam.getCodeSMS() + " " 
                + match.getFirstTeamGoals() + "-" + match.getSecondTeamGoals()
                + " " + secondTeam.getCodeSMS();
                
                switch(match.getStatus())
                {
                    case 0:
                    {
                        strKQ = strKQ + " " + timeSql.getHour() + "h" + timeSql.getMinute(); 
                        break;
                    }
                    case 1:
                    {
                        if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                            strKQ = strKQ + "(H1)";
                        else if (match.getLiveTime() <= 45)
                            strKQ = strKQ + "-" + match.getLiveTime() + "'";
                        else strKQ = strKQ + "-45'";
                        break;
                    }
                    case 2:
                    {
                        strKQ = strKQ + "(GL)";
                        break;
                    }
                    case 3:
                    {
                        if (match.getLiveTime() == 0 || match.getLiveTime() == 1)
                            strKQ = strKQ + "(H2)";
                        else if (match.getLiveTime() <= 90)
                            strKQ = strKQ + "-" + match.getLiveTime() + "'";
                        else strKQ = strKQ + "-90'";
                        break;
                    }
                    case 4:
                    {
                        strKQ = strKQ + "(HP1)";
                        break;
                    }
                    case 5:
                    {
                        strKQ = strKQ + "(KT)";
                        break;
                    }
                    case 6:
                    {
                        strKQ = strKQ + "(HP2)";
                        break;
                    }
                    case 7:
                    {
                        strKQ = strKQ + "(PEN)";
                        break;
                    }
                    case 8:
                    {
                        strKQ = strKQ + "(HOAN)";
                        break;
                    }
                    default: break;
                }
                
                strUnCode = wLineSql.getInfo3().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strKQ + "\n" + strUnCode);
                vector.add(response);
            }
        }
        
        // The fallback names the champion code, so it relies on CodeBuffer resolving the match's
        // champion.
        if (vector.size() == 0)
        {
            FootballChampion champion = CodeBuffer.getChampionFromCode(match.getChampionCode());
            
            response = request.getResponse();
            response.setMessageType(1);
            response.setInfo("Tran dau " + firstTeam.getNameKoDau() + " - " + secondTeam.getNameKoDau()
                + " (" + champion.getCodeSMS() + ") "
                + timeSql.getHour() + "h" + timeSql.getMinute()
               + " ngay " + timeSql.getDay() + "/" + timeSql.getMonth()
               + " ko co YKCG truc tuyen.\n"
               + "De biet YKCG,soan: BET W " + firstTeam.getCodeSMS() +  "\n"
               + "De biet Doi hinh,soan: BET DH " + firstTeam.getCodeSMS());
            vector.add(response);
            
            putInvalidQuestion(request, response.getInfo());
        }
        
        return vector;
    }
    
    /**
     * Sends the opinions stored in FootballMatchW for the team's match from getMatchPlayBeforeNow
     * with 12. info_1 goes as type 1, and info_2 and info_3 as type 11 only for non-is1000orLess
     * requests.
     */
    public static Collection layYKienChuyenGia(SMSRequest request, String teamCode)
    {
        Vector vector = new Vector();
        SMSResponse response;
        
        FootballTeam team = CodeBuffer.lookupTeam(teamCode);
        if (team == null)
        {
        	logger.log("   Team not found, code = " + teamCode);
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request,"(Tin nhắn cần được trả lời)");
            }
            else
            {
                response = request.getResponse();
                // An unknown team gets type 22 here, unlike the type 3 used by the other lookups.
                response.setMessageType(22);
                String info = getHelp("HELP_YKCG");
                if (info == null)
                info = "Tin nhan sai ma CLB!"
                   + "\n-De biet YKCG cua tran dau, soan:"
                   + "\nBET W maCLB\nVidu:\nBET W CHE"
                   + "\n-Danh sach tran dau dang dien ra,soan:"
                   + "\nBET L gui 8585";
                response.setInfo(info);
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        FootballMatch match = matchDAO.getMatchPlayBeforeNow(team.getCode(), 12);
        if (match == null)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Lấy YKCG, chưa có LTD của đội " + team.getNameKoDau());
            }
            else
            {
                response = request.getResponse();
                response.setMessageType(24);
                response.setInfo("Doi bong " + team.getNameKoDau() + " chua co "
                   + "lich thi dau tiep theo."
                   + "\n\nDe biet cac giai dau trong 24h toi,soan:"
                   + " BET 24H gui 8285");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
            return vector;
        }
        
        FootballTeam firstTeam = CodeBuffer.getTeamFromCode(match.getFirstTeamCode());
        FootballTeam secondTeam = CodeBuffer.getTeamFromCode(match.getSecondTeamCode());
        DateTime timeSql = new DateTime(match.getMatchDate());
        
        // The opinion row is read with the match id as key.
        FootballMatchW wSql = matchWDAO.getRow(match.getId());
        String strUnCode = null;
        if (wSql != null)
        {
            if (wSql.getInfo_1() != null && wSql.getInfo_1().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(1);
                
                strUnCode = wSql.getInfo_1().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strUnCode);
                
                vector.add(response);
            }
            // is1000orLess requests receive at most the first opinion.
            if ( !request.is1000orLess() 
               &&  wSql.getInfo_2() != null && wSql.getInfo_2().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                
                strUnCode = wSql.getInfo_2().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strUnCode);
                vector.add(response);
            }
            if ( !request.is1000orLess() 
               && wSql.getInfo_3() != null && wSql.getInfo_3().trim().length() > 10)
            {
                response = request.getResponse();
                response.setMessageType(11);
                
                strUnCode = wSql.getInfo_3().trim();
                strUnCode = UTF8Tool.coDau2KoDau(strUnCode);
                response.setInfo(strUnCode);
                vector.add(response);
            }
        }
        
        // With nothing sent, the reply or record names both teams and the champion code.
        if (vector.size() == 0)
        {
            if (request.isiNETShortcode() && isInvalidAnswerManual())
            {
                putInvalidQuestion(request, "Chưa có YKCG trận " 
                        + firstTeam.getNameKoDau() + " vs " + secondTeam.getNameKoDau());
            }
            else
            {
                FootballChampion champion = CodeBuffer.getChampionFromCode(match.getChampionCode());
                
                response = request.getResponse();
                response.setMessageType(1);
                response.setInfo("Tran dau " + firstTeam.getNameKoDau() + " - " + secondTeam.getNameKoDau()
                + " (" + champion.getCodeSMS() + ") "
                + timeSql.getHour() + "h" + timeSql.getMinute()
                + " ngay " + timeSql.getDay() + "/" + timeSql.getMonth()
                + " chua co YKCG. Ban vui long gui lai sau."
                + "\n\nCho nhan KQ tran dau,soan:"
                + "\nBET " + firstTeam.getCodeSMS() + " gui 8585");
                vector.add(response);
                
                putInvalidQuestion(request, response.getInfo());
            }
        }
        return vector;
    }
    
    /**
     * Builds a single response listing TV broadcasts from findMatches4TV, grouped by champion,
     * with names when the query returned at most 4 rows and SMS codes otherwise.
     */
    public static SMSResponse layLichTivi(SMSRequest request)
    {
        Collection match4TVSql = null;
        match4TVSql = matchDAO.findMatches4TV();
        
        Match match;
        String infoTmp, infoResult = null, champCodeTmp;
        if (match4TVSql != null && match4TVSql.size() > 0)
        {
            infoResult = "TV Truc tiep (24h)\n";
            infoTmp = ""; champCodeTmp = null;
            DateTime dateTime;
            Iterator iterator = match4TVSql.iterator();
            
            while (iterator.hasNext())
            {
                match = (Match)iterator.next();
                // Rows without a channel of at least 3 characters are skipped.
                if (match == null || match.getChannel() == null 
                   || match.getChannel().length() < 3)
                {
                    continue;
                }
                
                infoTmp = ""; 
                dateTime = new DateTime(match.getMatchDate());
                // A champion line starts each new run of champion codes, with "*" removed and a
                // blank line before every run but the first.
                if (match.getChampionCode().equals(champCodeTmp) == false)
                {
                    if (champCodeTmp != null) infoTmp = infoTmp + "\n";
                    infoTmp = infoTmp + match.getChampion().getCodeSMS().replaceAll("\\*", "") + "\n";
                    champCodeTmp = match.getChampionCode();
                }
                infoTmp = infoTmp + "-" + dateTime.getHour() + "h" + dateTime.getMinute() + "\n";
                if (match4TVSql.size() <= 4)
                      infoTmp = infoTmp + match.getFirstTeam().getNameKoDau()
                        + " - " + match.getSecondTeam().getNameKoDau() + " (" + match.getChannel() + ")\n";
                else infoTmp = infoTmp + match.getFirstTeam().getCodeSMS()
                    + " - " + match.getSecondTeam().getCodeSMS() + " (" + match.getChannel() + ")\n";
                    
                // The list stops at the first entry that would pass 160; exactly 160 is allowed.
                if (infoTmp.length() + infoResult.length() <= 160)
                    infoResult = infoResult + infoTmp;
                else break;
            }
        }
        // The fallback applies only when the query gave nothing, since the header keeps infoResult
        // non-empty once there are rows.
        if (infoResult == null || "".equals(infoResult))
        {
        	infoResult = "Lich phat song truc tiep tren Tivi hom nay ko co!"
                 + " De biet cac giai thi dau trong 24h toi,soan: BET 24H gui 8285";
        }
        
        SMSResponse response = request.getResponse();
        response.setMessageType(1);
        response.setInfo(infoResult);
        return response;
    }
    
    /**
     * Returns the stored help text for a command, or null when FootballHelp has no row; callers
     * then use their fixed wording.
     */
    public static String getHelp(String command)
    {
        FootballHelp help = helpDAO.findByCommand(command);
        if (help != null) return help.getInfo();
        return null;
    }
    
    /**
     * Records the request and the reply text through InvalidDAO and returns insertRow's result;
     * null requests, local tests and requests that are not isiNETShortcode are not recorded and
     * give false.
     */
    public static boolean putInvalidQuestion(SMSRequest request, String reply)
    {
        if (request != null && !request.isLocalTest() && request.isiNETShortcode())
        {
        	logger.log("   --> Dua vao invalid question");
            return invalidDAO.insertRow(request.getSenderNumber(), 
                   request.getServiceNumber(), request.getCommandCode(), request.getInfo(),
                   reply, request.getRequestId());
        }
        return false;
    }
    
    /**
     * Manual answering is on only when the stored status is exactly 1.
     */
    public static boolean isInvalidAnswerManual()
    {
        if ( invalidStatusDAO.getStatus() == 1)
           return true;
        return false;
    }
    
    /**
     * Rewrites "BD" command prefixes in info to use code; returns null when either argument is
     * null. The patterns contain no regex metacharacters, so replaceAll matches them literally.
     */
    public static String filterInfo(String info, String code)
    {
        // "BD WL " is replaced before "BD W ", and the trailing spaces keep "BD W " and "BD L "
        // from matching longer commands.
        if (info != null && code != null)
        {
            info = info.replaceAll("BD KQ ", code + " KQ ");
            info = info.replaceAll("BD TL ", code + " TL ");
            info = info.replaceAll("BD DH ", code + " DH ");
            info = info.replaceAll("BD WL ", code + " WL ");
            info = info.replaceAll("BD W ", code + " W ");
            info = info.replaceAll("BD BXH", code + " BXH");
            info = info.replaceAll("BD CHO", code + " CHO");
            info = info.replaceAll("BD LTD", code + " LTD");
            info = info.replaceAll("BD STOP", code + " STOP");
            info = info.replaceAll("BD 24H", code + " 24H");
            info = info.replaceAll("BD TODAY", code + " TODAY");
            
            info = info.replaceAll("BD L ", code + " L ");
            info = info.replaceAll("BD LIVE", code + " LIVE");
            info = info.replaceAll("BD TAI", code + " TAI");
            info = info.replaceAll("BD XIU", code + " XIU");
            info = info.replaceAll("BD G ", code + " G ");
            return info;
        }
        return null;
    }
    
    /**
     * Removes age tags from names that start with "U" and trims the result; "U21 ABC" becomes
     * "ABC", and other names, including null, come back unchanged.
     */
    public static String filterTeamName(String teamName)
    {
        if (teamName == null || !(teamName.startsWith("U")))
            return teamName;
        
        teamName = teamName.replaceAll("U17", "");
        teamName = teamName.replaceAll("U19", "");
        teamName = teamName.replaceAll("U20", "");
        teamName = teamName.replaceAll("U21", "");
        teamName = teamName.replaceAll("U22", "");
        teamName = teamName.replaceAll("U23", "");
        teamName = teamName.trim();
        return teamName;
    }
    
    /**
     * Removes the digit pairs 17, 19, 20, 21, 22 and 23 and every "*", then trims; teamName must
     * be non-null. The pairs are removed anywhere, one after another, so "A2017" becomes "A".
     */
    public static String filterTeamCodeSMS(String teamName)
    {
        teamName = teamName.replaceAll("17", "");
        teamName = teamName.replaceAll("19", "");
        teamName = teamName.replaceAll("20", "");
        teamName = teamName.replaceAll("21", "");
        teamName = teamName.replaceAll("22", "");
        teamName = teamName.replaceAll("23", "");
        teamName = teamName.replaceAll("\\*", "");
        teamName = teamName.trim();
        return teamName;
    }
    
    //utilities
    private static Vector responsesFromInfo(SMSRequest request, Info info, int packageIndex)
    {
        // Turns an Info into at most one type 1 response: is1000orLess requests with a non-empty
        // 1900 list get the packageIndex-th entry, 1-based, or the first when out of range;
        // otherwise infoLong is sent as CT_TEXT_LONG when longer than 10 characters, else nothing.
        Vector vector = new Vector();
        SMSResponse response = null;
        
        if (request.is1000orLess() && info.size1900() > 0)
        {
            response = request.getResponse();
            response.setMessageType(1);
            
            // packageIndex 0, negative or past the list size falls back to the first entry.
            if (packageIndex > 0 && info.size1900() >= packageIndex)
                response.setInfo((String)info.getInfo1900().get(packageIndex - 1));
            else response.setInfo((String)info.getInfo1900().get(0));
            vector.add(response);
        }
        else if (info.getInfoLong() != null && info.getInfoLong().length() > 10)
        {
            // is1000orLess requests with an empty 1900 list also reach this branch.
            response = request.getResponse();
            response.setMessageType(1);
            response.setContentType(SMSResponse.CT_TEXT_LONG);
            response.setInfo(info.getInfoLong());
            vector.add(response);
        }
        return vector;
    }
    
    /**
     * Builds an Info from the first daily row for the command and champion: info4 and info5 go to
     * the 1900 list, info1 to info3 to the 8xxx list and, joined by newlines, to infoLong. Each
     * part is used only when longer than 10 characters after trimming; the Info is never null but
     * may be empty.
     */
    private static Info buildInfoFromDaily(String command, String champCode)
    {
        Info info = new Info();
        Collection dailySqls = dailyDAO.findByCommandOnChampionCode(command, champCode);
        if (dailySqls != null && dailySqls.size() > 0)
        {
            FootballDaily dailySql = (FootballDaily)dailySqls.iterator().next();
            if (dailySql.getInfo4() != null && dailySql.getInfo4().trim().length() > 10)
                info.add1900(dailySql.getInfo4().trim());
            if (dailySql.getInfo5() != null && dailySql.getInfo5().trim().length() > 10)
                info.add1900(dailySql.getInfo5().trim());
            
            // longInfo_tmp can start with a newline when info1 is skipped but info2 is used.
            String longInfo_tmp = "";
            if (dailySql.getInfo1() != null && dailySql.getInfo1().trim().length() > 10)
            {
                info.add8xxx(dailySql.getInfo1().trim());
                longInfo_tmp = longInfo_tmp + dailySql.getInfo1().trim();
            }
            if (dailySql.getInfo2() != null && dailySql.getInfo2().trim().length() > 10)
            {
                info.add8xxx(dailySql.getInfo2().trim());
                longInfo_tmp = longInfo_tmp + "\n" + dailySql.getInfo2().trim();
            }
            if (dailySql.getInfo3() != null && dailySql.getInfo3().trim().length() > 10)
            {
                info.add8xxx(dailySql.getInfo3().trim());
                longInfo_tmp = longInfo_tmp + "\n" + dailySql.getInfo3().trim();
            }
            if (longInfo_tmp.length() > 10) 
                info.setInfoLong(longInfo_tmp);
        }
        return info;
    }
    
    /**
     * Runs its own query for the team's live match and shows score, minute, red-card style counts
     * from getThedo1 and getThedo2 when either is above 0, then both odds lines; returns "" when
     * no row is found.
     */
    public static String buildStatusOfMatchLive(String teamCode, String firstTeamName, String secondTeamName)
    {
        FootballMatch match = matchDAO.getTyLeMatchLive(teamCode);
        if (match == null) return "";
        
        String infoString = firstTeamName + " " + match.getFirstTeamGoals() + "-" + match.getSecondTeamGoals() +
          " " + secondTeamName + "-" + match.getLiveTime() + "'" + "\n";
        
        if (match.getThedo1() > 0 || match.getThedo2() > 0)
            infoString = infoString + "T.do:" + match.getThedo1() + "-" + match.getThedo2() + "\n";
        
        infoString = infoString + "Chau a:\n"; 
        infoString = infoString + match.getTyleChauA() + "\n";
        infoString = infoString + "Tai xiu:\n" + match.getTyleTaixiu() + "\n";
        
        return infoString;
    }
    
    /**
     * Shows the final score with "-(KT)", the getThedo counts when either is above 0, and the
     * handicap and over/under outcome from autoDetermineTL.
     */
    public static String buildStatusOfMatchFT(FootballMatch match, String firstTeamName, String secondTeamName)
    {
        if (match == null) return "";
        
        String infoString = firstTeamName + " " + match.getFirstTeamGoals() + "-" + match.getSecondTeamGoals() +
        " " + secondTeamName + "-(KT)\n";
        
        if (match.getThedo1() > 0 || match.getThedo2() > 0)
            infoString = infoString + "T.do:" + match.getThedo1() + "-" + match.getThedo2() + "\n";
        
        infoString = infoString + autoDetermineTL(match.getFirstTeamGoals(), 
                match.getSecondTeamGoals(), match.getHandicapAsian(), match.getHandicapEuro());
        return infoString;
    }
    
    /**
     * Shows the teams, with "(HOAN)" for status 8, followed by both odds values without a newline
     * between them.
     */
    public static String buildStatusOfMatchBefore(FootballMatch match, String firstTeamName, String secondTeamName)
    {
        if (match == null) return "";
        String infoString = "";
        
        String addInfo = "";
        if (match.getStatus() == 8)
            addInfo = "(HOAN)";
        infoString = infoString + firstTeamName + "-" + secondTeamName + addInfo + "\n";
        infoString = infoString + "Chau A: " + match.getTyleChauA();
        
        infoString = infoString + "Tai xiu: " + match.getTyleTaixiu();

        return infoString;
    }
    
    public static float convert2Number(String value)
    {
        float floatValue = 0;
        // value is split on spaces first; the first part is the whole number or a lone fraction.
        Vector vector = (Vector)StringTool.parseString(value, " ");
        if (vector.size() < 2 || vector.get(1) == null) // single part, e.g. "2" or "3/4"
        {
            if (String.valueOf(vector.get(0)).contains("/"))
            {
                vector = (Vector)StringTool.parseString(String.valueOf(vector.get(0)), "/");
                // A fraction is split on "/" and divided as floats; any non-numeric part makes
                // Float.parseFloat throw NumberFormatException.
                floatValue = floatValue + Float.parseFloat(String.valueOf(vector.get(0)))
                / Float.parseFloat(String.valueOf(vector.get(1)));
            }
            else floatValue = Float.parseFloat(String.valueOf(vector.get(0)));
        }
        else // whole part and fraction, e.g. "2 1/4"
        {
            floatValue = floatValue + Float.parseFloat(String.valueOf(vector.get(0)));
            vector = (Vector)StringTool.parseString(String.valueOf(vector.get(1)), "/");
            floatValue = floatValue + Float.parseFloat(String.valueOf(vector.get(0)))
            / Float.parseFloat(String.valueOf(vector.get(1)));
        }
        return floatValue;
    }
    
    /**
     * Works out the handicap result and over/under result for a score. asianTl is split on ":":
     * when the first part is "0" the second part is subtracted from the goal difference and shown
     * as "(-x)", otherwise the first part is added and shown as "(+x)".
     */
    public static String autoDetermineTL(int goal1, int goal2, String asianTl, String waterLine)
    {
        String infoString = "";
        Vector vector = (Vector)StringTool.parseString(asianTl, ":");
        String handicapString = "";
        float value = 0;
        // For "0:1/2" and a 1-0 score, value is 1 - 0.5 = 0.5, giving "+ WIN(-1/2)".
        if ("0".equals(vector.get(0)))
        {
            handicapString = "(-" + String.valueOf(vector.get(1)) + ")";
            value = goal1 - goal2;
            value = value - convert2Number(String.valueOf(vector.get(1)));
        }
        else
        {
            // For "1/4:0" and a 0-0 score, value is 0 + 0.25 = 0.25, giving "+ WIN 1/2(+1/4)".
            handicapString = "(+" + String.valueOf(vector.get(0)) + ")";
            value = goal1 - goal2;
            value = value + convert2Number(String.valueOf(vector.get(0)));
        }
        
        // Only values of at least 0.5, exactly 0.25, 0 or -0.25, or at most -0.5 produce a label;
        // any value strictly between these leaves infoString empty.
        if (value >= 0.5)
        {
            infoString = "+ WIN" + handicapString;
        }
        else if (value == 0.25)
        {
            infoString = "+ WIN 1/2" + handicapString;
        }
        else if (value == 0)
        {
            infoString = "+ DRAW" + handicapString;
        }
        else if (value == -0.25)
        {
            infoString = "+ LOSE 1/2" + handicapString;
        }
        else if (value <= -0.5)
        {
            infoString = "+ LOSE" + handicapString;
        }

        // The goal total is compared with waterLine as a number; with "2 1/2", three goals give
        // OVER and two give UNDER.
        if (goal1 + goal2 > convert2Number(waterLine)) 
            infoString = infoString + "\n+ OVER (" + waterLine + ")";
        else if (goal1 + goal2 < convert2Number(waterLine)) 
            infoString = infoString + "\n+ UNDER (" + waterLine + ")";
        else infoString = infoString + "\n+ DRAW (" + waterLine + ")";

        return infoString;
    }
}
