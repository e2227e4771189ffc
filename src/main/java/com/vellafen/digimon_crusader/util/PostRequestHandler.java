/*
 * Callback for PostRequestTask. A completed post hands the raw response to
 * UtilProcessAPI.processResponse; a failed one closes the wait dialog and records a connection
 * error with code F999 for the current message id.
 */
package com.vellafen.digimon_crusader.util;

import android.util.Log;

import com.vellafen.digimon_crusader.jinActivity;

class PostRequestHandler extends UtilPostHandler {
    final PostRequestTask owner;
    
    PostRequestHandler(PostRequestTask owner) {
        this.owner = owner;
    }
    
    @Override
    public void onPostCompleted(String response) {
        Log.d("iLog", "complete Response："+response);
        UtilProcessAPI.processResponse(response);
    }
    
    @Override
    public void onPostFailed(String response) {
        ((jinActivity)UtilProcessAPI.m_activity).waitDialogClose();
        Log.d("iLog", "CallAPI failed Response："+response);
        // The result code sent is the ordinal of eAPI_ConnectionError, so reordering that enum
        // changes the value reported.
        UtilProcessAPI.SetLoginFailwithMessage(UtilProcessAPI.m_msg_id, UtilProcessAPI.UtilAPIResultCode.eAPI_ConnectionError.ordinal(), 0, "F999");
    }
}
