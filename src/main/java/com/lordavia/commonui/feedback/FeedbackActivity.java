/*
 * Shows a list of common questions and the user's past feedback tickets. onCreate builds both
 * lists through initViews, starts loadQuestions and loadRepairs, and registers a receiver that
 * reloads the ticket history when the user changes. The same loads run on pull-to-refresh and when
 * a screen started for a result returns RESULT_OK. Each load clears the shared refresh spinner in
 * its own onComplete or onError. The new-feedback screen is started with request code 1, so a
 * submitted ticket triggers a reload.
 */
package com.lordavia.commonui.feedback;

import app.common.BroadcastHelper;
import app.common.Logger;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.adapter.FeedbackHistoryAdapter;
import com.lordavia.commonui.feedback.adapter.MoreQuestionsAdapter;
import com.lordavia.commonui.view.WrapContentLinearLayoutManager;

import reactive.ResponseObserver;

import net.NetworkChecker;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * 售后（反馈）
 */
public class FeedbackActivity extends CommonBaseActivity implements View.OnClickListener {
    private RecyclerView historyRecyclerView;
    private FeedbackHistoryAdapter historyAdapter;
    private MoreQuestionsAdapter moreQuestionsAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Placeholder shown in place of historyRecyclerView. loadRepairs always leaves exactly one of
     * the two visible.
     */
    private View emptyView;

    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.more_questions_tv).setOnClickListener(this);
        findViewById(R.id.feedback_new).setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Both requests start before the spinner is forced on. Each load turns the spinner off
        // when it finishes, independently of the other.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuestions();
                loadRepairs();
                refreshLayout.setRefreshing(true);
            }
        });

        RecyclerView moreRecyclerView = (RecyclerView) findViewById(R.id.more_questions_rv);
        // Each list gets its own WrapContentLinearLayoutManager instance, because a RecyclerView
        // layout manager can be attached to only one RecyclerView.
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        moreRecyclerView.setLayoutManager(layoutManager);

        moreQuestionsAdapter = new MoreQuestionsAdapter(this);
        moreRecyclerView.setAdapter(moreQuestionsAdapter);

        emptyView = findViewById(R.id.no_feedback_record_tv);
        historyRecyclerView = (RecyclerView) findViewById(R.id.feedback_history_rv);
        LinearLayoutManager layoutManager2 = new WrapContentLinearLayoutManager(this);
        layoutManager2.setOrientation(LinearLayoutManager.VERTICAL);
        historyRecyclerView.setLayoutManager(layoutManager2);
        historyAdapter = new FeedbackHistoryAdapter(this);
        historyRecyclerView.setAdapter(historyAdapter);
    }


    private void loadQuestions() {
        CommonApiManager.getApiService().getQuestions(5).subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("FeedbackActivity getQuestions onSubscribe.");
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                // The adapter is updated only by a zero code with a non-empty list. A non-zero
                // code, a null list or an empty list leaves the questions shown before untouched.
                if (baseResponse.getCode() == 0) {
                    List questionBeans = (List) baseResponse.getData();
                    if (questionBeans != null && questionBeans.size() > 0) {
                        moreQuestionsAdapter.setQuestions(questionBeans);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                refreshLayout.setRefreshing(false);
                // A toast appears only when the device reports no network. Other failures just
                // stop the spinner without a message.
                if (!NetworkChecker.isNetworkAvailable(FeedbackActivity.this)) {
                    Toast.makeText(FeedbackActivity.this, com.lordavia.opensdk.core.R.string.work_no, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onComplete() {
                Logger.log("FeedbackActivity getQuestions  onComplete.");
                refreshLayout.setRefreshing(false);
            }
        });
    }


    private void loadRepairs() {
        CommonApiManager.getUserManager().getRepairs().subscribe(new ResponseObserver() {
            @Override
            public void onSubscribe(Disposable d) {
                Logger.log("FeedbackActivity getRepairs  onSubscribe.");
            }

            @Override
            public void onNext(Object value) {
                onResponseResult((ResponseResult) value);
            }

            public void onResponseResult(ResponseResult baseResponse) {
                // A non-empty list replaces the adapter items and returns early. Every other
                // outcome, including a non-zero code, falls through to show the empty placeholder.
                if (baseResponse.getCode() == 0) {
                    List list = (List) baseResponse.getData();
                    if (list != null && list.size() > 0) {
                        emptyView.setVisibility(View.GONE);
                        historyRecyclerView.setVisibility(View.VISIBLE);
                        historyAdapter.setItems(list);
                        return;
                    }
                }

                emptyView.setVisibility(View.VISIBLE);
                historyRecyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // A failed request is shown the same way as an empty history.
                emptyView.setVisibility(View.VISIBLE);
                historyRecyclerView.setVisibility(View.GONE);
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onComplete() {
                Logger.log("FeedbackActivity getRepairs  onComplete.");
                refreshLayout.setRefreshing(false);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 1 and 2 are both accepted. Within this class, only the new-feedback screen
        // is started for a result, and it uses code 1.
        if ((requestCode == 1 || requestCode == 2) && resultCode == RESULT_OK) {
            refreshLayout.setRefreshing(true);
            loadRepairs();
            loadQuestions();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        } else if (v.getId() == R.id.more_questions_tv) {
            // 更多问题
            Intent intent = new Intent(this, MoreQuestionActivity.class);
            // Started without a result, so coming back from the more-questions screen does not
            // reload either list.
            startActivity(intent);
        } else if (v.getId() == R.id.feedback_new) {
            // 新反馈
            Intent intent = new Intent(this, NewFeedBackActivity.class);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        initViews();
        loadQuestions();
        loadRepairs();

        // Registered here and unregistered in onDestroy, so the receiver is active only while the
        // activity exists.
        BroadcastHelper.registerUserChangeReceiver(repairReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        BroadcastHelper.unregisterReceiver2(repairReceiver);
    }

    private BroadcastReceiver repairReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the user-change action triggers a reload, and it reloads only the ticket
            // history, not the questions.
            if (intent.getAction().equals(BroadcastHelper.userChangeAction)) {
                loadRepairs();
            }
        }
    };
}
