/*
 * Carries a mall jump from the tapping adapter through MyApplication.saveJumpMall; the shown
 * adapters set type to JUMP_GARMENT, JUMP_BRAND or JUMP_SPECIAL.
 */
package cn.pelderix.meetoftuhao.module.mall.bean;

import java.io.Serializable;

/**
 * Where the mall opens at: the kind of list, its title and the id it is for.
 */
public class JumpMall implements Serializable {
	private static final long serialVersionUID = 1L;
	public int type;
	public String title;
	public long targetId;

	public JumpMall(int type, String title, long targetId) {
		this.type = type;
		this.title = title;
		this.targetId = targetId;
	}
}
