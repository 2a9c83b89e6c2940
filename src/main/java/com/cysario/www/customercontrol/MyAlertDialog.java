/*
 * Builds full-screen dialogs with transparent backgrounds over the host activity and sends their
 * clicks to callbacks the caller supplies. The two list dialogs share one inflated layout and the
 * bound fields below. Each show call rebinds those fields, creates and shows a dialog, sizes its
 * window to the display, fills the RecyclerView, sets the content view, and then stores the
 * MyOnClick that onViewClicked, the adapters and the dismiss listener read. The central dialog
 * keeps its own views, dialog and listener in a CentralAlertDialogViewHolder, so it leaves the
 * list dialog state untouched.
 */
package com.cysario.www.customercontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.util.BitmapUtils;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.ResourceHelper;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.BodyPartsInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.util.ArrayList;

/**
 * The fields hold the views, dialog and callback of the most recently shown list dialog. Showing
 * another list dialog replaces myalertDialog and mOnClick, so pending row clicks, button clicks
 * and dismissals report through the newest callback and dialog.
 */
public class MyAlertDialog {

    /**
     * These fields are filled by ButterKnife.bind(this, view) in each list show method and stay
     * null until the first such call, so onViewClicked and the adapters depend on a prior show.
     */
    @BindView(R.id.rl_item_dialong)
    RelativeLayout rlItemDialong;
    @BindView(R.id.tv_list_dialog_title)
    TextView tvListDialogTitle;
    @BindView(R.id.tv_list_dialog_describe)
    TextView tvListDialogDescribe;
    @BindView(R.id.ll_list_dialog_title)
    LinearLayout llListDialogTitle;
    @BindView(R.id.rv_item_dialong)
    RecyclerView rvItemDialong;
    @BindView(R.id.tv_item_dialong_cancel)
    TextView tvItemDialongICancel;
    @BindView(R.id.tv_item_dialong_retrieve)
    TextView tvItemDialongIRetrieve;

    private Activity myActivity;
    /**
     * This is assigned near the end of each list show method. It is read at click or dismiss time,
     * not captured, so the latest assignment wins.
     */
    private MyOnClick mOnClick;
    /**
     * This is the list given to the constructor; when it is null, showAlertDialog returns null and
     * creates no dialog.
     */
    private ArrayList<BodyPartsInfo> showlist;
    /**
     * The adapter is created on the first showAlertDialog call and reused afterwards, with its
     * list swapped and notifyDataSetChanged called.
     */
    private MyAdapter myAlertDialogAdapter;
    /**
     * This is the dialog from the last list show; it is passed to every MyOnClick callback and
     * dismissed by a background tap.
     */
    private AlertDialog myalertDialog;
    MyItemAdapter myItemAdapter;

    public MyAlertDialog(Activity activity, ArrayList<BodyPartsInfo> showlist) {
        this.myActivity = activity;
        this.showlist = showlist;
    }

