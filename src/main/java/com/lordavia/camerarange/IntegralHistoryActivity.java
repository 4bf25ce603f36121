/*
 * Lists score history records in a vertical RecyclerView. One request to AppApi's score manager
 * fills the adapter with the response data. A network error shows a toast, and the subscription is
 * disposed when the activity is destroyed.
 */
package com.lordavia.camerarange;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.camerarange.adapter.IntegralListAdapter;
import com.lordavia.common.act.BaseActivity;
import com.lordavia.commonapi.entiy.ResponseResult;
import com.lordavia.commonui.view.WrapContentLinearLayoutManager;

import app.scoring.AppApi;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 积分记录页面
 */
public class IntegralHistoryActivity extends BaseActivity {
    private IntegralListAdapter adapter;
    private Disposable historyDisposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integera_history);

        findViewById(R.id.back).setOnClickListener(this::onBackClicked);

        RecyclerView integralListView = findViewById(R.id.integralListView);
        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(WrapContentLinearLayoutManager.VERTICAL);
        integralListView.setLayoutManager(layoutManager);
        adapter = new IntegralListAdapter(this, integralListView);
        integralListView.setAdapter(adapter);

        // Raw Observer type, so each emission arrives as Object and is cast to ResponseResult.
        AppApi.getScoreManager().getIntegralHistory().subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
                // Kept so onDestroy can cancel the request if the activity closes before it
                // finishes.
                historyDisposable = disposable;
            }

            @Override
            public void onNext(Object result) {
                handleResult((ResponseResult) result);
            }

            public void handleResult(ResponseResult result) {
                // Assumes getData returns a List and passes it unchecked to the adapter. A
                // non-list payload throws ClassCastException.
                adapter.setData((List) result.getData());
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {
                // Any failure shows only the shared network-error string. The list stays as it
                // was.
                Toast.makeText(IntegralHistoryActivity.this, com.lordavia.commonui.R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Null when subscription never happened. Disposing first prevents a late onNext from
        // updating a destroyed activity's adapter.
        if (historyDisposable != null) {
            historyDisposable.dispose();
        }
        super.onDestroy();
    }

    private void onBackClicked(View view) {
        finish();
    }
}
