/*
 * notify sends these fields as zone_id, role_id and role_name.
 */
package com.obratix.android.uo.model;

/**
 * 区服与角色信息
 */
public class UserExtData {
	public String zoneId;
	public String roleId;
	public String roleName;
}
