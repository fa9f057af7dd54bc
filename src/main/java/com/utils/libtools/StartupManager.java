/*
 * Holds process-wide startup settings in one eagerly created instance: a delay in milliseconds
 * (default 1000) and a single status listener. initialize passes the activity's files directory to
 * native code, records screen resolution and density with Logger, then calls setCheck(0); every
 * exception is swallowed, so failed setup is silent.
 */
package com.utils.libtools;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.talrelor.LibLogger;
import com.utils.core.Logger;
import com.utils.libs.jnilib;

public class StartupManager {

	private static final StartupManager instance = new StartupManager();
	private StatusListener listener = null;
	
	/**
	 * ToolsLoader.saveData finishes the activity only when this is above zero, waiting until this
	 * many milliseconds have passed since onCreate.
	 */
	private int delayVal = 1000;
	
	public static StartupManager getInstance(){
		return instance;
	}

	public void setDelay(int val){
		this.delayVal = val;
	}
	
	public void setColor(int r, int g, int b){
		try{
			jnilib.setColor(r, g, b);
		}
		catch(Exception e){}
	}
	
	public void initialize(Activity activity){
		
		try{
			jnilib.InitPaths(activity.getFilesDir().getAbsolutePath());
			
			try{
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager()
								.getDefaultDisplay().getMetrics(metrics);
							
				Logger.setResolution(metrics.widthPixels + " x " + metrics.heightPixels);
				Logger.setDensity(metrics.densityDpi+"");
			}
			catch(Exception e){
			}
			
			jnilib.setCheck(0);
		}
		catch(Exception e){
		}
	}
	
	public void setListener(StatusListener l){
		this.listener = l;
	}
	
	public void notifyListener(String id){
		// With no listener set, the id is dropped.
		if(listener != null) listener.onStatus(id);
	}
	
	public void applyFlag(boolean b){
		LibLogger.setEnabled(b);
	}
	
	public int getDelay(){
		return delayVal;
	}

}
