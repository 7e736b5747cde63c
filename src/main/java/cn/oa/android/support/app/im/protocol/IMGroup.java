/*
 * Defines the group-management messages of an IM protocol. Each of the six request types
 * (`IMGroupStateReq`, `IMGroupUpdateReq`, `IMGroupListReq`, `IMGroupInfoListReq`,
 * `IMGroupChangeMemberReq`, `IMGroupCreateReq`) is assembled through its nested Builder and turned
 * into bytes by `toByteArray` with a `PacketBuffer`. Each of the eight response and notification
 * types is rebuilt from a `DataBuffer` by a static `parseFrom` that reads fields one after
 * another. No field carries a tag or name, so the order of the write and read calls alone defines
 * each wire layout. Any change to that order, or to a field's width, must be matched on the other
 * end. The types share no state beyond each request class's own static `defaultInstance`.
 */
package cn.oa.android.support.app.im.protocol;

import cn.oa.android.support.app.im.protocol.base.DataBuffer;
import cn.oa.android.support.app.im.protocol.base.PacketBuffer;

import java.util.ArrayList;
import java.util.List;

public final class IMGroup
{

    /**
     * The private constructor keeps the outer class from being instantiated, so it only groups the
     * nested message classes.
     */
    private IMGroup()
    {
    }

    /**
     * Request for the state of one group; callers obtain it only through `newBuilder()` and then
     * `build()`, because the constructor is private.
     */
    public static final class IMGroupStateReq extends GeneratedMessageLite
    {
        public static final class Builder
        {

            /**
             * This is the only way to get a Builder, reached through the outer `newBuilder()`,
             * because the Builder constructor is private.
             */
            private static Builder create()
            {
                return new Builder();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Each call copies the current builder values into a new message, so one Builder can
             * produce several independent requests. Although `userno` is copied here,
             * `toByteArray` writes only `enterpriseno` and `groupId`.
             */
            public IMGroupStateReq build()
            {
                IMGroupStateReq imgrouprsp = new IMGroupStateReq();
                imgrouprsp.enterpriseno = enterpriseno;
                imgrouprsp.userno = userno;
                imgrouprsp.groupId = groupId;
                return imgrouprsp;
            }

            public Builder setEnterpriseno(long l)
            {
                enterpriseno = l;
                return this;
            }

            public Builder setGroupId(long l)
            {
                groupId = l;
                return this;
            }

            public Builder setUserno(long l)
            {
                userno = l;
                return this;
            }

            /**
             * Builder fields start at 0 and stay there unless their setter is called, since this
             * Builder has no `clear()`.
             */
            private long enterpriseno;
            private long groupId;
            private long userno;

            /**
             * This static block assigns the outer class's `defaultInstance`. It runs when the
             * Builder class is first initialized, for example on the first `newBuilder()` call, so
             * `defaultInstance` is set no earlier than that.
             */
            static 
            {
                defaultInstance = new IMGroupStateReq();
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }
        }


        public static IMGroupStateReq getDefaultInstance()
        {
            return defaultInstance;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public IMGroupStateReq getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        /**
         * The size is found by encoding the whole message and measuring the array, so every call
         * pays for a full serialization. Keep the array from `toByteArray` when both the bytes and
         * the length are needed.
         */
        @Override
        public int getSerializedSize()
        {
            return toByteArray().length;
        }

        /**
         * The wire layout is `enterpriseno` followed by `groupId`. The array is taken before
         * `close()`, which is the order every `toByteArray` in this class follows.
         */
        @Override
        public byte[] toByteArray()
        {
            PacketBuffer packetbuffer = new PacketBuffer();
            packetbuffer.writeLong(enterpriseno);
            packetbuffer.writeLong(groupId);
            byte abyte0[] = packetbuffer.array();
            packetbuffer.close();
            return abyte0;
        }

        private long enterpriseno;
        private long groupId;
        private long userno;
        /**
         * This field is not final; it is filled in by the Builder's static initializer, not at
         * declaration.
         */
        private static IMGroupStateReq defaultInstance;


        private IMGroupStateReq()
        {
        }
    }


    /**
     * Decoded answer to `IMGroupStateReq`, holding the enterprise and group ids plus an int
     * `uptime` field. The public setters let callers build or change one by hand.
     */
    public static final class IMGroupStateRsp
    {

        /**
         * Reads `enterpriseno` (long), `groupid` (long), then `uptime` (int), in that order.
         * Swapping any two reads would shift every later field.
         */
        public static IMGroupStateRsp parseFrom(DataBuffer databuffer)
        {
            IMGroupStateRsp rsp = new IMGroupStateRsp();
            rsp.enterpriseno = databuffer.readLong();
            rsp.groupid = databuffer.readLong();
            rsp.uptime = databuffer.readInt();
            return rsp;
        }

