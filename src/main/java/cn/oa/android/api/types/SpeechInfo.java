package cn.oa.android.api.types;

import cn.oa.android.lib.api.types.BaseInfo;

/**
 * 获取语音消息解析实体类
 */
public class SpeechInfo extends BaseInfo {

	private int action;

	private String content;

	private String module;

	private String targets;

	public int getAction() {
		return action;
	}

	public String getContent() {
		return content;
	}

	public String getModule() {
		return module;
	}

	public String getTargets() {
		return targets;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public void setTargets(String targets) {
		this.targets = targets;
	}
}
