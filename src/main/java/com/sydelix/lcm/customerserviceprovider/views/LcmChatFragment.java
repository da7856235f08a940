/*
 * Runs the customer-service chat screen. onCreateView wires the list, the text box and the buttons
 * to one message list, then loads the conversation with a GET. Each new text or picture is
 * appended, given its time mark and handed to onResendMessage, which also handles retries coming
 * from the adapter. A send sets a message's status to 1, then to 0 on success or 2 on failure,
 * refreshing the list each time. Picture messages upload the cached file first and become ordinary
 * messages once the server's JSON answer arrives.
 */
package com.sydelix.lcm.customerserviceprovider.views;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.dena.lcm.photopicker.utils.LCMResource;
import com.google.gson.Gson;
import com.sydelix.lcm.customerserviceprovider.CSLog;
import com.sydelix.lcm.customerserviceprovider.beans.ChatBean;
import com.sydelix.lcm.customerserviceprovider.net.VolleyManager;
import com.sydelix.lcm.customerserviceprovider.ui.MessageListViewAdapter;
import com.sydelix.lcm.net.http.LCMJsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * The chat with customer service: the conversation from the server, texts typed and sent, and
 * pictures chosen from the system's picker and uploaded. A failed message is sent again by a tap
 * on its error icon.
 */
public class LcmChatFragment extends Fragment implements MessageListViewAdapter.ResendMessageListener {
    private static final String TAG = "LcmChatFragment";
    /**
     * Request code matched in onActivityResult, so other results are ignored.
     */
    private static final int PICK_PICTURE = 7001;
    /** A message's time shows when it comes this long after the one before. */
    private static final long TIME_GAP = 5 * 60 * 1000;
    /** Where the pictures of the chat are fetched; a picture message's content follows it. */
    public static String picUrlPrefix = "";
    private String domain;
    /**
     * The list the adapter shows; loadConversation replaces it with the server's list, after which
     * add and markTime work on that new list.
     */
    private List<ChatBean.ChatListBean> messages = new ArrayList<>();
    private MessageListViewAdapter adapter;
    private VolleyManager volley;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LCMResource r = LCMResource.getInstance(getActivity());
        View root = inflater.inflate(r.getLayoutForId("chat_fragment"), container, false);
        domain = getArguments().getString("domain");
        // Static so other classes can build picture addresses; with domain D it becomes
        // D/pictures/, and the most recently created fragment sets it.
        picUrlPrefix = domain + "/pictures/";
        volley = VolleyManager.getInstance(getActivity());
        adapter = new MessageListViewAdapter(getActivity(), messages);
        // Sends retries from the list through the same path as new messages.
        adapter.setResendMessageListener(this);
        ((ListView) root.findViewById(r.getId("chat_lv_messages"))).setAdapter(adapter);
        final EditText input = root.findViewById(r.getId("chat_et_input"));
        root.findViewById(r.getId("chat_btn_send")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only empty text is dropped; whitespace alone still sends.
                if (input.getText().length() == 0) {
                    return;
                }
                ChatBean.ChatListBean message = new ChatBean.ChatListBean(0, input.getText().toString());
                input.setText("");
                // Added before sending so the row appears at once, with its time mark and then the
                // sending state.
                add(message);
                onResendMessage(message);
            }
        });
        root.findViewById(r.getId("chat_btn_picture")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_PICTURE);
            }
        });
        loadConversation();
        return root;
    }

    private void loadConversation() {
        volley.onRunHttp(new LCMJsonObjectRequest(Request.Method.GET, domain + "/messages", null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Gson skips transient fields, so loaded messages start with
                        // showTimeEnable and offlineMessage false and imagePath null; the loop
                        // below then sets each time mark.
                        messages = new Gson().fromJson(response.toString(), ChatBean.class).getChatList();
                        for (int i = 0; i < messages.size(); i++) {
                            markTime(i);
                        }
                        adapter.refreshData(messages);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CSLog.e(TAG, "conversation not loaded", error);
                    }
                }));
    }

    private void add(ChatBean.ChatListBean message) {
        messages.add(message);
        markTime(messages.size() - 1);
        adapter.refreshData(messages);
    }

    /** The first message shows its time, and so does one that comes TIME_GAP after the one before. */
    private void markTime(int index) {
        ChatBean.ChatListBean message = messages.get(index);
        // Times are in ms and TIME_GAP is 300000: a message at 300000 after one at 0 shows its
        // time, while one at 299999 does not.
        message.setShowTimeEnable(index == 0 || message.getTimeStamp() - messages.get(index - 1).getTimeStamp() >= TIME_GAP);
    }

    /** Sends a text, or uploads a picture still on the phone; the row shows sending, then sent or failed. */
    @Override
    public void onResendMessage(final ChatBean.ChatListBean message) {
        // Status 1 marks the row as sending before any network work, so a retried message first
        // leaves its failed state.
        message.setStatus(1);
        adapter.notifyDataSetChanged();
        Response.ErrorListener failed = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CSLog.e(TAG, "message not sent", error);
                message.setStatus(2);
                adapter.notifyDataSetChanged();
            }
        };
        if (message.isOfflineMessage()) {
            volley.uploadImage(domain + "/pictures", message.getImagePath(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // The upload's answer must be JSON, and its content becomes the picture's
                        // server name. A parse failure goes through the same failed path and
                        // leaves the message offline, so a retry uploads the picture again.
                        sent(message, new JSONObject(response));
                        message.setOfflineMessage(false);
                    } catch (JSONException e) {
                        failed.onErrorResponse(new VolleyError(e));
                    }
                }
            }, failed);
            // Without this return, the picture would also be posted as a text message.
            return;
        }
        JSONObject body = new JSONObject();
        try {
            // Only contentType and content are sent; sent then reads back whatever content and
            // timeStamp the answer holds.
            body.put("contentType", message.getContentType()).put("content", message.getContent());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        volley.onRunHttp(new LCMJsonObjectRequest(Request.Method.POST, domain + "/messages", body,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        sent(message, response);
                    }
                }, failed));
    }

    private void sent(ChatBean.ChatListBean message, JSONObject answer) {
        // optString and optLong fall back to the local values, so an answer of {} changes only the
        // status, to 0.
        message.setContent(answer.optString("content", message.getContent()));
        message.setTimeStamp(answer.optLong("timeStamp", message.getTimeStamp()));
        message.setStatus(0);
        adapter.notifyDataSetChanged();
    }

    /** A picture from the picker is copied into the app's cache, shown from there and uploaded. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Ignores other request codes, cancelled picks and results with no content address.
        if (requestCode != PICK_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The copy is named after the current millisecond, and that name is the message's content
        // until the upload answer replaces it.
        File picture = new File(getActivity().getCacheDir(), "chat-" + System.currentTimeMillis() + ".jpg");
        try (Source in = Okio.source(getActivity().getContentResolver().openInputStream(data.getData()));
             BufferedSink out = Okio.buffer(Okio.sink(picture))) {
            out.writeAll(in);
        } catch (Exception e) {
            CSLog.e(TAG, "picture not read", e);
            // A failed copy adds no message.
            return;
        }
        ChatBean.ChatListBean message = new ChatBean.ChatListBean(1, picture.getName());
        // The offline flag and imagePath send the first attempt and every retry down the upload
        // branch.
        message.setOfflineMessage(true);
        message.setImagePath(picture.getPath());
        add(message);
        onResendMessage(message);
    }
}
