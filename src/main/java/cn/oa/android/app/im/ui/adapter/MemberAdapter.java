/*
 * Fills a group-settings grid with the members of the current chat, followed by an optional "add"
 * cell and an optional "remove" cell. setData, called from the constructor, chooses by session
 * type: a group loads its members through setGroupData and sets the button flags by group type and
 * owner, while a one-to-one chat adds the single peer and shows only "add". getCount adds one cell
 * for each shown button, and convert maps positions past getSize() to those cells. Tapping the
 * remove cell flips deleteMode, which shows a delete overlay on every member except the owner;
 * adding members turns it off again.
 */
package cn.oa.android.app.im.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import cn.oa.android.app.component.UIHelper;
import cn.oa.android.app.im.R;
import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.adapter.BaseAdapterHelper;
import cn.oa.android.support.app.adapter.MyCommonAdapter;
import cn.oa.android.support.app.dao.MemberInfo;
import cn.oa.android.support.app.im.config.SysConstant;
import cn.oa.android.support.app.im.entity.PeerInfo;
import cn.oa.android.support.app.im.info.IMGroupInfo;
import cn.oa.android.support.app.im.manager.IMContactManager;
import cn.oa.android.support.app.im.service.IMService;
import cn.oa.android.support.app.util.StringUtil;

import java.util.List;

public class MemberAdapter extends MyCommonAdapter<MemberInfo> {
	private Logger logger = Logger.getLogger(MemberAdapter.class);
	@SuppressWarnings("unused")
	private static final int REQUEST_ADD_MEMBER = 1001;

	private Context context;
	private IMService imService;
	private PeerInfo peerInfo;

	/** 删除模式 */
	private boolean deleteMode = false;

	/**
	 * 显示删除成员的按钮
	 */
	private boolean showRemoveButton = false;
	/**
	 * 显示添加成员的按钮
	 */
	private boolean showAddButton = false;

	/**
	 * Stays -1 until a group member matching the group's owner id is found, so the owner badge and
	 * the delete-mode exemption only take effect in group sessions.
	 */
	private long ownerId = -1;

	public MemberAdapter(Context context, IMService imService, PeerInfo peer) {
		super(context, R.layout.im_fragment_group_manager_grid_item, 0);
		this.context = context;
		this.imService = imService;
		this.peerInfo = peer;
		setData();
	}

	@Override
	public void addAll(List<MemberInfo> contacts) {
		deleteMode = false;
		for (MemberInfo contact : contacts) {
			if (!contains(contact))
				add(contact);
		}
		notifyDataSetChanged();

	}


	private void setGroupData(IMGroupInfo group) {
		long loginId = imService.getLoginManager().getLoginId();
		long groupOwner = group.getUserid();
		IMContactManager contactMgr = imService.getContactManager();

		// 上方成员列表
		for (Long userId : StringUtil.splitIds(group.getUserlist())) {
			MemberInfo user = contactMgr.findContact(userId.longValue());
			if (user != null) {
				if (groupOwner == user.getUserid()) {
					// The owner is inserted at slot 0 rather than appended, so the owner's cell
					// comes first.
					ownerId = groupOwner;
					// Inserting straight into the backing list skips the overridden add and its
					// refresh; setData issues the one notifyDataSetChanged after loading.
					getData().add(0, user);
				} else {
					add(user);
				}
			}
		}

		// TEMP groups show "add" to everyone and "remove" only to the creator; NORMAL groups show
		// both only to the creator; any other type shows neither. The remove flag is never set
		// without the add flag, which keeps the remove cell at getSize()+1.
		switch (SysConstant.GroupType.valueOf(group.getType())) {
		case TEMP:
			if (loginId == group.getUserid()) {
				showRemoveButton = true;
				showAddButton = true;
			} else {
				showAddButton = true;
			}
			break;
		case NORMAL:
			if (loginId == group.getUserid()) {
				showRemoveButton = true;
				showAddButton = true;
			}
			break;
		default:
			break;
		}
	}

