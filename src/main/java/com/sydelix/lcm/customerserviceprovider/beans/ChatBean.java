package com.sydelix.lcm.customerserviceprovider.beans;

import java.util.ArrayList;
import java.util.List;

/**
 * The conversation as the customer-service server sends it (read with Gson).
 */
public class ChatBean {
    private List<ChatListBean> chatList = new ArrayList<>();

    public List<ChatListBean> getChatList() {
        return chatList;
    }

    /**
     * One message. chatType: 0 the player's, 1 customer service's; contentType: 0 text, 1 picture
     * (content is then its name); status: 0 sent, 1 sending, 2 failed. The last three fields are
     * the phone's own: whether its time shows, and a picture still only on the phone.
     */
    public static class ChatListBean {
        private int chatType;
        private int contentType;
        private String content;
        private long timeStamp;
        private int status;
        private transient boolean showTimeEnable;
        private transient boolean offlineMessage;
        private transient String imagePath;

        public ChatListBean(int contentType, String content) {
            this.contentType = contentType;
            this.content = content;
            this.timeStamp = System.currentTimeMillis();
        }

        public int getChatType() {
            return chatType;
        }

        public int getContentType() {
            return contentType;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getTimeStamp() {
            return timeStamp;
        }

        public void setTimeStamp(long timeStamp) {
            this.timeStamp = timeStamp;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isShowTimeEnable() {
            return showTimeEnable;
        }

        public void setShowTimeEnable(boolean showTimeEnable) {
            this.showTimeEnable = showTimeEnable;
        }

        public boolean isOfflineMessage() {
            return offlineMessage;
        }

        public void setOfflineMessage(boolean offlineMessage) {
            this.offlineMessage = offlineMessage;
        }

        public String getImagePath() {
            return imagePath;
        }

        public void setImagePath(String imagePath) {
            this.imagePath = imagePath;
        }
    }
}
