/*
 * Callback that receives the id ToolsLoader.saveData reports through StartupManager.
 */
package com.utils.libtools;

public interface StatusListener {

	void onStatus(String id);
	
}
