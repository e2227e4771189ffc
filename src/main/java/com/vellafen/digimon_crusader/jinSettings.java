/*
 * Supplies fixed game id, key and server domain strings through three getters.
 */
package com.vellafen.digimon_crusader;

public class jinSettings {
  public String getGameId()   { return "YOUR_GAME_ID"; }
  public String getGameKey()  { return "YOUR_GAME_KEY"; }
  public String getBaseDomain() { return "gameserver.example";}
}