        public long getEnterpriseno()
        {
            return enterpriseno;
        }

        public long getGroupid()
        {
            return groupid;
        }

        public int getUptime()
        {
            return uptime;
        }

        public void setEnterpriseno(long l)
        {
            enterpriseno = l;
        }

        public void setGroupid(long l)
        {
            groupid = l;
        }

        public void setUptime(int i)
        {
            uptime = i;
        }

        private long enterpriseno;
        private long groupid;
        private int uptime;

        public IMGroupStateRsp()
        {
        }
    }


    /**
     * Decoded notification carrying the full set of a group's editable attributes, which matches
     * the fields sent by `IMGroupUpdateReq`.
     */
    public static final class IMGroupUpdateNotifyRsp
    {

        /**
         * Layout: `enterpriseno`, `userid`, `groupid` as longs, then `name`, `notice`,
         * `introduction` as strings, `groupType` and `authType` as single bytes, then `iconUrl`
         * and `inviteMsg` as strings. On the wire `userid` comes second, though it is declared
         * last among the fields. Strings are read with the no-argument `readString()`, so their
         * length encoding is whatever that method expects.
         */
        public static IMGroupUpdateNotifyRsp parseFrom(DataBuffer databuffer)
        {
            IMGroupUpdateNotifyRsp updateNotifyRsp = new IMGroupUpdateNotifyRsp();
            updateNotifyRsp.enterpriseno = databuffer.readLong();
            updateNotifyRsp.userid = databuffer.readLong();
            updateNotifyRsp.groupid = databuffer.readLong();
            updateNotifyRsp.name = databuffer.readString();
            updateNotifyRsp.notice = databuffer.readString();
            updateNotifyRsp.introduction = databuffer.readString();
            updateNotifyRsp.groupType = databuffer.readByte();
            updateNotifyRsp.authType = databuffer.readByte();
            updateNotifyRsp.iconUrl = databuffer.readString();
            updateNotifyRsp.inviteMsg = databuffer.readString();
            return updateNotifyRsp;
        }

        public byte getAuthType()
        {
            return authType;
        }

        public long getEnterpriseno()
        {
            return enterpriseno;
        }

        public byte getGroupType()
        {
            return groupType;
        }

        public long getGroupid()
        {
            return groupid;
        }

        public String getIconUrl()
        {
            return iconUrl;
        }

        public String getIntroduction()
        {
            return introduction;
        }

        public String getInviteMsg()
        {
            return inviteMsg;
        }

        public String getName()
        {
            return name;
        }

        public String getNotice()
        {
            return notice;
        }

        public long getUserid()
        {
            return userid;
        }

        public void setAuthType(byte byte0)
        {
            authType = byte0;
        }

        public void setEnterpriseno(long l)
        {
            enterpriseno = l;
        }

        public void setGroupType(byte byte0)
        {
            groupType = byte0;
        }

        public void setGroupid(long l)
        {
            groupid = l;
        }

        public void setIconUrl(String s)
        {
            iconUrl = s;
        }

        public void setIntroduction(String s)
        {
            introduction = s;
        }

        public void setInviteMsg(String s)
        {
            inviteMsg = s;
        }

        public void setName(String s)
        {
            name = s;
        }

        public void setNotice(String s)
        {
            notice = s;
        }

        public void setUserid(long l)
        {
            userid = l;
        }

        /**
         * Fields stay at their Java defaults (0 or null) until `parseFrom` or a setter assigns
         * them.
         */
        private long enterpriseno;
        private long groupid;
        private String name;
        private String notice;
        private String introduction;
        private byte groupType;
        private byte authType;
        private String iconUrl;
        private String inviteMsg;
        private long userid;

        public IMGroupUpdateNotifyRsp()
        {
        }
    }


    /**
     * Decoded result of a group update, which is either a success carrying three ids or a failure
     * carrying a `fault` text.
     */
    public static final class IMGroupUpdateRsp
    {

        /**
         * The leading status byte picks the branch. For example, a status of 0 sets `success` to
         * true and reads `enterpriseno`, `userno` and `groupId`, leaving `fault` null. A status of
         * 1, or any other nonzero value, leaves `success` false and the ids at 0, and fills
         * `fault`. Callers should check `isSuccess()` before reading either group.
         */
        public static IMGroupUpdateRsp parseFrom(DataBuffer databuffer)
        {
            IMGroupUpdateRsp rsp = new IMGroupUpdateRsp();
            byte byte0 = databuffer.readByte();
            if(byte0 == 0)
            {
                rsp.success = true;
                rsp.enterpriseno = databuffer.readLong();
                rsp.userno = databuffer.readLong();
                rsp.groupId = databuffer.readLong();
            } else
            {
                // This failure text is preceded by an explicit int length that is passed to
                // `readString(i)`. The other parsers in this class call `readString()` with no
                // argument, so the two string encodings are not interchangeable.
                int i = databuffer.readInt();
                rsp.fault = databuffer.readString(i);
            }
            return rsp;
        }

