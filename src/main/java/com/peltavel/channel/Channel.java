package com.peltavel.channel;

public class Channel {
	public static String channel_name = "";
	public static String channel_td = "";
	
	public static void setChannel(String id){
		channel_name = id;
	}
}
