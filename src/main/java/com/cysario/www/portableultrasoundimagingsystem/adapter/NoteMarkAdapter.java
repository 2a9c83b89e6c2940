/*
 * Shows a list of body-mark frames that the user can toggle on and off with a tap. Each row takes
 * its image from the frameResIds array at the mark's page index. The row also shows a checkbox and
 * a blue frame that reflect the mark's selected flag. A tap flips that flag on the shared
 * BodyMarkState objects, so the caller's list sees the change. The whole list is then redrawn.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.note.body.BodyMarkState;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;

public class NoteMarkAdapter extends RecyclerViewBaseAdapter{

    private ArrayList<BodyMarkState> noteMarks;
    private int[] frameResIds;

    /**
     * The activity is stored in the field inherited from RecyclerViewBaseAdapter; it is used for
     * layout inflation and for looking up resources.
     */
    public NoteMarkAdapter(BaseActivity activity, ArrayList<BodyMarkState> noteMarks, int[] frameResIds){
        this.activity = activity;
        this.noteMarks = noteMarks;
        this.frameResIds = frameResIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(activity, R.layout.item_note_mark, null);
        return new NoteMarkHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NoteMarkHolder noteHolder = (NoteMarkHolder)holder;
        final BodyMarkState markState = noteMarks.get(position);

        // A null entry is skipped, and nothing in the row is updated for it.
        if(markState != null){

            if(markState.isSelected()) {
                noteHolder.itemCbImage.setChecked(true);
                noteHolder.itemRlImage.setBackgroundResource(R.drawable.shape_frame_bule);
            }else {
                noteHolder.itemCbImage.setChecked(false);
                noteHolder.itemRlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
            }
            // The image index comes from the mark's page index, not from the row position. For
            // example, a mark at row 0 with page index 2 shows frameResIds[2], so every page index
            // must be smaller than frameResIds.length.
            noteHolder.ivFrame.setImageResource(frameResIds[markState.getPageIndex()]);
            noteHolder.itemRlImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The new selection is the opposite of what the checkbox currently shows. A
                    // checked row becomes unselected, and an unchecked row becomes selected.
                    markState.setSelected(!noteHolder.itemCbImage.isChecked());

                    if(markState.isSelected()) {
                        noteHolder.itemCbImage.setChecked(true);
                        noteHolder.itemRlImage.setBackgroundResource(R.drawable.shape_frame_bule);
                    } else {
                        noteHolder.itemCbImage.setChecked(false);
                        noteHolder.itemRlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
                    }
                    // Rebinds every row, so each row re-reads its isSelected flag and stays
                    // consistent with the model.
                    notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Shows no rows unless both arrays exist and have the same length. For example, three
        // marks with four frame IDs gives 0 rows.
        return (noteMarks != null && frameResIds != null && (noteMarks.size() == frameResIds.length)) ? noteMarks.size() : 0;
    }

    class NoteMarkHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_frame)
        ImageView ivFrame;
        @BindView(R.id.item_cb_image)
        CheckBox itemCbImage;
        @BindView(R.id.item_rl_image)
        RelativeLayout itemRlImage;

        public NoteMarkHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields through NoteMarkAdapter$NoteMarkHolder_ViewBinding.
            ButterKnife.bind(this, itemView);
        }


    }
}