        public long getEnterpriseno()
        {
            return enterpriseno;
        }

        public String getFault()
        {
            return fault;
        }

        public long getGroupId()
        {
            return groupId;
        }

        public long getUserno()
        {
            return userno;
        }

        public boolean isSuccess()
        {
            return success;
        }

        public void setEnterpriseno(long l)
        {
            enterpriseno = l;
        }

        public void setFault(String s)
        {
            fault = s;
        }

        public void setGroupId(long l)
        {
            groupId = l;
        }

        public void setSuccess(boolean flag)
        {
            success = flag;
        }

        public void setUserno(long l)
        {
            userno = l;
        }

        private long enterpriseno;
        private long groupId;
        private boolean success;
        private String fault;
        private long userno;

        public IMGroupUpdateRsp()
        {
        }
    }


    /**
     * Request carrying a group's new name, notice, introduction, type bytes, icon URL and
     * invitation text. Note that this class names the second type byte `autoType`, while the
     * response classes call the matching byte `authType`.
     */
    public static final class IMGroupUpdateReq extends GeneratedMessageLite
    {
        public static final class Builder
        {

            private static Builder create()
            {
                return new Builder();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * Copies all ten builder fields into a new message. The strings are shared by
             * reference, which is harmless because Java strings are immutable.
             */
            public IMGroupUpdateReq build()
            {
                IMGroupUpdateReq req = new IMGroupUpdateReq();
                req.enterpriseno = enterpriseno;
                req.userno = userno;
                req.groupId = groupId;
                req.groupName = groupName;
                req.notice = notice;
                req.introduce = introduce;
                req.groupType = groupType;
                req.autoType = autoType;
                req.iconUrl = iconUrl;
                req.invitation = invitation;
                return req;
            }

            public Builder setAutoType(byte byte0)
            {
                autoType = byte0;
                return this;
            }

            public Builder setEnterpriseno(long l)
            {
                enterpriseno = l;
                return this;
            }

            public Builder setGroupId(long l)
            {
                groupId = l;
                return this;
            }

            public Builder setGroupName(String s)
            {
                groupName = s;
                return this;
            }

            public Builder setGroupType(byte byte0)
            {
                groupType = byte0;
                return this;
            }

            public Builder setIntroduce(String s)
            {
                introduce = s;
                return this;
            }

            public Builder setInvitation(String s)
            {
                invitation = s;
                return this;
            }

            public Builder setNotice(String s)
            {
                notice = s;
                return this;
            }

            /**
             * Despite its name, this setter fills `iconUrl`, which `toByteArray` writes after the
             * two type bytes.
             */
            public Builder setUrl(String s)
            {
                iconUrl = s;
                return this;
            }

            public Builder setUserno(long l)
            {
                userno = l;
                return this;
            }

            /**
             * The strings here start as null and this Builder has no `clear()`. Every string
             * setter (`setGroupName`, `setNotice`, `setIntroduce`, `setUrl`, `setInvitation`) must
             * therefore be called before the built message is serialized, or the `getBytes()`
             * calls in `toByteArray` throw `NullPointerException`.
             */
            private long enterpriseno;
            private String groupName;
            private long groupId;
            private String notice;
            private String introduce;
            private String iconUrl;
            private byte groupType;
            private String invitation;
            private long userno;
            private byte autoType;

            static 
            {
                defaultInstance = new IMGroupUpdateReq();
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }
        }


        public static IMGroupUpdateReq getDefaultInstance()
        {
            return defaultInstance;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public IMGroupUpdateReq getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize()
        {
            return toByteArray().length;
        }

        /**
         * Layout: `enterpriseno`, `userno`, `groupId` as longs, then `groupName`, `notice`,
         * `introduce` as byte strings, `groupType` and `autoType` as bytes, then `iconUrl` and
         * `invitation` as byte strings. This is the same attribute order that
         * `IMGroupUpdateNotifyRsp` reads after its ids.
         */
        @Override
        public byte[] toByteArray()
        {
            PacketBuffer packetbuffer = new PacketBuffer();
            packetbuffer.writeLong(enterpriseno);
            packetbuffer.writeLong(userno);
            packetbuffer.writeLong(groupId);
            // `String.getBytes()` with no charset argument encodes with the JVM's default charset,
            // so a receiver decoding with a different charset would garble non-ASCII names.
            packetbuffer.writeSourceBytes(groupName.getBytes());
            packetbuffer.writeSourceBytes(notice.getBytes());
            packetbuffer.writeSourceBytes(introduce.getBytes());
            packetbuffer.writeByte(groupType);
            packetbuffer.writeByte(autoType);
            packetbuffer.writeSourceBytes(iconUrl.getBytes());
            packetbuffer.writeSourceBytes(invitation.getBytes());
            byte abyte0[] = packetbuffer.array();
            packetbuffer.close();
            return abyte0;
        }

        private long enterpriseno;
        private String groupName;
        private long groupId;
        private String notice;
        private String introduce;
        private String iconUrl;
        private byte groupType;
        private String invitation;
        private long userno;
        private byte autoType;
        private static IMGroupUpdateReq defaultInstance;


        private IMGroupUpdateReq()
        {
        }
    }


