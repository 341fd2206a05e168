/*
 * Shows a paged list of notices of type_id 2 from /member/MemberNotice, with pull-to-refresh and
 * pull-up load-more. Every request sends the current user's token in the X-Token header. The page
 * field holds the next page to fetch: a refresh resets it to 1, and each non-empty page shown
 * increments it. markAllRead posts to the same endpoint and then triggers a refresh. An error
 * whose message contains 401 sends the user to CertificateActivity.
 */
package com.sj33333.yimentong.partybuild;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sj33333.yimentong.partybuild.adapter.MailboxAdapter;
import com.sj33333.yimentong.partybuild.entiy.MailboxBean;
import com.sj33333.yimentong.partybuild.utils.AppUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;

/**
 * @name NoticeActivity
 * @packname com.sj33333.yimentong.partybuild
 */
public class NoticeActivity extends AppCompatActivity {

    @BindView(R.id.srl_notice)
    SmartRefreshLayout srl_notice;
    @BindView(R.id.rv_notice)
    RecyclerView rv_notice;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.ll_back)
    LinearLayout ll_back;
    @BindView(R.id.tv_righttitle)
    TextView tv_rightTitle;

    /**
     * Next page number to request. For example, a refresh loads page 1 and leaves 2; a load-more
     * then asks for 2 and leaves 3. An empty page leaves it unchanged, so the next load-more asks
     * for the same page again.
     */
    private int page = 1;
    /**
     * The list the current adapter displays: a refresh or a first load replaces it, and a later
     * load-more appends to it in place.
     */
    private List<MailboxBean.DataBean> notices;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        ButterKnife.bind(this);
        initViews();
        // autoRefresh plays the refresh animation and fires the OnRefreshListener, which makes the
        // first load a refresh that starts at page 1.
        srl_notice.autoRefresh();
    }

    private void initViews() {
        ll_back.setVisibility(View.VISIBLE);
        tv_title.setText("消息信箱");
        tv_rightTitle.setVisibility(View.VISIBLE);
        tv_rightTitle.setText("全部标记为已读");
        tv_rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                markAllRead();
            }
        });

        srl_notice.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Reset before loading so a refresh always starts from page 1.
                page = 1;
                loadNotices(false);
            }
        });

        srl_notice.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadNotices(true);
            }
        });

        // Load-more then starts only when the user pulls up, not when the list is merely scrolled
        // to the end or is shorter than the screen.
        srl_notice.setEnableAutoLoadMore(false);
        srl_notice.setEnableLoadMoreWhenContentNotFull(false);
    }

    /**
     * 全部已读
     */
    private void markAllRead() {
        // The response body is not checked; any successful reply triggers a refresh so the list
        // shows the new read state.
        OkHttpUtils.post().url(AppUtils.buildApiUrl("/member/MemberNotice"))
                .addHeader("X-Token", AppUtils.currentUser.getToken())
                .addParams("type_id", "2")
                .build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(NoticeActivity.this, "访问出错", Toast.LENGTH_SHORT).show();
            }

            public void handleResponse(String response, int id) {
                srl_notice.autoRefresh();
                Toast.makeText(NoticeActivity.this, "已经标记", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * hasNext is true for load-more (append) and false for refresh (replace), and it also picks
     * which spinner to stop. Each request asks for 12 items on the current page.
     */
    private void loadNotices(final boolean hasNext) {
        OkHttpUtils.get().url(AppUtils.buildApiUrl("/member/MemberNotice"))
                .addHeader("X-Token", AppUtils.currentUser.getToken())
                .addParams("page", String.valueOf(page))
                .addParams("type_id", "2")
                .addParams("length", "12")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        handleResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                        // The 401 case is found by searching the exception message text;
                        // String.valueOf lets a null message be searched too.
                        if (String.valueOf(e.getMessage()).contains("401")) {
                            showToast("你的账户没有经过身份认证");
                            Intent intent = new Intent(NoticeActivity.this, CertificateActivity.class);
                            intent.putExtra("type", 1);
                            startActivity(intent);
                        } else {
                            showToast("访问失败");
                        }
                        // Called on both branches so the refresh or load-more spinner never stays
                        // running after an error.
                        finishLoading(hasNext);
                    }

                    public void handleResponse(String response, int id) {
                        //解析
                        MailboxBean mailboxBean = new Gson().fromJson(response, MailboxBean.class);
                        // An empty page only stops the spinner, so a refresh that returns nothing
                        // leaves the previously shown items in place.
                        if (mailboxBean.getData().size() == 0) {
                            showToast("没有更多消息了");
                            finishLoading(hasNext);
                        } else {
                            showNotices(hasNext, mailboxBean.getData());
                        }
                    }
                });
    }

    private void finishLoading(boolean hasNext) {
        // A refresh stops the refresh spinner; a load-more stops the load-more spinner.
        if (!hasNext)
            srl_notice.finishRefresh();
        else srl_notice.finishLoadMore();
    }

    private void showNotices(boolean hasNext, List<MailboxBean.DataBean> data) {
        if (rv_notice != null) {
            // Incremented only here, that is, only after a non-empty page has been received.
            page++;
            if (!hasNext || notices == null) {
                // A fresh adapter is built around the new list, so later appends go to the list it
                // displays. A load-more before any shown refresh starts the list the same way.
                notices = data;
                finishLoading(hasNext);
                // A new layout manager and adapter are set on every refresh, so scrolling returns
                // to the top.
                rv_notice.setLayoutManager(new LinearLayoutManager(this));
                rv_notice.setAdapter(new MailboxAdapter(R.layout.adapter_notice, notices));
            } else {
                srl_notice.finishLoadMore();
                // Appending changes the list the adapter already holds, so notifying the adapter
                // is enough to redraw it.
                notices.addAll(data);
                rv_notice.getAdapter().notifyDataSetChanged();
            }
        }
    }

    private void showToast(String toastText) {
        Toast.makeText(this, toastText, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.ll_back)
    public void onClick(View view) {
        finish();
    }
}
