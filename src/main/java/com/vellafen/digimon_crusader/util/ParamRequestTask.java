/*
 * Runnable that runs its parameter string through UtilProcessAPI.cryptString and posts it to its
 * URL, with a ParamRequestHandler receiving the result.
 */
package com.vellafen.digimon_crusader.util;

import com.vellafen.digimon_crusader.baseRunnable;

class ParamRequestTask extends baseRunnable {
    private final String param;
    private final String url;
    
    ParamRequestTask(String name, String param, String url) {
        super(name);
        this.param = param;
        this.url = url;
    }
    
    @Override
    public void run() {
        String params_str = UtilProcessAPI.cryptString(param, 0);
        // The activity, buffer and encryption flag are read from UtilProcessAPI at run time rather
        // than at construction, and the new post replaces UtilProcessAPI.task.
        UtilProcessAPI.task = new UtilHttpPost(UtilProcessAPI.m_activity, url, new ParamRequestHandler(this), UtilProcessAPI.bb, UtilProcessAPI.is_encryption);
        UtilProcessAPI.task.addPostParam("params", params_str);
        UtilProcessAPI.task.execute();
    }
}