    /**
     * Decoded list of group ids for one user, returned as boxed Longs.
     */
    public static final class IMGroupListRsp
    {

        /**
         * Layout: `enterpriseno`, `userno`, then a signed short count followed by that many longs.
         * For example, a count of 3 gives three `readLong` calls and a three-element list. A
         * negative count fails the loop test at once and leaves the list empty.
         */
        public static IMGroupListRsp parseFrom(DataBuffer databuffer)
        {
            IMGroupListRsp rsp = new IMGroupListRsp();
            rsp.enterpriseno = databuffer.readLong();
            rsp.userno = databuffer.readLong();
            rsp.list.clear();
            short word0 = databuffer.readShort();
            for(int i = 0; i < word0; i++)
                rsp.list.add(Long.valueOf(databuffer.readLong()));

            return rsp;
        }

        public long getEnterpriseno()
        {
            return enterpriseno;
        }

        /**
         * Returns the live internal list rather than a copy, so a caller's additions or removals
         * change this response object.
         */
        public List<Long> getList()
        {
            return list;
        }

        public long getUserno()
        {
            return userno;
        }

        private long enterpriseno;
        private List<Long> list;
        private long userno;

        /**
         * The list is created here, so it is never null, even for a response that was built with
         * this constructor and never parsed.
         */
        public IMGroupListRsp()
        {
            list = new ArrayList<Long>();
        }
    }


    /**
     * Request for the ids of the groups that belong to a user, identified by `enterpriseno` and
     * `userid`.
     */
    public static final class IMGroupListReq extends GeneratedMessageLite
    {
        public static final class Builder
        {

            private static Builder create()
            {
                return new Builder();
            }

            private void maybeForceBuilderInitialization()
            {
            }

            /**
             * The result of `isInitialized()` is discarded, and the method always returns true, so
             * `build()` never rejects a request.
             */
            public IMGroupListReq build()
            {
                IMGroupListReq req = new IMGroupListReq();
                req.enterpriseno = enterpriseno;
                req.userid = userid;
                isInitialized();
                return req;
            }

            /**
             * `clear()` resets both ids to -1. Without a call to it, a fresh Builder holds 0 for
             * both ids.
             */
            public Builder clear()
            {
                enterpriseno = -1L;
                userid = -1L;
                return this;
            }

            public final boolean isInitialized()
            {
                return true;
            }

            public Builder setEnterpriseno(long l)
            {
                enterpriseno = l;
                return this;
            }

            public Builder setUserid(long l)
            {
                userid = l;
                return this;
            }

            private long enterpriseno;
            private long userid;

            private Builder()
            {
                maybeForceBuilderInitialization();
            }
        }


        public static IMGroupListReq getDefaultInstance()
        {
            return defaultInstance;
        }

        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public IMGroupListReq getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize()
        {
            return toByteArray().length;
        }

        /**
         * Layout: `enterpriseno` then `userid`, two longs with no count or string fields.
         */
        @Override
        public byte[] toByteArray()
        {
            PacketBuffer packetbuffer = new PacketBuffer();
            packetbuffer.writeLong(enterpriseno);
            packetbuffer.writeLong(userid);
            byte abyte0[] = packetbuffer.array();
            packetbuffer.close();
            return abyte0;
        }

        private long enterpriseno;
        private long userid;
        /**
         * Unlike in `IMGroupStateReq` and `IMGroupUpdateReq`, this default instance is final and
         * created when the class loads, so `getDefaultInstance()` never depends on the Builder
         * having been used.
         */
        private static final IMGroupListReq defaultInstance = new IMGroupListReq();


        private IMGroupListReq()
        {
        }

    }

    /**
     * Decoded list of full group descriptions, each held as an `IMBaseDefine.GroupInfo` that
     * includes its member ids.
     */
    public static final class IMGroupInfoListRsp{

