/*
 * One message of the user's message list, with its read flag.
 */
package com.torlevia.gameplatformsdk.bean.response;

/**
 * A mutable bean; hasRead defaults to false, so a message whose flag was never set shows as unread
 * in UserMessageAdapter, with its mark visible and the title in #333333.
 */
public class MessageListResponse {
    private String id;
    private String sendUserId;
    private String serviceId;
    private String nickname;
    private String title;
    private String content;
    private boolean hasRead;
    /**
     * UserMessageAdapter formats it through AppUtils.timeFormatter3; it is 0 when never set.
     */
    private long createTime;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSendUserId() {
        return sendUserId;
    }

    public void setSendUserId(String sendUserId) {
        this.sendUserId = sendUserId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    /**
     * Changing the flag alone redraws nothing; the adapter must be notified before the row changes
     * colour.
     */
    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
