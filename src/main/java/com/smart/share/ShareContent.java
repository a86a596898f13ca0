/*
 * Builds the text of a share from a stored template. initShareContent looks up the template row by
 * share type in ShareContentDbHelper, fills its title, url and content placeholders from a
 * ShareParam and, when present, from a sport record, and keeps the results for the share dialog to
 * read through the getters. save and getLstUpdateTime are static pass-throughs to the same table,
 * so templates must be saved before a type can be resolved. ShareParam is a holder of inputs with
 * chained setters, and ShareBean is one template row.
 */
package com.smart.share;

import android.graphics.Bitmap;

import com.smart.sportdata.SportRecord;
import com.smart.util.DateUtil;
import com.smart.util.PrefUtil;
import com.utils.lib.ss.common.MathUtil;

import org.json.JSONArray;

import java.util.regex.Matcher;

/**
 * 分享内容
 * 
 */
public class ShareContent {
	/**
	 * These stay null until initShareContent has run.
	 */
	private String title = null;
	private String content = null;
	private String imageUrl = null;
	private Bitmap thumbBitmap = null;
	/** 分享后会到此页面显示*/
	private String targetUrl = null;

	/**
	 * 保存分享内容
	 * 
	 * @param array
	 * @throws Exception
	 */
	public static void save(JSONArray array) throws Exception {
		// Replaces every stored template rather than merging with them; see
		// ShareContentDbHelper.save.
		ShareContentDbHelper.save(array);
	}

	/**
	 * 获得最后升级时间
	 * @return
	 */
	public static long getLstUpdateTime(){
		// Newest uptime among the stored templates, or 0 when none are stored or the query fails.
		return ShareContentDbHelper.getLstUpdateTime();
	}
	
	private void initShareContent(int type, String id, String shareTitle, String shareContent, String url, Bitmap shareThumb, String imageUrl, SportRecord sportRecord) {
		// The template is looked up by its cid column, which holds the share type number.
		ShareBean tempBean = ShareContentDbHelper.getShareContent(type);
		String title = tempBean.getTitle();
		title = replaceAll(title, id, shareTitle, shareContent, url);
		String urlStr = tempBean.getUrl();
		urlStr = replaceAll(urlStr, id, shareTitle, shareContent, url);
		String content = tempBean.getContent();
		content = replaceAll(content, id, shareTitle, shareContent, url);
		// This runs after the url template is resolved, so content gets the finished link. If a
		// non-null url was given, the earlier call already replaced <url> in content and this step
		// finds nothing. Example with a null url: url template "p?id=<target_id>" and id "7" give
		// urlStr "p?id=7", and content "go <url>" then becomes "go p?id=7".
		content = content.replaceAll("<url>", Matcher.quoteReplacement(urlStr));

		// Sport placeholders are filled last, so any that urlStr carried into content on the step
		// above are replaced too.
		if (sportRecord != null) {
			title = replaceAll(title, sportRecord);
			urlStr = replaceAll(urlStr, sportRecord);
			content = replaceAll(content, sportRecord);
		}
		this.title = title;
		this.content = content;
		this.targetUrl = urlStr;

		// The thumbnail and image url are taken from the parameters as given, not from the
		// template.
		thumbBitmap = shareThumb;
		this.imageUrl = imageUrl;

	}

	/**
	 * 初始化分享内容
	 * @param shareParam
	 */
	public void initShareContent(ShareParam shareParam) {
		// Only shareType, shareId, shareTitle, shareContent, shareUrl, shareThumb, imageUrl and
		// sportRecord are passed on; serverThumb is not read here.
		initShareContent(shareParam.shareType, shareParam.shareId, shareParam.shareTitle, shareParam.shareContent, shareParam.shareUrl, shareParam.shareThumb, shareParam.imageUrl, shareParam.sportRecord);
	}

	/**
	 * 替换内容
	 * @param str
	 * @param id
	 * @param title
	 * @param content
	 * @param url
	 * @return
	 */
	public String replaceAll(String str, String id, String title, String content, String url) {
		// A null argument leaves its placeholder in the text. <uid> is always replaced, so the
		// stored uid must not be null. Replacement values are quoted so '$' and '\' stay
		// literal text.
		if (id != null)
			str = str.replaceAll("<target_id>", Matcher.quoteReplacement(id));
		if (title != null)
			str = str.replaceAll("<title>", Matcher.quoteReplacement(title));
		if (url != null)
			str = str.replaceAll("<url>", Matcher.quoteReplacement(url));
		str = str.replaceAll("<uid>", Matcher.quoteReplacement(PrefUtil.getUid()));
		return str;
	}

