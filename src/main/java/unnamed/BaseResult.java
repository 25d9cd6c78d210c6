/*
 * Holds a return code and reason, defaulting to 0 and an empty string, and getHashMap writes both
 * as strings under retCode and reason.
 */
package unnamed;

import java.util.HashMap;

public class BaseResult {

	private int retCode = 0;
	private String reason = "";


	public int  getRetCode() {
		return retCode;
	}

	public void setRetCode(int rc) {
		retCode = rc ;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String rn) {
		reason = rn ;
	}

    public void getHashMap(HashMap<String, String> params) {
		params.put("retCode", String.valueOf(getRetCode()));
		params.put("reason" , getReason());
	}
}
