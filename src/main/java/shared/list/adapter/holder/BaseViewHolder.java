package shared.list.adapter.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** A row holder that hears taps on its whole row (onClick). */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public BaseViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }
}
