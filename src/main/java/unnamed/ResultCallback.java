/*
 * Single-method callback through which PlatformAgent operations hand back a BaseResult.
 */
package unnamed;

public interface ResultCallback {

	void onResult(BaseResult result);
	
}
