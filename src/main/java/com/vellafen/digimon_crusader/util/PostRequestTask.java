/*
 * Runnable that posts a params string to its URL as it was given, with no cryptString step, unlike
 * ParamRequestTask.
 */
package com.vellafen.digimon_crusader.util;

import android.util.Log;

import com.vellafen.digimon_crusader.baseRunnable;

class PostRequestTask extends baseRunnable {
    private final String url, paramsStr;
    PostRequestTask(String name, String url, String paramsStr) {
        super(name);
        this.url = url;
        this.paramsStr = paramsStr;
    }
    
    @Override
    public void run() {
        Log.d("iLog", "POST开始 msgID=" + UtilProcessAPI.m_msg_id + " apiID=" + UtilProcessAPI.m_api_id);
        // The post object is stored in the shared UtilProcessAPI.task, and its outcome goes to a
        // PostRequestHandler.
        UtilProcessAPI.task = new UtilHttpPost(UtilProcessAPI.m_activity, url, new PostRequestHandler(this), UtilProcessAPI.bb, UtilProcessAPI.is_encryption);
        UtilProcessAPI.task.addPostParam("params", paramsStr);
        UtilProcessAPI.task.execute();
    }
}
