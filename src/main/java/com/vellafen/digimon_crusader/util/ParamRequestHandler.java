/*
 * Callback for a post started by ParamRequestTask. Both outcomes call
 * jinActivity.OnReceiveFromServer only when the shared UtilProcessAPI.m_api_id is COMMON_API,
 * passing the shared message id and buffer bb.
 */
package com.vellafen.digimon_crusader.util;

import android.util.Log;

import com.vellafen.digimon_crusader.jinActivity;

class ParamRequestHandler extends UtilPostHandler {
    final ParamRequestTask owner;
    ParamRequestHandler(ParamRequestTask owner) {
        this.owner = owner;
    }

    @Override
    public void onPostCompleted(String response) {
        Log.d("iLog", "complete Response："+response);
        if(UtilProcessAPI.m_api_id == UtilProcessAPI.UtilAPIEnums.COMMON_API){
            // On success, the length passed is bb.limit(), taken from the shared buffer that the
            // post was given.
            jinActivity.OnReceiveFromServer(UtilProcessAPI.m_msg_id, UtilProcessAPI.bb, UtilProcessAPI.bb.limit());
        }
    }

    @Override
    public void onPostFailed(String response) {
        ((jinActivity)UtilProcessAPI.m_activity).waitDialogClose();
        Log.d("iLog", "SendServerRequest failed Response："+response);
        if(UtilProcessAPI.m_api_id == UtilProcessAPI.UtilAPIEnums.COMMON_API){
            // The wait dialog is closed first, and then a length of 0 is passed instead of
            // bb.limit().
            jinActivity.OnReceiveFromServer(UtilProcessAPI.m_msg_id, UtilProcessAPI.bb, 0);
        }
    }
}
