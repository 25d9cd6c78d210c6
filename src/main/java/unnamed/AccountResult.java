/*
 * Base result with an account id getter that returns an empty string.
 */
package unnamed;

import java.util.HashMap;

public class AccountResult extends BaseResult{

	public String getAccountId(){  return ""; };

    @Override
    public void getHashMap(HashMap<String,String>params)
    {
        super.getHashMap(params);

    }
}
