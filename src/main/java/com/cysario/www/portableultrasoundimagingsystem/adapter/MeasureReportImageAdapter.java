/*
 * Shows a numbered grid of the measurement images recorded for one patient. The constructor merges
 * the image path lists of all measure-table entries into one flat list. Each cell marks paths that
 * have a video entry in the patient's check info and loads .jpg paths with Glide. If the load
 * fails, an error text is shown in the cell.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class MeasureReportImageAdapter extends RecyclerViewBaseAdapter {
    private CheckInfo checkInfo;
    private final PatientInfo patientInfo;
    private ArrayList<String> imagePaths;

    /**
     * Every entry's img list must be non-null, or addAll fails. Paths come out in the map's key
     * order, which a HashMap does not define, so the cell numbers may not follow the order of
     * insertion.
     */
    public MeasureReportImageAdapter(BaseActivity activity, PatientInfo patientInfo, HashMap<String, MeasureTableItem> measureTableItems) {

        ArrayList<String> imgs = new ArrayList<>();
        Set<String> keySet = measureTableItems.keySet();
        for (String key : keySet) {
            MeasureTableItem item = measureTableItems.get(key);
            ArrayList<String> itemImgs = item.img;
            imgs.addAll(itemImgs);
        }
        this.activity = activity;
        this.imagePaths = imgs;
        this.patientInfo = patientInfo;
        // The check info is read once here. The video check below reads it again through
        // patientInfo, but the lookup uses this cached copy.
        this.checkInfo = patientInfo.getmCheckInofs();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(MyApplication.getAppContext(), R.layout.item_measure_image, null);
        RecyclerView.ViewHolder holder = new OBMeasureShowImgHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final OBMeasureShowImgHolder imageHolder = (OBMeasureShowImgHolder) holder;
        final String imagePath = imagePaths.get(position);
        // The video map is keyed by image path. A path with a non-empty entry gets the video icon,
        // and any other path hides the icon while keeping its space.
        if (patientInfo.getmCheckInofs().video != null &&
                !TextUtils.isEmpty(checkInfo.video.get(imagePath))) {
            imageHolder.ivVideo.setVisibility(View.VISIBLE);
        } else {
            imageHolder.ivVideo.setVisibility(View.INVISIBLE);
        }
        // Frame and checkbox are always hidden, and the background is reset to transparent for
        // every bind, so no state is left over from a reused holder.
        imageHolder.ivFrame.setVisibility(View.GONE);
        imageHolder.cbImage.setVisibility(View.GONE);
        imageHolder.rlImage.setBackgroundColor(activity.getResources().getColor(R.color.colorTransparent));
        //判断是否是图片
        if (!TextUtils.isEmpty(imagePath) && imagePath.endsWith("jpg")) {
            imageHolder.tvError.setText(activity.getString(R.string.LodingImageError));
            imageHolder.tvError.setVisibility(View.INVISIBLE);
            // Glide requests must start on the main thread. Posting through the activity keeps
            // that true wherever onBindViewHolder is called from.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Glide.with(activity)
                            .load(imagePath)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                                    imageHolder.tvError.setVisibility(View.VISIBLE);
                                    // Returning false lets Glide carry on with its default failure
                                    // handling after the error text has been shown.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(imageHolder.patientinfoitem);
                }
            });


        }
        // Cells are numbered from 1, so position 0 shows "1".
        imageHolder.patientinfoindex.setText(String.valueOf(position + 1));
    }


    @Override
    public int getItemCount() {
        // Returns 0 when either the path list or the patient is null.
        return imagePaths != null && patientInfo != null ?
                imagePaths.size() : 0;
    }

    class OBMeasureShowImgHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.patientinfoitem)
        ImageView patientinfoitem;
        @BindView(R.id.iv_video)
        ImageView ivVideo;
        @BindView(R.id.tv_error)
        TextView tvError;
        @BindView(R.id.cb_image)
        CheckBox cbImage;
        @BindView(R.id.iv_frame)
        ImageView ivFrame;
        @BindView(R.id.rl_image)
        RelativeLayout rlImage;
        @BindView(R.id.patientinfoindex)
        TextView patientinfoindex;

        public OBMeasureShowImgHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
