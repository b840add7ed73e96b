/*
 * A vertical list of the comments on one item, filled from the local comment store. getCommentData
 * asks CommentInfoModel to start a comment fetch. The view listens on the app event bus from
 * construction until it is detached, and each PostedDataEvent with what 1, 2 or 3 triggers
 * refreshFromDB. refreshFromDB reloads, sorts and filters the comments in its task's get step,
 * then rebuilds the child views in update, hiding the whole list when none remain. The context
 * must be an ActivityBase, because loading dialogs are shown and dismissed through it.
 */
package cn.oa.android.app.component.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.oa.android.api.mode.CommentInfoModel;
import cn.oa.android.app.component.R;
import cn.oa.android.app.component.comment.adapter.ParentItemViewHolder;
import cn.oa.android.lib.task.MyTask;
import cn.oa.android.lib.task.MyTaskItem;
import cn.oa.android.lib.task.MyTaskListener;
import cn.oa.android.support.app.AppContextBase;
import cn.oa.android.support.app.base.ActivityBase;
import cn.oa.android.support.app.dao.CommentInfo;
import cn.oa.android.support.app.job.event.PostedDataEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class DetailCommentList extends LinearLayout {
	private Context context;
	private View headerView;
	private TextView labelView;
	private boolean autoLoad = true,showReply = true,showDivider = true;
	private long itemId = 0;
	private long itemType = 0;
	private long ownerNo = 0;
	//评论数据
	private ArrayList<CommentInfo> comments = new ArrayList<CommentInfo>();

	public DetailCommentList(Context context, long itemId,long itemType,long ownerNo,boolean autoLoad,boolean showReply,boolean showDivider) {
		this(context,null,itemId,itemType,ownerNo,autoLoad,showReply,showDivider);
	}
	
	public DetailCommentList(final Context context, AttributeSet attrs, long itemId, long itemType, long ownerNo, boolean autoLoad, boolean showReply, boolean showDivider) {
		super(context,attrs);
		this.context = context;
		this.itemId = itemId;
		this.itemType = itemType;
		this.ownerNo = ownerNo;
		this.autoLoad = autoLoad;
		this.showReply = showReply;
		this.showDivider = showDivider;
	    
		// Inflated once and re-added at the top on every rebuild.
		headerView = LayoutInflater.from(context).inflate(R.layout.comment_list_factory, null, false);
		labelView = headerView.findViewById(R.id.tvLabel);
		init();
	}
    
    private View getCommentItemView(CommentInfo comment){
		ParentItemViewHolder holder = new ParentItemViewHolder(context, itemId, itemType, ownerNo, showReply, showDivider);
		holder.setData(comment);
		return holder;
    }
    
    private void init(){
    	// Registration here pairs with the unregister in onDetachedFromWindow.
    	AppContextBase.getInstance().getEventBus().register(this);
		setOrientation(LinearLayout.VERTICAL);
	    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
	    setLayoutParams(params);
    }
    
    public void getCommentData(){
		// Only starts the fetch; the child views change only through refreshFromDB.
		CommentInfoModel.getInstance().getCommentJob(0, 0, itemType, itemId, autoLoad, showReply);
    }

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if(AppContextBase.getInstance().getEventBus().isRegistered(this))
			AppContextBase.getInstance().getEventBus().unregister(this);
	}
	
	public void onEventMainThread(PostedDataEvent result){
		switch (result.what) {
		// Each handled code reloads from the store first; for "comment_update", code 3 also closes
		// the loading dialog.
		case 3:{
			refreshFromDB();	
			
			if ("comment_reply".equals(result.f)) {
			} else if("comment_update".equals(result.f)){
				((ActivityBase)context).dismissLoadDialog();
			}
		}
			break;
			
		case 2:
		{
			refreshFromDB();
			// A reply on code 2 starts the fetch again. An update on code 2 closes the dialog and
			// turns autoLoad off for later fetches.
			if ("comment_reply".equals(result.f)) {
				getCommentData();
			} else if("comment_update".equals(result.f)){
				((ActivityBase)context).dismissLoadDialog();
				autoLoad = false;
			}
		}
			break;
			
		case 1:
		{
			refreshFromDB();
			if ("comment_reply".equals(result.f)) {
			} else if("comment_update".equals(result.f) ){
				// The loading dialog opens only while no comments are loaded yet.
				if(comments.size() <= 0){
					((ActivityBase)context).showLoadDialog(0);
				}
			}
		}
			break;
			
		default:
			break;
		}
	}

	public void refreshFromDB() {

		MyTaskItem to = new MyTaskItem();
		to.listener = new MyTaskListener() {

			@Override
			public void update() {
				removeAllViews();
				// The header appears only when comments exist. Each comment, including the last,
				// is followed by a 1px divider view.
				if (comments != null && comments.size() > 0) {
					addView(headerView);
					for (CommentInfo comment : comments) {
						addView(getCommentItemView(comment));
						//分割线
						View view = new View(context);
						LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,1);
						view.setLayoutParams(params);
						view.setBackgroundResource(R.color.divider_color);
						addView(view);
					}

					setVisibility(View.VISIBLE);
				} else {
					setVisibility(View.GONE);
				}
			}

			@Override
			public void get() {
				if (comments == null) {
					comments = new ArrayList<CommentInfo>();
				}
				comments.clear();
				// Each refresh replaces the list instead of merging into it.
				comments.addAll(CommentInfoModel.getInstance().loadListByType(1,itemType, itemId,showReply));
	            Collections.sort(comments,new Comparator<CommentInfo>() {
					@Override
					public int compare(CommentInfo lhs, CommentInfo rhs) {
						// Oldest first by crtime; equal times keep their load order because
						// Collections.sort is stable.
						return (lhs.getCrtime() > rhs.getCrtime())?1:((lhs.getCrtime() < rhs.getCrtime())?-1:0);
					}
				});
                // After a removal the index steps back so the element that shifted into that slot
                // is checked. Example: removing index 2 of [a, b, c, d] puts d at index 2, which
                // is examined next.
                for(int index = 0; index < comments.size(); index++) {
                    if (comments.get(index).getState() == 1001 ) {
                        comments.remove(index);
                        index--;
                        continue;
                    }

					// When ownerNo is set and the current user is not that owner, only the current
					// user's own comments are kept. When ownerNo is 0, or the owner is viewing,
					// all comments stay.
					if(ownerNo != 0 && ownerNo != AppContextBase.getInstance().getUserNo() && comments.get(index).getUserid() != AppContextBase.getInstance().getUserNo() ) {
						comments.remove(index);
						index--;
                        continue;
					}

					String prevContent = comments.get(index).getContent();
                    // "<br/>" markers are removed, not turned into line breaks, so "a<br/>b"
                    // becomes "ab". The loaded object itself is changed.
                    if(prevContent.contains("<br/>")){
                        String h5Content = prevContent.replaceAll("<br/>","");
                        comments.get(index).setContent(h5Content);
                    }
				}
			}
		};

		MyTask mTask = new MyTask();
		mTask.execute(to);
	}
	
	public void setLabel(String label){
		// labelView is looked up in the header at construction and stays null if that layout has
		// no tvLabel.
		if(labelView != null){
			labelView.setText(label);
		}
	}
}
