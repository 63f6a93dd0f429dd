/*
 * A BaseDAO subclass that declares no query methods of its own.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.util.Logger;

public class FootballChampionTeamDAO extends BaseDAO {

	public FootballChampionTeamDAO() {
		new Logger(getClass().getName());
	}

}
