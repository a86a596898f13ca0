package com.smart.msgcenter;

/**
 * A message of the message centre, one row of MsgDbHelper. status: 0 unread, 1 read; localTime:
 * seconds when it was stored.
 */
public class Msg {

	private String app_id = null;
	private String title = null;
	private String content = null;
	private String extdata = null;
	private String fid = null;
	private String msgId = null;
	/** the target of the message, e.g. the news id of a platformNews */
	private String operate_id = null;
	private String systype = null;
	private String tid = null;
	private String time = null;
	private long localTime = 0;
	private int status = 0;

	public Msg(String app_id, String content, String extdata, String fid, String msgId, String operate_id, String systype, String tid,
			String time, long localTime, int status) {
		this.app_id = app_id;
		this.content = content;
		this.extdata = extdata;
		this.fid = fid;
		this.msgId = msgId;
		this.operate_id = operate_id;
		this.systype = systype;
		this.tid = tid;
		this.time = time;
		this.localTime = localTime;
		this.status = status;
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

	public String getMsgId() {
		return msgId;
	}

	public String getOperate_id() {
		return operate_id;
	}

	public String getSystype() {
		return systype;
	}

	public long getLocalTime() {
		return localTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