	/** 运动数据替换 */
	public String replaceAll(String str, SportRecord sportRecord) {
		// Distance is converted to km by MathUtil, duration and pace are formatted by DateUtil,
		// and calories and days are inserted as plain numbers.
		str = str.replaceAll("<km>", MathUtil.meter2Km(sportRecord.getDistance()) + "");
		str = str.replaceAll("<time>", DateUtil.secondConvert2Hour(sportRecord.getTotalSconds()));
		str = str.replaceAll("<min>", DateUtil.seconds2MinTxt(sportRecord.getAvgPace()) + "");
		str = str.replaceAll("<kcal>", sportRecord.getTotalCalorie() + "");
		str = str.replaceAll("<day>", sportRecord.getNumDays() + "");
		return str;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public Bitmap getThumbBitmap() {
		return thumbBitmap;
	}

	public void setThumbBitmap(Bitmap thumbBitmap) {
		this.thumbBitmap = thumbBitmap;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	/**
	 * 分享内容参数
	 * 
	 */
	public static class ShareParam {
		/**分享类型*/
		public int shareType = 0;
		/**
		 * Each of these can be set through a chained setter; a null text field leaves its
		 * placeholder in the template.
		 */
		public String shareId = null;
		public String shareTitle = null;
		public String shareContent = null;
		public String shareUrl = null;
		public Bitmap shareThumb = null;
		public Bitmap serverThumb = null;
		public String imageUrl = null;
		/**运动数据*/
		public SportRecord sportRecord = null;

		public int getShareType() {
			return shareType;
		}

		public ShareParam setShareType(int shareType) {
			this.shareType = shareType;
			return this;
		}

		public String getShareId() {
			return shareId;
		}

		public ShareParam setShareId(String shareId) {
			this.shareId = shareId;
			return this;
		}

		public String getShareTitle() {
			return shareTitle;
		}

		public ShareParam setShareTitle(String shareTitle) {
			this.shareTitle = shareTitle;
			return this;
		}

		public String getShareContent() {
			return shareContent;
		}

		public ShareParam setShareContent(String shareContent) {
			this.shareContent = shareContent;
			return this;
		}

		public String getShareUrl() {
			return shareUrl;
		}

		public ShareParam setShareUrl(String shareUrl) {
			this.shareUrl = shareUrl;
			return this;
		}

		public Bitmap getShareThumb() {
			return shareThumb;
		}

		public ShareParam setShareThumb(Bitmap shareThumb) {
			this.shareThumb = shareThumb;
			return this;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public ShareParam setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
			return this;
		}

		public SportRecord getSportRecord() {
			return sportRecord;
		}

		public ShareParam setSportRecord(SportRecord sportRecord) {
			this.sportRecord = sportRecord;
			return this;
		}

		public Bitmap getServerThumb() {
			return serverThumb;
		}

		public ShareParam setServerThumb(Bitmap serverThumb) {
			this.serverThumb = serverThumb;
			return this;
		}

	}

	/**
	 * 分享bean
	 * 
	 */
	public static class ShareBean {
		/**
		 * One template row as read by ShareContentDbHelper.fromCursor; typeId holds the cid column
		 * read as text.
		 */
		public String typeId = null;
		public String title = null;
		public String url = null;
		public String content = null;
		public long ctime = 0;
		public long uptime = 0;

		ShareParam shareParam = new ShareParam();

		public ShareBean(String typeId, String title, String url, String content, long ctime, long uptime) {
			this.typeId = typeId;
			this.title = title;
			this.url = url;
			this.content = content;
			this.ctime = ctime;
			this.uptime = uptime;
		}

		public String getTypeId() {
			return typeId;
		}

		public void setTypeId(String typeId) {
			this.typeId = typeId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public long getCtime() {
			return ctime;
		}

		public void setCtime(long ctime) {
			this.ctime = ctime;
		}

		public long getUptime() {
			return uptime;
		}

		public void setUptime(long uptime) {
			this.uptime = uptime;
		}

	}
}
