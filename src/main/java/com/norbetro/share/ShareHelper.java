/*
 * Prepares and launches social shares through the OnekeyShare library. Image shares go from a
 * caller's bitmap through optional QR-code stacking in appendQrCode, then a PNG write into a
 * per-type share directory that is pruned of week-old files, and end as a file path that the
 * caller passes to shareImage or shareToPlatform. The build*Text methods assemble share texts that
 * each end with the download link in appDownloadUrl, and shareSms sends a given text as a short
 * message. Link shares go through shareWebPage or shareLink, and showShareDialog lets the user
 * pick a platform before calling shareWebPage. Every member is static, and the only class-level
 * state is the link.
 */
package com.norbetro.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.system.text.ShortMessage;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.norbetro.R;
import com.norbetro.model.BannerItem;
import com.norbetro.model.ContentInfo;
import com.norbetro.model.DailyFortune;
import com.norbetro.model.FortuneProfile;
import com.norbetro.data.ConfigPrefs;
import com.norbetro.task.TaskRegistry;
import com.norbetro.util.BitmapUtil;
import com.norbetro.util.CalendarUtil;
import com.norbetro.util.StorageUtil;
import com.norbetro.view.ShareView;
import com.norbetro.view.ShareDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class ShareHelper {
	/**
	 * Shared tail of every build*Text message; it is static and not final, so any assignment
	 * changes all later texts.
	 */
	private static String appDownloadUrl = "http://download.example/frame/sundry/calendarAPPDownload";// 万年历APP下载地址

	/**
	 * Returns a new ARGB_8888 bitmap with the source on top and the bundled QR image below it,
	 * scaled to the source width with its aspect ratio kept. Returns null for null input or on any
	 * exception. The source is neither changed nor recycled, while the decoded and scaled QR
	 * bitmaps are passed to BitmapUtil.recycleBitmap in the finally block, so only the composed
	 * result is meant to outlive the call.
	 */
	private static Bitmap appendQrCode(Context context, Bitmap srcbitmap) {
		if (context == null || srcbitmap == null) {
			return null;
		}

		Bitmap qrbitmap = null;
		Bitmap defbitmap = null;
		try {
			final int width = srcbitmap.getWidth();
			final int height = srcbitmap.getHeight();

			defbitmap = BitmapFactory.decodeResource(
					context.getResources(), R.drawable.calendar_img_qrcode);

			int wq = defbitmap.getWidth();
			int hq = defbitmap.getHeight();
			// Example: a 720-wide source and a 360x400 QR image give sx = 2.0 and hq = 400*720/360
			// = 800, so the result is 720 by height+800.
			if (width != wq) {
				float sx = (float) width / wq;
				Matrix m = new Matrix();
				m.postScale(sx, sx);// 宽高等比例缩放
				// hq is recomputed in integer arithmetic so the canvas height matches the scaled
				// QR bitmap; multiplying before dividing keeps precision.
				hq = defbitmap.getHeight() * width / defbitmap.getWidth();
				qrbitmap = Bitmap.createBitmap(defbitmap, 0, 0, defbitmap.getWidth(), defbitmap.getHeight(), m, true);				
			} else {
				// When widths already match, the decoded bitmap is drawn unscaled and qrbitmap
				// refers to the same object as defbitmap.
				qrbitmap = defbitmap;
			}

			int w = width;
			int h = height + hq;

			Bitmap newbitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newbitmap);			

			canvas.drawBitmap(srcbitmap, 0, 0, null);

			// Drawing at y = height places the QR strip directly under the source with no gap or
			// overlap.
			canvas.drawBitmap(qrbitmap, 0, height, null);

			return newbitmap;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			BitmapUtil.recycleBitmap(qrbitmap);
			BitmapUtil.recycleBitmap(defbitmap);
		}	

		return null;
	}	

	/**
	 * Prunes old files from dir, then writes the bitmap as PNG into a fresh file from
	 * createShareFile. A failed write is only logged, so the returned File may be empty or
	 * partial; null comes back only for a null bitmap or an empty dir. The quality value 100 has
	 * no effect because PNG is lossless.
	 */
	private static File saveBitmap(Context context ,Bitmap bitmap, String dir) {
		if (bitmap == null || TextUtils.isEmpty(dir)) {
			return null;
		}

		// Pruning runs before the new file is created, so the file written by this call is never
		// removed by it.
		deleteOldFiles(dir);

		File file = createShareFile(context, dir);

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * Creates an empty file with a random UUID name in dir, so separate shares do not overwrite
	 * each other. If creation throws, it falls back to a fixed shareFile.png in the app's private
	 * files directory, which every later fallback reuses. The File is returned even if the
	 * fallback fails too.
	 */
	private static File createShareFile(Context context ,String dir) {
		String name = "shareFile" + UUID.randomUUID().toString() + ".png";
		File file = new File(dir, name);
		// A random name makes a clash unlikely, but an existing file is returned as is.
		if (!file.exists()) {
			try {
				file.createNewFile();
			} catch (IOException e) {
				// 默认保存到Private空间内
				File filePath = context.getFilesDir();
				file = new File(filePath, "shareFile.png");
				try {
					file.createNewFile();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

		return file;
	}

	/**
	 * Same as saveShareImageAndRecycle with recycling on, so the caller must not use bitmap after
	 * this returns.
	 */
	public static String saveShareImage(Context context, Bitmap bitmap, boolean isAppendQrCode) {
		return saveShareImageAndRecycle(context, bitmap, isAppendQrCode, true);
	}

	/**
	 * Returns the absolute path of the saved PNG, or null when saving fails or appendQrCode yields
	 * null. It returns at once only when both context and bitmap are null; a null context with a
	 * QR request ends in appendQrCode returning null.
	 */
	public static String saveShareImageAndRecycle(Context context, Bitmap bitmap, boolean isAppendQrCode, boolean isNeedRecycle) {
		if (context == null && bitmap == null) {
			return null;
		}

		try {
			Bitmap localbitmap;
			// 是否添加二维码
			if (isAppendQrCode) {
				localbitmap = appendQrCode(context, bitmap);
			} else {
				localbitmap = bitmap;
			}

			// Files go to the mediaFiles share directory, which saveBitmap also prunes.
			File file = saveBitmap(context, localbitmap, getShareDir(context, "mediaFiles"));

			// 释放位图资源
			if (isNeedRecycle) {
				// Without a QR code, localbitmap is the same object as bitmap, so both calls
				// receive one bitmap. With a QR code, the source and the composed copy are both
				// released. Recycling must stay after saveBitmap because the PNG is written from
				// localbitmap.
				BitmapUtil.recycleBitmap(bitmap);
				BitmapUtil.recycleBitmap(localbitmap);
			}

			if( file != null ) {
				return file.getAbsolutePath();
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Returns an empty string when the profile, its name or the fortune is missing. Otherwise the
	 * name heading is followed by whichever of lucky number, colour and day are non-empty, then
	 * the download prompt and appDownloadUrl.
	 */
	public static String buildLuckyText(FortuneProfile fortuneProfile, DailyFortune fortune) {
		String text = "";
		if (fortuneProfile == null || TextUtils.isEmpty(fortuneProfile.getName())
				|| fortune == null) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(fortuneProfile.getName()).append("的本周运势为：");
		if (!TextUtils.isEmpty(fortune.getLuckyNum())) {
			buffer.append("吉祥数字：").append(fortune.getLuckyNum());
		}
		if (!TextUtils.isEmpty(fortune.getLuckyColor())) {
			buffer.append("，").append("吉祥颜色：").append(fortune.getLuckyColor());
		}
		if (!TextUtils.isEmpty(fortune.getLuckyDay())) {
			buffer.append("，").append("吉祥日：").append(fortune.getLuckyDay());
		}
		buffer.append("。").append("赶紧下载万年历查看我的本周运势如何：").append(appDownloadUrl);
		text = buffer.toString();

		return text;
	}

	/**
	 * Only a null contentInfo yields an empty string. Each field is appended unchecked, and
	 * StringBuffer writes a null getter result as the text null.
	 */
	public static String buildDayFortuneText(ContentInfo contentInfo) {
		String text = "";
		if (contentInfo == null) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(contentInfo.getName()).append("，").append(contentInfo.getShortName())
				.append(",").append(contentInfo.getCode()).append(",")
				.append("宜：").append(contentInfo.getUrl()).append(",").append("忌：")
				.append(contentInfo.getIcon()).append("。");

		// The labels decide the meaning, not the getter names: each ContentInfo getter supplies
		// the value for the label placed just before it. In the almanac part, region is appended
		// raw while the other fields pass through CalendarUtil.formatText first.
		buffer.append("财神位：").append(contentInfo.getSummary()).append("，")
				.append("福神位：").append(contentInfo.getAuthor()).append("，")
				.append("喜神位：").append(contentInfo.getDate()).append("，")
				.append("生门位：").append(contentInfo.getSource()).append("，");

		// 黄历吉凶
		buffer.append("黄道吉日：").append(CalendarUtil.formatText(contentInfo.getStatus())).append("，")
		.append("冲煞：").append(CalendarUtil.formatText(contentInfo.getCategory())).append("，")
		.append("五行：").append(contentInfo.getRegion()).append("，")
		.append("胎神：").append(CalendarUtil.formatText(contentInfo.getImage())).append("，")
		.append("彭祖百忌：").append(CalendarUtil.formatText(contentInfo.getLink())).append("，")
		.append("星宿：").append(CalendarUtil.formatText(contentInfo.getRemark())).append("。");

		buffer.append("想要查看更多黄历信息，赶紧下载万年历：").append(appDownloadUrl);
		text = buffer.toString();

		return text;
	}

	/**
	 * Returns an empty string unless both keyword and explain are non-empty.
	 */
	public static String buildDreamText(String keyword, String explain) {
		String text = "";
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(explain)) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		explain = CalendarUtil.formatText(explain);
		// Length is measured after CalendarUtil.formatText. A 45-character result keeps its first
		// 30 characters plus three dots, 33 in all, while 30 or fewer characters pass whole.
		if (explain.length() > 30) {
			explain = explain.substring(0, 30) + "...";
		}
		buffer.append("周公解梦，梦见").append(keyword).append(":").append(explain)
				.append("想要让周公给自己解梦，赶紧下载万年历吧").append(appDownloadUrl);
		text = buffer.toString();

		return text;
	}

	/**
	 * Needs title and workBatch; holiday and replenishDay are each added with their own label only
	 * when non-empty.
	 */
	public static String buildWorkShiftText(String title, String workBatch,
			String holiday, String replenishDay) {
		String text = "";

		if (TextUtils.isEmpty(title) || TextUtils.isEmpty(workBatch)) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(title).append(",").append(workBatch);
		if (!TextUtils.isEmpty(holiday)) {
			buffer.append("，休假：").append(holiday);
		}
		if (!TextUtils.isEmpty(replenishDay)) {
			buffer.append("，补班：").append(replenishDay);
		}
		buffer.append("。").append("预知补班信息，赶紧下载万年历").append(appDownloadUrl);

		text = buffer.toString();

		return text;
	}

	/**
	 * Requires city and temperature. Weather is appended unchecked, and wind appears only when
	 * both direction and force are non-empty.
	 */
	public static String buildWeatherText(String city, String weather,
			String temperature, String windDirection, String windNumber) {
		String text = "";

		if (TextUtils.isEmpty(city) || TextUtils.isEmpty(temperature)) {
			return text;
		}

		StringBuffer buffer = new StringBuffer();
		// The printed date is today's device date in the default locale and time zone, not a date
		// supplied by the caller; for example, March 5 prints as 3月5日.
		SimpleDateFormat sdf = new SimpleDateFormat("M月d日");
		buffer.append("万年历提醒您：").append(city)
				.append(sdf.format(Calendar.getInstance().getTime()))
				.append("(今天)").append(weather);
		if (!TextUtils.isEmpty(temperature)) {
			buffer.append("，").append("温度").append(temperature);
		}
		if (!TextUtils.isEmpty(windDirection)
				&& !TextUtils.isEmpty(windNumber)) {
			buffer.append("，").append(windDirection).append(windNumber);
		}
		buffer.append("。").append("下载万年历查看15日天气：").append(appDownloadUrl);

		text = buffer.toString();

		return text;
	}

	/**
	 * The date printed is the date of the given calendar.
	 */
	public static String buildDayDetailText(Calendar calendar,
			BannerItem bannerItem) {
		String text = "";
		if (calendar == null || bannerItem == null) {
			return text;
		}

		// Dashes become colons and each double space becomes a full-width comma; for example,
		// 23-01  01-03 becomes 23:01，01:03.
		String time = bannerItem.getContent().replace("-", ":").replace("  ", "，");
		StringBuffer buffer = new StringBuffer();
		buffer.append(new SimpleDateFormat("yyyy年M月d日").format(calendar
				.getTime()))
				.append(bannerItem.getTitle())
				.append("，")
				.append(bannerItem.getSubtitle())
				.append("，")
				.append(bannerItem.getButton())
				.append("，")
				.append(time);
		if (!TextUtils.isEmpty(bannerItem.getLink())) {
			buffer.append("，宜：").append(bannerItem.getLink());
		}
		if (!TextUtils.isEmpty(bannerItem.getImage())) {
			// The closing full stop is added only together with this field, so without it the
			// download prompt follows the previous field directly.
			buffer.append("，忌：").append(bannerItem.getImage()).append("。");
		}
		buffer.append("全天详细时辰宜忌，下载万年历立即查看：").append(appDownloadUrl);

		text = buffer.toString();

		return text;
	}

	/**
	 * Opens the OnekeyShare flow for a local image file on one named platform, with the app name
	 * as venue name and description. Nothing happens when context, path or platName is missing.
	 * Exceptions are logged, not rethrown, and results go straight to the caller's listener.
	 */
	public static void shareImage(Context context, String path, String platName,
								  PlatformActionListener listener) {
		if(context != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(platName)) {
			try {
				final OnekeyShare oks = new OnekeyShare();
				oks.setSilent(false);
				// 经典
				oks.setTheme(OnekeyShareTheme.CLASSIC);
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				String name = context.getResources().getString(R.string.app_name);
				oks.setVenueName(name);
				oks.setVenueDescription(name);
				// 分享本地图片路径
				oks.setImagePath(path);
				oks.setCallback(listener);

				oks.setPlatform(platName);

				oks.show(context);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shares a local image like shareImage, but reports to TaskRegistry and shows a toast for each
	 * outcome itself. Only the tag huang produces a non-null id. Any other tag still sends the
	 * initial statistics event with a null id, but skips the per-outcome events.
	 */
	public static void shareToPlatform(final Context context, String path, String platName, final String tag) {
		if(context != null && !TextUtils.isEmpty(path) && !TextUtils.isEmpty(platName)) {
			try {
				String id = null;
				if (tag != null && tag.equals("huang")) {
					id = "huang";
				}
				// 统计
				TaskRegistry.dispatchEventText(context, id, 0, platName);
				final OnekeyShare oks = new OnekeyShare();
				oks.setSilent(false);
				// 经典
				oks.setTheme(OnekeyShareTheme.CLASSIC);
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				String name = context.getResources().getString(R.string.app_name);
				oks.setVenueName(name);
				oks.setVenueDescription(name);
				// 分享本地图片路径
				oks.setImagePath(path);

				// The anonymous callback needs an effectively final copy because id is reassigned
				// above.
				final String id1 = id;
				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						// Error and completion each send a distinct code through dispatchEventText
						// before dispatchEvent with -1; cancel sends only the dispatchEvent call.
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEventText(context, id1, 1, "2");
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEventText(context, id1, 1, "1");
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}
				});

				// The platform is set after the callback, and show then opens the share for the
				// platform set here.
				oks.setPlatform(platName);

				oks.show(context);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 网页分享
	public static void shareWebPage(final Context context, final String title,
									final String text, final String pageTitle, final String url, String platName) {
		// Builds a link share in which title doubles as the site name and url fills the title
		// link, share link and site link. A null platName leaves the platform unset. Any
		// exception, including one from a null context in the icon lookup, is logged and the share
		// is dropped.
		try {
			final OnekeyShare oks = new OnekeyShare();

			if (platName != null) {
				oks.setPlatform(platName);
			}

			oks.disableSSOWhenAuthorize();

			// 标题
			oks.setTitle(title);
			// 分享文本
			oks.setText(text);

			// 标题的网络链接
			oks.setTitleUrl(url);
			// 分享链接
			oks.setUrl(url);
			// 分享此内容的网站名称
			oks.setSite(title);
			// 分享此内容的网站地址
			oks.setSiteUrl(url);

			// 配置中的分享图标地址，为空时使用本地默认图标
			String imgUrl = ConfigPrefs.getShareIconUrl(context);
			if (!TextUtils.isEmpty(imgUrl)) {
				oks.setImageUrl(imgUrl);
			} else {
				// Without a configured icon URL, the bundled default icon is saved as a PNG
				// without a QR code. saveShareImage recycles the decoded bitmap, so only its path
				// is used afterwards, and a null path from a failed save is passed on unchanged.
				Bitmap bitmap = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.share_default_icon);
				String localImgPath = saveShareImage(context, bitmap, false);
				oks.setImagePath(localImgPath);
			}

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

				@Override
				public void onShare(Platform platform, Platform.ShareParams params) {
					if(platform != null && params != null) {
						// setShareType(4) is applied only to the two Wechat platforms.
						if(platform.getName().equals(Wechat.NAME)
								|| platform.getName().equals(WechatMoments.NAME)) {
							// 微信平台以网页链接形式分享
							params.setShareType(4);
						}	

						// QZone and WechatMoments show pageTitle instead of title and an empty
						// text, so WechatMoments receives both adjustments.
						if (TextUtils.equals(platform.getName(), QZone.NAME)
								|| TextUtils.equals(platform.getName(), WechatMoments.NAME)) {
							params.setTitle(pageTitle);
							params.setText("");
						}
					}
				}
			});

			oks.show(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Uses the same link setup as shareWebPage, but the caller supplies the image URL and receives
	 * results through callback. The content callback leaves every platform's parameters unchanged.
	 */
	public static void shareLink(Context context, String title, String text,
								 String imgUrl, String url, String platName, 
								 PlatformActionListener callback) {
		try {
			final OnekeyShare oks = new OnekeyShare();

			if (platName != null) {
				oks.setPlatform(platName);
			}

			oks.disableSSOWhenAuthorize();
			// 标题
			oks.setTitle(title);

			// 标题的网络链接
			oks.setTitleUrl(url);
			// 分享链接
			oks.setUrl(url);
			// 分享此内容的网站名称
			oks.setSite(title);
			oks.setText(text);
			// 分享此内容的网站地址
			oks.setSiteUrl(url);

			oks.setImageUrl(imgUrl);

			oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
				@Override
				public void onShare(Platform platform, Platform.ShareParams params) {
				}
			});

			oks.setCallback(callback);
			oks.show(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a ShareDialog over the given platforms. Picking one calls shareWebPage with that
	 * platform's name, and cancelling does nothing.
	 */
	public static void showShareDialog(final Context context,
			List<ShareView.SharePlatform> paltforms, final String title,
			final String text, final String pageTitle, final String url) {

		ShareDialog dialog = new ShareDialog(context, paltforms);
		dialog.setShareListener(new ShareView.ShareEventListener() {

			@Override
			public void onCancel() {

			}

			@Override
			public void onShare(Platform platform) {
				shareWebPage(context, title, text, pageTitle, url,
						platform.getName());
			}
		});
		dialog.show();
	}

	/**
	 * Deletes each direct entry of the directory whose last-modified time is at least seven days
	 * away from now. Missing paths, non-directories and empty listings do nothing, and errors are
	 * logged.
	 */
	private static void deleteOldFiles(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			try {
				File file = new File(filePath);
				if (file.exists() && file.isDirectory()) {
					File[] fileList =  file.listFiles();
					if (fileList != null && fileList.length > 0) {
						for (File tempFile : fileList) {
							Long tempLong = tempFile.lastModified();
							// 删除修改时间超过7天的文件
							final long mSecondInDay = 7 * 24 * 60 * 60 * 1000;
							// 7*24*60*60*1000 = 604,800,000 ms fits in an int, so the constant
							// does not overflow. Because of Math.abs, a file stamped seven or more
							// days in the future is also deleted. Subdirectories are checked the
							// same way, but File.delete removes only empty ones.
							if (Math.abs(Calendar.getInstance().getTimeInMillis() - tempLong) >= mSecondInDay) {
								tempFile.delete();
							}
						}
					}
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}	
	}

	/**
	 * When external storage is writable, returns the external storage path plus /norbetro/ plus
	 * type. Otherwise it returns the app-private directory from Context.getDir, so context is used
	 * only in that branch. The result of mkdirs is not checked, so the returned path is not
	 * guaranteed to exist.
	 */
	private static String getShareDir(Context context, String type) {
		String dir = "";
		if (StorageUtil.isExternalStorageWritable()) {
			dir = StorageUtil.getExternalStoragePath() + "/norbetro/" + type;
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			dir = context.getDir(type, Context.MODE_PRIVATE).getPath();
			File file = new File(dir);
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		return dir;
	}


	/**
	 * Sends content as a short message: ShortMessage.NAME is always the platform, and platName is
	 * used only in the statistics event. Tag and outcome handling match shareToPlatform.
	 */
	public static void shareSms(final Context context, String content, String platName, String tag) {
		if(context != null && !TextUtils.isEmpty(content)) {
			try {
				Context appContext = context.getApplicationContext();
				String id = null;
				if (tag != null && tag.equals("huang")) {
					id = "huang";
				}
				// 统计
				TaskRegistry.dispatchEventText(context, id, 0, platName);
				final OnekeyShare oks = new OnekeyShare();
				oks.setSilent(false);
				// 经典
				oks.setTheme(OnekeyShareTheme.CLASSIC);
				// 关闭sso授权
				oks.disableSSOWhenAuthorize();
				String name = context.getResources().getString(R.string.app_name);
				oks.setVenueName(name);
				oks.setVenueDescription(name);
				// 分享文本
				oks.setText(content);

				final String id1 = id;
				oks.setCallback(new PlatformActionListener() {
					@Override
					public void onError(Platform arg0, int arg1, Throwable arg2) {
						Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEventText(context, id1, 1, "2");
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}

					@Override
					public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
						Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEventText(context, id1, 1, "1");
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}

					@Override
					public void onCancel(Platform arg0, int arg1) {
						Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
						if (id1 != null) {
							TaskRegistry.dispatchEvent(context, id1, -1);
						}
					}
				});

				oks.setPlatform(ShortMessage.NAME);

				// show gets the application context, while the toasts use the caller's context.
				oks.show(appContext);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

}
