/*
 * Configuration object for one update run; the private constructor leaves create() as the only way
 * to obtain one.
 */
package cn.oa.android.lib.update;

/**
 * 一次更新任务的配置，交给 Launcher 使用
 */
public class UpdateBuilder {

    private UpdateBuilder() {
    }

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }
}
