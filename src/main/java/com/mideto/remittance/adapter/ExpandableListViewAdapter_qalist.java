/*
 * Feeds a question-and-answer list into the animated expandable list. Each entry of the Res_qalist
 * qnas list becomes one group row showing whether it is answered, the question cut to 20
 * characters and the question time. Each group has exactly one child row showing the full question
 * and answer. The group and its child both read the same qnas element by groupPosition.
 * mRes_qalist is read on every call rather than cached, so getGroupCount and the views always
 * reflect its current list. Rows are recycled through view holders kept in each view's tag.
 */
package com.mideto.remittance.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mideto.remittance.R;
import com.mideto.remittance.network.model.Res_qalist;
import com.mideto.remittance.widget.AnimatedExpandableListView;

public class ExpandableListViewAdapter_qalist extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    public Res_qalist mRes_qalist;
    private Activity activity;

    public ExpandableListViewAdapter_qalist(Activity activity, Res_qalist res_qalist) {
        this.activity = activity;
        this.mRes_qalist = res_qalist;
    }

    @Override
    public Res_qalist.qnas getChild(int groupPosition, int childPosition) {
        // Each group has exactly one child, because getRealChildrenCount returns 1, so the child
        // is the group's own qnas entry and childPosition is not consulted.
        return (Res_qalist.qnas) mRes_qalist.getQnasList().get(groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        final ChildViewHolder holder;
        Res_qalist.qnas child = (Res_qalist.qnas) mRes_qalist.getQnasList().get(groupPosition);
        // A null view means there is no recycled row to reuse. The row layout is inflated once and
        // its TextViews are cached in a holder on the view's tag. Later binds read the holder back
        // instead of calling findViewById again.
        if (view == null) {
            holder = new ChildViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_ex_qa_row, parent, false);
            holder.contentView = (TextView) view.findViewById(R.id.tv_ex_content);
            holder.questionContentView = (TextView) view.findViewById(R.id.tv_qa_content_question);
            holder.answerContentView = (TextView) view.findViewById(R.id.tv_qa_content_answer);
            view.setTag(holder);
        } else {
            holder = (ChildViewHolder) view.getTag();
        }

        holder.questionContentView.setText(child.getQuestion());

        // A null answer is replaced with empty text so that a recycled row never keeps the
        // previous entry's answer.
        if (child.getAnswer() != null)
            holder.answerContentView.setText(child.getAnswer());
        else
            holder.answerContentView.setText("");

        return view;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // One child per group: the expanded detail row holding the question and its answer.
        return 1;
    }

    @Override
    public Res_qalist.qnas getGroup(int groupPosition) {
        return (Res_qalist.qnas) mRes_qalist.getQnasList().get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // The group count is the size of the qnas list, read fresh on every call, so the list must
        // not be null.
        return mRes_qalist.getQnasList().size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {
        final GroupViewHolder holder;
        Res_qalist.qnas group = (Res_qalist.qnas) mRes_qalist.getQnasList().get(groupPosition);

        if (view == null) {
            holder = new GroupViewHolder();
            LayoutInflater layoutInflater = (LayoutInflater) activity.getApplicationContext().getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.item_ex_qa_group, parent, false);
            holder.answerCheckView = (TextView) view.findViewById(R.id.tv_qa_answer_check);
            holder.questionView = (TextView) view.findViewById(R.id.tv_qa_question);
            holder.createdAtView = (TextView) view.findViewById(R.id.tv_qa_createat);
            holder.arrowView = (ImageView) view.findViewById(R.id.arrow);
            view.setTag((holder));
        } else {
            holder = (GroupViewHolder) view.getTag();
        }
        // Answered status comes from answer_at. A non-empty value shows Yes in the blue colour;
        // null or empty shows No in red. Every branch sets both text and colour, so a recycled row
        // never keeps the other state's colour.
        if (group.getAnswer_at() != null) {
            if (group.getAnswer_at().length() > 0) {
                holder.answerCheckView.setText("Yes");
                holder.answerCheckView.setTextColor(activity.getResources()
                        .getColor(R.color.color_2e79ef));
            } else {
                holder.answerCheckView.setText("No");
                holder.answerCheckView.setTextColor(activity.getResources()
                        .getColor(R.color.color_e90000));
            }
        } else {
            holder.answerCheckView.setText("No");
            holder.answerCheckView.setTextColor(activity.getResources()
                    .getColor(R.color.color_e90000));
        }

        /** 제목이 길면 20자까지만 표시 **/
        if (group.getQuestion() == null)
            holder.questionView.setText("");
        else  {
            // For example, a 25-character question shows only its characters 0 to 19, while a
            // question of 20 characters or fewer is shown whole. A null question gets empty text
            // rather than throwing.
            if (group.getQuestion().length() > 20)
                holder.questionView.setText(group.getQuestion().substring(0, 20));
            else
                holder.questionView.setText(group.getQuestion());
        }

        holder.createdAtView.setText(group.getQuestion_at());
        // The arrow background follows isExpanded: up_gray24 while the group is open and gray_24
        // while it is closed. It is reset on every bind because the row may be recycled from a
        // group in the other state.
        holder.arrowView.setBackgroundResource((isExpanded) ? R.drawable.up_gray24 : R.drawable.gray_24);

        return view;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Views of one group row, looked up once at inflation and stored on the row's tag.
     */
    private class GroupViewHolder {
        TextView answerCheckView;
        TextView questionView;
        TextView createdAtView;
        ImageView arrowView;
    }

    /**
     * Views of the single child row of a group, cached the same way.
     */
    private class ChildViewHolder {
        TextView contentView;
        TextView questionContentView;
        TextView answerContentView;
    }
}
