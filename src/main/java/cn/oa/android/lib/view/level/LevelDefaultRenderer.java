/*
 * Serializable type whose only member is its serialization version constant.
 */
package cn.oa.android.lib.view.level;

import java.io.Serializable;

public class LevelDefaultRenderer implements Serializable {
	private static final long serialVersionUID = 1L;
}
