/*
 * Callers fill the list with setQuestions, which replaces the contents and rebinds. Each bound row
 * shows the question's title and opens its page on tap. The row layout is fixed at construction
 * and defaults to question_item.
 */
package com.lordavia.commonui.feedback.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lordavia.commonapi.entiy.QuestionBean;
import com.lordavia.commonui.LordaviaWebViewActivity;
import com.lordavia.commonui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists question titles. Tapping a row opens the question's URL in LordaviaWebViewActivity.
 */
public class MoreQuestionsAdapter extends RecyclerView.Adapter<MoreQuestionsAdapter.ViewHolder> {
    private List<QuestionBean> questions = new ArrayList<>();

    /**
     * Any layout passed here must contain a TextView with id question_tv, because the holder looks
     * it up by that id and binding calls setText on it.
     */
    private final int layoutId;

    private Context context;

    public MoreQuestionsAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public MoreQuestionsAdapter(Context context) {
        this.context = context;
        this.layoutId = R.layout.question_item;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The click handler closes over this bean, so a tap opens the URL and title of the
        // question bound to that row at the time.
        final QuestionBean question = questions.get(holder.getAdapterPosition());
        holder.questionText.setText(question.getTitle());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LordaviaWebViewActivity.start(context,question.getUrl(),question.getTitle());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    /**
     * Copies the given non-null list, so the caller's later edits show only after setQuestions is
     * called again.
     */
    public void setQuestions(List<QuestionBean> questions) {
        this.questions.clear();
        this.questions.addAll(questions);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        View rootView;

        TextView questionText;
        ViewHolder(View view) {
            super(view);
            questionText = view.findViewById(R.id.question_tv);
            this.rootView = view;
        }
    }
}
