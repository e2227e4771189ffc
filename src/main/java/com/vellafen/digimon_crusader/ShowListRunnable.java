/*
 * Sets up touch reporting for the list inside one dialog layout and marks that dialog as a shown
 * list. A row tap, a row selection or the release of a button inside a row writes the row position
 * into dialogCenter.m_ToucheCellNum and sets m_DialogState to LIST. A row tap records the item
 * type IMAGE, and a button release records BTN1. The cell number is reset to -1 before any
 * listener is attached.
 */
package com.vellafen.digimon_crusader;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

class ShowListRunnable extends baseRunnable {
    /**
     * Slot in dialogCenter.ma_FrameLayout whose list view is wired up.
     */
    private final int dialogIndex;

    ShowListRunnable(String tag, int _dialogIndex) {
        super(tag);
        this.dialogIndex = _dialogIndex;
    }

    public void run() {

        mvLogUtil.i("D CENTER", "SHOW LIST VIWE");

        // -1 means no cell has been touched until one of the listeners below records a row.
        dialogCenter.m_ToucheCellNum = -1;

        dialogCenter.ma_FrameLayout[dialogIndex].getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                baseListView.AdapterItem item = (baseListView.AdapterItem) ((ListView) parent).getItemAtPosition(position);
                dialogCenter.m_ToucheCellNum = position;
                // Tapping a row records its position, the IMAGE item type and the LIST state;
                // tapping the third row stores 2.
                dialogCenter.m_ToucheCellItemType = dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_IMAGE.ordinal();
                dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
                mvLogUtil.i("D CENTER", "list touche :" + position + " Tnun:" + dialogCenter.m_ToucheCellNum + " STATTE:" + dialogCenter.m_DialogState);
            }
        });
        dialogCenter.ma_FrameLayout[dialogIndex].getListView().setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                baseListView.AdapterItem item = (baseListView.AdapterItem) ((ListView) parent).getItemAtPosition(position);
                // A selection shows a toast with the item's first text entry and records the
                // position like a tap, but it leaves the item type unchanged.
                Toast.makeText(dialogCenter.rootContext, item.text[0].text + " selected", Toast.LENGTH_LONG).show();
                dialogCenter.m_ToucheCellNum = position;
                dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
            }

            public void onNothingSelected(AdapterView<?> parent) {
                Toast.makeText(dialogCenter.rootContext, "no item selected", Toast.LENGTH_LONG).show();
            }
        });

        // The show flag, the run counter and the touch state are set after the item listeners are
        // attached and before the row buttons are wired.
        dialogCenter.ma_FrameLayout[dialogIndex].m_ShowFlag = dialogCenter.eDIALOG_TYPE_LIST;
        dialogCenter.m_RunDialogShowFlag++;
        dialogCenter.setToucheState(dialogCenter.TOUCHE_STATE_TYPE.TOUCHE_OK.ordinal());


        // The rows are walked in order; for each row, only the first two aButton slots are given a
        // touch listener, and null rows or null buttons are skipped.
        for (int j = 0; j < dialogCenter.ma_FrameLayout[dialogIndex].getListView().items.size(); j++) {
            baseListView.AdapterItem item = dialogCenter.ma_FrameLayout[dialogIndex].getListView().items.get(j);

            if (item != null) {
                // The row number is copied so that each listener keeps its own row.
                int rowIndex = j;
                for (int idx = 0; idx < 2; idx++) {
                    baseButton btn = item.aButton[idx];
                    if (btn != null) {
                        btn.setOnTouchListener(new View.OnTouchListener() {
                            public boolean onTouch(View v, MotionEvent e) {
                                baseButton b = (baseButton) v;
                                switch (e.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        //マスク画像を貼りつける
                                        b.setBackgroundDrawable(b.md_Press);
                                        break;

                                    // On release, the row and the BTN1 type are recorded, and the
                                    // button's normal drawable is restored.
                                    case MotionEvent.ACTION_UP:
                                        dialogCenter.m_ToucheCellNum = rowIndex;
                                        dialogCenter.m_ToucheCellItemType = dialogCenter.LSTPUSH_TYPE.LSTPUSH_TYPE_BTN1.ordinal();
                                        dialogCenter.m_DialogState = dialogCenter.DLGPUSH_TYPE.DLGPUSH_TYPE_LIST.ordinal();
                                        b.setBackgroundDrawable(b.md_Normal);
                                        break;
                                    // A cancelled gesture only restores the drawable and reports
                                    // no touch.
                                    case MotionEvent.ACTION_CANCEL:
                                        b.setBackgroundDrawable(b.md_Normal);
                                        break;

                                    default:
                                        break;
                                }
                                // Returning false leaves the event unconsumed, so the button's own
                                // touch handling still runs.
                                return false;
                            }//ontouch
                        });
                    }
                }

            }
        }
    }
}
