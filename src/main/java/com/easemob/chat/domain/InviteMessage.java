/*
 * Holds one group join application: database row id, applicant, group id and name, time and
 * status. ChatHelper fills it when an application arrives, and InviteMessgeDao writes and reads
 * it.
 */
package com.easemob.chat.domain;

/**
 * 入群申请
 */
public class InviteMessage {
	private int id;
	private String from;
	private String groupId;
	private String groupName;
	private long time;
	/**
	 * Saved as an ordinal, so the constant order of InviteMesageStatus is part of the stored
	 * format.
	 */
	private InviteMesageStatus status;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public InviteMesageStatus getStatus() {
		return status;
	}

	public void setStatus(InviteMesageStatus status) {
		this.status = status;
	}

	/**
	 * 存库时用 ordinal
	 */
	public enum InviteMesageStatus {
		/** 被邀请 */
		BEINVITEED,
		/** 被拒绝 */
		BEREFUSED,
		/** 被同意 */
		BEAGREED,
		/** 被申请 */
		BEAPPLYED,
		/** 已同意 */
		AGREED,
		/** 已拒绝 */
		REFUSED,
		/** 已忽略 */
		IGNORE
	}
}
