/*
 * Member search dialog. onSearchGo runs ColleagueModel.searchMember in a MyTask with the typed
 * keyword and the current page index, stores the hits in results, and update() hands them to the
 * list. Each row shows the member's name, avatar and a "department-position" subtitle, and
 * clicking a row opens that member's home page.
 */
package cn.oa.android.app.ui.home;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.api.types.BaseInfo;
import cn.oa.android.lib.api.types.Group;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.lib.util.StringUtil;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyListAdapter;
import cn.oa.android.support.app.base.SearchDialogBase;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.model.ColleagueModel;

import java.util.List;

public class ColleagueSearchDialog extends SearchDialogBase {
    /**
     * Shared between get() and update(). It is cleared at the start of every search, so a null or
     * empty result shows an empty list instead of the previous hits.
     */
    private Group<MemberInfo> results = new Group<MemberInfo>();

    /**
     * Kept to resolve the placeholder strings and to launch the home page.
     */
    private Activity activity;

    public ColleagueSearchDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    @Override
    public MyListAdapter getListAdapter() {
        // Rows reuse the colleague list item layout; the items are the dialog's current list data.
        return new MyListAdapter(getContext(), R.layout.oa_colleague_list_item, getListData(), 0) {

            @Override
            protected void convert(BaseAdapterHelper helper, BaseInfo item) {
                MemberInfo member = (MemberInfo) item;
                helper.setText(R.id.tvUserName, member.getProfname());
                helper.setImageUrl(cn.oa.android.app.v3.R.id.ivHead, member.getLogo());

                TextView tvSign = (TextView) helper.getView(R.id.tvSign);
                String uDesc = "";
                // Same subtitle rule as the department tree: an empty department or position is
                // replaced by its placeholder string, joined with "-".
                if (StringUtil.isEmpty(member.getDeptname()))
                    uDesc += (activity.getString(cn.oa.android.app.v3.R.string.deptname_empty));
                else
                    uDesc += (member.getDeptname());
                if (StringUtil.isEmpty(member.getPosnname()))
                    uDesc += ("-" + activity.getString(cn.oa.android.app.v3.R.string.posnname_empty));
                else
                    uDesc += ("-" + member.getPosnname());

                tvSign.setText(uDesc);

            }
        };
    }

    @Override
    public void onItemClick(View view, int position, BaseInfo item) {
        MemberInfo memberInfo = (MemberInfo) item;

        UIHelper.pushHomePageActivity(activity, memberInfo);

    }

    @Override
    public void onSearchGo() {
        final String keyword = getSearchEditViewText();
        MyTaskItem task = new MyTaskItem();

        task.listener = new MyTaskListener() {

            @Override
            public void get() {
                // Up to 10000 members are requested for the current page index.
                List<MemberInfo> list = ColleagueModel.getInstance().searchMember(keyword, getPageIndex(), 10000, true, true);
                results.clear();

                if (list != null && list.size() > 0)
                    results.addAll(list);
            }

            @Override
            public void update() {
                setListData(results);
            }
        };

        new MyTask().execute(task);
    }

}
