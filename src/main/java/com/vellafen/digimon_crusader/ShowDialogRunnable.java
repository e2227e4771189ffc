/*
 * Connects click handling to one dialog layout in dialogCenter.ma_FrameLayout and then marks that
 * layout for display. Layouts with buttons get a listener per filled button slot or toggle slot.
 * Layouts without buttons get one callback. Every listener reports its result by writing
 * dialogCenter.m_DialogState, and toggle pairs also write dialogCenter.i_ToggleState. The
 * listeners are attached before the touch state is set to OK and before the show flag is set.
 */
package com.vellafen.digimon_crusader;

import android.view.View;

class ShowDialogRunnable extends baseRunnable {
    /**
     * Slot in dialogCenter.ma_FrameLayout, fixed at construction; each listener looks this slot up
     * again when it fires instead of keeping the layout object.
     */
    private final int index;

    ShowDialogRunnable(String tag, int _index) {
        super(tag);
        this.index = _index;
    }

    public void run() {

        mvLogUtil.d("D CENTER", "showDialog[" + index + "]:" + dialogCenter.ma_FrameLayout[index].getTag());


        // With at least one button, all buttonMax slots are scanned and only the filled ones get
        // listeners.
        if (dialogCenter.ma_FrameLayout[index].iButtonNum > 0) {

            for (int i = 0; i < baseFrameLayout.buttonMax; i++) {
                final int idx = i;
                if (dialogCenter.ma_FrameLayout[index].m_Button[idx] != null) {
                    final int iButtonActionNum = dialogCenter.ma_FrameLayout[index].m_Button[idx].iButtonActionNum;
                    dialogCenter.ma_FrameLayout[index].setButtonOnClickListener(i, new View.OnClickListener() {

                        public void onClick(View v) {

                            // The slot can be empty by the time of the click; the state is then
                            // reset to NON so no button action is reported.
                            if (dialogCenter.ma_FrameLayout[index] == null) {
                                mvLogUtil.e("D CENTER", "null ma_FrameLayout[index] return");
                                dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_NON.ordinal();
                                return;
                            }

                            // The clicked button is identified by its action number, read from the
                            // button at click time.
                            dialogCenter.m_DialogState = dialogCenter.ma_FrameLayout[index].m_Button[idx].iButtonActionNum;

                            // A checkbox-style button flips its checked state on each click, so
                            // the log line below shows the state after the flip.
                            if (dialogCenter.ma_FrameLayout[index].m_Button[idx].isCheckBox()) {
                                dialogCenter.ma_FrameLayout[index].m_Button[idx].setChecked(!dialogCenter.ma_FrameLayout[index].m_Button[idx].isChecked());
                            }


                            String addStr = (dialogCenter.ma_FrameLayout[index].m_Button[idx].isCheckBox()) ? " : checkbox mode  status is " + dialogCenter.ma_FrameLayout[index].m_Button[idx].isChecked() : "";
                            mvLogUtil.i("D CENTER", "onClick[" + index + "] button id = " + idx + addStr);
                        }
                    });
                }
                if (dialogCenter.ma_FrameLayout[index].m_TButton[idx] != null) {
                    dialogCenter.ma_FrameLayout[index].setToggleButtonClickListener(i, new View.OnClickListener() {

                        public void onClick(View v) {

                            //同じペアの選択状態に切り替える
                            int selfIndex = dialogCenter.ma_FrameLayout[index].m_TButton[idx].selfIndex;
                            int pareIndex = dialogCenter.ma_FrameLayout[index].m_TButton[idx].pereIndex;
                            // Toggle buttons work in pairs: the clicked button's selfIndex is
                            // checked and its partner pereIndex is unchecked, so one of the pair
                            // stays checked.
                            dialogCenter.ma_FrameLayout[index].m_TButton[selfIndex].setChecked(true);
                            dialogCenter.ma_FrameLayout[index].m_TButton[pareIndex].setChecked(false);

                            dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_OPTIONBTN.ordinal();
                            // Two slots share one i_ToggleState entry; for example idx 3 writes
                            // entry 1, storing 0 for an odd selfIndex and 1 for an even one.
                            dialogCenter.i_ToggleState[idx / 2] = ((selfIndex % 2) != 0) ? 0 : 1;
                        }
                    });
                }
            }
        } else {
            //ボタンがない場合
            dialogCenter.ma_FrameLayout[index].setCallbackListener(new View.OnClickListener() {

                // With no buttons, any click on the layout is reported as state 2, which the log
                // calls a touch outside the window.
                public void onClick(View v) {
                    mvLogUtil.i("D CENTER", "onclick");
                    dialogCenter.m_DialogState = 2;
                    mvLogUtil.e("D CENTER", "out of window touche dialog");
                }
            });

        }
        dialogCenter.setToucheState(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());

        // Layouts not tagged "TAG_TEXTVIEW" are marked normal and counted in m_RunDialogShowFlag.
        // The text-view layout is marked unshown, and its showLayout is posted to
        // jinActivity.mHandler.
        if (dialogCenter.ma_FrameLayout[index].getTag() != "TAG_TEXTVIEW") {
            dialogCenter.ma_FrameLayout[index].m_ShowFlag = dialogCenter.eDIALOG_TYPE_NOMAL;
            dialogCenter.m_RunDialogShowFlag++;
        } else {
            dialogCenter.ma_FrameLayout[index].m_ShowFlag = dialogCenter.eDIALOG_TYPE_UNSHOW;
            jinActivity.mHandler.post(new Runnable() {
                public void run() {
                    dialogCenter.ma_FrameLayout[index].showLayout();
                }
            });
        }

    }
}
