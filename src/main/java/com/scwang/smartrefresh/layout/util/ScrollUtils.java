/*
 * Answers touch and scroll questions for views: whether a view can scroll up or down, whether a
 * point hits a child, and whether a touch lands where no child takes it. The canChild methods and
 * isTouchOutsideChildren recurse down the view tree. At each level they use hitTestChild to find
 * the child under the finger, shift a copy of the event into that child's coordinates and ask
 * again.
 */
package com.scwang.smartrefresh.layout.util;

import android.graphics.PointF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 滚动 工具类
 */
public class ScrollUtils {

    public static void offsetToChild(ViewGroup group, View child, float[] point) {
        // Converts a parent-space point to child space in place; e.g. x 100, parent scrollX 0 and
        // child left 40 give x 60.
        point[0] += group.getScrollX() - child.getLeft();
        point[1] += group.getScrollY() - child.getTop();
    }

    //<editor-fold desc="判断View是否能上拉和下拉">

    public static boolean canScrollUp(View view) {
        boolean result;
        // Before API 14 canScrollVertically is not used, so lists are judged by the first visible
        // position and the first child's top against the padding, and other views by scrollY.
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                result = absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0
                                || absListView.getChildAt(0).getTop() < absListView.getPaddingTop());

            } else {
                result = view.getScrollY() > 0;
            }
        } else {
            // A negative direction asks whether content can move toward its top.
            result = view.canScrollVertically(-1);
        }
        return result;
    }

    public static boolean canScrollDown(View view) {
        boolean result;
        if (Build.VERSION.SDK_INT < 14) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                result = absListView.getChildCount() > 0
                        && (absListView.getLastVisiblePosition() < absListView.getChildCount() - 1
                        || absListView.getChildAt(absListView.getChildCount() - 1).getBottom() > absListView.getPaddingBottom());
            } else {
                result = view.getScrollY() < 0;
            }
        } else {
            result = view.canScrollVertically(1);
        }
        return result;
    }

    public static boolean isPointInView(View view, float localX, float localY, float touchSlop) {
        float width = view.getWidth();
        float height = view.getHeight();
        // Bounds are widened by touchSlop on every side, inclusive at left and top and exclusive
        // at right and bottom; e.g. width 100 and slop 8 accept x from -8 up to but not including
        // 108.
        return localX >= -(touchSlop)  //入侵左边
                && localY >= -(touchSlop) //入侵上边
                && localX < ( width + touchSlop) //入侵右边
                && localY < ( height + touchSlop); // 入侵下边
    }

    public static boolean hitTestChild(ViewGroup parent, View child, float x, float y, PointF fingerOffset) {
        boolean touchPoint = false;
        // Only visible children can match. The test uses zero slop, and on a hit fingerOffset gets
        // the shift into child space, scrollX minus left and scrollY minus top.
        if (child.getVisibility() == View.VISIBLE) {
            float[] point = new float[]{x, y};
            offsetToChild(parent, child, point);
            touchPoint = isPointInView(child, point[0], point[1], 0);
            if (touchPoint && fingerOffset != null) {
                fingerOffset.set(point[0] - x, point[1] - y);
            }
        }
        return touchPoint;

    }

    //</editor-fold>

    //<editor-fold desc="判断是否能触摸到上下拉">

    /**
     * 判断现有的VIEW是否能够继续接收事件，不能继续接收的手指触摸点，可能就是父布局的触摸范围
     */
    public static boolean isTouchOutsideChildren(View contentView,MotionEvent motionEvent) {
        // A visible content view that can still scroll up keeps the touch, so false is returned
        // before any child is checked.
        if (canScrollUp(contentView) && contentView.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (contentView instanceof ViewGroup && motionEvent != null) {
            ViewGroup group = (ViewGroup) contentView;
            PointF fingerOffset = new PointF();
            int childCount = group.getChildCount();
            // Children are scanned last to first, and only the first hit is followed; a
            // non-ViewGroup, a null event or a touch on no child counts as outside.
            for (int i = childCount; i > 0 ; i--) {
                View view = group.getChildAt(i - 1);
                boolean isOccludedHit = hitTestChild(group, view, motionEvent.getX(), motionEvent.getY(), fingerOffset);
                if (isOccludedHit) {
                    // A shifted copy is used so the caller's event keeps its coordinates.
                    MotionEvent obtain = MotionEvent.obtain(motionEvent);
                    obtain.offsetLocation(fingerOffset.x, fingerOffset.y);
                    return isTouchOutsideChildren(view,obtain);
                }
            }

        }
        return true;

    }

    public static boolean canChildScrollUp(View view, MotionEvent ev) {
        if (canScrollUp(view) && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup && ev != null) {
            ViewGroup group = (ViewGroup) view;
            int touchPointOffsetX = group.getChildCount();
            PointF fingerOffset = new PointF();
            // Unlike isTouchOutsideChildren, children are scanned first to last; the first hit
            // child decides, so if it cannot scroll the result is false.
            for (int i = 0; i < touchPointOffsetX; i++) {
                View child = group.getChildAt(i);
                if (hitTestChild(group,child,ev.getX(),ev.getY(),fingerOffset)) {
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    obtain.offsetLocation(fingerOffset.x, fingerOffset.y);
                    return canChildScrollUp(child,obtain);
                }

            }
        }
        return false;
    }

    public static boolean canChildScrollDown(View view, MotionEvent ev) {
        if (canScrollDown(view) && view.getVisibility() == View.VISIBLE) {
            return true;
        }
        if (view instanceof ViewGroup && ev != null) {
            ViewGroup group = (ViewGroup) view;
            int touchPointOffsetX = group.getChildCount();
            PointF fingerOffset = new PointF();
            for (int i = 0; i < touchPointOffsetX; i++) {
                View child = group.getChildAt(i);
                if (hitTestChild(group,child,ev.getX(),ev.getY(),fingerOffset)) {
                    MotionEvent obtain = MotionEvent.obtain(ev);
                    obtain.offsetLocation(fingerOffset.x, fingerOffset.y);
                    return canChildScrollDown(child,obtain);
                }

            }
        }
        return false;
    }
    //</editor-fold>


}
