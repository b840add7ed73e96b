/*
 * Shows each member of a MemberInfo list as a row with avatar and name, and can mark the first row
 * with a manager badge. getView inflates a row through initView only when no recycled view is
 * passed in. initView stores a ViewHolder in the view's tag, so bindView can fill the row without
 * looking its children up again. Tapping the avatar area opens that member's home page. setData
 * replaces the list contents in place and then asks the attached views to redraw.
 */
package cn.oa.android.app.component.detailform.ui.widgets.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.app.component.R;
import cn.oa.android.app.component.UIHelper;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.dao.MemberInfo;

import java.util.List;

public class ReadPeopleAdapter extends BaseAdapter {

    private Context context;
    private List<MemberInfo> members;
    /**
     * When true, the badge appears on position 0 only; the two-argument constructor passes false.
     */
    private boolean managerMarkVisible;

    public ReadPeopleAdapter(Context context, List<MemberInfo> members) {
        this(context, members, false);
    }

    public ReadPeopleAdapter(Context context, List<MemberInfo> members, boolean managerMarkVisible) {
        this.context = context;
        this.members = members;
        this.managerMarkVisible = managerMarkVisible;
    }

    class ViewHolder {

        private ImageView head;
        private ImageView managerMark;
        private TextView name;
        private LinearLayout headLayout;
    }

    private void bindView(final ViewHolder holder, final int position) {
        final MemberInfo member = members.get(position);

        // The GONE branch matters because rows are recycled: a view that showed the badge at
        // position 0 must hide it when it is rebound, for example to position 3.
        holder.managerMark.setVisibility(managerMarkVisible && position == 0 ? View.VISIBLE : View.GONE);
        holder.name.setText(member.getProfname());
        AppContextBase.getInstance().getFinalBitmap()
                .display(holder.head, member.getLogo());
        holder.headLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cast requires the adapter to have been built with an Activity context,
                // otherwise this click throws ClassCastException.
                UIHelper.pushHomePageActivity((Activity) context, member);
            }
        });
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row slot rather than the member and
        // changes when setData reorders the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = initView();
        }

        // Every view reaching here came from initView, either now or on an earlier call, so its
        // tag is always a ViewHolder.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        bindView(holder, position);

        return convertView;
    }

    /**
     * init View
     */
    private View initView() {
        ViewHolder holder = new ViewHolder();
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_read_people, null);

        holder.head = (ImageView) convertView.findViewById(R.id.ivHead);
        holder.managerMark = (ImageView) convertView.findViewById(R.id.ivManagerMark);
        holder.name = (TextView) convertView.findViewById(R.id.tvName);
        holder.headLayout = (LinearLayout) convertView.findViewById(R.id.layHead);

        convertView.setTag(holder);
        
        return convertView;
    }


    /**
     * 刷新数据
     *
     * @param members
     */
    public void setData(List<MemberInfo> members) {
        // The list given to the constructor is changed in place rather than replaced, so the
        // caller's list object sees these changes too.
        this.members.clear();
        this.members.addAll(members);
        this.notifyDataSetChanged();
    }

}
