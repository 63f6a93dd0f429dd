/*
 * Keeps process-wide lookup tables that turn champion and team codes, SMS codes and external codes
 * (and, for teams, cleaned names) into the objects loaded through the DAOs. The static block fills
 * them when the class is first used, and loadChampionAndTeam can be called again to rebuild them.
 * Each rebuild prepares new tables off to the side, then raises a loading flag, clears the old
 * tables and swaps in the new ones. Readers spin in 500 ms sleeps while that flag is up. Champion
 * lookups also follow the convert table to a replacement champion, and refetch a champion whose
 * own isTimeout reports true.
 */
package inet.db.bongda.buffer;

import inet.db.bongda.FootballChampion;
import inet.db.bongda.FootballChampionConvert;
import inet.db.bongda.FootballChampionConvertDAO;
import inet.db.bongda.FootballChampionDAO;
import inet.db.bongda.FootballChampionExtCodeDAO;
import inet.db.bongda.FootballTeam;
import inet.db.bongda.FootballTeamDAO;
import inet.db.bongda.FootballTeamExtCodeDAO;
import inet.util.Logger;
import inet.util.StringTool;

import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is used to store the buffer for Champion, Team, ... 
 */
public class CodeBuffer {
    private static Logger logger = new Logger("CodeBuffer");
    /**
     * Set at class load and again at the end of each loadChampionAndTeam that gets past loading
     * converts. isTimeout measures from this value.
     */
    private static long lastLoadTime = System.currentTimeMillis();

    private static FootballChampionDAO championDAO = new FootballChampionDAO();
    private static FootballTeamDAO teamDAO = new FootballTeamDAO();

    private static FootballChampionExtCodeDAO championExtCodeDAO = new FootballChampionExtCodeDAO();
    private static FootballTeamExtCodeDAO teamExtCodeDAO = new FootballTeamExtCodeDAO();
    private static FootballChampionConvertDAO championConvertDAO = new FootballChampionConvertDAO();

    /**
     * Raised only around the swap or in-place update of the champion tables, not while the
     * database is read, so lookups wait only briefly. teamLoading plays the same role for the team
     * tables.
     */
    private static boolean championLoading = false;
    private static boolean teamLoading = false;

    /**
     * All tables are Hashtables, which throw NullPointerException on a null key or value. A null
     * code on any loaded row therefore aborts that rebuild.
     */
    private static Map championByCode = new Hashtable();
    private static Map championByCodeSMS = new Hashtable();
    private static Map championByExtCode = new Hashtable();
    /**
     * Maps code1 to the full collection of external codes for that champion. Only champions with
     * at least one external code have an entry. teamExtCodesByCode does the same for teams, keyed
     * by code.
     */
    private static Map championExtCodesByCode = new Hashtable();
    private static Map teamByCode = new Hashtable();
    private static Map teamByCodeSMS = new Hashtable();
    private static Map teamByExtCode = new Hashtable();
    private static Map teamExtCodesByCode = new Hashtable();

    /**
     * Keyed by the SMS code of a source champion, holding the destination champion that lookups
     * return in its place. It is filled by loadChampionConverts and never cleared, so entries from
     * earlier loads stay unless the same source code is loaded again.
     */
    private static Map championConvertMap = new Hashtable();

    static
    {
        // Any failure is logged inside loadChampionAndTeam, so class loading does not fail. The
        // tables whose build failed simply stay empty.
        loadChampionAndTeam();
    }

    public static boolean isTimeout()
    {
        long currentTime = System.currentTimeMillis();

        // 10*60*1000 is 600000 ms, so this turns true once more than ten minutes have passed since
        // lastLoadTime. A failed reload does not move lastLoadTime, so the result stays true.
        if ((currentTime - lastLoadTime) > 10*60*1000) {
            return true;
        }
        else return false;
    }

    /**
     * Same as getChampionFromCodeSMSorExt, with the null check also done here.
     */
    public static FootballChampion lookupChampion(String championCodeOrExtCode) {
        if (championCodeOrExtCode == null) {
            return null;
        }
        
        return getChampionFromCodeSMSorExt(championCodeOrExtCode);

    }
    /**
     *  get champion from code_sms or ext_code
     *  
     */
    
