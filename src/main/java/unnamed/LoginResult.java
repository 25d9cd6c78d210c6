/*
 * Adds a login type, default 0, to the base result; getHashMap writes the base entries first, then
 * loginType as a string.
 */
package unnamed;

import java.util.HashMap;

public class LoginResult extends  BaseResult {

    protected int loginType = 0 ;

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int tp)
    {
        loginType = tp ;
    }

    @Override
    public void getHashMap(HashMap<String,String> params) {
        super.getHashMap(params);
        params.put("loginType", String.valueOf(loginType));
    }

}
