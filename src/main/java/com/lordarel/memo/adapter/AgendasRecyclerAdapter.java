/*
 * Shows a list of agenda strings in a RecyclerView, one row per string. onCreateViewHolder
 * inflates the shared list_item layout, and AgendasHolder looks up its two text views once.
 * onBindViewHolder then writes the string at the row's position into the title view. Binding and
 * getItemCount both read the list reference given to the constructor, so changes to that list
 * appear only after the adapter is notified.
 */
package com.lordarel.memo.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lordarel.memo.R;

import java.util.ArrayList;

public class AgendasRecyclerAdapter extends RecyclerView.Adapter<AgendasRecyclerAdapter.AgendasHolder>
{
    private ArrayList<String> mAgendaList;
    private Context mContext;

    public AgendasRecyclerAdapter(Context mContext,ArrayList<String> mAgendaList)
    {
        this.mContext = mContext;
        this.mAgendaList = mAgendaList;
    }

    @Override
    public AgendasHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View itemLayoutView = inflater.inflate(R.layout.list_item, null);
        return new AgendasHolder(itemLayoutView);
    }

    @Override
    public void onBindViewHolder(AgendasHolder holder, int position)
    {
       int i = position + 1;

       holder.mTextViewTitle.setText( mAgendaList.get(position));
    }
    @Override
    public int getItemCount()
    {
        return mAgendaList.size();
    }

    /**
     * Caches the row's text views so binding does not repeat findViewById; the agenda text goes
     * into the title view.
     */
    public class AgendasHolder extends RecyclerView.ViewHolder
    {
        public TextView mTextViewTitle;
        public TextView mTextViewBullets;


        public AgendasHolder(View itemView)
        {
            super(itemView);

            mTextViewBullets = (TextView) itemView.findViewById(R.id.textView4);
            mTextViewTitle = (TextView) itemView.findViewById(R.id.textView7);

        }
    }
}