        /**
         * Layout: `enterpriseno`, `userid`, and a signed short group count. Each group then
         * carries `groupId` and `creatorId` as longs, five strings (`name`, `notice`,
         * `introduction`, `iconUrl`, `inviteMsg`) with the two type bytes between `introduction`
         * and `iconUrl`, and finally a signed short member count followed by that many longs. For
         * example, a group count of 2 whose first group lists 3 members reads 3 member longs
         * before the second group's `groupId`. Because the groups are packed back to back, a
         * miscounted member list misaligns every group after it.
         */
        public static IMGroupInfoListRsp parseFrom(DataBuffer buffer){
            IMGroupInfoListRsp rsp=new IMGroupInfoListRsp();
            rsp.enterpriseno=buffer.readLong();
            rsp.userid=buffer.readLong();
            short size=buffer.readShort();
            for(int i=0;i<size;i++){
                // A new `GroupInfo` and a new members list are created on every pass, so groups
                // never share a members list.
                IMBaseDefine.GroupInfo info=new IMBaseDefine.GroupInfo();
                info.groupId=buffer.readLong();
                info.creatorId=buffer.readLong();
                info.name=buffer.readString();
                info.notice=buffer.readString();
                info.introduction=buffer.readString();
                info.groupType=buffer.readByte();
                info.authType=buffer.readByte();
                info.iconUrl=buffer.readString();
                info.inviteMsg=buffer.readString();
                info.members=new ArrayList<Long>();
                short size2=buffer.readShort();
                for(int k=0;k<size2;k++){
                    info.members.add(buffer.readLong());
                }
                rsp.list.add(info);
            }
            return rsp;
        }
        private long enterpriseno;
        private long userid;
        /**
         * Filled by `parseFrom` in wire order; `getList()` hands out this same list, not a copy.
         */
        private List<IMBaseDefine.GroupInfo> list;

        public long getEnterpriseno() {
            return enterpriseno;
        }

        public long getUserid() {
            return userid;
        }

        public List<IMBaseDefine.GroupInfo> getList() {
            return list;
        }

        public IMGroupInfoListRsp(){
            list=new ArrayList<IMBaseDefine.GroupInfo>();
        }
    }

    /**
     * Request for full descriptions of the groups whose ids are in `groupList`; the answer is
     * decoded by `IMGroupInfoListRsp`.
     */
    public static final class IMGroupInfoListReq extends GeneratedMessageLite{

        private long enterpriseno;
        private long userid;
        private List<Long> groupList;

        public static IMGroupInfoListReq getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder(){
            return Builder.create();
        }

        public IMGroupInfoListReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize() {
            return toByteArray().length;
        }

        /**
         * Layout: `enterpriseno`, `userid`, a short count, then one long per group id. The count
         * goes through `Short.valueOf(String.valueOf(size))`, so a list with more than 32767
         * entries makes `Short.valueOf` throw `NumberFormatException`. A null `groupList`, left by
         * a Builder that never had `setGroupList` or `clear()` called, throws
         * `NullPointerException` at `size()`.
         */
        @Override
        public byte[] toByteArray() {
            PacketBuffer buffer=new PacketBuffer();
            buffer.writeLong(enterpriseno);
            buffer.writeLong(userid);
            buffer.writeShort(Short.valueOf(String.valueOf(groupList.size())));
            for(Long i:groupList){
                buffer.writeLong(i);
            }
            byte bytes[]=buffer.array();
            buffer.close();
            return bytes;
        }

        public static final class Builder{
            private long enterpriseno;
            private long userid;
            private List<Long> groupList;

            private static Builder create(){
                return new Builder();
            }

            private Builder(){
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization(){

            }

            public Builder setEnterpriseno(long enterpriseno){
                this.enterpriseno=enterpriseno;
                return this;
            }

            public Builder setUserid(long userid){
                this.userid=userid;
                return this;
            }

            /**
             * Stores the caller's list by reference, and `build()` passes that same reference on.
             * Changes made to the list after `build()` therefore show up in the bytes that
             * `toByteArray` produces later.
             */
            public Builder setGroupList(List<Long> groupList){
                this.groupList=groupList;
                return this;
            }

            /**
             * Sets both ids to -1 and installs a new empty list, so a cleared Builder that gets no
             * further setters serializes a zero count and no ids.
             */
            public Builder clear(){
                this.enterpriseno=-1;
                this.userid=-1;
                this.groupList=new ArrayList<Long>();
                return this;
            }

            /**
             * `isInitialized()` always returns true and both branches return the same `req`, so
             * `build()` never fails. The message shares the Builder's list rather than copying it.
             */
            public IMGroupInfoListReq build(){
                IMGroupInfoListReq req=new IMGroupInfoListReq();
                req.enterpriseno=this.enterpriseno;
                req.userid=this.userid;
                req.groupList=this.groupList;
                if(isInitialized()){
                    return req;
                }
                return req;
            }

            public final boolean isInitialized(){
                return true;
            }
        }


        private IMGroupInfoListReq(){

        }

        private static final IMGroupInfoListReq defaultInstance=new IMGroupInfoListReq();

    }

    /**
     * Decoded notification of a change to a group's membership, carrying two id lists and a
     * `modifyType` code.
     */
    public static final class IMGroupChangeMemberNotify{
        private long enterpriseno;
        private long groupid;
        private int modifyType;
        private List<Long> members;
        private List<Long> currMembers;

