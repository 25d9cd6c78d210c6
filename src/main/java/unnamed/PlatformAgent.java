/*
 * Abstract base for a platform integration: subclasses supply login, user info, logout, sharing,
 * permission requests and activity-result handling, while optional features default to no-ops,
 * false or null. Results reach callers through ResultCallback. init stores the activity that
 * showToast and subclasses use, so it should run before anything that needs it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.Toast;

import java.util.HashMap;

public abstract class PlatformAgent  {

	
	protected Activity activity = null;

    /**
     * Stores the activity only; onPrepared is not invoked by this base version.
     */
    public void init(Activity activity , final Runnable onPrepared){
		this.activity = activity;
	}
	public abstract int getType();
	
	public abstract boolean isSupport();
	
	public abstract boolean isInited();
	
	public abstract boolean isLogined();

	/**
	 * Returns null by default, so callers must handle null when a subclass does not override it.
	 */
	public HashMap<String,String> getBaseInfo() {
        return null ;
    }

    public String getAppid()
    {
        return null ;
    }

    public abstract void login(ResultCallback callback);

    public void login(int loginUiMode, ResultCallback callback){
    } ;

    public abstract BaseResult getLoginResult();

    public void setUserInfo(HashMap<String,String> params) {}

    public abstract void updateUserInfo(ResultCallback callback);

    public abstract void updateUserInfo(ResultCallback callback, int type);



    public abstract BaseResult getUserInfo();


    public abstract void logout();

    public void invite(HashMap<String,String> p) {}

    public void invite(HashMap<String,String> p, ResultCallback callback) {}

    public abstract void share(HashMap<String,String> p,ResultCallback callback);

    public void openApplication() {}

    public void launchMiniProgram(String appid, String path){}

    public Boolean inviteEnable() {
        return false;
    }

    public abstract void askPeopleForSomething(int requestCode, String[] permission, String intentTitle, String failedTitle, ResultCallback callback);

    
    /**
     * Lifecycle hooks are empty here, so a subclass overrides only the ones it needs;
     * onActivityResult is the one it must implement.
     */
    public void onCreate(Activity activity){};


    public void onStart(Activity activity){};


    public void onStop(Activity activity){};


    public void  onRestart(Activity activity){};


    public void onPause(Activity activity){};


    public void onResume(Activity activity){};


    public void onDestroy(Activity activity){};


    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);


    public void onNewIntent(Activity activity, Intent intent){};

    public void onConfigurationChanged(Activity activity,Configuration config){}
    public void onSaveInstanceState(Activity activity, Bundle outState){}

    /**
     * Shows nothing until init has set the activity.
     */
    protected void showToast(String message) {
        if (activity != null) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

}
