/*
 * Builds a vertical stack of grid sections for an entrance screen from template items supplied by
 * the parser, and recolors those sections when the theme changes. getTemplateView fetches the
 * items and calls getItemTeplateView for each one. That method filters modules through hideItem,
 * orders them with dataSort, and binds an adapter chosen by display type. Every title, title bar,
 * divider line, grid and adapter it creates is recorded in instance collections, so onThemeChange
 * can repaint them later. onResetAll clears the view lists and the map.
 */
package com.evvenix.viewtemplet.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.EntranceEnum;
import com.evvenix.base.GameApplicationContext;
import com.evvenix.base.TemplateHelper;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.NoScrollGridView;
import com.evvenix.support.component.util.UiUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.viewtemplet.ViewTempletUtils;
import com.evvenix.viewtemplet.adapter.TemplateEntranceAdaptaer;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleDetailBean;
import com.evvenix.viewtemplet.bean.GameTemplateBean.ModuleEntranceBean.EntranceDetailBean;
import com.evvenix.viewtemplet.bean.TemplateDetailItemBean;
import com.evvenix.viewtemplet.parser.TemplateParser;
import com.meituan.android.walle.WalleChannelReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on the inherited mContext and adapterList fields from TemplateHelper.
 */
public class TemplateEntranceManager extends TemplateHelper {

	/**
	 * Display-type codes compared with EntranceDetailBean.getDisplayType; each one selects an item
	 * layout and a grid column count.
	 */
	private static final String TEMPLATE_1="1";
	private static final String TEMPLATE_2="2";
	private static final String TEMPLATE_3="3";
	private static final String TEMPLATE_4="4";
	private static final String TEMPLATE_5="5";
	
	/**
	 * showTitle value that makes a section's title bar visible.
	 */
	private static final String SHOW_TITLE="1";
	
	private List<View> lineList;//存放分割线
	
	/**
	 * lineList1 holds the line1 view of every section except the first; lineList2 holds the line2
	 * view of every section.
	 */
	private List<View> lineList1;
	private List<View> lineList2;
	
	private List<View>titleList;//存放标题
	private List<View>titleBgList;//存放标题栏
	/**
	 * Keys have the form "<displayType>-<map size at insert>", so grids of the same type get
	 * distinct keys, for example "1-0" and "1-3".
	 */
	private Map<String,View>viewMap;//根据key设置背景色
	
	/**
	 * One parser instance is shared by preLoad, onResetAll and getTemplateView.
	 */
	private TemplateParser templateParser=new TemplateParser();

	/**
	 * Creates every collection, including the inherited adapterList, so registering views and
	 * adapters during building never meets null.
	 */
	public TemplateEntranceManager(){
		adapterList=new ArrayList<>();
		
		lineList=new ArrayList<>();
		lineList1=new ArrayList<>();
		lineList2=new ArrayList<>();
		
		titleList=new ArrayList<>();
		titleBgList=new ArrayList<>();
		viewMap=new HashMap<>();
		
	}
	
	@Override
	public void preLoad() {
		// Loads the view-template map first, then sends the relation request, then asks the parser
		// for NEWS items ahead of display.
		ViewTempletUtils.initViewTempletMap(GameApplicationContext.mContext);
		initRelationData();
		
		templateParser.getTempalteItemData(EntranceEnum.NEWS);
		
	}
	
	@Override
	public void onResetAll() {
		// Exceptions are swallowed here. After clearing, a theme change only repaints sections
		// built after this call.
		try {
			ViewTempletUtils.initViewTempletMap(GameApplicationContext.mContext);
			templateParser.resetAll();
			viewMap.clear();
			lineList.clear();
			titleList.clear();
			titleBgList.clear();
			lineList2.clear();
			lineList1.clear();
		} catch (Exception e) {
		}
	}

	public void initRelationData() {
		ViewTempletDao relationRequest = new ViewTempletDao(AppEngine.getInstance().getApp());
		// Every callback is empty, so this method only fires the request and ignores its result.
		IRequestStatusListener listener = new IRequestStatusListener() {

			@Override
			public void onStart(int requestCode) {
			}

			@Override
			public void onSuccess(int requestCode, BaseBean result) {

			}

			@Override
			public void onError(VolleyError error, int requestCode) {
			}
		};
		relationRequest.setListener(listener);
		relationRequest.getModuleRelationList();
	}

