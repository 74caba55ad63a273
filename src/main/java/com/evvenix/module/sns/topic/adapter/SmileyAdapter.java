/*
 * Fills one grid page of a face picker and edits a shared EditText. The constructor loads the
 * package's faces through the AppEngine emotion helper and keeps only this page's slice. Each cell
 * shows a face bitmap, and one extra cell after the slice shows a delete icon. Tapping a face
 * inserts a span from FaceConversionUtil at the cursor, within an 8-expression cap and the
 * MAX_FEED_CONTENT_COUNT length. Tapping the delete cell sends a backspace key to the EditText.
 * SmileyPagerAdapter.instantiateItem creates one instance per page, and every page gets the same
 * EditText.
 */
package com.evvenix.module.sns.topic.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.bean.FaceBean;
import com.evvenix.bean.FacePackageListBean;
import com.evvenix.bean.FacesPackageBean;
import com.evvenix.module.sns.R;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.util.List;

public class SmileyAdapter extends BaseAdapter {

    private Context context;
    private EditText editText;
    private LayoutInflater mInflater;

    /**
     * Zero-based page index; it is multiplied by SmileyPagerAdapter.PAGECOUNT to find this page's
     * first face.
     */
    private int emotionPosition;
    private int count;
    private FacesPackageBean facesPackageBean;
    private List<FaceBean> faceBeanList;

    public SmileyAdapter(Context context, FacePackageListBean.FacePackageItemBean facePackageItemBean, int emotionPosition, EditText edt) {
        this.editText = edt;
        this.context = context;
        this.emotionPosition = emotionPosition;
        mInflater = LayoutInflater.from(context);

        facesPackageBean = AppEngine.getInstance().getEmotionHelper().getEmotionsPicsByPkgName(facePackageItemBean.getPkg_md5(), facePackageItemBean.isDefault());

        // count holds the package size only while the slice is clipped. It is reassigned after the
        // slice, and bindView then uses it as the delete cell's position.
        count = facesPackageBean.getFaces().size();
        // For 45 faces on page 2: fromIndex = 40, toIndex = 60 is clipped to 45, and the page
        // holds 5 faces. SmileyPagerAdapter's rounded-up page count keeps fromIndex within the
        // list.
        int fromIndex = emotionPosition * SmileyPagerAdapter.PAGECOUNT;
        int toIndex = fromIndex + SmileyPagerAdapter.PAGECOUNT;
        if (toIndex > count)
            toIndex = count;
        faceBeanList = facesPackageBean.getFaces().subList(fromIndex, toIndex);
        count = faceBeanList.size();

    }

    private void bindView(final int position, final View cell) {
        ImageView imgView = (ImageView) cell.findViewById(R.id.smiley_item);
        // The position equal to the slice size is the extra cell that getCount adds. It gets the
        // delete drawable instead of a face.
        if (position == count) {
            imgView.setImageResource(R.drawable.emoji_delete);
        } else {
            imgView.setImageBitmap(faceBeanList.get(position).getBitmap());
        }

        cell.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (position == count) {
                    doDeleteAction();
                } else {
                    // Expressions are counted across the whole current text, not just this page.
                    // At 8 or more, a toast replaces the insert.
                    int curCount = FaceConversionUtil.getExpressionCount(editText.getText().toString());
                    try {
                        if (curCount < 8) {
                            int start = editText.getSelectionStart();
                            SpannableString spannableString = FaceConversionUtil.getInstace().addFace(context, faceBeanList.get(position).getBitmap(), faceBeanList.get(position).getSend_code());

                            // The length check uses the text length plus the span length. An
                            // insert that would pass MAX_FEED_CONTENT_COUNT is dropped silently.
                            if (spannableString.length() + editText.getText().length() <= GlobalDefine.MAX_FEED_CONTENT_COUNT) {
                                editText.getText().insert(start, spannableString);
                                // The cursor moves forward by the send code's length, counted from
                                // the insert point, rather than by spannableString.length().
                                editText.setSelection(start + faceBeanList.get(position).getSend_code().length());
                            }
                        } else {
                            ToastUtil.showToast(context, "最多能输入8个表情");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    private void doDeleteAction() {
        // A DEL key-down event is passed straight to onKeyDown, so the EditText removes text at
        // the cursor as a backspace would.
        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
        editText.onKeyDown(KeyEvent.KEYCODE_DEL, event);
    }

    @Override
    public int getCount() {
        // One more than the faces on this page, for the trailing delete cell.
        return faceBeanList.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return faceBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Views are inflated without a parent. Recycled views are rebound on every call, and
            // bindView replaces their image and click listener.
            view = mInflater.inflate(R.layout.smileypicker_item, null);
        }
        bindView(position, view);
        return view;
    }
}