	private void setHolder(BaseAdapterHelper holder, int position,
			String imageName, int imageResId, String title, MemberInfo contact) {
		logger.d("debug#setHolder position:%d", position);
		if (holder != null) {
			// A non-empty image name goes through the URL path; otherwise the given drawable id is
			// used, which is how the add and remove cells get their icons.
			if (!cn.oa.android.lib.util.StringUtil.isEmpty(imageName)) {
				holder.setImageUrl(R.id.grid_item_image, imageName);
				holder.setImageResource(R.id.grid_item_image,
						R.drawable.thumb_1_0);
			} else {
				logger.d("groupmgr#setimageresid %d", imageResId);
				holder.setImageResource(R.id.grid_item_image, imageResId);
			}
			if (contact != null) {
				logger.d("debug#setHolderContact name:%s", contact.getPosnname());

				holder.getView(R.id.deleteLayout).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View view) {
							}
						});
			}

			holder.setText(R.id.group_manager_user_title, title);
			holder.setVisible(R.id.group_manager_user_title, true);
			holder.setVisible(R.id.grid_item_image, true);

		}
	}

	private void setSingleData(MemberInfo contact) {
		if (contact != null) {
			add(contact);
			showAddButton = true;
		}
	}

	/**
	 * 获取集合的Size，去除最开始添加的“加号”和“减号”
	 */
	public int getSize() {
		return super.getCount();
	}

	@Override
	public int getCount() {
		// For example, 5 members seen by the creator of a TEMP group gives 7 cells: positions 0 to
		// 4 are members, 5 is "add" and 6 is "remove".
		int size = super.getCount();
		if (showAddButton) {
			size += 1;
		}
		if (showRemoveButton) {
			size += 1;
		}
		return size;
	}

	public void removeById(long userIdTobeDelete) {
		// Stops at the first matching id, so at most one entry is removed per call; the grid
		// refreshes even when nothing matched.
		for (MemberInfo contact : getData()) {
			if (contact.getUserid() == userIdTobeDelete) {
				remove(contact);
				break;
			}
		}
		notifyDataSetChanged();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setData() {
		int sessionType = peerInfo.getPeerType();
		switch (SysConstant.SessionType.valueOf(sessionType)) {
		case GROUP:
			IMGroupInfo group = imService.getGroupManager().findGroup(
					peerInfo.getPeerid());
			setGroupData(group);
			break;
		case SINGLE:
			MemberInfo singleContact = imService.getContactManager()
					.findContact(peerInfo.getPeerid());
			setSingleData(singleContact);
			break;
		default:
			break;
		}
		notifyDataSetChanged();
	}

	public void toggleDeleteIcon() {
		deleteMode = !deleteMode;
		notifyDataSetChanged();
	}

	/**
	 * 添加成员
	 */
	@Override
	public void add(MemberInfo contact) {
		super.add(contact);
		deleteMode = false;
		notifyDataSetChanged();
	}

	@Override
	protected void convert(BaseAdapterHelper holder, final MemberInfo contact,
			int position) {
		// Hidden first because grid cells are recycled; otherwise a badge from an owner cell could
		// stay on another member's cell.
		holder.setVisible(R.id.grid_item_image_role, false);
		if (position < getSize()) {
			logger.d("groupmgr#in mebers area");
			setHolder(holder, position, contact.getLogo(), 0,
					contact.getProfname(), contact);
			holder.getView(R.id.grid_item_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Casts the adapter's context to Activity, so the adapter must be
							// built with an Activity context for this tap to work.
							UIHelper.pushHomePageActivity((Activity)context, contact);
						}
					});

			if(ownerId>0 && ownerId==contact.getUserid()){
				holder.setVisible(R.id.grid_item_image_role, true);
			}

			// The owner's cell never shows the delete overlay, so the owner cannot be picked for
			// removal here.
			if (deleteMode && contact.getUserid() != ownerId) {
				holder.setVisible(R.id.deleteLayout, true);
			} else {
				holder.setVisible(R.id.deleteLayout, false);
			}
		} else if (position == getSize() && showAddButton) {
			logger.d("groupmgr#onAddMsg + button");
			setHolder(holder, position, null, R.drawable.im_add_member_selector,
					"", null);
			holder.getView(R.id.grid_item_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logger.d("groupmgr#click onAddMsg MemberButton");
						}
					});
			holder.setVisible(R.id.deleteLayout, false);
		} else if (position == getSize() + 1 && showRemoveButton) {
			logger.d("groupmgr#onAddMsg - button");
			setHolder(holder, position, null,
					R.drawable.im_remove_member_selector, "", null);
			holder.getView(R.id.grid_item_image).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							logger.d("groupmgr#click delete MemberButton");
							toggleDeleteIcon();
						}
					});
			holder.setVisible(R.id.deleteLayout, false);
		}
	}
}
