/*
 * Shows a paged, pull-to-refresh list of rings and previews any row with one shared MediaPlayer. A
 * chosen ring can be applied as the device ringtone, alarm or notification sound. Arguments read
 * in onCreate supply the template, role id and tag id. onViewCreated creates the DAO and sends the
 * first request under id 100, and onStart, onSuccess and onError then drive the list view's
 * loading, footer and retry states. Paging is keyed by mLastId, where "0" reloads from the top and
 * any other value is the id of the last row held, while each row's isPlayState string is kept in
 * step with the player.
 */
package com.evvenix.viewtemplet.ui.fragment;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.EmptyViewUtils;
import com.evvenix.support.component.util.LogTool;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;
import com.evvenix.support.lib.pullToRefresh.ui.AbstractListFragment;
import com.evvenix.toolbox.RingHelper;
import com.evvenix.viewtemplet.RingFileUtils;
import com.evvenix.viewtemplet.adapter.MoreRingListAdapter;
import com.evvenix.viewtemplet.bean.RingListBean;
import com.evvenix.viewtemplet.listener.IRingClickListener;
import com.evvenix.viewtemplet.ui.ViewTempletDao;
import com.evvenix.viewtemplet.ui.dialog.RingDescDialog;

import java.io.IOException;
import java.util.HashMap;