    /**
     * Shows the BodyPartsInfo list, with an optional title, description and two button labels, and
     * returns the shown dialog, or null when showlist is null.
     */
    public AlertDialog showAlertDialog(String title, String describe, String cancel, String retrieve, MyOnClick myOnClick) {

        AlertDialog.Builder alertDialog;
        if (showlist != null) {
            View view = View.inflate(myActivity, R.layout.item_dialog_recyclerview, null);
            ButterKnife.bind(this, view);
            alertDialog = new AlertDialog.Builder(myActivity);
            myalertDialog = alertDialog.create();
            myalertDialog.show();
            Window win = myalertDialog.getWindow();
            // A fresh WindowManager.LayoutParams resets the window attributes to their defaults
            // before the size and background are set.
            win.setAttributes(new WindowManager.LayoutParams());

            Point point = new Point();
            myActivity.getWindowManager().getDefaultDisplay().getSize(point);
            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // The window takes the full display size, and the transparent background leaves only
            // the inflated layout visible.
            win.setLayout(point.x, point.y);

            // A span count of 1 with vertical orientation lays the rows out as a single column.
            rvItemDialong.setLayoutManager(new GridLayoutManager(myActivity, 1, GridLayoutManager.VERTICAL, false));

            if (myAlertDialogAdapter == null) {
                myAlertDialogAdapter = new MyAdapter(showlist);
            } else {
                myAlertDialogAdapter.showinof = showlist;
                myAlertDialogAdapter.notifyDataSetChanged();
            }
            rvItemDialong.setAdapter(myAlertDialogAdapter);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llListDialogTitle.getLayoutParams();
            // A width greater than the height is treated as landscape. For example, a 1920x1080
            // display gives an 80dp left margin and a 1080x1920 display gives 20dp; the top margin
            // is 30dp either way.
            if (point.x > point.y) {
                layoutParams.setMargins(BitmapUtils.dpToPx(80f), BitmapUtils.dpToPx(30), 0, 0);
            } else {
                layoutParams.setMargins(BitmapUtils.dpToPx(20f), BitmapUtils.dpToPx(30), 0, 0);
            }

            // Each empty or null string hides its view, and each non-empty one sets the text and
            // shows the view.
            inItShow(describe, tvListDialogDescribe);
            inItShow(title, tvListDialogTitle);
            inItShow(cancel, tvItemDialongICancel);
            inItShow(retrieve, tvItemDialongIRetrieve);

            // When both labels are empty, inItShow has just hidden both buttons, and this shows
            // them again with whatever text the layout holds. When only one label is empty, that
            // button stays hidden; for example, cancel "" with retrieve "OK" shows only OK.
            if (TextUtils.isEmpty(cancel) && TextUtils.isEmpty(retrieve)) {
                tvItemDialongIRetrieve.setVisibility(View.VISIBLE);
                tvItemDialongICancel.setVisibility(View.VISIBLE);
            }

            // The title block width is fixed at 200dp in both orientations and is applied together
            // with the margins by setLayoutParams.
            layoutParams.width = BitmapUtils.dpToPx(200f);
            llListDialogTitle.setLayoutParams(layoutParams);

            // This replaces the dialog's default content with the inflated view, after the
            // bindings, adapter and layout params are already in place.
            win.setContentView(view);
            this.mOnClick = myOnClick;
            myalertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    // This runs for every dismissal, whether from a background tap or from a
                    // caller dismissing the dialog inside a callback.
                    mOnClick.onDismiss(dialog);
                }
            });
        } else {
            return null;
        }
        return myalertDialog;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either one yields GONE.
     */
    private void inItShow(String message, TextView textView) {

        if (!TextUtils.isEmpty(message)) {
            textView.setText(message);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

    }

    /**
     * ButterKnife attaches this to the four ids on every bind. Cancel calls onButton1, retrieve
     * calls onButton2, and the background dismisses the dialog and then calls onCancel.
     * rv_item_dialong has no case, so a click on the list container does nothing; row clicks go
     * through the adapters instead.
     */
    @OnClick({R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve, R.id.rl_item_dialong, R.id.rv_item_dialong})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_item_dialong_cancel:
                mOnClick.onButton1(myalertDialog);
                break;
            case R.id.tv_item_dialong_retrieve:
                mOnClick.onButton2(myalertDialog);
                break;
            case R.id.rl_item_dialong:
                // The dismiss triggers the dismiss listener, so a background tap reaches the
                // caller as both onCancel and onDismiss.
                myalertDialog.dismiss();
                if (mOnClick != null) {
                    mOnClick.onCancel(myalertDialog);
                } else {
                    myalertDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Both adapters use this holder; it binds the row layout's image, text and container.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_recyclery_item)
        ImageView ivRecycleryItem;
        @BindView(R.id.tv_recyclery_item)
        TextView tvRecycleryItem;
        @BindView(R.id.ll_recyclery_item)
        LinearLayout llRecycleryItem;

        public MyViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The list is public so that showAlertDialog can replace it in place when it reuses the
     * adapter.
     */
    class MyAdapter extends RecyclerView.Adapter {
        public ArrayList<BodyPartsInfo> showinof;

        protected MyAdapter(ArrayList<BodyPartsInfo> showinof) {
            this.showinof = showinof;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(myActivity, R.layout.item_dialog_recyclerview_item, null);
            return new MyViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            BodyPartsInfo info = showinof.get(position);
            String finalExan;
            // A language code of "zh" selects the Chinese exam name, and any other code selects
            // the English one.
            if (LocaleUtils.getLanguageCode().equals("zh")){
                finalExan = info.getExamNameZh();
            }else {
                finalExan = info.getExamNameEn();
            }
            // A row is highlighted when its displayed name equals MyApplication.getExamName(0). An
            // empty or null name is never highlighted and gets the translucent selector.
            if (!TextUtils.isEmpty(finalExan) && finalExan.equals(MyApplication.getExamName(0))) {
                myViewHolder.llRecycleryItem.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                myViewHolder.tvRecycleryItem.setTextColor(myActivity.getResources().getColor(R.color.color_title_text2));
            } else {
                myViewHolder.llRecycleryItem.setBackgroundResource(R.drawable.selector_button_translucent);
                myViewHolder.tvRecycleryItem.setTextColor(myActivity.getResources().getColor(R.color.color_title_text));
            }
            myViewHolder.tvRecycleryItem.setText(finalExan);
            // The whole row container is clickable. It reports the displayed name and the bound
            // position, together with the current myalertDialog, to the current mOnClick.
            myViewHolder.llRecycleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClick.onItemClick(myalertDialog, finalExan, position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return showinof.size();
        }
    }

    /**
     * Maps a body-part name to its drawable. The String switch is case-sensitive and throws
     * NullPointerException for null. Any name it does not match falls back to ic_body_small_parts;
     * for example, "Uro" gives ic_body_uro, while "uro" gives the small-parts icon.
     */
    public int getIcon(String iconName) {
        int icon = R.drawable.ic_body_small_parts;
        switch (iconName) {
            case "Nerve":
                icon = R.drawable.ic_body_nerve;
                break;
            case "Vascular":
                icon = R.drawable.ic_body_vascular;
                break;
            case "General":
                icon = R.drawable.ic_body_general;
                break;
            case "Carotid":
                icon = R.drawable.ic_body_carotid;
                break;
            case "ABD":
                icon = R.drawable.ic_body_abd;
                break;
            case "OB":
                icon = R.drawable.ic_body_ob;
                break;
            case "MSK":
                icon = R.drawable.ic_body_msk;
                break;
            case "Uro":
                icon = R.drawable.ic_body_uro;
                break;
            case "Breast":
                icon = R.drawable.ic_body_breast;
                break;
            case "SmallParts":
                icon = R.drawable.ic_body_small_parts;
                break;
        }
        return icon;
    }

    /**
     * Follows the same steps as showAlertDialog, but lists plain strings and uses MyItemAdapter;
     * it returns null only when its own showinof argument is null, whatever showlist holds.
     */
    public AlertDialog showItemAlertDialog(String title, String describe, String cancel,
                                           String retrieve, ArrayList<String> showinof, MyOnClick myOnClick) {
        AlertDialog.Builder alertDialog;
        if (showinof != null) {
            View view = View.inflate(myActivity, R.layout.item_dialog_recyclerview, null);
            ButterKnife.bind(this, view);
            alertDialog = new AlertDialog.Builder(myActivity);
            myalertDialog = alertDialog.create();
            myalertDialog.show();
            Window win = myalertDialog.getWindow();
            win.setAttributes(new WindowManager.LayoutParams());

            win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            Point point = new Point();
            myActivity.getWindowManager().getDefaultDisplay().getSize(point);
            win.setLayout(point.x, point.y);

            rvItemDialong.setLayoutManager(new GridLayoutManager(myActivity, 1, GridLayoutManager.VERTICAL, false));
            if (myItemAdapter == null) {
                myItemAdapter = new MyItemAdapter(showinof);
            } else {
                myItemAdapter.showinof = showinof;
                myItemAdapter.notifyDataSetChanged();
            }
            rvItemDialong.setAdapter(myItemAdapter);
            // A vertical divider, drawn with the custom_divider drawable, separates the rows.
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(myActivity,
                    DividerItemDecoration.VERTICAL);
            dividerItemDecoration.setDrawable(ContextCompat.getDrawable(myActivity,R.drawable.custom_divider));
            rvItemDialong.addItemDecoration(dividerItemDecoration);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) llListDialogTitle.getLayoutParams();
            // This dialog uses wider left margins: 150dp in landscape and 90dp in portrait, with
            // 30dp at the top.
            if (point.x > point.y) {
                layoutParams.setMargins(BitmapUtils.dpToPx(150f), BitmapUtils.dpToPx(30), 0, 0);
            } else {
                layoutParams.setMargins(BitmapUtils.dpToPx(90f), BitmapUtils.dpToPx(30), 0, 0);
            }
            inItShow(describe, tvListDialogDescribe);
            inItShow(title, tvListDialogTitle);
            inItShow(cancel, tvItemDialongICancel);
            inItShow(retrieve, tvItemDialongIRetrieve);

            if (TextUtils.isEmpty(cancel) && TextUtils.isEmpty(retrieve)) {
                tvItemDialongIRetrieve.setVisibility(View.VISIBLE);
                tvItemDialongICancel.setVisibility(View.VISIBLE);
            }

            layoutParams.width = BitmapUtils.dpToPx(200f);
            llListDialogTitle.setLayoutParams(layoutParams);

            win.setContentView(view);
            this.mOnClick = myOnClick;
            myalertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                    mOnClick.onDismiss(dialog);
                }
            });
        } else {
            return null;
        }
        return myalertDialog;
    }

    /**
     * onButton1 and onButton2 come from the cancel and retrieve labels, onItemClick from a row
     * with its text and position, onCancel from a background tap, and onDismiss from any
     * dismissal.
     */
    public interface MyOnClick {
        void onButton1(AlertDialog alertDialog);

        void onButton2(AlertDialog alertDialog);

        void onItemClick(AlertDialog alertDialog, String s, int position);

        void onCancel(AlertDialog alertDialog);

        void onDismiss(DialogInterface dialog);
    }

    /**
     * Each row shows its string as is, without a language lookup; here only the text view, not the
     * whole row container, takes the click.
     */
    class MyItemAdapter extends RecyclerView.Adapter {
        public ArrayList<String> showinof;

        protected MyItemAdapter(ArrayList<String> showinof) {
            this.showinof = showinof;
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = View.inflate(myActivity, R.layout.item_dialog_recyclerview_item, null);
            return new MyViewHolder(inflate);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            MyViewHolder myViewHolder = (MyViewHolder) holder;
            final String finalExan = showinof.get(position);
            if (!TextUtils.isEmpty(finalExan) && finalExan.equals(MyApplication.getExamName(0))) {
                myViewHolder.llRecycleryItem.setBackgroundResource(R.drawable.shape_frame_ob_button_finish);
                myViewHolder.tvRecycleryItem.setTextColor(myActivity.getResources().getColor(R.color.color_title_text2));
            } else {
                myViewHolder.llRecycleryItem.setBackgroundResource(R.drawable.selector_button_translucent);
                myViewHolder.tvRecycleryItem.setTextColor(myActivity.getResources().getColor(R.color.color_title_text));
            }
            myViewHolder.tvRecycleryItem.setText(finalExan);
            myViewHolder.tvRecycleryItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mOnClick.onItemClick(myalertDialog, finalExan, position);
                }
            });

        }

        @Override
        public int getItemCount() {
            return showinof.size();
        }
    }

    /**
     * Uses the localized cancel and OK strings from ResourceHelper as the two button labels.
     */
    public CentralAlertDialogViewHolder showCentralAlertDialog(String title, String describe, OnCentralAlertDialogButtonClick listener) {
        String cancel = ResourceHelper.getString(R.string.cancel);
        String retrieve = ResourceHelper.getString(R.string.button_OK);
        return showCentralAlertDialog(title, describe, cancel, retrieve, listener);
    }

    /**
     * Creates a new dialog on every call without storing it in any field, so it does not disturb
     * the list dialog state. The caller controls the dialog through the returned holder, which
     * exposes the dialog, the listener and both button views.
     */
    public CentralAlertDialogViewHolder showCentralAlertDialog(String title, String describe, String cancelButton, String retrieveButton, OnCentralAlertDialogButtonClick listener) {
        AlertDialog.Builder alertDialog;
        View view = View.inflate(myActivity, R.layout.item_dialog_central_ii, null);

        alertDialog = new AlertDialog.Builder(myActivity).setPositiveButton(myActivity.getString(R.string.ok), null);
        AlertDialog alertDialog1 = alertDialog.create();
        alertDialog1.show();
        Window win = alertDialog1.getWindow();
        win.setAttributes(new WindowManager.LayoutParams());

        Point point = new Point();
        myActivity.getWindowManager().getDefaultDisplay().getSize(point);
        win.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        win.setLayout(point.x, point.y);

        // The holder binds to the inflated view and sizes the title block from the display size
        // before that view becomes the window content.
        CentralAlertDialogViewHolder centralAlertDialogViewHolder = new CentralAlertDialogViewHolder(view, alertDialog1, title, describe, cancelButton, retrieveButton, listener, point.x, point.y);
        win.setContentView(view);

        return centralAlertDialogViewHolder;
    }

    /**
     * Holds one central dialog's views and listener. Its public fields let callers restyle the
     * buttons or swap the listener after the dialog is shown.
     */
    public class CentralAlertDialogViewHolder {

        @BindView(R.id.tv_list_dialog_i_title)
        TextView mTvListDialogITitle;
        @BindView(R.id.tv_list_dialog_i_describe)
        TextView mTvListDialogIDescribe;
        @BindView(R.id.ll_list_dialog_i_title)
        LinearLayout mLlListDialogITitle;
        @BindView(R.id.tv_item_dialong_cancel)
        public TextView mTvItemDialongICancel;
        @BindView(R.id.tv_item_dialong_retrieve)
        public TextView mTvItemDialongIRetrieve;
        @BindView(R.id.rl_item_dialong_i)
        RelativeLayout mRlItemDialongI;
        public AlertDialog alertDialog;
        public OnCentralAlertDialogButtonClick onCentralAlertDialogButton;

        public CentralAlertDialogViewHolder(View itemView, final AlertDialog alertDialog, String title, String describe, String cancelButton, String retrieveButton, OnCentralAlertDialogButtonClick listener, int px, int py) {
            this.alertDialog = alertDialog;
            this.onCentralAlertDialogButton = listener;
            ButterKnife.bind(this, itemView);
            // size the title block from the longer screen side
            ViewGroup.LayoutParams layoutParams = mLlListDialogITitle.getLayoutParams();
            // The values are in pixels and do not depend on orientation; for example, 1920x1080
            // and 1080x1920 both give a height of 480 and a width of 960.
            layoutParams.height = (px > py ? px : py) / 4;
            layoutParams.width = (px > py ? px : py) / 2;
            mLlListDialogITitle.setLayoutParams(layoutParams);

            // An empty or null title or description leaves the layout's own text in place.
            if (!TextUtils.isEmpty(describe)) {
                mTvListDialogIDescribe.setText(describe);
            }
            if (!TextUtils.isEmpty(title)) {
                mTvListDialogITitle.setText(title);
            }
            // Only a null cancel label hides the button; an empty label keeps it visible with the
            // layout's text.
            if (!TextUtils.isEmpty(cancelButton)) {
                mTvItemDialongICancel.setText(cancelButton);
            }
            if (cancelButton == null) {
                mTvItemDialongICancel.setVisibility(View.GONE);
            }
            if (cancelButton == null) {
                mTvItemDialongICancel.setVisibility(View.GONE);
            }

            // A non-empty retrieve label replaces the layout text; the retrieve button is never
            // hidden here.
            if (!TextUtils.isEmpty(retrieveButton)) {
                mTvItemDialongIRetrieve.setText(retrieveButton);
            }
            if (retrieveButton == null) {
                mTvItemDialongIRetrieve.setText(retrieveButton);
            }
        }

        /**
         * Both buttons dismiss the dialog before calling the listener, so the callback receives a
         * dialog that is already dismissed. Binding the background id makes it consume taps that
         * do nothing.
         */
        @OnClick({R.id.tv_item_dialong_cancel, R.id.tv_item_dialong_retrieve, R.id.rl_item_dialong_i})
        public void onClick(View view) {

            switch (view.getId()) {
                case R.id.tv_item_dialong_cancel:
                    alertDialog.dismiss();
                    if (onCentralAlertDialogButton != null) {
                        onCentralAlertDialogButton.onButton1Click(alertDialog);
                    } else {
                        alertDialog.dismiss();
                    }
                    break;
                case R.id.tv_item_dialong_retrieve:
                    alertDialog.dismiss();
                    if (onCentralAlertDialogButton != null) {
                        onCentralAlertDialogButton.onButton2Click(alertDialog);
                    } else {
                        alertDialog.dismiss();
                    }
                    break;
                case R.id.rl_item_dialong_i:
                    break;
            }
        }
    }

    /**
     * onButton1Click comes from the cancel view and onButton2Click from the retrieve view; each is
     * called after the dialog is dismissed.
     */
    public interface OnCentralAlertDialogButtonClick {
        void onButton1Click(AlertDialog alertDialog);

        void onButton2Click(AlertDialog alertDialog);
    }
}
