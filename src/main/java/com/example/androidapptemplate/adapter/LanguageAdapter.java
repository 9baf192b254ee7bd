/*
 * Lists the languages from the languages string array, each with a flag image and a check mark on
 * the current one. Tapping a row tells the hosting LanguageActivity to switch language, then moves
 * the check mark by rebinding only the old and new rows.
 */
package com.example.androidapptemplate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.example.androidapptemplate.activity.LanguageActivity;
import com.example.launchertutorialapp.R;

public class LanguageAdapter extends RecyclerView.Adapter<LanguageAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The array length alone decides the row count, and each row index doubles as the language
     * index.
     */
    private final String[] languages;
    private int currentLanguage;

    public LanguageAdapter(Context context, int currentLanguageIndex) {
        this.mContext = context;
        this.currentLanguage = currentLanguageIndex;
        this.languages = mContext.getResources().getStringArray(R.array.languages);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ConstraintLayout constraintLayout = (ConstraintLayout) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.language_item, parent, false);
        return new ViewHolder(constraintLayout);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        try {


            // The check mark is GONE, not just hidden, on every row except the current one.
            if (currentLanguage == position) {

                if (holder.checked != null)
                    holder.checked.setVisibility(View.VISIBLE);

            } else {
                if (holder.checked != null)
                    holder.checked.setVisibility(View.GONE);
            }

            if (holder.flagImg != null) {

                // The flag drawable is looked up by name from the row index, so position 2 loads
                // lang_2. getIdentifier returns 0 when no such drawable exists.
                int drawableID = mContext.getResources().getIdentifier("lang_" + position, "drawable", mContext.getPackageName());
                Glide.with(mContext).load(drawableID).thumbnail(0.2f).into(holder.flagImg);
            }

            if (holder.rootView != null)
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((LanguageActivity) mContext).setLanguage(position);
                        // For example, going from language 0 to 2 rebinds row 2 to show the mark
                        // and row 0 to hide it, leaving the other rows untouched.
                        if (currentLanguage != position) {
                            int tempLang = currentLanguage;
                            currentLanguage = position;
                            notifyItemChanged(currentLanguage);
                            notifyItemChanged(tempLang);
                        }
                    }
                });


        } catch (Exception | OutOfMemoryError e) {
            e.printStackTrace();
        }

    }


    @Override
    public int getItemCount() {
        return languages.length;
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        ImageView flagImg, checked;

        private ViewHolder(ConstraintLayout view) {
            super(view);
            rootView = view.findViewById(R.id.lng_holder);
            flagImg = view.findViewById(R.id.lgn);
            checked = view.findViewById(R.id.img_select);

        }
    }
}
