/*
 * Builds an outgoing header from a command number and the next number from the shared
 * SequenceNumberMaker, leaving length at 0.
 */
package cn.oa.android.support.app.im.protocol.base;

import cn.oa.android.lib.util.Logger;
import cn.oa.android.support.app.im.service.SequenceNumberMaker;

/**
 *
 * 默认头映射，实现初始化和编码
 *
 */
public class DefaultHeader extends Header {
    private Logger logger = Logger.getLogger(DefaultHeader.class);

    public DefaultHeader(int mainCommand) {
        // The int is cast to short, so only its low 16 bits survive: 0x10002 becomes 2.
        setCommandId((short) mainCommand);
        int seq = SequenceNumberMaker.getInstance().make();
        setSeqnum(seq);
        logger.d("packet#construct Default Header -> commandId: seqNo: ", mainCommand, seq);
    }
}
