/*
 * Shows a list of frequently asked questions fetched from the common API, with pull-to-refresh to
 * fetch them again. onCreate builds the views first and then starts the first fetch, because the
 * request callbacks use the refresh layout and the adapter that initViews creates. Each fetch's
 * subscription is added to one shared CompositeDisposable, and onDestroy clears it. A successful
 * reply with a non-empty list replaces the adapter's data. The back button closes the screen.
 */
package com.lordavia.commonui.feedback;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.common.Logger;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.CommonBaseActivity;
import com.lordavia.commonui.R;
import com.lordavia.commonui.feedback.adapter.MoreQuestionsAdapter;
import com.lordavia.commonui.view.WrapContentLinearLayoutManager;

import reactive.ResponseObserver;

import java.util.List;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class MoreQuestionActivity extends CommonBaseActivity implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;//数据刷新控件
    //常见问题列表
    private MoreQuestionsAdapter questionsAdapter;
    /**
     * Holds the handle of every request started by loadQuestions so onDestroy can cancel any still
     * running; clear() disposes them but leaves the container usable, unlike dispose().
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private void initViews() {
        findViewById(R.id.back).setOnClickListener(this);
        setTitleRes(R.string.frequently_asked_questions);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // The spinner is switched off when the fetch completes or fails, so it stays visible for
        // the whole request.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadQuestions();
                swipeRefreshLayout.setRefreshing(true);
            }
        });
        RecyclerView questions_rv =(RecyclerView) findViewById(R.id.more_questions_rv);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        questions_rv.setLayoutManager(layoutManager);
        // The adapter starts empty and is filled only from handleResult, so until the first
        // successful reply the list shows nothing.
        questionsAdapter = new MoreQuestionsAdapter(this);
        questions_rv.setAdapter(questionsAdapter);
    }

    /**
     * Each call starts a new request. The subscription handle is kept and disposed in onDestroy.
     */
    private void loadQuestions(){
        // The reply comes back through the observer: onNext passes it to handleResult, and onError
        // and onComplete both stop the refresh spinner, so the spinner ends whether the request
        // succeeds or fails.
        CommonApiManager.getApiService().getQuestions(0).subscribe(new ResponseObserver() {
                                                                         @Override
                                                                         public void onSubscribe(Disposable d) {
                                                                             // Adding the handle here lets onDestroy dispose a
                                                                             // request that is still in flight, so its callbacks
                                                                             // do not reach the views of a destroyed activity.
                                                                             disposables.add(d);
                                                                             Logger.log("RegisterActivity onSubscribe.");
                                                                         }
                                                                         @Override
                                                                         public void onNext(Object result) {
                                                                             handleResult((ResponseResult) result);
                                                                         }
                                                                         @Override
                                                                         public void onError(Throwable t) {
                                                                             swipeRefreshLayout.setRefreshing(false);
                                                                         }
                                                                         @Override
                                                                         public void onComplete() {
                                                                             Logger.log("RegisterActivity onSubscribe.");
                                                                             swipeRefreshLayout.setRefreshing(false);

                                                                         }
                                                                         protected void handleResult(ResponseResult result) {
                                                                            // Only code 0 counts as success; any other code is
                                                                            // ignored without a message, and whatever list is on
                                                                            // screen stays.
                                                                            if (result.getCode() == 0) {
                                                                                 List questions = (List) result.getData();
                                                                                 // A null or empty list leaves the previous items in
                                                                                 // place rather than clearing them; e.g. a refresh
                                                                                 // that returns [] keeps the old questions visible.
                                                                                 if (questions != null && questions.size() > 0) {
                                                                                     questionsAdapter.setQuestions(questions);
                                                                                 }
                                                                            }

                                                                         }
                                                                     }
        );
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_question);
        initViews();
        loadQuestions();
    }

    @Override
    protected void onDestroy() {
        // Disposes every subscription collected by loadQuestions before the base class tears down
        // the activity.
        disposables.clear();
        super.onDestroy();
    }

}
