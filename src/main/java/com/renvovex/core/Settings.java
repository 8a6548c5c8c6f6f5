/*
 * App-wide configuration kept as public static mutable fields: web service base paths, service
 * credentials, sender and advertisement ids, feature flags, and the current organization, group,
 * team, member, sport and type ids. The ids start at 0 or "0" (ManagerId at "-1") until other code
 * assigns them.
 */
package com.renvovex.core;

public class Settings {

	public static String basePath = "http://ws.teamapp.example/service.asmx/";
	public static String mediaPath = "http://media.teamapp.example/";
	public static String poiPath = "http://ws.service.example/api/service.asmx/";
	public static String authUserName = "iteamzws";
	public static String authPassword = "YOUR_AUTH_PASSWORD";

	public static int organizationID = 0;
	public static int GroupID = 0;
	
	
	public static String sender_id="YOUR_SENDER_ID";
	
	
	public static boolean isRSSEnable = true;

	public static boolean isPhotoEnabled = true;

	public static String AdvertisementID = "YOUR_ADVERTISEMENT_ID";

	public static String TeamID = "0";
	public static String TeamName = "0";
	public static String MemberId = "0";

	public static String SportsId = "0";

	public static String ManagerId = "-1";
	public static String TypeId = "0";
}
