/*
 * Process-wide static holder for plan and content details, each defaulting to "NA" except
 * contentid, plus a persistent activation flag. isActive and setActive read and write the
 * Constant.ASK_AGAIN boolean in the private Constant.PREF_NAME preferences, defaulting to false.
 * Nothing shown clears the flag.
 */
package com.obvevo.activation;

import android.content.Context;
import android.content.SharedPreferences;

public class ActivationStore 
{
	public static String planid="NA";
	public static String amount = "NA";
	public static String planname = "NA";
	public static String contentid="";
	public static String contentname ="NA";
	public static String contenttypeid ="NA";
	public static String contenttype ="NA";
	public static String contentcategoryid ="NA";
	public static String catname ="NA";
	
	
	public static boolean isActive(Context context)
	{
		SharedPreferences sf=context.getApplicationContext().getSharedPreferences(Constant.PREF_NAME, 0);
				boolean status=sf.getBoolean(Constant.ASK_AGAIN, false);
		return status;
		
	}
	public static void setActive(Context context)
	{
		
		SharedPreferences sf=context.getApplicationContext().getSharedPreferences(Constant.PREF_NAME, 0);
		SharedPreferences.Editor editor = sf.edit();
		editor.putBoolean(Constant.ASK_AGAIN, true);
		editor.commit();
		
	}
	
	public static void setContentId(String contentId) throws Exception
	{
		// Null or empty ids are rejected with IllegalArgumentException, and contentid keeps its
		// old value.
		if(contentId==null || contentId.equals(""))
			throw new IllegalArgumentException("Content Id Should not be null or blank.");
		contentid=contentId;
	}
	
	
}
