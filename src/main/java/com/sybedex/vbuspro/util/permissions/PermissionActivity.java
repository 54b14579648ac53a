/*
 * Contract for an activity that runs an action picked by its string name.
 */
package com.sybedex.vbuspro.util.permissions;

public interface PermissionActivity {
	
	public void runTheFunction(String functionName);

}
