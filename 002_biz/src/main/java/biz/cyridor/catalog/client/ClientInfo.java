/*
 * Holds per-session client state: the id of the logged-in user, and the last error code, which
 * starts at ERROR_CODE_NONE and is overwritten by each setLastErrorCode call.
 */
package biz.cyridor.catalog.client;

public class ClientInfo {
	
	public static final int ERROR_CODE_NONE = 0;
	public static final int ERROR_CODE_SERVER_REFUSED_CONNECTION = 2;
	public static final int ERROR_CODE_ESTABLISH_CONNECT = 5;
	private int lastErrorCode = ERROR_CODE_NONE ;
	private String userId;


	public void setLastErrorCode( int pError){
		lastErrorCode = pError;
	}
	
	public int getLastErrorCode(){
		return lastErrorCode;
	}


	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
