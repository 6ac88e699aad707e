/*
 * Binds each Feedback to a recycled row through FeedbackHolder, filling the author line, publish
 * time, text and reply block. The display switches and namePrefix are read on every bind. Changing
 * them therefore takes effect only when rows are next drawn or when setFeedbacks triggers a
 * refresh.
 */
package com.norbetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbetro.R;
import com.norbetro.model.Feedback;

import java.util.List;

/**
 * Lists feedback entries with an optional author name. A reply block is shown only when replies
 * are switched on and the entry has a reply.
 */
public class FeedbackAdapter extends BaseAdapter {

    private Context context;
    private List<Feedback> feedbacks;
    /**
     * Set to true by the constructor. showReply starts false, so replies stay hidden until
     * setShowReply(true) is called.
     */
    private boolean showUserName;
    private boolean showReply;
    /**
     * When non-empty, this replaces every author's name; for example, the prefix "Me" gives "Me:"
     * for each entry that has a username.
     */
    private String namePrefix;

    public FeedbackAdapter(Context context, List<Feedback> feedbacks) {
        this.context = context;
        this.feedbacks = feedbacks;
        this.showUserName = true;
    }

    private void bindFeedback(FeedbackHolder holder, Feedback feedback) {
        if (holder == null || feedback == null) {
            return;
        }

        // The name line needs both a non-empty username and showUserName. Otherwise it is GONE, so
        // it takes no space and an entry without a username never shows the prefix.
        if (!TextUtils.isEmpty(feedback.getUsername()) && showUserName) {
            holder.userName.setText((!TextUtils.isEmpty(namePrefix) ? namePrefix : feedback.getUsername()) + ":");
            holder.userName.setVisibility(View.VISIBLE);
        } else {
            holder.userName.setVisibility(View.GONE);
        }

        holder.publishTime.setText(feedback.getFeedbackTime());
        holder.content.setText(feedback.getFeedback());

        // An empty reply, or replies switched off, hides the whole reply block, so a recycled row
        // never shows another entry's reply.
        if (showReply && !TextUtils.isEmpty(feedback.getReply())) {
            holder.replyLayout.setVisibility(View.VISIBLE);
            holder.replyName.setText(feedback.getReplier() + ":");
            holder.replyTime.setText(feedback.getReplyTime());
            holder.replyContent.setText(feedback.getReply());
        } else {
            holder.replyLayout.setVisibility(View.GONE);
        }
    }

    public void setNamePrefix(String prefix) {
        namePrefix = prefix;
    }

    /**
     * A null list keeps the old one but still triggers a refresh.
     */
    public void setFeedbacks(List<Feedback> feedbacks) {
        if (feedbacks != null) {
            this.feedbacks = feedbacks;
        }

        notifyDataSetChanged();
    }

    public void setShowUserName(boolean show) {
        showUserName = show;
    }

    public void setShowReply(boolean show) {
        showReply = show;
    }

    @Override
    public int getCount() {
        // The list passed to the constructor may be null, in which case the count is 0.
        return feedbacks == null ? 0 : feedbacks.size();
    }

    @Override
    public Object getItem(int position) {
        return feedbacks != null && position >= 0 && position < feedbacks.size() ? feedbacks.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedbackHolder holder = null;

        // On first use the feedback layout is inflated and all seven views are cached in the
        // holder on the tag.
        if (convertView == null) {
            holder = new FeedbackHolder();
            convertView = View.inflate(context, R.layout.item_feedback, null);

            TextView nameTextView = (TextView) convertView.findViewById(R.id.feedback_item_user_name_text_view);
            TextView timeTextView = (TextView) convertView.findViewById(R.id.feedback_item_publish_time_text_view);
            TextView contentTextView = (TextView) convertView.findViewById(R.id.feedback_item_feedback_content_text_view);

            View replyLayout = convertView.findViewById(R.id.feedback_item_feedback_reply_layout);
            TextView replyName = (TextView) convertView.findViewById(R.id.feedback_item_reply_name_text_view);
            TextView replyTime = (TextView) convertView.findViewById(R.id.feedback_item_reply_time_text_view);
            TextView replyContent = (TextView) convertView.findViewById(R.id.feedback_item_reply_content_text_view);

            holder.userName = nameTextView;
            holder.publishTime = timeTextView;
            holder.content = contentTextView;

            holder.replyLayout = replyLayout;
            holder.replyName = replyName;
            holder.replyTime = replyTime;
            holder.replyContent = replyContent;

            convertView.setTag(holder);
        } else {
            holder = (FeedbackHolder) convertView.getTag();
        }

        bindFeedback(holder, feedbacks.get(position));

        return convertView;
    }

    private class FeedbackHolder {
        TextView userName;
        TextView publishTime;
        TextView content;

        View replyLayout;
        TextView replyName;
        TextView replyTime;
        TextView replyContent;
    }
}
