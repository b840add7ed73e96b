package cn.oa.android.app.component.detailform.ui.widgets;

import android.view.View;

/**
 * Set by update on user lists of more than three ids; opens the read state screen with every
 * parsed id.
 */
class CasesDisplayLineFactory$2$1 implements View.OnClickListener {

    final CasesDisplayLineFactory$2 taskListener;
    CasesDisplayLineFactory$2$1(CasesDisplayLineFactory$2 casesdisplaylinefactory2)
    {
        taskListener = casesdisplaylinefactory2;
    }

    public void onClick(View view)
    {
        CasesDisplayLineFactory$2 casesdisplaylinefactory2 = taskListener;
        casesdisplaylinefactory2.outer.goReadStateActivity(casesdisplaylinefactory2.fieldInfo, casesdisplaylinefactory2.allids);
    }
}
