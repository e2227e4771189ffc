/*
 * Routes native messages by their what code to the live AccountView or LoadingView.
 */
package com.vellafen.digimon_crusader.view;

import android.os.Message;

import com.peltavel.jni.JniManager;

public class ViewJniManager extends JniManager {
    @Override
    public void handleMessage(Message msg) {
        if (msg.what >= AccountView.JNI_CMD_JavaRequest_Home && msg.what <= AccountView.JNI_CMD_JavaRequest_RetrieveOK) {
            if (AccountView.mAccountView != null) {
                AccountView.mAccountView.handleMessage(msg);
            }
        }
        else if (msg.what >= 400 && msg.what <= 20006) {
            if (LoadingView.mLoadingView != null) {
                LoadingView.mLoadingView.handleMessage(msg);
            }
        }
    }


}
