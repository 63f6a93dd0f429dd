package inet.db.common;

public class DBException extends Exception {
    public DBException(){
        super();
    }

    public DBException(String error){
        super(error);
    }
}