        /**
         * Layout: `enterpriseno` and `groupid` as longs, one byte stored as `modifyType`, then two
         * short-counted lists of longs. The first list goes to `members` and the second to
         * `currMembers`. Both lists are created before any count is read, so they are non-null
         * even when a count is 0 or negative.
         */
        public static IMGroupChangeMemberNotify parseFrom(DataBuffer buffer){
            IMGroupChangeMemberNotify notify=new IMGroupChangeMemberNotify();
            notify.enterpriseno=buffer.readLong();
            notify.groupid=buffer.readLong();
            notify.modifyType=buffer.readByte();
            notify.members=new ArrayList<Long>();
            notify.currMembers=new ArrayList<Long>();
            short size=buffer.readShort();
            for(int i=0;i<size;i++){
                notify.members.add(buffer.readLong());
            }
            // `size` is reused for the second count; the second loop starts only after the first
            // list has been fully consumed.
            size=buffer.readShort();
            for(int i=0;i<size;i++){
                notify.currMembers.add(buffer.readLong());
            }
            return notify;
        }

        public long getEnterpriseno() {
            return enterpriseno;
        }

        public long getGroupid() {
            return groupid;
        }

        public int getModifyType() {
            return modifyType;
        }

        public List<Long> getMembers() {
            return members;
        }

        public List<Long> getCurrMembers() {
            return currMembers;
        }
    }

    /**
     * Decoded result of a membership change, which is either an error with a message or the same
     * data as `IMGroupChangeMemberNotify` plus the acting `userid`.
     */
    public static final class IMGroupChangeMemberRsp{
        private byte result;
        private String errorMsg;

        private long enterpriseno;
        private long userid;
        private long groupid;
        private int modifyType;
        private List<Long> members;
        private List<Long> currMembers;

        /**
         * The leading `result` byte picks the branch. For example, a result of 2 reads only
         * `errorMsg` and returns at once, so the ids stay 0 and `getMembers()`/`getCurrMembers()`
         * return null. A result of 0 reads `enterpriseno`, `userid`, `groupid`, the `modifyType`
         * byte and the two short-counted lists. Because `result` is a signed byte, wire values
         * from 128 to 255 read as negative, fail the `> 0` test and take the success branch.
         */
        public static IMGroupChangeMemberRsp parseFrom(DataBuffer buffer){
            IMGroupChangeMemberRsp rsp=new IMGroupChangeMemberRsp();
            rsp.result=buffer.readByte();
            if(rsp.result>0){
                // The error text uses the no-argument `readString()`, not the explicit int length
                // used by `IMGroupUpdateRsp`.
                rsp.errorMsg=buffer.readString();
                return rsp;
            }
            rsp.enterpriseno=buffer.readLong();
            rsp.userid=buffer.readLong();
            rsp.groupid=buffer.readLong();
            rsp.modifyType=buffer.readByte();
            rsp.members=new ArrayList<Long>();
            rsp.currMembers=new ArrayList<Long>();
            short size=buffer.readShort();
            for(int i=0;i<size;i++){
                rsp.members.add(buffer.readLong());
            }
            size=buffer.readShort();
            for(int i=0;i<size;i++){
                rsp.currMembers.add(buffer.readLong());
            }

            return rsp;
        }

        public byte getResult() {
            return result;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public long getEnterpriseno() {
            return enterpriseno;
        }

        public long getUserid() {
            return userid;
        }

        public long getGroupid() {
            return groupid;
        }

        public int getModifyType() {
            return modifyType;
        }

        public List<Long> getMembers() {
            return members;
        }

        public List<Long> getCurrMembers() {
            return currMembers;
        }
    }

    /**
     * Request to change a group's membership, sending the acting user, the group, a `modifyType`
     * code and the affected member ids.
     */
    public static final class IMGroupChangeMemberReq extends GeneratedMessageLite{
        public static IMGroupChangeMemberReq getDefaultInstance() {
            return defaultInstance;
        }

        private long enterpriseno;
        private long userid;
        private long groupid;
        private int modifyType;
        private List<Long> members;

        public static Builder newBuilder(){
            return Builder.create();
        }

        private IMGroupChangeMemberReq(){

        }

        public IMGroupChangeMemberReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize() {
            return toByteArray().length;
        }

        /**
         * Layout: `enterpriseno`, `userid`, `groupid` as longs, `modifyType` written with
         * `writeByte`, a short count, then the member ids. The count has the same 32767 limit as
         * `IMGroupInfoListReq`, and a null `members` list throws `NullPointerException` at
         * `size()`.
         */
        @Override
        public byte[] toByteArray() {
            PacketBuffer buffer=new PacketBuffer();
            buffer.writeLong(enterpriseno);
            buffer.writeLong(userid);
            buffer.writeLong(groupid);
            buffer.writeByte(modifyType);
            buffer.writeShort(Short.valueOf(String.valueOf(members.size())));
            for(Long i:members){
                buffer.writeLong(i);
            }
            byte []bytes=buffer.array();
            buffer.close();
            return bytes;
        }

