/*
 * List adapter for user rows. Each row shows a nickname, signature and avatar, a sex/age badge,
 * and, on fan lists, a follow button. Item clicks arrive as list positions offset by one, so
 * position p maps to fanList index p-1. A click records that position and opens the user's page.
 * changeState later flips the follow state of that recorded row. Taps on the follow button are
 * forwarded to ItemOperateListener.onAttentionClick with the plain 0-based adapter position.
 */
package com.evvenix.module.user.ui.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.user.R;
import com.evvenix.module.user.bean.UserFanListBean.UserItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * Binds user rows. The isFanList flag turns on the follow button. The adapter also acts as the
 * list's item click handler, which opens the user's page.
 */
public class FansAdapter extends BaseAdapter implements OnItemClickListener {
	
	private final Activity mContext;
	private ArrayList<UserItemBean> fanList;
	private boolean isFanList;
	private ItemOperateListener mItemOperateListener;
	/**
	 * Holds the list position of the last opened row, not a data index. The value -1, or anything
	 * at or below 0, means no row has been opened yet.
	 */
	private int clickedPosition = -1;
	
	public FansAdapter(Activity context, ArrayList<UserItemBean> aList, boolean isFanList) {
		this.fanList = aList;
		this.mContext = context;
		this.isFanList = isFanList;
	}
	
	public void setItemOperateListener(ItemOperateListener listener) {
		this.mItemOperateListener = listener;
	}
	
	
	
	@Override
	public int getCount() {
		return fanList.size();
	}

	@Override
	public UserItemBean getItem(int location) {
		return fanList.get(location);
	}

	@Override
	public long getItemId(int id) {
		// Every row reports id 0, so the id passed to onItemClick is never used.
		return 0;
	}

	@Override
	public View getView(final int position, View view, ViewGroup container) {
		// A recycled view already carries its ViewHolder as its tag, so the child views are looked
		// up only when a row is first inflated.
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
            view = LayoutInflater.from(container.getContext()).inflate(R.layout.user_fan_item, container, false);
            view.setTag(holder);
            holder.tvName = (TextView) view.findViewById(R.id.user_nickname);
            holder.ivAvatar = (ImageView) view.findViewById(R.id.user_head);
            holder.saLayout = (LinearLayout) view.findViewById(R.id.user_sex_age_layout);
            holder.sexIV = (ImageView) view.findViewById(R.id.user_sex);
            holder.ageTV = (TextView) view.findViewById(R.id.user_age);
            holder.operate = (TextView) view.findViewById(R.id.operate);
            holder.signature = (TextView) view.findViewById(R.id.signature);
        } else {
            // Get the ViewHolder back to get fast access to the TextView
            // and the ImageView.
            holder = (ViewHolder) view.getTag();
        }
		final UserItemBean item = getItem(position);
        holder.tvName.setText(item.getNickname());
        holder.signature.setText(item.getSignature());
        ImageLoader.getInstance().displayImage(
                item.getAvatar_small(), holder.ivAvatar, GlobalDefine.avatarImageOption);
        // Sex 1 gets the male badge and sex 2 the female badge. Any other value hides the badge
        // together with the age.
        if(item.getSex() == 1) {
      	  holder.saLayout.setVisibility(View.VISIBLE);
      	  holder.sexIV.setImageResource(R.drawable.male_white);
      	  holder.saLayout.setBackgroundResource(R.drawable.fan_sex_bg_m);
      	  holder.ageTV.setText(item.getAge());
        } else if (item.getSex() == 2) {
      	  holder.saLayout.setVisibility(View.VISIBLE);
      	  holder.sexIV.setImageResource(R.drawable.female_white);
      	  holder.saLayout.setBackgroundResource(R.drawable.fan_sex_bg_w);
      	  holder.ageTV.setText(item.getAge());
        } else {
      	  holder.saLayout.setVisibility(View.GONE);
        }
        
        // The button is hidden when this is not a fan list or the row's state is null or empty.
        // State "1" shows a disabled followed label, and any other state shows an enabled follow
        // button.
        if (!isFanList || TextUtils.isEmpty(item.getState())) {
	      	  holder.operate.setVisibility(View.GONE);
        } else {
      	  holder.operate.setVisibility(View.VISIBLE);
      	  if (item.getState().equals("1")) {
      		  // Because rows are recycled, a listener left over from an earlier row may remain
      		  // attached. Disabling the view is what stops it from firing here.
      		  holder.operate.setEnabled(false);
      		  holder.operate.setText(mContext.getString(R.string.attentioned));
      		  int iColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
      		  holder.operate.setTextColor(iColor);
      	  } else {
      		  holder.operate.setEnabled(true);
      		  holder.operate.setText(mContext.getString(R.string.attention));
      		  int iColor = ThemeUtil.getTextColor(mContext, R.attr.t_4);
      		  holder.operate.setTextColor(iColor);
      		  holder.operate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if (mItemOperateListener != null) {
							// position is the adapter index (0-based), unlike the header-offset
							// positions that onItemClick receives.
							mItemOperateListener.onAttentionClick(position);
						}
					}
				});
      	  }
        }
        
        // Runs last, so on the logged-in user's own row it overrides any visibility set above.
        if(AppEngine.getInstance().getUserInfoHelper().isLogin() && AppEngine.getInstance().getUserInfoHelper().getUserId().equals(item.getUser_id())) {
      	  holder.operate.setVisibility(View.GONE);
        }
		return view;
	}
	
	static class ViewHolder {
		public TextView tvName;
		public ImageView ivAvatar;
		public TextView ageTV;
		public ImageView sexIV;
		public LinearLayout saLayout;
        public TextView operate;
        public TextView signature;
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Position 0 and positions past the list are ignored. For example, with 5 rows, position 3
		// opens fanList index 2 and position 6 does nothing.
		if (position <= 0 || position > fanList.size()) {
			return;
		}
		clickedPosition = position;
		Bundle params = new Bundle();
		params.putString("user_id", getItem(position - 1).getUser_id());
		AppEngine.getInstance().getTopicHelper().gotoExternalPage(mContext, 1, params);
	}
	
	public void changeState(boolean attentioned) {
		// Only acts after onItemClick has recorded a row. The state changes only from "0" to "1"
		// on follow or from "1" to "0" on unfollow. Any other state is left alone and triggers no
		// redraw.
		if (clickedPosition <= 0 ) {
			return;
		}
		if (attentioned && "0".equals(fanList.get(clickedPosition - 1).getState())) {
			fanList.get(clickedPosition - 1).setState("1");
			notifyDataSetChanged();
		} else if (!attentioned && "1".equals(fanList.get(clickedPosition - 1).getState())){
			fanList.get(clickedPosition - 1).setState("0");
			notifyDataSetChanged();
		}
		
	}
	
	public interface ItemOperateListener {
		public void onAttentionClick(int position);
		public void onCancelClick(int position);
	}

}
