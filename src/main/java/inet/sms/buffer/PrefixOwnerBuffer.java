/*
 * Caches prefix-to-owner-username maps so that lookups avoid the database. Two static maps are
 * kept, one for sender numbers ending in "85" and one for those ending in "41", and loadOwnerMap
 * builds each one from its own connection pool. lookupOwner fills a map lazily on first use, and
 * loadPrefixOwner rebuilds both maps at once.
 */
package inet.sms.buffer;

import inet.db.gateway.PrefixDAO;
import inet.db.gateway.RouteDAO;
import inet.db.pool.DBPoolX;
import inet.db.pool.DBPoolXName;
import inet.sms.process.ProcessorConfig;
import inet.util.Logger;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PrefixOwnerBuffer {
    private static Logger logger = new Logger("PrefixOwnerBuffer");

    private static Map prefixOwner85 = null;
    private static Map prefixOwner41 = null;

    public static String lookupOwner(String senderNumber, String prefix) {
        Map partnerCodes;

        // A null number or one shorter than four characters returns null before any map is loaded,
        // so "85" alone never matches.
        if (senderNumber == null || senderNumber.length() < 4)
            return null;

        if (senderNumber.endsWith("85")) {
            if (prefixOwner85 == null) {
                prefixOwner85 = loadOwnerMap(DBPoolXName.SMS_8x85);
            }

            partnerCodes = prefixOwner85;
        } else if (senderNumber.endsWith("41")) {
            if (prefixOwner41 == null) {
                prefixOwner41 = loadOwnerMap(DBPoolXName.SMS_8x41);
            }

            partnerCodes = prefixOwner41;
        } else
            return null;

        // Returns null when the chosen map has no owner for the prefix.
        return (String) partnerCodes.get(prefix);
    }

    public static void loadPrefixOwner() {
        prefixOwner85 = loadOwnerMap(DBPoolXName.SMS_8x85);
        prefixOwner41 = loadOwnerMap(DBPoolXName.SMS_8x41);
    }

    private static Map loadOwnerMap(String dbPoolXName) {
        Map result = new HashMap();

        // The empty map returned here is cached, so lookupOwner does not retry the load later;
        // only loadPrefixOwner builds it again.
        if (!DBPoolX.contains(dbPoolXName))
            return result;

        if (ProcessorConfig.dbDestination == null)
            return result;

        RouteDAO routeDAO = new RouteDAO(dbPoolXName);
        Collection prefixesMO = routeDAO.findPrefixesByDestination(ProcessorConfig.dbDestination);

        PrefixDAO prefixDAO = new PrefixDAO(dbPoolXName);
        Map prefixOwner = prefixDAO.findMapPrefixAndOwnerUsername(2);

        String owner = null;
        Iterator iterator = prefixesMO.iterator();
        while (iterator.hasNext()) {
            String prefix = (String) iterator.next();

            // A prefix is kept only if it is routed to the configured destination and also has an
            // owner, and all others are dropped without logging.
            owner = (String) prefixOwner.get(prefix);

            if (owner != null) {
                result.put(prefix, owner);
            }
        }

        logger.log(new StringBuffer("*MO/MT_PARTNER(").append(dbPoolXName).append("): ").append(
                result.keySet().toString()).append(" ").toString());
        return result;
    }
}
