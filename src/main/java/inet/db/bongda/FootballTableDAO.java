/*
 * A BaseDAO subclass with no queries; its constructor builds a Logger and keeps no reference to
 * it.
 */
package inet.db.bongda;

import inet.db.common.BaseDAO;
import inet.util.Logger;

public class FootballTableDAO extends BaseDAO
{
	public FootballTableDAO()
	{
		new Logger(this.getClass().getName());
	}
}
