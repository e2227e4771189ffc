/*
 * Lifecycle states that SensorController derives from sensor result codes.
 */
package com.vellafen.digimon_crusader;

enum SensorState { 
  	State_Standby, 
  	State_Started, 
  	State_Canceled, 
  	State_ReceiveError, 
  	State_Succeed,
}
