/*
 * Remaps the return transition from the image viewer onto the image the viewer was last showing.
 * setTransitionFinderByItem keeps a weak reference to the tapped image and its layout and clears
 * any old position. handleReenter stores the position the viewer reports. The callback installed
 * by setExitCallBackCompat looks that position up with findCell when shared elements are mapped.
 * It then clears the position, so only one return uses it.
 */
package com.evvenix.support.transition;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.SharedElementCallback;
import android.support.v7.widget.GridLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 列表中的图片与看大图之间的共享元素过渡：打开时记下点的图片所在的图片组（setTransitionFinderByItem），看大图返回时
 * （handleReenter，带回停留的位置 "key_current_pos"）把返回的过渡对到那个位置的图片上（setExitCallBackCompat 装在列表
 * 所在的界面上）。
 */
public class ImageTransitionUtil {

    private static WeakReference<ImageView> sClicked;
    private static boolean sFourImages;
    private static int sReenterPos = -1;

    /**
     * isFour: the images are laid out two by two in a three-column grid (cell 2 left empty).
     */
    public static void setTransitionFinderByItem(ImageView clicked, boolean isFour) {
        sClicked = new WeakReference<ImageView>(clicked);
        sFourImages = isFour;
        sReenterPos = -1;
    }

    /** The image viewer came back: the position it was on. */
    public static void handleReenter(int resultCode, Intent data) {
        sReenterPos = data == null ? -1 : data.getIntExtra("key_current_pos", -1);
    }

    public static void setExitCallBackCompat(Activity activity) {
        // Below Lollipop no callback is installed and nothing is remapped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        ActivityCompat.setExitSharedElementCallback(activity, new SharedElementCallback() {
            @Override
            public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
                View cell = findCell(sReenterPos);
                // When no cell is found the existing mapping is left as it is; otherwise only the
                // first shared name is replaced.
                if (cell != null && !names.isEmpty()) {
                    sharedElements.put(names.get(0), cell);
                }
                sReenterPos = -1;
            }
        });
    }

    /** The image view of position pos in the clicked image's grid (a lone image: itself); null when unknown. */
    static View findCell(int pos) {
        ImageView clicked = sClicked == null ? null : sClicked.get();
        if (clicked == null || pos < 0) {
            return null;
        }
        if (!(clicked.getParent() instanceof GridLayout)) {
            // A lone image is not in a grid, so it is the target for any position.
            return clicked;
        }
        ViewGroup group = (ViewGroup) clicked.getParent();
        // With four images, cell 2 is an empty child, so positions 2 and 3 shift to children 3 and
        // 4; pos 3 gives index 4.
        int index = sFourImages && pos >= 2 ? pos + 1 : pos;
        return index < group.getChildCount() ? group.getChildAt(index) : null;
    }
}
