/*
 * Chat user type that adds nothing beyond EaseUser's username constructor.
 */
package com.easemob.chat.domain;

import com.easemob.easeui.domain.EaseUser;

public class RobotUser extends EaseUser{

	public RobotUser(String username) {
		super(username);
	}

}
