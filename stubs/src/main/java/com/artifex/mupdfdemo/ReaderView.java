// Stand-in for MuPDF's page reader view (the native renderer is not served here): it shows the
// adapter's view of the displayed page, one page at a time.
package com.artifex.mupdfdemo;

import android.content.Context;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

public class ReaderView extends AdapterView<Adapter> {

    private Adapter mAdapter;
    private int mCurrent;

    public ReaderView(Context context) {
        super(context);
    }

    @Override
    public Adapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        mAdapter = adapter;
        resetupChildren();
    }

    @Override
    public View getSelectedView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public void setSelection(int position) {
        setDisplayedViewIndex(position);
    }

    public int getDisplayedViewIndex() {
        return mCurrent;
    }

    public void setDisplayedViewIndex(int index) {
        if (mAdapter != null && index >= 0 && index < mAdapter.getCount()) {
            mCurrent = index;
            onMoveToChild(index);
            resetupChildren();
        }
    }

    protected void onMoveToChild(int i) {
    }

    /**
     * This stub builds only the current page's view and offers no scrolling, flinging or zoom,
     * unlike MuPDF's ReaderView, which also keeps neighbouring pages laid out and handles
     * gestures.
     */
    public void resetupChildren() {
        removeAllViewsInLayout();
        if (mAdapter != null && mAdapter.getCount() > 0) {
            View child = mAdapter.getView(mCurrent, null, this);
            addViewInLayout(child, 0, generateDefaultLayoutParams(), true);
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (getChildCount() > 0) {
            measureChild(getChildAt(0), widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() > 0) {
            View child = getChildAt(0);
            child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        }
    }
}
