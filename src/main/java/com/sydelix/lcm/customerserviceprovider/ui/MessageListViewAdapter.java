/*
 * Adapter for the chat message list that turns each ChatBean.ChatListBean into either a text row
 * or an image row. getItemViewType picks the row kind from the message's content type. getView
 * builds the matching ChatItemTextView or ChatItemImageView for the message's chat type and wraps
 * it in a holder. The holder's setupDatas then shows the send-status indicators, the optional
 * timestamp and the content. Tapping a row's error icon hands the message to the
 * ResendMessageListener set by the owner, and refreshData swaps in a new list and redraws.
 */
package com.sydelix.lcm.customerserviceprovider.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.load.model.GlideUrl;
import com.dena.lcm.photopicker.utils.CustomGlideUrl;
import com.sydelix.lcm.customerserviceprovider.CSLog;
import com.sydelix.lcm.customerserviceprovider.beans.ChatBean;
import com.sydelix.lcm.customerserviceprovider.net.VolleyManager;
import com.sydelix.lcm.customerserviceprovider.utils.DataUtils;
import com.sydelix.lcm.customerserviceprovider.utils.Res;
import com.sydelix.lcm.customerserviceprovider.views.LcmChatFragment;

import java.util.List;

public class MessageListViewAdapter extends BaseAdapter {

    private static final String TAG = "MessageListViewAdapter";
    private List<ChatBean.ChatListBean> mMessageList;
    private Context mContext;
    private ResendMessageListener messageListener;

    /**
     * The list is kept by reference, so changes the caller makes to it appear after
     * notifyDataSetChanged.
     */
    public MessageListViewAdapter(Context context, List<ChatBean.ChatListBean> dataList) {

        this.mMessageList = dataList;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mMessageList.size();
    }

    @Override
    public ChatBean.ChatListBean getItem(int position) {
        return mMessageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatBean.ChatListBean messageBean = getItem(position);
        //根据消息类型加载不同的布局
        int viewTye = getItemViewType(position);
        //消息来源
        int resource = messageBean.getChatType();
        CSLog.d(TAG, "viewTye = " + viewTye);
        ViewHolder viewHold = null;
        // Example: content type 0 gives view type 0 and a text row, while content type 1 or any
        // other value gives type 1 and an image row.
        switch (viewTye) {
            case 0:
                // A new row view is built on every call, with the chat type passed to choose its
                // layout, and it replaces the convertView argument.
                ChatItemTextView textItemView = new ChatItemTextView(mContext, resource);
                convertView = textItemView;
                viewHold = new TextViewHolder(convertView);
                break;
            case 1:
                ChatItemImageView imageItemView = new ChatItemImageView(mContext, resource);
                convertView = imageItemView;
                viewHold = new ImageViewHolder(convertView);
                break;
            default:
                break;
        }
        if (viewHold != null) {
            viewHold.setupDatas(messageBean);
        }
        return convertView;
    }


    @Override
    public int getItemViewType(int position) {
        ChatBean.ChatListBean msgEntity = getItem(position);
        // Any content type other than 0 is treated as an image, which keeps results within the two
        // types reported by getViewTypeCount.
        return msgEntity.getContentType() == 0 ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType returns, 0 and 1.
        return 2;
    }

    public void refreshData(List<ChatBean.ChatListBean> datalist) {
        // A null or empty list is ignored, so the old messages stay shown; notifyDataSetChanged
        // still runs either way.
        if (datalist != null && datalist.size() != 0) {
            this.mMessageList = datalist;
        }
        notifyDataSetChanged();
    }

    public void setResendMessageListener(ResendMessageListener listener) {
        this.messageListener = listener;
    }
    /**
     * 消息重发接口
     */
    public interface ResendMessageListener {
        void onResendMessage(ChatBean.ChatListBean chatBean);
    }

    /**
     * Base holder that looks up the status, avatar and timestamp views common to both row layouts.
     * Subclasses add their own content view and fill it in onSetDatas.
     */
    public abstract class ViewHolder {
        TextView timeStampView;
        ImageView avater;
        ImageView errorView;
        ProgressBar progressBar;

        public ViewHolder(View rootView) {
            timeStampView = rootView.findViewById(Res.getId(mContext, "chat_tv_timestamp"));
            errorView = rootView.findViewById(Res.getId(mContext, "chat_iv_error"));
            avater = rootView.findViewById(Res.getId(mContext, "chat_iv_avater"));
            progressBar = rootView.findViewById(Res.getId(mContext, "chat_progressbar"));
        }

        void onMessageError() {//发送失败
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        }

        void onMessageSending() {//发送中
            progressBar.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }

        void onMessageSuccess() {//发送成功
            progressBar.setVisibility(View.GONE);
            errorView.setVisibility(View.GONE);
        }

        public void setupDatas(final ChatBean.ChatListBean messageBean) {
            // Status codes: 0 sent (both indicators hidden), 1 sending (spinner shown), 2 failed
            // (error icon shown). Any other value leaves both indicators as inflated.
            switch (messageBean.getStatus()) {
                case 0:
                    onMessageSuccess();
                    break;
                case 1:
                    onMessageSending();
                    break;
                case 2:
                    onMessageError();
                    break;
            }
            // The timestamp is shown only when the message is flagged for it and is hidden
            // otherwise.
            if (messageBean.isShowTimeEnable()) {
                timeStampView.setVisibility(View.VISIBLE);
                timeStampView.setText(DataUtils.formateTime(mContext, messageBean.getTimeStamp()));
            } else {
                timeStampView.setVisibility(View.GONE);
            }

            onSetDatas(messageBean);
            // The listener is attached on every bind, but among the handled codes the error icon
            // is visible only for status 2. A listener must be set through
            // setResendMessageListener before the icon is tapped.
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    messageListener.onResendMessage(messageBean);
                }
            });

        }

        protected abstract void onSetDatas(ChatBean.ChatListBean messageBean) ;

    }

    public class TextViewHolder extends ViewHolder {

        TextView contentView;

        TextViewHolder(View itemView) {
            super(itemView);
            contentView = itemView.findViewById(Res.getId(mContext, "chat_tv_content"));
        }

        @Override
        protected void onSetDatas(ChatBean.ChatListBean messageBean) {
            contentView.setText(messageBean.getContent());
        }

    }

    public class ImageViewHolder extends ViewHolder {
        ThumbImageView imageView;

        ImageViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(Res.getId(mContext, "chat_iv_image"));

        }

        @Override
        protected void onSetDatas(ChatBean.ChatListBean messageBean) {
            // The token is fetched through VolleyManager on each bind; when it is non-empty,
            // CustomGlideUrl is given it, otherwise a plain GlideUrl is built.
            String accessToken = VolleyManager.getInstance(mContext).getAccessToken();
            GlideUrl glideUrl;
            if (accessToken != null && accessToken.length() > 0) {
                // The image URL is the fragment's static picUrlPrefix followed by the message
                // content.
                glideUrl = new CustomGlideUrl(LcmChatFragment.picUrlPrefix + messageBean.getContent(), accessToken);
            } else {
                glideUrl = new GlideUrl(LcmChatFragment.picUrlPrefix + messageBean.getContent());
            }
            // Offline messages load from the local image path, and the GlideUrl built above is
            // then not used.
            if (messageBean.isOfflineMessage()) {
                imageView.loadAsPath(messageBean.getImagePath());
            } else {
                imageView.loadAsHttp(glideUrl);
            }
        }
    }
}
