/*
 * Extends ListView with a pull header and footer: touch moves change the header container's height
 * or the footer's bottom padding, and the release decides whether to call the listener's onRefresh
 * or onLoadMore. mPullRefreshing and mPullLoading stay set until stopRefresh or stopLoadMore, so a
 * repeat pull can't fire twice meanwhile. The header's full height is read from its content after
 * each layout and is the threshold for refreshing.
 */
package cn.beldevan.juyouqu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.beldevan.juyouqu.R;

/**
 * 下拉刷新、上拉加载更多的ListView: a pull down at the top reveals the header and a release past its
 * height refreshes; a pull up at the end, while pull-load is enabled, loads more.
 */
public class XListView extends ListView {
	/** 拉动的距离与手指移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;
	/** 上拉超过这个距离松开就加载更多 */
	private static final int PULL_LOAD_MORE_DELTA = 50;

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture in progress; the first event of a touch then sets it.
	 */
	private float mLastY = -1;

	private View mHeaderView;
	/** Holds the header's content; its height is how far the header is pulled. */
	private View mHeaderContainer;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private View mHeaderProgress;
	private int mHeaderViewHeight;
	private boolean mPullRefreshing;

	private View mFooterView;
	private TextView mFooterHint;
	private View mFooterProgress;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mHeaderContainer = mHeaderView.findViewById(R.id.header);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderProgress = mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		addHeaderView(mHeaderView, null, false);
		mHeaderContent.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mHeaderViewHeight = mHeaderContent.getHeight();
			}
		});

		mFooterView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		addFooterView(mFooterView, null, false);
		// Starts with pull-load off, so the footer hint is hidden until setPullLoadEnable(true).
		setPullLoadEnable(false);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListViewListener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mPullLoading = false;
		}
		setFooterState(false);
	}

	/**
	 * The header collapses only when a refresh was running, but the hint and progress reset either
	 * way.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
		mHeaderProgress.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time) + time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Sets a start point when no down event was seen since the last release, so the first move
		// has a delta of zero.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// Once the header shows, upward moves shrink it; while it is hidden, only a downward
			// move opens it.
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Movement is divided by OFFSET_RADIO: a 90 px finger drag opens the header by 50
				// px.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RADIO));
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderHeight() > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
							: R.string.xlistview_header_hint_normal);
				}
				// Keeps the list pinned to its top while pulling, and returning early keeps
				// ListView from scrolling too.
				setSelection(0);
				return true;
			} else if (atEnd() && (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				// deltaY is negative when dragging up, so subtracting it grows the bottom padding.
				setFooterPull((int) (mFooterView.getPaddingBottom() - deltaY / OFFSET_RADIO));
			}
			break;
		// Every other action, including up and cancel, ends the gesture.
		default:
			mLastY = -1;
			if (getFirstVisiblePosition() == 0 && getHeaderHeight() > 0) {
				if (!mPullRefreshing && getHeaderHeight() > mHeaderViewHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(R.string.xlistview_header_hint_loading);
					mHeaderProgress.setVisibility(View.VISIBLE);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				// A started refresh holds the header at full height; a short pull snaps back to 0.
				setHeaderHeight(mPullRefreshing ? mHeaderViewHeight : 0);
			}
			if (atEnd()) {
				// Example: a pull that left 60 px of padding passes the 50 px mark and loads more;
				// 40 px just snaps back.
				if (mEnablePullLoad && !mPullLoading && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					mPullLoading = true;
					setFooterState(true);
					if (mListViewListener != null) {
						mListViewListener.onLoadMore();
					}
				}
				setFooterPull(0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private boolean atEnd() {
		// getCount includes the header and footer, so this holds when the footer is the last
		// visible item.
		return getLastVisiblePosition() == getCount() - 1;
	}

	private int getHeaderHeight() {
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		// Clamped at 0 so an upward drag can't give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void setFooterPull(int pull) {
		mFooterView.setPadding(0, 0, 0, Math.max(pull, 0));
		if (mEnablePullLoad && !mPullLoading) {
			mFooterHint.setText(pull > PULL_LOAD_MORE_DELTA ? R.string.xlistview_footer_hint_ready
					: R.string.xlistview_footer_hint_normal);
		}
	}

	private void setFooterState(boolean loading) {
		mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		mFooterHint.setVisibility(mEnablePullLoad && !loading ? View.VISIBLE : View.GONE);
		mFooterProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
	}
}
