package cn.oa.android.app.component.detailform.ui.widgets;

import android.widget.TextView;

import cn.oa.android.app.component.util.JSONUtils;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.dao.DepartmentInfo;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.formwizard.infos.FieldInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Listener for getNames: get parses ids and loads at most ten members or departments; update
 * writes their names into showView.
 */
class CasesDisplayLineFactory$2 extends MyTaskListener {

    List<? extends BaseInfo> moreinfos;
    ArrayList<Long> allids;
    boolean isMore;
    final boolean isUsersList;
    final String value;
    final TextView showView;
    final FieldInfo fieldInfo;
    final CasesDisplayLineFactory outer;
    CasesDisplayLineFactory$2(final CasesDisplayLineFactory outer1,boolean flag, String s1, TextView textview, FieldInfo fieldInfo1)
    {
        super();
        outer = outer1;
        isUsersList = flag;
        value = s1;
        showView = textview;
        fieldInfo = fieldInfo1;
        isMore = false;
        moreinfos = isUsersList ? new ArrayList() : new ArrayList();
        allids = new ArrayList();

    }

    @Override
    public void get() {
        // A value containing this number skips the lookup and shows fixed text; update then leaves
        // the text alone.
        if(value.contains("20381007"))
        {
            showView.setText("公司全部人");
        } else
        {
            try
            {
                List list = null;
                if(isUsersList)
                    list = JSONUtils.parserUsers(value);
                else
                    list = JSONUtils.parserDepartment(value);
                // allids keeps every parsed id for the total count and the click-through, even
                // when only ten are loaded.
                allids.addAll(list);
                // Over ten ids only the first ten are looked up, and isMore adds a total suffix.
                if(list.size() > 10)
                {
                    isMore = true;
                    list = list.subList(0, 10) ;
                }
                if(isUsersList)
                    moreinfos = ColleagueModel.getInstance().loadMemberListByUsers(list);
                else
                    moreinfos = ColleagueModel.getInstance().loadDepartmentList(list);
            }
            catch(Exception exception)
            {
                // On a parse or load failure moreinfos stays empty, so update shows nothing.
                exception.printStackTrace();
            }
        }
    }

    @Override
    public void update() {
        if(value.contains("20381007"))
        {
        } else
            if(showView != null && moreinfos.size() > 0)
            {
                StringBuilder stringbuilder = new StringBuilder();
                BaseInfo baseinfo;
                for(Iterator iterator = moreinfos.iterator(); iterator.hasNext(); stringbuilder.append(","))
                {
                    baseinfo = (BaseInfo)iterator.next();
                    stringbuilder.append(isUsersList ? ((MemberInfo)baseinfo).getProfname() : ((DepartmentInfo)baseinfo).getDeptname());
                }

                String s1 = stringbuilder.toString();
                // Drops the comma appended after the last name.
                s1 = s1.substring(0, s1.length() - 1);
                if(isMore)
                {
                    // Appends 等, the total id count and a unit that differs for users and
                    // departments.
                    s1 = (new StringBuilder(String.valueOf(s1))).append("等").append(allids.size()).append(isUsersList ? "\u4EBA" : "\u4E2A\u90E8\u95E8").toString();
                }
                showView.setText(s1);
                //跳转到具体列表
                if(isUsersList && allids.size() > 3)
                    showView.setOnClickListener(new CasesDisplayLineFactory$2$1(this));
            }
    }

}