        private static final IMGroupChangeMemberReq defaultInstance=new IMGroupChangeMemberReq();

        /**
         * Builder fields start at 0 and `members` at null, until the matching setters or `clear()`
         * are called.
         */
        public static final class Builder{
            private long enterpriseno;
            private long userid;
            private long groupid;
            private int modifyType;
            private List<Long> members;

            private static Builder create(){
                return new Builder();
            }

            private Builder(){
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization(){

            }

            public Builder setEnterpriseno(long enterpriseno) {
                this.enterpriseno = enterpriseno;
                return this;
            }

            public Builder setUserid(long userid) {
                this.userid = userid;
                return this;
            }

            public Builder setGroupid(long groupid) {
                this.groupid = groupid;
                return this;
            }

            public Builder setModifyType(int modifyType) {
                this.modifyType = modifyType;
                return this;
            }

            public Builder setMembers(List<Long> members) {
                this.members = members;
                return this;
            }

            /**
             * Copies the five fields, sharing the `members` list by reference. `isInitialized()`
             * is always true, so both returns give the same request.
             */
            public IMGroupChangeMemberReq build(){
                IMGroupChangeMemberReq req=new IMGroupChangeMemberReq();
                req.enterpriseno=this.enterpriseno;
                req.userid=this.userid;
                req.groupid=this.groupid;
                req.modifyType=this.modifyType;
                req.members=this.members;
                if(isInitialized()){
                    return req;
                }
                return req;
            }

            /**
             * Resets the ids to -1, `modifyType` to 0 and `members` to a new empty list, which is
             * enough for `toByteArray` to run without a null list.
             */
            public Builder clear(){
                this.enterpriseno=-1;
                this.userid=-1;
                this.groupid=-1;
                this.modifyType=0;
                this.members=new ArrayList<Long>();
                return this;
            }

            public final boolean isInitialized(){
                return true;
            }
        }
    }

    /**
     * Decoded result of creating a group, which is either an error message or the new group's full
     * description and member list.
     */
    public static final class IMGroupCreateRsp{
        private byte result;
        private String errorMsg;

        private long enterpriseno;
        private long userid;
        private long groupid;
        private String name;
        private String notice;
        private String introduction;
        private byte groupType;
        private byte authType;
        private String iconUrl;
        private String inviteMsg;
        private List<Long> members;

        /**
         * If `result` is greater than 0, only `errorMsg` is read and every other field keeps its
         * default (0 or null). Otherwise the layout is `enterpriseno`, `userid`, `groupid`, then
         * the same sequence from `name` through the member list that each `GroupInfo` entry uses
         * in `IMGroupInfoListRsp`. As in `IMGroupChangeMemberRsp`, a negative `result` byte counts
         * as success.
         */
        public static IMGroupCreateRsp parseFrom(DataBuffer buffer){
            IMGroupCreateRsp rsp=new IMGroupCreateRsp();
            rsp.result=buffer.readByte();
            if(rsp.result>0){
                rsp.errorMsg=buffer.readString();
                return rsp;
            }
            rsp.enterpriseno=buffer.readLong();
            rsp.userid=buffer.readLong();
            rsp.groupid=buffer.readLong();
            rsp.name=buffer.readString();
            rsp.notice=buffer.readString();
            rsp.introduction=buffer.readString();
            rsp.groupType=buffer.readByte();
            rsp.authType=buffer.readByte();
            rsp.iconUrl=buffer.readString();
            rsp.inviteMsg=buffer.readString();
            // The members list is created only on the success path, so `getMembers()` returns null
            // after an error.
            rsp.members=new ArrayList<Long>();
            short size=buffer.readShort();
            for(int i=0;i<size;i++){
                rsp.members.add(buffer.readLong());
            }
            return rsp;
        }

        public byte getResult() {
            return result;
        }

        public String getErrorMsg() {
            return errorMsg;
        }

        public long getEnterpriseno() {
            return enterpriseno;
        }

        public long getUserid() {
            return userid;
        }

        public long getGroupid() {
            return groupid;
        }

        public String getName() {
            return name;
        }

        public String getNotice() {
            return notice;
        }

        public String getIntroduction() {
            return introduction;
        }

        public byte getGroupType() {
            return groupType;
        }

        public byte getAuthType() {
            return authType;
        }

        public String getIconUrl() {
            return iconUrl;
        }

        public String getInviteMsg() {
            return inviteMsg;
        }

        public List<Long> getMembers() {
            return members;
        }
    }

