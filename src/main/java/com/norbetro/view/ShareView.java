/*
 * Inflates a share panel made of a grid of platform icons and a cancel text. setShareType fills
 * the grid with one column per platform. A tap logs the matching analytics event and resolves a
 * ShareSDK Platform for the listener, while the cancel text calls onCancel.
 */
package com.norbetro.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbetro.R;
import com.norbetro.analytics.Analytics;
import com.norbetro.analytics.AnalyticsEvent;

import java.util.List;

/**
 * 一个GridView类型的自定义View，方便构造分享App时的选择界面。 用法：
 * <com.norbetro.view.ShareView
 * android:id="@+id/share_dialog"
 * android:layout_width="match_parent"
 * android:layout_height="wrap_content"
 * android:orientation="vertical" />
 */
public class ShareView extends LinearLayout{

	/**
	 * Shared with the adapter, so the click handler and the grid read the same list.
	 */
	private List<SharePlatform> shareTypes;
	private TextView cancelView;
	private GridView gridView;
	/** 上下文环境对象  */
	private Context context;
	private ShareAdapter adapter;

	/**
	 * While null, taps on items and on cancel do nothing.
	 */
	private ShareEventListener eventListener = null;

	public ShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public ShareView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 获取分享平台;
	 * @param platformName 分享平台名称；
	 * @return 分享平台实例。
	 */
	private Platform getPlatform(String platformName){
		// Any exception from the SDK becomes null, and the click handler then skips the listener.
		try {
			return ShareSDK.getPlatform(platformName);
		}catch (Exception e){
			return null;
		}
	}

	/**
	 * 匹配ShareView中的View元件。
	 */
	private void bindViews(){
		// Needs view_share to be inflated first, which is why init calls this after inflate.
		gridView = (GridView) findViewById(R.id.gv_share);

		cancelView = (TextView) findViewById(R.id.share_dialog_cancel_view);
	}

	private void init(Context context){
		this.context = context;
		// Inflating with this as root attaches the layout's views directly to this LinearLayout.
		LayoutInflater.from(this.context).inflate(R.layout.view_share, this);
		bindViews();
		bindListeners();
	}

	private void bindListeners(){
		cancelView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (eventListener != null) {
					eventListener.onCancel();
				}
			}
		});
	}

	public GridView getGridView() {
		return gridView;
	}

	/**
	 * 设置事件监听；
	 * @param listener 事件监听器实例。
	 */
	public void setOnEventListener(ShareEventListener listener) {
		this.eventListener = listener;
	}

	/**
	 * 设置支持的分享平台。
	 * @param types 分享平台枚举类型集合。
	 */
	public void setShareType(List<SharePlatform> types){
		if (types == null){
			// A null list leaves the previous list, adapter and click handler in place.
			return;
		}
		shareTypes = types;
		adapter = new ShareAdapter(context, shareTypes);
		// One column per platform keeps all icons on a single row.
		gridView.setNumColumns(shareTypes.size());
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				AnalyticsEvent analyticsEvent = null;
				// Guards against a stale position after the list has changed.
				if (shareTypes == null || shareTypes.isEmpty() || position >= shareTypes.size()) {
					return;
				}

				SharePlatform type = shareTypes.get(position);
				Platform platform = null;
				if (type != null) {
					switch (type) {
						case WECHAT:
							analyticsEvent = AnalyticsEvent.ANALYZE_EVENT_SHARE_WECHAT_CLICK;
							platform = getPlatform(Wechat.NAME);
							break;
						case WECHATMOMENTS:
							analyticsEvent = AnalyticsEvent.ANALYZE_EVENT_SHARE_WECHATMOMENTS_CLICK;
							platform = getPlatform(WechatMoments.NAME);
							break;
						case QQ:
							analyticsEvent = AnalyticsEvent.ANALYZE_EVENT_SHARE_QQ_CLICK;
							platform = getPlatform(QQ.NAME);
							break;
						case QQZONE:
							analyticsEvent = AnalyticsEvent.ANALYZE_EVENT_SHARE_QZONE_CLICK;
							platform = getPlatform(QZone.NAME);
							break;
						case SHORTMESSAGE:
							analyticsEvent = AnalyticsEvent.ANALYZE_EVENT_SHARE_SHORTMESSAGE_CLICK;
							platform = getPlatform(ShortMessage.NAME);
							break;
					}

					// Each tap is logged even when the platform could not be resolved.
					if (context != null && analyticsEvent != null) {
						Analytics.trackEvent(context, analyticsEvent);
					}

					// The listener is called only when the platform was resolved.
					if (eventListener != null && platform != null) {
						eventListener.onShare(platform);
					}
				}
			}
		});
	}

	public interface ShareEventListener{
		void onShare(Platform platform);

		void onCancel();
	}

	/**
	 * iconName is the base name of a drawable; the adapter appends _selector to it before looking
	 * it up.
	 */
	public enum SharePlatform {
		WECHAT("share_icon_wechat", "微信"),
		WECHATMOMENTS("share_icon_wechatmoments", "朋友圈"),
		QQ("share_icon_qq", "QQ"),
		QQZONE("share_icon_qzone", "QQ空间"),
		SHORTMESSAGE("share_icon_message", "短信");

		/** 平台（图标）名称  */
		private String iconName;

		private String displayName;

		public String getIconName() {
			return iconName;
		}

		SharePlatform(String iconName, String displayName) {
			this.iconName = iconName;
			this.displayName = displayName;
		}

		public String getDisplayName() {
			return displayName;
		}
	}


	public class ShareAdapter extends BaseAdapter {

		/** 上下文环境对象  */
		private Context context;

		private List<SharePlatform> shareTypes;

		public ShareAdapter(Context context, List<SharePlatform> shareTypes) {
			this.context = context;
			this.shareTypes = shareTypes;
		}

		public SharePlatform getShareType(int position) {
			if (shareTypes == null || position < 0 || position >= shareTypes.size()) {
				return null;
			}
			return shareTypes.get(position);
		}

		@Override
		public int getCount() {
			return shareTypes == null ? 0 : shareTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return getShareType(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Assumes the position is valid, unlike getShareType.
			SharePlatform type = shareTypes.get(position);
			ViewHolder holder;
			// Recycled rows reuse the holder kept in the tag, so the findViewById lookups run only
			// once per row view.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.item_share, null);
				holder = new ViewHolder();

				holder.logoView = (ImageView) convertView
						.findViewById(R.id.iv_share_logo);
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_share_title);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			if (!TextUtils.isEmpty(type.getIconName())) {
				// Uses the resources of the outer view. getIdentifier returns 0 when no drawable
				// has that name.
				int resId = getResources().getIdentifier(type.getIconName() + "_selector", "drawable",
						context.getPackageName());
				holder.logoView.setImageResource(resId);
			}
			holder.titleView.setText(type.getDisplayName());
			return convertView;
		}

		private class ViewHolder {
			ImageView logoView;
			TextView titleView;
		}

	}
}
