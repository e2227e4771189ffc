package com.vellafen.digimon_crusader.util;

public class GameEnv {
	// AES-128 key (16 ASCII bytes) shared by the request/response encryption and the server.
	public static final String AES_KEYCODE = "vellafenDigiKey1";
}
