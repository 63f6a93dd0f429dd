package inet.db.bongda;

import inet.db.bongda.pdu.Doihinh;
import inet.db.bongda.pdu.Tyle;
import inet.db.common.BaseDAO;
import inet.db.pool.DBPool;
import inet.util.Logger;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class FootballMatchDAO extends BaseDAO {
    private Logger logger = new Logger(this.getClass().getName());
    
    /**
     * Lay ty le tran dau.
     *
     * @param id BigDecimal
     * @return Tyle
     */
    public Tyle getTyle(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        Tyle tyl = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ID, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
                     "MATCH_DATE, STATUS, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, " +
                     "handicapEuro_1, handicapEuro_2, TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2 " +
                     "FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                tyl = new Tyle();
                tyl.setMatchId(rs.getBigDecimal(1));
                tyl.setChampionCode(rs.getString(2));
                tyl.setRound(rs.getString(3));
                tyl.setSeasonId(rs.getBigDecimal(4));
                tyl.setFirstTeamCode(rs.getString(5));
                tyl.setSecondTeamCode(rs.getString(6));
                tyl.setMatchDate(rs.getTimestamp(7));
                tyl.setStatus(rs.getInt(8));
                tyl.setHandicapAsian(rs.getString(9));
                tyl.setHandicapAsian_1(rs.getString(10));
                tyl.setHandicapAsian_2(rs.getString(11));
                tyl.setHandicapEuro(rs.getString(12));
                tyl.setHandicapEuro_1(rs.getString(13));
                tyl.setHandicapEuro_2(rs.getString(14));
                tyl.setHandicapChauAu(rs.getString(15));
                tyl.setHandicapChauAu_1(rs.getString(16));
                tyl.setHandicapChauAu_2(rs.getString(17));
            }            
        } catch (SQLException sqle) {
            logger.error("getTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return tyl;
    }
    
    /**
     * get Tyle va ketqua.
     *
     * @param id BigDecimal
     * @return Tyle
     */    
    public Tyle getTyleVaKetqua(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        Tyle tyle = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ID, CHAMPION_CODE, ROUND, SEASON_ID, FIRST_TEAM_CODE, SECOND_TEAM_CODE, " +
                     "MATCH_DATE, STATUS, HANDICAP_ASIAN, handicapAsian_1, handicapAsian_2, HANDICAP_EURO, " +
                     "handicapEuro_1, handicapEuro_2, TYLE_CHAUAU, TYLE_CHAUAU1, TYLE_CHAUAU2, FIRST_TEAM_GOALS, " +
                     "SECOND_TEAM_GOALS FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                tyle = new Tyle();
                tyle.setMatchId(rs.getBigDecimal(1));
                tyle.setChampionCode(rs.getString(2));
                tyle.setRound(rs.getString(3));
                tyle.setSeasonId(rs.getBigDecimal(4));
                tyle.setFirstTeamCode(rs.getString(5));
                tyle.setSecondTeamCode(rs.getString(6));
                tyle.setMatchDate(rs.getTimestamp(7));
                tyle.setStatus(rs.getInt(8));
                tyle.setHandicapAsian(rs.getString(9));
                tyle.setHandicapAsian_1(rs.getString(10));
                tyle.setHandicapAsian_2(rs.getString(11));
                tyle.setHandicapEuro(rs.getString(12));
                tyle.setHandicapEuro_1(rs.getString(13));
                tyle.setHandicapEuro_2(rs.getString(14));
                tyle.setHandicapChauAu(rs.getString(15));
                tyle.setHandicapChauAu_1(rs.getString(16));
                tyle.setHandicapChauAu_2(rs.getString(17));
                tyle.setFirstTeamGoals(rs.getString(18));
                tyle.setSecondTeamGoals(rs.getString(19));
            }            
        } catch (SQLException sqle) {
            logger.error("getTyleVaKetqua: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return tyle;
    }

    /**
     * update Tyle.
     *
     * @param t Tyle
     * @return boolean
     */
    public boolean updateTyle(Tyle t) {
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, LAST_UPDATED = SYSDATE " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setBigDecimal(13, t.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Cap nhat ty le.
     * @param t
     * @param user
     * @return
     */
    public boolean updateTyle(Tyle t, String user) {
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, UPDATE_USER = ?, LAST_UPDATED = SYSDATE " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setString(13, user);
            pstmt.setBigDecimal(14, t.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyle: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Cap nhat ty le va ma doi bong.
     * @param t
     * @param user
     * @return
     */
    public boolean updateTyleAndTeamCode(Tyle t, String user) {
        if (t == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET HANDICAP_ASIAN=?, handicapAsian_1=?, handicapAsian_2=?, " +
            		 "HANDICAPEURO_1=?, HANDICAP_EURO=?, HANDICAPEURO_2=?, TYLE_CHAUAU1 = ?, TYLE_CHAUAU = ?, " +
            		 "TYLE_CHAUAU2 = ?, ROUND=?, SEASON_ID=?, MATCH_DATE=?, UPDATE_USER = ?, LAST_UPDATED = SYSDATE, " +
            		 "FIRST_TEAM_CODE = ?, SECOND_TEAM_CODE = ? " +
            		 "WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, t.getHandicapAsian());
            pstmt.setString(2, t.getHandicapAsian_1());
            pstmt.setString(3, t.getHandicapAsian_2());
            pstmt.setString(4, t.getHandicapEuro_1());
            pstmt.setString(5, t.getHandicapEuro());
            pstmt.setString(6, t.getHandicapEuro_2());
           
            pstmt.setString(7, t.getHandicapChauAu_1());
            pstmt.setString(8, t.getHandicapChauAu());
            pstmt.setString(9, t.getHandicapChauAu_2());
            
            pstmt.setString(10, t.getRound());
            pstmt.setBigDecimal(11, t.getSeasonId());
            pstmt.setTimestamp(12, t.getMatchDate());
            pstmt.setString(13, user);
            pstmt.setString(14, t.getFirstTeamCode());
            pstmt.setString(15, t.getSecondTeamCode());
            
            pstmt.setBigDecimal(16, t.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTyleAndTeamCode: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Lay trang thai tran dau.
     * @param id
     * @return
     */
    public int getStatus(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        int status = 0;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT STATUS FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                status = rs.getInt(1);
            }            
        } catch (SQLException sqle) {
            logger.error("getStatus: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return status;
    }
    
    /**
     * Cap nhat trang thai tran dau.
     * @param id
     * @param status
     * @return
     */
    public boolean updateStatus(BigDecimal id, int status) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET STATUS = ?, LAST_UPDATED = SYSDATE WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, status);
            pstmt.setBigDecimal(2, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateStatus: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Cap nhat ty so tran dau.
     * @param id
     * @param firstTeamGoals
     * @param secondTeamGoals
     * @return
     */
    public boolean updateTiso(BigDecimal id, int firstTeamGoals, int secondTeamGoals) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET FIRST_TEAM_GOALS = ?, SECOND_TEAM_GOALS = ?, " +
            		 "LAST_UPDATED = SYSDATE WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, firstTeamGoals);
            pstmt.setInt(2, secondTeamGoals);
            pstmt.setBigDecimal(3, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateTiso: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }    
    
    /**
     * Doi hinh.
     * @param id BigDecimal
     * @return Doihinh
     */
    public Doihinh getDoihinh(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        Doihinh doihinh = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_START, SECOND_TEAM_START, " +
            		 "DH_MORE, ISDOIHINHCHINH FROM FOOTBALL_MATCH " +
            		 "WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                doihinh = new Doihinh();
                doihinh.setMatchId(id);
                doihinh.setFirstTeamCode(rs.getString(1));
                doihinh.setSecondTeamCode(rs.getString(2));
                doihinh.setFirstTeamStart(rs.getString(3));
                doihinh.setSecondTeamStart(rs.getString(4));
                doihinh.setDhMore(rs.getString(5));
                doihinh.setIsDHchinh(rs.getInt(6));
            }            
        } catch (SQLException sqle) {
            logger.error("getDoiHinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return doihinh;
    }
    
    /**
     * update Doi hinh.
     *
     * @param doihinh Doihinh
     * @return boolean
     */
    public boolean updateDoihinh(Doihinh doihinh) {
        if (doihinh == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET FIRST_TEAM_START = ?, SECOND_TEAM_START = ?, DH_MORE = ?, " +
            		 "ISDOIHINHCHINH = ? " +
            		 "WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, doihinh.getFirstTeamStart());
            pstmt.setString(2, doihinh.getSecondTeamStart());
            pstmt.setString(3, doihinh.getDhMore());
            pstmt.setInt(4, doihinh.getIsDHchinh());
            pstmt.setBigDecimal(5, doihinh.getMatchId());
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateDoihinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }
    
    /**
     * Lay kenh truyen hinh.
     * @param id
     * @return
     */
    public String getChannel(BigDecimal id) {
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        String channel = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT CHANNEL FROM FOOTBALL_MATCH WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            rs = pstmt.executeQuery();
            if (rs.next()) {
                channel = rs.getString(1);
            }            
        } catch (SQLException sqle) {
            logger.error("getChannel: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return channel;
    }
    
    /**
     * Update kenh truyen hinh.
     * @param id
     * @param channel
     * @return
     */
    public boolean updateChannel(BigDecimal id, String channel) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "UPDATE FOOTBALL_MATCH SET CHANNEL = ? WHERE ID = ? ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setString(1, channel);
            pstmt.setBigDecimal(2, id);
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        }
        catch(SQLException sqle) {
            logger.error("updateChannel: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        }
        finally {
            releaseConnection(conn, pstmt);
        }
        return rc;        
    }        
    
    /**
     * Check doi hinh chinh.
     * @param id
     * @return
     */
    public boolean hasDoiHinhChinh(BigDecimal id) {
        boolean rs = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet result = null;
        String strSQL = null;    
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ISDOIHINHCHINH FROM FOOTBALL_MATCH WHERE ID = ?";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBigDecimal(1, id);
            result = pstmt.executeQuery();
            if (result.next()) {
                int ishavedhpc = result.getInt(1);
                rs = (ishavedhpc == 1?true:false);
            }
        } catch (SQLException sqle) {
            logger.error("hasDoiHinhChinh: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } catch(Exception e) {
            logger.error("hasDoiHinhChinh: "+ e.toString());
        } finally {
            releaseConnection(conn, pstmt, result);
        }
        return rs;
    }
    
    /**
     * Cap nhat isInKQList
     * @param id
     * @param isInKQList
     * @return
     */
    public boolean updateIsInKQList(BigDecimal id, boolean isInKQList) {
        return updateField(id, "isInKQList", isInKQList);
    }    
    
    /**
     * Cap nhat isInKQList1770
     * @param id
     * @param isInKQList1770
     * @return
     */
    public boolean updateIsInKQList1770(BigDecimal id, boolean isInKQList1770) {
        return updateField(id, "isInKQList1770", isInKQList1770);
    }
    
    /**
     * Cap nhat isInKQPlayersList
     * @param id
     * @param isInKQPlayersList
     * @return
     */
    public boolean updateIsInKQPlayersList(BigDecimal id, boolean isInKQPlayersList) {
        return updateField(id, "isInKQPlayersList", isInKQPlayersList);
    }
    
    /**
     * Cap nhat isInKQPlayers1770
     * @param id
     * @param isInKQPlayers1770
     * @return
     */
    public boolean updateIsInKQPlayers1770(BigDecimal id, boolean isInKQPlayers1770) {
        return updateField(id, "isInKQPlayers1770", isInKQPlayers1770);
    }    

    /**
     * Cap nhat IS_KQ_HIEP1
     * @param id
     * @param isInKQHiep1
     * @return
     */
	public boolean updateIsKqHiep1(BigDecimal id, boolean isInKQHiep1) {
		return updateField(id, "IS_KQ_HIEP1", isInKQHiep1);
	}    
    /**
     * update field.
     * 
     * @param columnName String
     * @return boolean
     */
    public boolean updateField(BigDecimal id, String columnName, boolean value) {
        if (id == null)
            return false;
        boolean rc = false;
        Connection conn = null;
        PreparedStatement pstmt = null;
        String strSQL = null;
        try {
            conn = DBPool.getConnection();
            strSQL = new StringBuffer("UPDATE FOOTBALL_MATCH SET ")
            				.append(columnName).append(" = ? WHERE ID = ?").toString();
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setBoolean(1, value);
            pstmt.setBigDecimal(2, id);            
            if (pstmt.executeUpdate() == 1) {
                rc = true;
            }
        } catch(SQLException sqle) {
            logger.error("updateField: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt);
        }
        return rc;
    }
    
    public FootballMatch findConfrontation(String championCode, BigDecimal seasonId, 
            String firstTeamCode, String secondTeamCode) {
    	if (championCode == null || seasonId == null)
    		return null;
        Connection conn = null;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String strSQL = null;
        FootballMatch fm = null;
        try {
            conn = DBPool.getConnection();
            strSQL = "SELECT ID, CHAMPION_CODE, FIRST_TEAM_CODE, SECOND_TEAM_CODE, FIRST_TEAM_GOALS, " +
            		 "SECOND_TEAM_GOALS, ROUND, STATUS FROM FOOTBALL_MATCH WHERE STATUS <> ? " +
            		 "AND CHAMPION_CODE = UPPER(?) AND SEASON_ID = ? " +
            		 "AND MATCH_DATE < ? " +
            		 "AND UPPER(FIRST_TEAM_CODE) = UPPER(?) AND UPPER(SECOND_TEAM_CODE) = UPPER(?) ";
            pstmt = conn.prepareStatement(strSQL);
            pstmt.setInt(1, 8);
            pstmt.setString(2, championCode);
            pstmt.setBigDecimal(3, seasonId);
            pstmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));            
            pstmt.setString(5, firstTeamCode);
            pstmt.setString(6, secondTeamCode);
            rs = pstmt.executeQuery();
            while (rs.next()) {
                fm = new FootballMatch();
                fm.setId(rs.getBigDecimal(1));
                fm.setChampionCode(rs.getString(2));
                fm.setFirstTeamCode(rs.getString(3));
                fm.setSecondTeamCode(rs.getString(4));
                fm.setFirstTeamGoals(rs.getInt(5));
                fm.setSecondTeamGoals(rs.getInt(6));
                fm.setRound(rs.getString(7));
                fm.setStatus(rs.getInt(8));
            }            
        } catch (SQLException sqle) {
            logger.error("findConfrontation: Error executing SQL " + strSQL + ">>>" +sqle.toString());
        } finally {
            releaseConnection(conn, pstmt, rs);
        }
        return fm;    	
    }
    
    public static void main(String args[]) {
        FootballMatchDAO dao = new FootballMatchDAO();
        
        dao.deleteRow(new BigDecimal(23));
        dao.getTyle("teamCode");
        dao.findTyleList("WC", "20","06","2010");
        dao.getTyleVaKetqua(new BigDecimal(0));
       
    }
}