    /**
     * Request to create a group, carrying its attributes and initial member ids but no group id;
     * the new id comes back in `IMGroupCreateRsp`.
     */
    public static final class IMGroupCreateReq extends GeneratedMessageLite{

        private long enterpriseno;
        private long userid;
        private String name;
        private String notice;
        private String introduction;
        private byte groupType;
        private byte authType;
        private String iconUrl;
        private String inviteMsg;
        private List<Long> members;

        public static IMGroupCreateReq getDefaultInstance() {
            return defaultInstance;
        }

        public static Builder newBuilder(){
            return Builder.create();
        }

        private IMGroupCreateReq(){

        }

        public IMGroupCreateReq getDefaultInstanceForType() {
            return defaultInstance;
        }

        @Override
        public int getSerializedSize() {
            return toByteArray().length;
        }

        /**
         * Layout: `enterpriseno`, `userid`, then `name`, `notice`, `introduction` as byte strings,
         * the two type bytes, `iconUrl` and `inviteMsg` as byte strings, and finally a short count
         * plus the member longs. Every string must be non-null, because `getBytes()` throws
         * `NullPointerException` on null. The strings are encoded with the JVM default charset.
         */
        @Override
        public byte[] toByteArray() {
            PacketBuffer buffer=new PacketBuffer();
            buffer.writeLong(enterpriseno);
            buffer.writeLong(userid);
            buffer.writeSourceBytes(name.getBytes());
            buffer.writeSourceBytes(notice.getBytes());
            buffer.writeSourceBytes(introduction.getBytes());
            buffer.writeByte(groupType);
            buffer.writeByte(authType);
            buffer.writeSourceBytes(iconUrl.getBytes());
            buffer.writeSourceBytes(inviteMsg.getBytes());
            // `Short.valueOf` parses the decimal text of the size, so more than 32767 members
            // throws `NumberFormatException` instead of wrapping around.
            buffer.writeShort(Short.valueOf(String.valueOf(members.size())));
            for(Long i:members){
                buffer.writeLong(i);
            }
            byte[] bytes=buffer.array();
            buffer.close();
            return bytes;
        }

        private static final IMGroupCreateReq defaultInstance=new IMGroupCreateReq();

        public static final class Builder{
            private long enterpriseno;
            private long userid;
            private String name;
            private String notice;
            private String introduction;
            private byte groupType;
            private byte authType;
            private String iconUrl;
            private String inviteMsg;
            private List<Long> members;

            private static Builder create(){
                return new Builder();
            }

            private Builder(){
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization(){

            }

            public Builder setEnterpriseno(long enterpriseno) {
                this.enterpriseno = enterpriseno;
                return this;
            }

            public Builder setUserid(long userid) {
                this.userid = userid;
                return this;
            }

            public Builder setName(String name) {
                this.name = name;
                return this;
            }

            public Builder setNotice(String notice) {
                this.notice = notice;
                return this;
            }

            public Builder setIntroduction(String introduction) {
                this.introduction = introduction;
                return this;
            }

            public Builder setGroupType(byte groupType) {
                this.groupType = groupType;
                return this;
            }

            public Builder setAuthType(byte authType) {
                this.authType = authType;
                return this;
            }

            public Builder setIconUrl(String iconUrl) {
                this.iconUrl = iconUrl;
                return this;
            }

            public Builder setInviteMsg(String inviteMsg) {
                this.inviteMsg = inviteMsg;
                return this;
            }

            public Builder setMembers(List<Long> members) {
                this.members = members;
                return this;
            }

            /**
             * Fields are copied in a different order from their declarations, which does not
             * matter because `toByteArray` alone fixes the wire order. `members` is shared with
             * the Builder, not copied.
             */
            public IMGroupCreateReq build(){
                IMGroupCreateReq req=new IMGroupCreateReq();
                req.authType=this.authType;
                req.enterpriseno=this.enterpriseno;
                req.userid=this.userid;
                req.iconUrl=this.iconUrl;
                req.groupType=this.groupType;
                req.inviteMsg=this.inviteMsg;
                req.members=this.members;
                req.name=this.name;
                req.notice=this.notice;
                req.introduction=this.introduction;
                if(isInitialized()){
                    return req;
                }
                return req;
            }

            /**
             * Sets the ids to -1, the two type bytes to -1, every string to "" and `members` to a
             * new empty list. A cleared Builder can therefore be built and serialized without any
             * other setter and produces empty strings and a zero member count.
             */
            public Builder clear(){
                this.enterpriseno=-1;
                this.userid=-1;
                this.name="";
                this.notice="";
                this.introduction="";
                this.groupType=-1;
                this.authType=-1;
                this.iconUrl="";
                this.inviteMsg="";
                this.members=new ArrayList<Long>();
                return this;
            }

            public final boolean isInitialized(){
                return true;
            }
        }
    }

}
