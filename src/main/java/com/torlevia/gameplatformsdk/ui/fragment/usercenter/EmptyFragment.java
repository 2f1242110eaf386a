/*
 * Fetches the user's messages from the server, shows them in a ListView, and on a tap switches the
 * same screen to a detail panel for that message. onViewCreated binds the views, starts in list
 * mode with the detail ScrollView and back icon hidden, and calls getDataMessageList. The list
 * callback parses the JSON array on the UI thread, builds a new adapter and installs the
 * item-click listener. That listener marks the item read, hides the list and calls
 * getMessageDetails, whose callback reveals the detail panel. The two modes exist only as view
 * visibility plus the title text, so every path that switches mode sets the list, the back icon
 * and the details panel together.
 */
package com.torlevia.gameplatformsdk.ui.fragment.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torlevia.gameplatformsdk.adapter.UserMessageAdapter;
import com.torlevia.gameplatformsdk.api.ApiFactory;
import com.torlevia.gameplatformsdk.bean.callback.SDKInner;
import com.torlevia.gameplatformsdk.bean.response.MessageListResponse;
import com.torlevia.gameplatformsdk.mvp.BaseFragment;
import com.torlevia.gameplatformsdk.utils.AppUtils;
import com.torlevia.gameplatformsdk.utils.ResourceHelper;
import com.torlevia.gameplatformsdk.utils.ToastUtl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmptyFragment extends BaseFragment {

    private ListView listView;
    private TextView title;
    private ImageView pd_back_img;
    /**
     * Detail panel; it becomes visible only after a successful details request.
     */
    private ScrollView details;
    private TextView tvTitle;
    private TextView time;
    private TextView content;
    /**
     * Rebuilt on every successful list load; the click listener reaches it through this field, so
     * notifyDataSetChanged always targets the adapter currently attached.
     */
    UserMessageAdapter userMessageAdapter;

    @Override
    protected int getLayoutRes() {
        return ResourceHelper.get().getLayoutId("fragment_zq_message");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = (ListView) findViewById(ResourceHelper.get().getId("re_djq_list_view"));
        title = (TextView) findViewById(ResourceHelper.get().getId("title"));
        pd_back_img = (ImageView) findViewById(ResourceHelper.get().getId("pd_back_img"));
        details = (ScrollView)findViewById(ResourceHelper.get().getId("details"));
        tvTitle = (TextView)findViewById(ResourceHelper.get().getId("tvTitle"));
        time = (TextView)findViewById(ResourceHelper.get().getId("time"));
        content = (TextView)findViewById(ResourceHelper.get().getId("content"));
        title.setText("消息");
        // Start in list mode; the back icon is only meaningful while the detail panel is up.
        details.setVisibility(View.GONE);
        pd_back_img.setVisibility(View.GONE);
        getDataMessageList();
        // Back restores list mode by undoing every visibility and title change made by the item
        // click and by getMessageDetails.
        pd_back_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                title.setText("消息");
                listView.setVisibility(View.VISIBLE);
                pd_back_img.setVisibility(View.GONE);
                details.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Shows the loading indicator before the request and dismisses it in the callback whatever ret
     * is. View work is posted with runOnUiThread because the callback may not arrive on the UI
     * thread. The failure toast is shown directly and the list is left unchanged.
     */
    private void getDataMessageList() {
        showLoading();
        ApiFactory.get().getMessageList(new SDKInner.HomeConsumeResult() {
            @Override
            public void result(boolean ret, final String data) {
                dismiss();
                // The player has left the screen; the list is no longer shown.
                if (getActivity() == null) {
                    return;
                }
                if (ret) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // 创建集合，将解析的数据封装到集合中
                                JSONArray ja = new JSONArray(data);
                                final List<MessageListResponse> list = new ArrayList<MessageListResponse>();
                                for (int i = 0; i < ja.length(); i++) {
                                    JSONObject jo = ja.getJSONObject(i);
                                    MessageListResponse messageListResponse = new MessageListResponse();
                                    // Each key is copied only when present and non-null, so absent
                                    // fields keep the bean's defaults; for example
                                    // {"id":"7","hasRead":null} sets only the id.
                                    if (!jo.isNull("id"))
                                        messageListResponse.setId(jo.getString("id"));
                                    if (!jo.isNull("sendUserId"))
                                        messageListResponse.setSendUserId(jo.getString("sendUserId"));
                                    if (!jo.isNull("serviceId"))
                                        messageListResponse.setServiceId(jo.getString("serviceId"));
                                    if (!jo.isNull("nickname"))
                                        messageListResponse.setNickname(jo.getString("nickname"));
                                    if (!jo.isNull("title"))
                                        messageListResponse.setTitle(jo.getString("title"));
                                    if (!jo.isNull("content"))
                                        messageListResponse.setContent(jo.getString("content"));
                                    if (!jo.isNull("hasRead"))
                                        messageListResponse.setHasRead(jo.getBoolean("hasRead"));
                                    if (!jo.isNull("createTime"))
                                        messageListResponse.setCreateTime(jo.getLong("createTime"));
                                    list.add(messageListResponse);
                                }
                                // 将数据传递给ListView显示
                                userMessageAdapter = new UserMessageAdapter(getContext(), list);
                                listView.setAdapter(userMessageAdapter);
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                        title.setText("消息详情");
                                        MessageListResponse messageListResponse = list.get(i);
                                        // Marks the message read locally and notifies the adapter
                                        // so the row redraws before the list is hidden.
                                        messageListResponse.setHasRead(true);
                                        userMessageAdapter.notifyDataSetChanged();
                                        listView.setVisibility(View.GONE);
                                        pd_back_img.setVisibility(View.VISIBLE);
                                        getMessageDetails(list.get(i));
                                    }
                                });
                            } catch (JSONException e) {
                            }
                        }
                    });
                } else {
                    ToastUtl.showToast(getActivity(), "获取消息失败");
                }
            }
        });
    }

    /**
     * Requests details by the message id, but on success fills the panel from the passed response
     * object's title, createTime and content; the callback's data string is not read. On failure
     * nothing is shown, so the list stays hidden with the back icon visible until the user presses
     * back.
     */
    public void getMessageDetails(final MessageListResponse response) {
        showLoading();
        ApiFactory.get().getMessageDetails(response.getId(), new SDKInner.HomeConsumeResult() {
            @Override
            public void result(boolean ret, String data) {
                dismiss();
                if (ret) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Runs inside try/catch, so an exception while formatting or
                                // setting text leaves the panel visible but only partly filled.
                                details.setVisibility(View.VISIBLE);
                                tvTitle.setText(response.getTitle());
                                time.setText(AppUtils.timeFormatter3(response.getCreateTime()));
                                content.setText(response.getContent());
                            } catch (Exception e) {
                            }
                        }
                    });
                }
            }
        });
    }

}
