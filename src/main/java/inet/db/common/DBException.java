/*
 * Unchecked exception that DKDAO.insertRow throws when the database connection is lost.
 */
package inet.db.common;

public class DBException extends RuntimeException {
    public DBException(){
        super();
    }

    public DBException(String error){
        super(error);
    }
}
