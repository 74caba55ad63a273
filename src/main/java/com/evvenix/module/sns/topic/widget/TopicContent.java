/*
 * Builds and updates the header of a topic detail screen from a TopicContentBean: it inflates the
 * header layout, fills in the author, server, role, time, like and comment counts, and sets the
 * sort-order icon. The constructor stores its collaborators and calls init once. After that, the
 * owning screen calls the update methods to refresh counts, switch the empty-comments state, flip
 * the sort icon and reapply theme colors. Clicks on the avatar or name open the author's page, and
 * the sort button is passed on to the IContentDetailListener. Image taps from the page script are
 * matched against the topic's image list before the pager opens.
 */
package com.evvenix.module.sns.topic.widget;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.GlobalDefine;
import com.evvenix.MtaAgent;
import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.UrlsBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.TopicDao;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.module.sns.topic.bean.TopicActionBean;
import com.evvenix.module.sns.topic.bean.TopicContentBean;
import com.evvenix.module.sns.topic.listener.IContentDetailListener;
import com.evvenix.module.sns.topic.utils.TopicStringUtil;
import com.evvenix.report.AvatarMaskManager;
import com.evvenix.share.ShareManager;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.ui.AnimateFirstDisplayListener;
import com.evvenix.ui.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class TopicContent extends ContentDetail implements  View.OnClickListener{


	public TopicContent(BaseActivity mActivity, TopicContentBean mTopicContentBean,
			IContentDetailListener mTopicContentListener,
			ShareManager mShareManager, String listOrder) {
		this.mActivity = mActivity;
		this.mTopicContentBean = mTopicContentBean;
		this.mTopicContentListener = mTopicContentListener;
		this.mShareManager = mShareManager;
		
		// listOrder is used only to pick the initial sort icon; it is not kept in a field.
		init(listOrder);
	}



	protected void init(String listOrder){
		// With no bean or no data, nothing is inflated and none of the view fields below are
		// assigned.
		if(mTopicContentBean==null || mTopicContentBean.getData()== null){
			return;
		}
		mRootView = (ViewGroup) LayoutInflater.from(mActivity)
                .inflate(R.layout.topic_detail_header, null);
		
		mCommentEmptyLayout = (LinearLayout)mRootView.findViewById(R.id.comments_empty_layout);
		mVideoSrc= (TextView) mRootView.findViewById(R.id.topic_video_src);
		CircleImageView avatar = (CircleImageView)mRootView.findViewById(R.id.user_avatar);
		ImageView avatar_frame = (ImageView) mRootView.findViewById(R.id.avatar_frame);
		username =  (TextView)mRootView.findViewById(R.id.user_name);
		time = (TextView)mRootView.findViewById(R.id.time);
		serverName = (TextView)mRootView.findViewById(R.id.server_name);
		ImageView gender = (ImageView)mRootView.findViewById(R.id.gender);
		mRolName= (TextView) mRootView.findViewById(R.id.role_name);
		mUp =  (TextView)mRootView.findViewById(R.id.topic_up);
		mComments =  (TextView)mRootView.findViewById(R.id.topic_comment);
		mCommentsBar = (RelativeLayout)mRootView.findViewById(R.id.commentsBar);
		mListOrder = (ImageView)mRootView.findViewById(R.id.comments_order);
		mRootView.findViewById(R.id.top_icon).setVisibility(View.GONE);
		
		ImageLoader.getInstance().displayImage(mTopicContentBean.getData().getAvatar_url(), avatar,
				GlobalDefine.avatarImageOption, new AnimateFirstDisplayListener());
		AvatarMaskManager.getInstance().loadMaskIcon(mActivity,mTopicContentBean.getData().getUserLogoFrameId(),avatar_frame);
		ImageView img_vipFlag=(ImageView) UiUtils.findViewById(mRootView, R.id.img_user_vip_flag);
		// Only a certification_title of exactly 1 shows the VIP flag. INVISIBLE rather than GONE
		// keeps its space in the row.
		if (mTopicContentBean.getData().getCertification_title()==1){
			img_vipFlag.setVisibility(View.VISIBLE);
		}else{
			img_vipFlag.setVisibility(View.INVISIBLE);
		}

		username.setText(mTopicContentBean.getData().getUser_name());
		serverName.setText(mTopicContentBean.getData().getService_area_name());

		// In the "swxf" build, the server label shows the bound game role name instead of the
		// area, or is cleared when there is no role.
		if("swxf".equals(GlobalDefine.APP_NAME)){
			if(mTopicContentBean.getData().getGameBindInfo()!=null && !TextUtils.isEmpty(mTopicContentBean.getData().getGameBindInfo().getRolename())){
				serverName.setText(mTopicContentBean.getData().getGameBindInfo().getRolename());
			}else{
				serverName.setText("");
			}
		}
		String serverArea = mTopicContentBean.getData().getService_area_name() ;
		String career = "";
		if(mTopicContentBean.getData().getGameBindInfo()!=null){
		   
		     career =  mTopicContentBean.getData().getGameBindInfo().getCareer();
		}
		
		// When both area and career are present, this overrides the branch above. For area "S1"
		// and career "Mage", the server label reads "S1" and the role label reads "-Mage".
		if(!TextUtils.isEmpty(serverArea)&& !TextUtils.isEmpty(career)){
			serverName.setText(serverArea);
		    mRolName.setText( String.format("-%s", career ));
		}
		time.setText(DateUtils.newFriendlyTime(mTopicContentBean.getData().getPublish_time()));

		mUp.setText(mActivity.getString(R.string.support) + " "
					+ TopicStringUtil.formatNum(mTopicContentBean.getData().getGood_count()));
		mComments.setText(mActivity.getString(R.string.comments) + " "
				+ TopicStringUtil.formatNum(mTopicContentBean.getData().getComment_count()));
		
		
			
		updateListOrderBtn(listOrder);
		
		// "1" and any unknown or null gender get the male icon; only "2" gets the female one.
		if ("1".equals(mTopicContentBean.getData().getGender())) {
			gender.setImageResource(R.drawable.male);
		} else if ("2".equalsIgnoreCase(mTopicContentBean.getData().getGender())) {
			gender.setImageResource(R.drawable.female);
		} else {
			gender.setImageResource(R.drawable.male);
		}
		
		avatar.setOnClickListener(this);
		username.setOnClickListener(this);
		mListOrder.setOnClickListener(this);
		
		addAipaiTag();
		initWebView();

		mHeadFeedsRl = mRootView.findViewById(R.id.header_feeds_rl);
		mTopLayout = mRootView.findViewById(R.id.topic_up_ll);
		mNoCommentTip = (TextView)mRootView.findViewById(R.id.no_comments_tv);
		div1 = mRootView.findViewById(R.id.div_1);
		divComment =  mRootView.findViewById(R.id.div_comments);
		mCommentLabel = (TextView)mRootView.findViewById(R.id.commentsLabel);
	}
	
	/**
	 * Acts only when there are no more comments or the parsed count is zero or below; otherwise it
	 * leaves the current views alone. A count that cannot be parsed, such as null or non-numeric
	 * text, throws inside the try and is only logged.
	 */
	public void showCommentEmptyView(boolean hasMore){
		try{
			int commentCount = Integer.parseInt(mTopicContentBean.getData().getComment_count());
			if(!hasMore || commentCount<=0){
				mCommentsBar.setVisibility(View.GONE);
				mCommentEmptyLayout.setVisibility(View.VISIBLE);
			}
		}catch (Exception e){
			e.printStackTrace();
		}


	}
	/**
	 * This is the reverse of showCommentEmptyView, and the only place here that shows the comments
	 * bar again.
	 */
	public void hideCommentEmptyView(){
		mCommentsBar.setVisibility(View.VISIBLE);
		mCommentEmptyLayout.setVisibility(View.GONE);
	}

	public void updateListOrderBtn(String order){
		
		TypedValue tv = new TypedValue();
		Resources.Theme theme = mListOrder.getContext().getTheme();
		if (theme != null) {
			// Only the exact string "asc" picks the oldest-first icon; null or any other value
			// shows newest-first. The theme attribute is resolved with references followed, so
			// resourceId is the drawable itself.
			if("asc".equals(order)){
				theme.resolveAttribute(R.attr.feed_comments_oldest, tv, true);
				mListOrder.setImageResource(tv.resourceId);
			}else{
				theme.resolveAttribute(R.attr.feed_comments_newest, tv, true);
				mListOrder.setImageResource(tv.resourceId);
			}
			
		}
	}
	
	/**
	 * Uses the same "label + formatted number" text as init, so the counts look the same after an
	 * action updates them.
	 */
	public void updateToolBar(TopicActionBean actionBean){
		mUp.setText(mActivity.getString(R.string.support) + " "
				+ TopicStringUtil.formatNum(actionBean.getData().getGood_count()));
		
		mComments.setText(mActivity.getString(R.string.comments) + " "
				+ TopicStringUtil.formatNum(actionBean.getData().getComment_count()));
	}
	
	
	public void updateToolBar(TopicContentBean contentBean){
		mUp.setText(mActivity.getString(R.string.support) + " "
				+ TopicStringUtil.formatNum(contentBean.getData().getGood_count()));
		
		mComments.setText(mActivity.getString(R.string.comments) + " "
				+ TopicStringUtil.formatNum(contentBean.getData().getComment_count()));
	}
	
	
	/**
	 * Shows value as the comment count (the count after a comment is sent), in either branch.
	 * value/1000 is integer division, so the count is truncated to thousands before rounding. For
	 * example, 123456 becomes 123, then 12.3, shown as "12.3w".
	 */
	public void showCommentCount(int value){
		try{
		// The comparison is strict, so exactly 10000 is still shown as plain "10000".
		if(value>maxCountThree){
			double count =Math.round(value/maxCountOne)/maxCountTwo;
			mComments.setText(mActivity.getString(R.string.comments) + " "
					+ count+"w");
		}else{
			mComments.setText(mActivity.getString(R.string.comments) + " "+value);
		}
		}catch (Exception e){
			e.printStackTrace();
		}
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The author's user_id is passed in a Bundle, and 1 selects the page type opened by the
		// topic helper.
		if (id == R.id.user_name || id == R.id.user_avatar) {
			Bundle bundle=new Bundle();
			bundle.putString("user_id",mTopicContentBean.getData().getUser_id());
			
			AppEngine.getInstance().getTopicHelper().gotoExternalPage(mActivity,1, bundle);
		} else if (id == R.id.comments_order) {
			// The tap is reported first; choosing the new order is left to the listener.
			MtaAgent.onEvent(mActivity, "c_zybtj_post_sort");
			if(mTopicContentListener != null){
				mTopicContentListener.onChangeListOrder();
			}
		}
	}

	@Override
	protected void doShareReport() {
		// The TopicDao is created on the first share report and reused after that.
		if(mTopicDao == null){
			mTopicDao = new TopicDao(mActivity);
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("params[type]","topic");
		mTopicDao.shareReport(params, 0);
	}


	@Override
	protected void onJsImageClick(String clicked_url,
			JSONObject img_json) {
		ArrayList<FeedsBean.FeedsImageBean> imgs = mTopicContentBean.getData().getImages();
		if(clicked_url==null || imgs==null || imgs.isEmpty()){
			return;
		}
		ArrayList<UrlsBean> images = new ArrayList<UrlsBean>();
		// If no image URL matches, the index stays -1 and the pager is still started. With
		// duplicate URLs, the last match wins: for [a, b, a] with a clicked, the index is 2.
		int clicked_index = -1;
		// Every image is copied in its original order, so the index refers to the same position in
		// images.
		for(int i=0;i<imgs.size();++i){
			UrlsBean url = new UrlsBean();
			url.setUrl(imgs.get(i).getUrl());
			images.add(url);
			if(clicked_url.equals(imgs.get(i).getUrl())){
				clicked_index = i;
			}
		}
		postStartImagePagerActivity(images, clicked_index, img_json);
	}


	@Override
	public void onThemeChange() {
		// The parent's theme handling runs before these header-specific colors are applied.
		super.onThemeChange();

		ThemeUtil.setBackGroundColor(R.attr.b_2, mVideoSrc);
		ThemeUtil.setBackGroundColor(R.attr.b_2, mHeadFeedsRl);
		ThemeUtil.setBackGroundColor(R.attr.b_2, mTopLayout);
		ThemeUtil.setBackGroundColor(R.attr.b_2, mCommentsBar);

		int ThemeColorTV2 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_2);
		mVideoSrc.setTextColor(ThemeColorTV2);
		mUp.setTextColor(ThemeColorTV2);
		mComments.setTextColor(ThemeColorTV2);
		mNoCommentTip.setTextColor(ThemeColorTV2);
		time.setTextColor(ThemeColorTV2);

		int ThemeColorTV1 = ThemeUtil.getTextColor(mRootView.getContext(), R.attr.t_1);
		// The server label keeps the secondary t_2 color, while the role and user name use the
		// primary t_1 color.
		serverName.setTextColor(ThemeColorTV2);
		mRolName.setTextColor(ThemeColorTV1);
		username.setTextColor(ThemeColorTV1);

		ThemeUtil.setBackGroundColor(R.attr.l_2, div1);
		ThemeUtil.setBackGroundColor(R.attr.l_1, divComment);
		ThemeUtil.setTextColor(R.attr.t_7, mCommentLabel);

		ImageView no_comments_icon = (ImageView)mRootView.findViewById(R.id.comments_empty_icon);
		ThemeUtil.setBackGroundResource(R.attr.square_no_attention, no_comments_icon);
	}

	/**
	 * Used by showCommentCount: values above 10000 are shown in tens of thousands with one decimal.
	 */
	private final static double maxCountTwo = 10.0;
	/**
	 * The divisor in showCommentCount: 123456 / 1000 gives 123 in integer division.
	 */
	private final static  int maxCountOne=1000;
	/**
	 * The threshold above which showCommentCount switches to the "w" format.
	 */
	private final  static  int maxCountThree=10000;
	private TextView mUp,mComments;
	private ImageView mListOrder;
	private RelativeLayout mCommentsBar;//吐槽显示展示栏目
	/**
	 * These views are looked up in init and recolored in onThemeChange.
	 */
	View mHeadFeedsRl,mTopLayout,div1,divComment;
	TextView username,time,serverName,mRolName,mNoCommentTip,mCommentLabel;
}