    public static FootballChampion getChampionFromCodeSMSorExt(String championCode) {
    	// The input is upper-cased before both lookups, while the tables keep codes as loaded, so
    	// only codes stored in upper case can match. For example, 'abc' is looked up as 'ABC',
    	// first in the SMS-code table and then in the external-code table.
    	if (championCode == null) 
            return null;
    	
        // wait while champions are being loaded
        while (championLoading) {
            try {
                logger.log( "...wait for champion loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        FootballChampion champion = (FootballChampion) championByCodeSMS.get(championCode.toUpperCase());
        if (champion == null) {
        	champion = (FootballChampion) championByExtCode.get(championCode.toUpperCase());
        }
        if (champion != null) {
            // The convert table is keyed by SMS code, so a champion whose SMS code is registered
            // as a convert source is replaced by the destination champion. The replacement is not
            // converted again.
            FootballChampion championConvert = (FootballChampion) championConvertMap.get(champion.getCodeSMS());
            if (championConvert != null) {
                logger.log("   Champion convert: " + champion.getCodeSMS() + " --> " + championConvert.getCodeSMS());
                champion = championConvert;
            }
            
            // The timeout check runs on the champion actually returned, after conversion.
            // reloadChampion falls back to the same object when the refetch finds nothing.
            if (champion.isTimeout()) {
                champion = reloadChampion(champion);
            }
        }
        return champion;
    }
    
    /**
     *  get champion from code
     */
    public static FootballChampion getChampionFromCode(String championCode) {
        // Unlike the SMS/external variant, this looks only in the table keyed by code1. Conversion
        // and refetching on timeout work the same way.
        if (championCode == null) 
            return null;
        
        // wait while champions are being loaded
        while (championLoading) {
            try {
                logger.log( "...wait for champion loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        FootballChampion champion = (FootballChampion) championByCode.get(championCode.toUpperCase());
        if (champion != null) {
            FootballChampion championConvert = (FootballChampion) championConvertMap.get(champion.getCodeSMS());
            if (championConvert != null) {
                logger.log("   Champion convert: " + champion.getCodeSMS() + " --> " + championConvert.getCodeSMS());
                champion = championConvert;
            }
            
            if (champion.isTimeout()) {
                champion = reloadChampion(champion);
            }
        }
        
        return champion;
    }
    
    public static FootballTeam lookupTeam(String teamCode) {
        if (teamCode == null) {
            return null;
        }
    	return getTeamFromCodeSMSorExt(teamCode);
    }
    
    /**
     *  get team from code_sms or ext_code
     *  
     */
    public static FootballTeam getTeamFromCodeSMSorExt(String teamCode) {
    
        // Uses the key as given, without upper-casing, so case must match the stored key exactly.
        // No conversion or timeout refetch applies to teams.
        if (teamCode == null) 
            return null;
        
        // wait while teams are being loaded
        while (teamLoading) {
            try {
                logger.log( "...wait for team loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        FootballTeam team = (FootballTeam) teamByCodeSMS.get(teamCode);
        if (team == null) {
        	team = (FootballTeam) teamByExtCode.get(teamCode);
        }
        
    	return team;
    }


    /**
     *  get team from code
     */
    public static FootballTeam getTeamFromCode(String teamCode) {
        if (teamCode == null) 
            return null;
        
        // wait while teams are being loaded
        while (teamLoading) {
            try {
                logger.log( "...wait for team loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        // Here, unlike getTeamFromCodeSMSorExt, the code is upper-cased before the lookup.
        return (FootballTeam) teamByCode.get(teamCode.toUpperCase());
    }


    /**
     * Rebuilds all four team tables from teamDAO.findAll(false), plus one external-code query per
     * team. When two teams share a key, the one later in findAll's order wins.
     */
    private static void buildTeamMaps()
    {
        Map teamByCode_temp = new Hashtable();
        Map teamByCodeSMS_temp = new Hashtable();
        Map teamByExtCode_temp = new Hashtable();
        Map teamExtCodesByCode_temp = new Hashtable();
        FootballTeam team = null;
        FootballTeam tempData = null;
        Collection extCodesCol = null;

        Collection teams = teamDAO.findAll(false);
        try {
            for (Iterator iter = teams.iterator(); iter.hasNext();) {
                team = (FootballTeam) iter.next();
                tempData = team;

                if (tempData != null) {
                    teamByCode_temp.put(tempData.getCode(), tempData);
                    teamByCodeSMS_temp.put(tempData.getCodeSMS(), tempData);
                    
                    // Each team is also reachable through the SMS-code table by its name, passed
                    // through StringTool.removeSpecialCharsInString and upper-cased. A result
                    // equal to another team's SMS code overwrites that entry, or is overwritten by
                    // it, depending on order.
                    teamByCodeSMS_temp.put(StringTool.removeSpecialCharsInString(tempData.getName()).toUpperCase(),
                            tempData);

                    // A null or empty result leaves the team out of both external-code tables. A
                    // null entry inside the collection is skipped.
                    extCodesCol = teamExtCodeDAO.findExtCodeByTeamId(tempData.getId());
                    if (extCodesCol != null && extCodesCol.size() != 0) {
                        teamExtCodesByCode_temp.put(tempData.getCode(), extCodesCol);
                        Iterator iterExtCode = extCodesCol.iterator();
                        String extCode = null;
                        while (iterExtCode.hasNext()) {
                            extCode = (String) iterExtCode.next();
                            if (extCode != null) {
                                teamByExtCode_temp.put(extCode, tempData);
                            }
                        }
                    }
                }
            }

            // The flag goes up only once the new tables are complete. An exception while building
            // jumps to the catch before this point, leaving the previous tables in use.
            teamLoading = true;
            // Old tables are cleared before being replaced, so a thread still holding a reference
            // to one sees it empty rather than stale.
            teamByCode.clear();
            teamByCode = teamByCode_temp;
            if (teamByCodeSMS != null) {
                teamByCodeSMS.clear();
            }
            teamByCodeSMS = teamByCodeSMS_temp;
            teamByExtCode.clear();
            teamByExtCode = teamByExtCode_temp;
            teamExtCodesByCode.clear();
            teamExtCodesByCode = teamExtCodesByCode_temp;
        } catch (Exception ex) {
            logger.error(ex);
        } finally {
            // Lowered in finally, so a failure during the swap cannot leave readers waiting
            // forever.
            teamLoading = false;
        }
        
    }    
    
    /**
     * Get champion SMS code of a champion code or ext. code
     * @param championCodeOrExtCode
     * @return champion code SMS
     */
    public static String getChampionCodeSMS(String championCodeOrExtCode) {
        // The argument must not be null, because it is upper-cased before any check. Returns the
        // SMS code of the champion found, after conversion, or null when neither table has the
        // code.
        championCodeOrExtCode = championCodeOrExtCode.toUpperCase();
        String championCodeSMS = null;

        // wait while champions are being loaded
        while (championLoading) {
            try {
                logger.log( "...wait for champion loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        FootballChampion champion = (FootballChampion) championByCodeSMS.get(championCodeOrExtCode);
        if (champion == null) {
            champion = (FootballChampion) championByExtCode.get(championCodeOrExtCode);
        }
        
        if (champion != null) {
            FootballChampion championConvert = (FootballChampion) championConvertMap.get(champion.getCodeSMS());
            if (championConvert != null) {
                logger.log("   Champion convert: " + champion.getCodeSMS() + " --> " + championConvert.getCodeSMS());
                champion = championConvert;
            }
            
            if (champion.isTimeout()) {
                champion = reloadChampion(champion);
            }
            
            championCodeSMS = champion.getCodeSMS();
        }
        
        return championCodeSMS;
    }   
    
    /**
     * Get team SMS code of a team code or ext. code
     * @param teamCodeOrExtCode
     * @return team code SMS
     */
    public static String getTeamCodeSMS(String teamCodeOrExtCode) {
        
        // Same precondition as getChampionCodeSMS. Teams have no conversion, so the result is the
        // SMS code of the matched team itself.
        teamCodeOrExtCode = teamCodeOrExtCode.toUpperCase();
        String teamCodeSMS = null;
        
        // wait while teams are being loaded
        while (teamLoading) {
            try {
                logger.log( "...wait for team loading...");
                Thread.sleep(500);
            } catch(Exception ex) {};
        }
        FootballTeam team = (FootballTeam) teamByCodeSMS.get(teamCodeOrExtCode);
        if (team == null) {
            team = (FootballTeam) teamByExtCode.get(teamCodeOrExtCode);
        }
        
        if (team != null) {
            teamCodeSMS = team.getCodeSMS();
        }
        
        return teamCodeSMS;
    } 
    
    /**
     * Champions are rebuilt first, then teams, then the convert table. Each step has its own error
     * handling, but a failure escaping buildTeamMaps or loadChampionConverts reaches the outer
     * catch and skips both the size logging and the lastLoadTime update.
     */
    public static void loadChampionAndTeam() {
        try {
            logger.log( "~~LOAD champion and team ...");
            Map championByCode_temp = new Hashtable();
            Map championByCodeSMS_temp = new Hashtable();
            Map championByExtCode_temp = new Hashtable();
            Map championExtCodesByCode_temp = new Hashtable();
            FootballChampion champion = null;
            FootballChampion tempData = null;
            Collection extCodesCol = null;

            // A null collection makes c.iterator() throw. The inner catch logs it, leaving the
            // champion tables unchanged.
            Collection c = championDAO.findAll();
            try {
                for (Iterator iter = c.iterator(); iter.hasNext();) {
                    champion = (FootballChampion) iter.next();
                    tempData = champion;
    
                    if (tempData != null) {
                        // Champions are keyed by code1 here, which getChampionFromCode searches.
                        // The SMS-code and external-code tables feed the other lookups.
                        championByCode_temp.put(tempData.getCode1(), tempData);
                        championByCodeSMS_temp.put(tempData.getCodeSMS(), tempData);
                        extCodesCol = championExtCodeDAO.findExtCodeByChampionId(tempData.getId());
                        if (extCodesCol != null && extCodesCol.size() != 0) {
                            championExtCodesByCode_temp.put(tempData.getCode1(), extCodesCol);
                            Iterator iterExtCode = extCodesCol.iterator();
                            String extCode = null;
                            while (iterExtCode.hasNext()) {
                                extCode = (String) iterExtCode.next();
                                if (extCode != null) {
                                    championByExtCode_temp.put(extCode, tempData);
                                }
                            }
                        }
                    }
                }
    
                // Same swap order as buildTeamMaps: complete the new tables first, then raise the
                // flag, clear and replace.
                championLoading = true;
                championByCode.clear();
                championByCode = championByCode_temp;
                championByCodeSMS.clear();
                championByCodeSMS = championByCodeSMS_temp;
                championByExtCode.clear();
                championByExtCode = championByExtCode_temp;
                championExtCodesByCode.clear();
                championExtCodesByCode = championExtCodesByCode_temp;
                
            } catch (Exception ex) {
                logger.error(ex);
            } finally {
                championLoading = false;
            }
            
            /**
             * Load masterdata's items
             */
            
            buildTeamMaps();
            // Runs after the champion tables are rebuilt, though it resolves its champions through
            // championDAO.getRow rather than those tables.
            loadChampionConverts();
    
            logger.log( "   Champion code    : " + championByCode.size());
            logger.log( "   Champion code SMS: " + championByCodeSMS.size());
            logger.log( "   Champion code Ext: " + championByExtCode.size());
            logger.log( "   Champion convert:  " + championConvertMap.size());
    
            logger.log( "   Team code    : " + teamByCode.size());
            logger.log( "   Team code SMS: " + teamByCodeSMS.size());
            logger.log( "   Team code Ext: " + teamByExtCode.size());
            lastLoadTime = System.currentTimeMillis();
    
        } catch (Exception ex) {
            logger.error(ex);
        }   
    }

    /**
     * Refetches one champion by id and writes it into the live tables in place, rather than
     * rebuilding them. Keys held only by the old row, such as a changed code or a dropped external
     * code, are not removed. If getRow returns null, the old object is returned unchanged.
     */
    private static FootballChampion reloadChampion(FootballChampion champion) {
        logger.log("Champion " + champion.getCodeSMS() + " is timeout --> reload");
        FootballChampion newChampion = championDAO.getRow(champion.getId());
        if (newChampion != null) {
            try {
                // The flag makes concurrent champion lookups wait while the shared tables are
                // updated. It is lowered in finally even if a put throws.
                championLoading = true;
                champion = newChampion;
                championByCode.put(champion.getCode1(), champion);
                championByCodeSMS.put(champion.getCodeSMS(), champion);
                String extCode = null;
                Collection c = championExtCodeDAO.findExtCodeByChampionId(champion.getId());
                if (c != null && c.size() > 0) {
                    championExtCodesByCode.put(champion.getCode1(), c);
                    Iterator iter = c.iterator();
                    while (iter.hasNext()) {
                        extCode = (String) iter.next();
                        if (extCode != null) {
                            championByExtCode.put(extCode, champion);
                        }
                    }
                }
            } catch (Exception ex) {
                logger.error(ex);
            } finally {
                championLoading = false;
            }
        }
        
        return champion;
    }
    
    // -------------------- CONVERT MAPPINGS -------------------------------- //
    private static void loadChampionConverts() {
        // For each convert row, both the source and destination champions are fetched by id, and
        // the source's SMS code is mapped to the destination. If getRow returns null for either,
        // the getCodeSMS call throws, the remaining rows are skipped, and the exception is caught
        // in loadChampionAndTeam.
        Collection c = championConvertDAO.findAll();
        if (c != null && c.size() > 0) {
            FootballChampion source = null;
            FootballChampion dest = null;
            
            FootballChampionConvert m = null;
            for (Iterator iter = c.iterator(); iter.hasNext();) {
                m = (FootballChampionConvert) iter.next();
                source = championDAO.getRow(m.getSourceId());
                dest = championDAO.getRow(m.getDestId());
                
                logger.log("   " + source.getCodeSMS() + " --> " + dest.getCodeSMS());
                
                // A later row with the same source SMS code replaces the earlier destination.
                championConvertMap.put(source.getCodeSMS(), dest);
            }
        }
    }
}