public class AGameRingListFrament extends AbstractListFragment<RingListBean> implements IRequestStatusListener,
        IPullToRefreshRetryListener, IRingClickListener {

    /**
     * Optional tag filter, sent as params[tagId] only when non-empty.
     */
    private String            tagId;
    /**
     * Sent as params[generalId] only when non-empty.
     */
    private String            mRoleId;
    /**
     * Bundle key under which onCreate looks up the tag id.
     */
    public static final String   KEY_RING_TAG_ID = "KEY_RING_TAG_IDKEY_RING_TAG_ID";
    /**
     * Every row loaded so far. It is null until the first successful response and is replaced
     * whole when a reload with mLastId "0" succeeds. getList returns it, and onStart uses that to
     * choose the full-screen loading view.
     */
    private RingListBean      mRingListBean;
    /**
     * Created in onViewCreated only when a template was passed. initRingList calls it without a
     * null check.
     */
    private ViewTempletDao    mViewTempletDao;
    private ViewTempletListBean.ViewTemplet mViewTemplet;
    /**
     * Built only when a page that replaces the list has rows. Later notifyDataSetChanged calls
     * expect it to exist.
     */
    private MoreRingListAdapter mMoreRingListAdapter;
    /**
     * The single preview player. null means no ring is loaded, and onRingPlayClick then builds and
     * prepares a new one.
     */
    private MediaPlayer       mediaPlayer  = null;
    private String[]          selArrays    = { "设为来电铃声", "设为通知铃声", "设为闹钟铃声" };
    /**
     * Set in onStart and cleared in onError or at the end of a handled response; loadOldMsg sends
     * no request while it is set.
     */
    private boolean           isLoading;
    /**
     * Index of the row the current player belongs to; it starts at 0.
     */
    private int               mPlayPos;
    private int               pos;

    /**
     * Cleared when a page that replaces the list comes back empty.
     */
    private boolean           isLoadMore   = true;

    @Override
    public RingListBean getList() {
        return mRingListBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional. Without them mViewTemplet stays null and onViewCreated sends no
        // request.
        Bundle b = getArguments();
        if(b != null) {
            mRoleId = b.getString("VIEWTEMPLET_PARAM_ID");
            mViewTemplet = b.getParcelable("VIEWTEMPLET");
            tagId = b.getString(KEY_RING_TAG_ID);
        }
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if( mViewTemplet!=null){
            mViewTempletDao = new ViewTempletDao(getActivity());
            mViewTempletDao.setListener(this);
            // The first load passes true for isCache; refresh, paging and both retries pass false.
            initRingList(true);
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag = false;
        switch (item.getItemId()) {
            // The up button navigates back and consumes the event.
            case android.R.id.home:
                flag = true;
                ActivityUtils.goBack(getActivity());
                break;

            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }

    @Override
    protected void buildListAdapter() {
        if (mRingListBean != null) {
            // An empty list removes the footer, stops load-more and shows an empty view whose
            // image follows the night theme.
            if (mRingListBean.getData().isEmpty()) {
                mPullRefreshListView.removeFooter();
                isLoadMore = false;
                if(ThemeUtil.isNight()) {
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            R.drawable.no_data_night, getString(R.string.role_ring_empty)));
                } else {
                    mPullRefreshListView.setEmptyView(EmptyViewUtils.getEmptyView(getActivity(),
                            R.drawable.no_data, getString(R.string.role_ring_empty)));
                }
            } else {

                // The adapter wraps the bean's own list, so rows later appended to that list
                // appear after notifyDataSetChanged.
                mMoreRingListAdapter = new MoreRingListAdapter(getActivity(), mRingListBean.getData(), this);
                getListView().setAdapter(mMoreRingListAdapter);
            }
        }
    }

    @Override
    protected void initTitle(View rootView) {
    }

    @Override
    protected void loadNewMsg() {
        // "0" tells onSuccess to replace the list rather than append to it. The player is released
        // first because the rows it refers to are about to be swapped.
        mLastId = "0";
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        initRingList(false);
    }

    @Override
    protected void loadOldMsg() {
        mPullRefreshListView.showFooterView();
        // The next page is keyed by the last row's id; with 20 rows loaded, that is the id of row
        // 19. This needs mRingListBean to be loaded already.
        mLastId = mRingListBean.getData().get(mRingListBean.getSize() - 1).getId();
        if(!isLoading) {
            initRingList(false);
        }
    }

    @Override
    protected void listViewItemClick(AdapterView adapterView, View paramView, int pos, long paramLong) {
    }

    public void initRingList(boolean isCache) {
        HashMap<String, String> params = new HashMap<>();
        // Request id 100 is the id that onStart, onSuccess and onError switch on. type is fixed at
        // "2", and api comes from the template in both branches, so mViewTemplet must be non-null.
        params.put("params[lastId]", mLastId);
        params.put("params[type]", "2");
        if(!TextUtils.isEmpty(tagId)) {
            params.put("params[tagId]", tagId);
        }
        if(!TextUtils.isEmpty(mRoleId)){
            params.put("params[generalId]",mRoleId);
            params.put("api", mViewTemplet.getApi());
        }else{
            params.put("api",mViewTemplet.getApi());
        }
        mViewTempletDao.getRingOrImageWallList(params, 100, isCache);
    }

    /**
     * Maps each title in uri to its _ID. When two rows share a title, the later row wins. The
     * three default ringtone URIs are only logged.
     */
    private HashMap<String, String> getCurSysRingInfo(Uri uri) {
        HashMap<String, String> hashMap = new HashMap<>();
        Uri ringtoneUri = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_RINGTONE);
        Uri notification = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_NOTIFICATION);
        Uri alarm = RingtoneManager.getActualDefaultRingtoneUri(getContext(), RingtoneManager.TYPE_ALARM);
        LogTool.e("AGameRing", "ringtoneUri:" + ringtoneUri);
        LogTool.e("AGameRing", "notification:" + notification);
        LogTool.e("AGameRing", "alarm:" + alarm);

        // Queries every column of every row at uri, with no selection and no sort order.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
        int count = cursor.getCount(); // 获取数量
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
            String title = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.TITLE));
            String isRingtone = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_RINGTONE));
            String isAlarm = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_ALARM));
            String isNotification = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.IS_NOTIFICATION));

            LogTool.e("AGameRing", "id = " + id + ",title:" + title);
            hashMap.put(title,id);
        }
        return hashMap;
    }

    @Override
    public void onStop() {
        // Stops and releases the player when the fragment stops. Nulling the field makes the next
        // play tap build a fresh player.
        super.onStop();
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onRequestRetry() {
        // Both retry paths re-request with the current mLastId, so a failed page is asked for
        // again as it was.
        initRingList(false);
    }

    @Override
    public void onRequestLoadMoreRetry() {
        initRingList(false);
    }

    @Override
    public void onSuccess(int requestId, BaseBean response) {
        // Responses that arrive after the fragment is detached are dropped, because its views and
        // activity are then unavailable.
        if (isAdded() == false)
            return;
        switch (requestId) {
            case 100:
                if (mRingListBean == null) {
                    // On the first response the bean is taken as the whole list and the adapter is
                    // built from it.
                    mRingListBean = ((RingListBean) response);
                    if (mRingListBean == null) {
                        break;
                    }
                    mPullRefreshListView.removeFooter();
                    buildListAdapter();
                } else {
                    if (response != null) {
                        // A reload replaces the list and rebuilds the adapter instead of
                        // appending.
                        if ("0".equals(mLastId)) {
                            mRingListBean = ((RingListBean) response);
                            mPullRefreshListView.removeFooter();
                            buildListAdapter();
                        } else {
                            if (((RingListBean) response).getData().isEmpty()) {
                                mPullRefreshListView.showNoMoreFooterView();
                            } else {
                                // A page shorter than list_size is treated as the last one. For
                                // example, with list_size 20 and 12 rows returned, the 12 rows are
                                // still appended and the no-more footer is shown.
                                if (((RingListBean) response).getData().size() < response.getList_size()) {
                                    mPullRefreshListView.showNoMoreFooterView();
                                } else {
                                    mPullRefreshListView.removeFooter();
                                }
                                mRingListBean.getData().addAll(((RingListBean) response).getData());
                                mMoreRingListAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // Ends the refresh animation and clears isLoading so loadOldMsg may fetch again.
                mPullRefreshListView.onRefreshComplete();
                isLoading = false;
                break;

            default:
                break;
        }

    }

    @Override
    public void onStart(int requestId) {
        // isLoading is set for every request id. The full loading view appears only before any
        // list exists.
        isLoading = true;
        switch (requestId) {
            case 100:
                if (getList() == null) {
                    mPullRefreshListView.onStart(mLoadingView, "0");
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onError(VolleyError error, int requestId) {
        isLoading = false;
        switch (requestId) {
            case 100:
                // Shows the retry view with this as the listener and the current mLastId.
                mPullRefreshListView.onFailure(mRetryView, this, mLastId);
                break;

            default:
                break;
        }
    }

    private void showDescDialog(RingListBean.RingMasterModel ringMasterModel) {
        RingDescDialog dialog = new RingDescDialog(getActivity(),ringMasterModel);
        // Opens the description popup centred over the list.
        dialog.showAtLocation(mPullRefreshListView, Gravity.CENTER,0,0);
    }

    @Override
    public void onLayoutClick(int position) {
        if (mRingListBean == null || mRingListBean.getData() == null || mRingListBean.getData().get(position) == null)
            return;
        // Only rows that have a description open the popup.
        if (!TextUtils.isEmpty(mRingListBean.getData().get(position).getDescription())) {
            showDescDialog(mRingListBean.getData().get(position));
        }
    }

    @Override
    public void onRingSetClick(int position) {
        if (mRingListBean != null) {
            // Every row's operate panel is closed before the tapped row is handled. Because the
            // tapped row's flag was just cleared, it always ends up open, so one row shows its
            // panel after each tap.
            for (int i = 0; i < mRingListBean.getData().size(); i++) {
                mRingListBean.getData().get(i).isShowOperate = false;
            }
        }
        if (mRingListBean != null && mRingListBean.getData() != null && mRingListBean.getData().get(position) != null) {
            if (mRingListBean.getData().get(position).isShowOperate) {
                mRingListBean.getData().get(position).isShowOperate = false;
            } else {
                mRingListBean.getData().get(position).isShowOperate = true;
            }
        }
        mMoreRingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRingPlayClick(final int pos) {
        // Tapping a row other than the player's row releases the player, so a new one is built for
        // the new row.
        if (mPlayPos != pos) {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        // An out-of-range index returns here, after any release above has already happened.
        if(pos >= mRingListBean.getData().size())
            return;
        mPlayPos = pos;
        // Download the ring file in the background
        new Thread(new Runnable() {

            @Override
            public void run() {
                if (mRingListBean == null || mRingListBean.getData() == null || pos >= mRingListBean.getData().size())
                    return;
                // This download runs alongside playback setup. The player below is given the
                // resource path itself and does not wait for this thread.
                RingFileUtils.getFile(mRingListBean.getData().get(pos).getResource_path(), RingFileUtils.TYPE_RING);
            }
        }).start();
        final String path = mRingListBean.getData().get(pos).getResource_path();
        // Every other row is reset to "0", so only the tapped row shows a play state.
        for (int i = 0; i < mRingListBean.getData().size(); i++) {
            if (i != mPlayPos)
                mRingListBean.getData().get(i).isPlayState = "0";
        }
        // Traced transitions: "0" with a live player (same row, paused or finished) becomes "2"
        // and the toggle below resumes it. "0" with no player becomes "1" while a new player
        // prepares. "2" becomes "0" and the toggle pauses. "1" is left unchanged.
        if ("0".equals(mRingListBean.getData().get(pos).isPlayState)) {
            if (mediaPlayer != null) {
                mRingListBean.getData().get(pos).isPlayState = "2";
            } else {
                mRingListBean.getData().get(pos).isPlayState = "1";
            }
        } else if ("2".equals(mRingListBean.getData().get(pos).isPlayState)) {
            mRingListBean.getData().get(pos).isPlayState = "0";
        }
        mMoreRingListAdapter.notifyDataSetChanged();

        // The same row tapped again toggles pause and resume on the existing player, once it is
        // prepared ("1" while it is still being prepared).
        if (mediaPlayer != null && !"1".equals(mRingListBean.getData().get(pos).isPlayState)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            } else {
                mediaPlayer.start();
            }
        }

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // setDataSource and prepare run off the main thread, on this player even if the field
            // is dropped or replaced meanwhile. Playback starts in onPrepared.
            final MediaPlayer player = mediaPlayer;
            new Thread(new Runnable() {
                public void run() {
                    try {
                        player.setDataSource(path);
                        player.prepare();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
            // Completion resets the row to "0" but keeps the player. The next tap on that row
            // therefore takes the "0"-with-player path, and start() replays the sound from the
            // beginning.
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Bounds are rechecked because a reload may have replaced or shortened the
                    // list before this callback runs.
                    if (mRingListBean == null || mRingListBean.getData() == null || pos >= mRingListBean.getData().size())
                        return;
                    mRingListBean.getData().get(pos).isPlayState = "0";
                    mMoreRingListAdapter.notifyDataSetChanged();
                }
            });
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Same bounds check as on completion. Preparing finishes asynchronously
                    // relative to the tap.
                    if (mRingListBean == null || mRingListBean.getData() == null || pos >= mRingListBean.getData().size())
                        return;
                    // The row becomes "2" only once the player is ready, and only then does
                    // playback start.
                    mRingListBean.getData().get(pos).isPlayState = "2";
                    mMoreRingListAdapter.notifyDataSetChanged();
                    mp.start();
                }
            });
        }
        mMoreRingListAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRingStoneSetClick(final int position) {
        // The three setters differ only in the RingtoneManager type given to RingHelper.setRing.
        // Each resolves the row's resource path to a local path through RingFileUtils.getFile.
        if (mRingListBean == null || mRingListBean.getData() == null || position >= mRingListBean.getData().size())
            return;
        String title = mRingListBean.getData().get(position).getName();
        String uri = RingFileUtils.getFile(mRingListBean.getData().get(position).getResource_path() + "", RingFileUtils.TYPE_RING);
        RingHelper.setRing(getActivity(), RingtoneManager.TYPE_RINGTONE, uri, title);
    }

    @Override
    public void onRingAlarmSetClick(final int position) {
        if (mRingListBean == null || mRingListBean.getData() == null || position >= mRingListBean.getData().size())
            return;
        String title = mRingListBean.getData().get(position).getName();
        // Same lookup as the ringtone setter, applied with TYPE_ALARM.
        String uri = RingFileUtils.getFile(mRingListBean.getData().get(position).getResource_path() + "", RingFileUtils.TYPE_RING);

        RingHelper.setRing(getActivity(), RingtoneManager.TYPE_ALARM, uri, title);
    }

    @Override
    public void onRingNotificationSetClick(int position) {
        if (mRingListBean == null || mRingListBean.getData() == null || position >= mRingListBean.getData().size())
            return;
        String title = mRingListBean.getData().get(position).getName();
        // Same lookup again, applied with TYPE_NOTIFICATION.
        String uri = RingFileUtils.getFile(mRingListBean.getData().get(position).getResource_path() + "", RingFileUtils.TYPE_RING);

        RingHelper.setRing(getActivity(), RingtoneManager.TYPE_NOTIFICATION, uri, title);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // When the fragment becomes hidden, for example paged away in a pager, the player is
        // stopped and released. Becoming visible changes nothing here.
        if (!isVisibleToUser) {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Public hook that releases the player the same way onStop does. It leaves the rows'
     * isPlayState values as they are.
     */
    public void stopPlay() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    };
}