	@Override
	public void onThemeChange() {
		if(adapterList==null||adapterList.size()==0){
			return;
		}
		for(BaseAdapter adapter:adapterList){
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
		}
		// Titles get a text color; title bars and divider lines get background colors.
		changeViewColor(titleList,R.attr.t_1,false);//修改标题textview
		changeViewColor(titleBgList,R.attr.b_2,true);//修改标题栏背景色
		
		changeViewColor(lineList,R.attr.l_2,true);//修改分割线颜色
		changeViewColor(lineList1,R.attr.l_2,true);//修改分割线颜色	
		changeViewColor(lineList2,R.attr.l_2,true);//修改分割线颜色	
	
		for(String key:viewMap.keySet()){
			try {
				// Takes the first character of a key: "5-2" gives "5", which selects b_3. A
				// failure on one key is caught, so the remaining keys are still repainted.
				String strType=key.substring(0,1);
				View view=viewMap.get(key);
				if("1".equals(strType)||"5".equals(strType)){
					ThemeUtil.setBackGroundColor(R.attr.b_3,view);//1、5类型修改背景色
				}else{
					ThemeUtil.setBackGroundColor(R.attr.b_2,view);//其余类型修改背景色
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * When isBg is true, sets a background from the attribute. Otherwise the view is cast to
	 * TextView, and a failed cast or color call is skipped for that view only.
	 */
	public void changeViewColor(List<View>viewList,int color,boolean isBg){
		for(View view :viewList){
			if(isBg){
				ThemeUtil.setBackGroundColor(color,view);
			}else{
				try {
					ThemeUtil.setTextColor(color,(TextView)view);
				} catch (Exception e) {
				}
			}
		}
	}
	
	@Override
	public View getTemplateView(EntranceEnum entranceEnum) {
		// The layout is always returned, even if the parser yields null or an exception occurs; in
		// those cases it may have no children.
		LinearLayout templetView= new LinearLayout(mContext);
		try {
			
			LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
			templetView.setOrientation(LinearLayout.VERTICAL);
			
			List<TemplateDetailItemBean> templateItemBeanList=templateParser.getTempalteItemData(entranceEnum);
			if(templateItemBeanList!=null){
				for(int i=0;i<templateItemBeanList.size();i++){
					// The index lets the first section keep its top divider hidden; null sections
					// are skipped.
					View view=getItemTeplateView(templateItemBeanList.get(i),i,entranceEnum);
					if(view!=null){
						templetView.addView(view);
					}
				}
			}
		} catch (Exception e) {
		}
		return templetView;
	}

	/**
	 * Return a template layout for each item 
	 * @param itemBean Data for each item 
	 */
	public View getItemTeplateView(TemplateDetailItemBean itemBean,int index,EntranceEnum entranceEnum){
		// Returns null when filtering leaves no modules, when the display type is empty, or when
		// the type is not "1" to "5".
		View view=null;
		EntranceDetailBean detailBean=itemBean.getEntranceDetailBean();
		List<ModuleDetailBean>moduleDetailBeanList=hideItem(itemBean.getModuleDetailBeanList(),entranceEnum);//剔除不展示的icon
		if(moduleDetailBeanList==null||moduleDetailBeanList.size()==0){
			return view;
		}
		String displayType=detailBean.getDisplayType();
		if(TextUtils.isEmpty(displayType)){
			return view;
		}
		view=LayoutInflater.from(mContext).inflate(R.layout.template_list_layout, null);
		final NoScrollGridView mGridView=(NoScrollGridView)view.findViewById(R.id.template_grid);

		RelativeLayout titleLayoutParent = (RelativeLayout) view.findViewById(R.id.title_layout);
		String showTitle=detailBean.getShowTitle();
		String strTitle=detailBean.getTitle();
		if(SHOW_TITLE.equals(showTitle)){//展示title
			titleLayoutParent.setVisibility(View.VISIBLE);
			TextView txtTitle = (TextView) view.findViewById(R.id.title);
			txtTitle.setText(strTitle);
			titleList.add(txtTitle);
			titleBgList.add(titleLayoutParent);
		}
		
		// line2 is recorded for every section. Its visibility is not changed here.
		View bottomView = view.findViewById(R.id.line2);
		lineList2.add(bottomView);
		
		// Only sections after the first show the top line. line1 is recorded for recoloring, but
		// its visibility is not touched.
		if(index!=0){
			View top = view.findViewById(R.id.line); 
			View bottom = view.findViewById(R.id.line1);
			top.setVisibility(View.VISIBLE);
			lineList.add(top);
			lineList1.add(bottom);
		}
		
	    int templetId=0;
		int col=0;
		
		// The key starts with the display type, and onThemeChange reads that first character back:
		// types "1" and "5" are repainted with b_3, every other type with b_2. The count suffix lets
		// several grids of the same type be stored.
		viewMap.put(displayType+"-"+viewMap.size(),mGridView);
		switch(displayType){ 
		case TEMPLATE_1:
			templetId=R.layout.game_template_layout_1;
			col=4;
			mGridView.setHorizontalSpacing(UiUtils.dip2px(mContext,9));
			mGridView.setVerticalSpacing(UiUtils.dip2px(mContext,10));
			mGridView.setBackgroundColor(ThemeUtil.getTextColor(mContext, R.attr.b_3));//设置背景色
			mGridView.setPadding(UiUtils.dip2px(mContext,11), UiUtils.dip2px(mContext,9), UiUtils.dip2px(mContext,11), UiUtils.dip2px(mContext,9));
			break;
		case TEMPLATE_2:
			templetId=R.layout.game_template_layout_2;
			col=3;
			mGridView.setPadding(0,0,0,UiUtils.dip2px(mContext,12));
			break;
		case TEMPLATE_3:
			templetId=R.layout.game_template_layout_3;
			col=2;
			break;
		case TEMPLATE_4:
			templetId=R.layout.game_template_layout_4;
			mGridView.setPadding(0,0,0,UiUtils.dip2px(mContext,18));
			col=4;
			break;
		case TEMPLATE_5:
			templetId=R.layout.game_template_layout_5;
			mGridView.setHorizontalSpacing(UiUtils.dip2px(mContext,10));
			mGridView.setVerticalSpacing(UiUtils.dip2px(mContext,10));
			mGridView.setBackgroundColor(ThemeUtil.getTextColor(mContext, R.attr.b_3));//设置背景色
			mGridView.setPadding(UiUtils.dip2px(mContext,11), UiUtils.dip2px(mContext,10), UiUtils.dip2px(mContext,11), UiUtils.dip2px(mContext,10));
			col=2;
			break;
		}
		// Any other display type leaves templetId at 0, so the section is dropped. Its title
		// views, line2 and viewMap entry were already recorded above.
		if(templetId==0){
			return null;
		}
	
		// Modules are sorted before the adapter is built, so the grid shows them in dataSort
		// order.
		mGridView.setNumColumns(col);
		moduleDetailBeanList=dataSort(moduleDetailBeanList);
		TemplateEntranceAdaptaer adaptaer=new TemplateEntranceAdaptaer(mContext,templetId,moduleDetailBeanList);
		adapterList.add(adaptaer);//存入adapter
		mGridView.setAdapter(adaptaer);
		return view;
	}

	/**
	 * Reorders the list in place and returns the same list. Each position i is compared with every
	 * later j and swapped when j has the larger weight, or an equal weight with a smaller toolId.
	 * Values that are not numeric count as 0. Example with (weight,toolId) pairs
	 * [(2,3),(5,9),(5,4)]: i=0 swaps with (5,9), then with (5,4); i=1 swaps (2,3) with (5,9),
	 * giving [(5,4),(5,9),(2,3)]. A null list is caught and returned as null.
	 */
	public List<ModuleDetailBean> dataSort(List<ModuleDetailBean>moduleDetailBeanList){
		try {
			for(int i=0;i<moduleDetailBeanList.size();i++){//排序展示，规则是按weight属性值从大到小，如果weight属性值相同，按toolId从小到大
				int weight=0;
				try {
					weight=Integer.valueOf(moduleDetailBeanList.get(i).getWeight());//值异常时置 0
				} catch (Exception e) {
				}
				
				for(int j=i+1;j<moduleDetailBeanList.size();j++){
					int compWeight=0;
					try {
						compWeight=Integer.valueOf(moduleDetailBeanList.get(j).getWeight());
					} catch (Exception e) {
					}
					if(weight<compWeight){
						ModuleDetailBean tempModuleBean=moduleDetailBeanList.get(i);
						moduleDetailBeanList.set(i, moduleDetailBeanList.get(j));
						moduleDetailBeanList.set(j, tempModuleBean);
						weight=compWeight;
					}else if(weight==compWeight){
						int toolId=0;
						int compToolId=0;
						try {
							toolId=Integer.valueOf(moduleDetailBeanList.get(i).getToolId());
						} catch (Exception e) {
						}
						try {
							compToolId=Integer.valueOf(moduleDetailBeanList.get(j).getToolId());
						} catch (Exception e) {
						}
						if(toolId>compToolId){
							ModuleDetailBean tempModuleBean=moduleDetailBeanList.get(i);
							moduleDetailBeanList.set(i, moduleDetailBeanList.get(j));
							moduleDetailBeanList.set(j, tempModuleBean);
						}
					}			
				}	
			}
		} catch (Exception e) {
		}
		return moduleDetailBeanList;
	}
	
	public List<ModuleDetailBean> hideItem(List<ModuleDetailBean>mlist, EntranceEnum entranceEnum) {
		// value is a "-"-separated list of module names to hide.
		String value =UcmManager.getInstance().getConfig("f_confi_game_name");
		String channel = WalleChannelReader.getChannel(mContext);
		if(!TextUtils.isEmpty(channel)){
			// If the channel appears in the off list, or the list contains "all", one extra fixed
			// name is appended to the hide list.
			String offChannels=UcmManager.getInstance().getConfig("f_ch_strategy_mobgame_off");
			if(!TextUtils.isEmpty(offChannels)){
				String[] offChannelList=offChannels.split(",");
				if(offChannelList!=null){
				for(int i=0;i<offChannelList.length;i++){
					if("all".equals(offChannelList[i])||channel.equals(offChannelList[i])){
						value +="-精品手游";
						break;
					}
				}
				}
			}
		}
		
		String webUrls=UcmManager.getInstance().getConfig("f_confi_game_url");
		HashMap<String, String> entranceMap=null;
		// The URL config is turned into a map from module name to web URL.
		if(webUrls!=null&&webUrls!=""){
			entranceMap=GameApiClient.getURLMap(webUrls);
		}
		if (!TextUtils.isEmpty(value)) {
			// Each module is checked against every hidden name. A name match drops it; otherwise a
			// mapped URL is written into the bean itself. Null beans and beans without names are
			// kept. If mlist is null or empty, it is returned unchanged.
			String[] entranceNames = value.split("-");
			List<ModuleDetailBean> moduleList=new ArrayList<ModuleDetailBean>();
			if(entranceNames!=null&&entranceNames.length>0&&mlist!=null&&mlist.size()>0){
			for(ModuleDetailBean bean:mlist){ 					
					boolean isEntrance = true;
					for (int i = 0; i < entranceNames.length; i++) {
						if (bean != null && bean.getName()!= null) {//名字跟配置的相同就隐藏
							if (bean.getName().equals(entranceNames[i])) {
								isEntrance = false;
							}else{
								if(entranceMap!=null&&entranceMap.size()>0){
									String url=entranceMap.get(bean.getName());
									if(!TextUtils.isEmpty(url)){
										bean.setWebUrl(url);
									}
								}
							}
						}
					}
					if (isEntrance) {
						moduleList.add(bean);
					}
				}	
			mlist=moduleList;	
			}
		}else{//配置为空的情况
			// With no hide config, nothing is removed and only the web URLs are applied.
			if(entranceMap!=null&&entranceMap.size()!=0&&mlist!=null){
				for(ModuleDetailBean bean:mlist){ 
						if(entranceMap!=null&&entranceMap.size()>0){
							String url=entranceMap.get(bean.getName());
							if(!TextUtils.isEmpty(url)){
								bean.setWebUrl(url);
							}
						}
					}
				}
			}
		return mlist;
	}
}
