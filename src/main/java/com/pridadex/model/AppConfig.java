/*
 * Holds application settings as strings exactly as received; nothing here parses, defaults or
 * checks them, so callers must convert auto_cancel_order and the other values themselves.
 */
package com.pridadex.model;

import java.io.Serializable;

public class AppConfig implements Serializable {

	/**
	 * The snake_case field names are mirrored in accessor names such as getAuto_cancel_order, so
	 * code that maps by field or accessor name relies on this exact spelling.
	 */
	private String auto_cancel_order;

	private String auto_check_shipping;

	private String promoteImagePath;

	private String team_rule_info;

	private String guruId;

    public String getGuruId() {
        return guruId;
    }

    public void setGuruId(String guruId) {
        this.guruId = guruId;
    }

	public String getTeam_rule_info() {
		return team_rule_info;
	}

	public void setTeam_rule_info(String team_rule_info) {
		this.team_rule_info = team_rule_info;
	}

	public String getPromoteImagePath() {
		return promoteImagePath;
	}

	public void setPromoteImagePath(String promoteImagePath) {
		this.promoteImagePath = promoteImagePath;
	}

	public String getAuto_check_shipping() {
		return auto_check_shipping;
	}

	public void setAuto_check_shipping(String auto_check_shipping) {
		this.auto_check_shipping = auto_check_shipping;
	}

	public String getAuto_cancel_order() {
		return auto_cancel_order;
	}

	public void setAuto_cancel_order(String auto_cancel_order) {
		this.auto_cancel_order = auto_cancel_order;
	}
}
