/*
 * Builds a printable report from the patient records passed in the launching intent and shows it
 * in a list or sends it to the system print service. onCreate flattens each PatientInfo into
 * ReportItem rows of four kinds: 0 for basic info, 1 for each OB measurement, 2 for each MQE value
 * and 3 for one MQE image grid. PrintPagesAdapter turns each row into a view by its kind. The same
 * rows feed the on-screen ListView and, through the PrintDocumentAdapter in printReport, a fresh
 * adapter that pages them. onLayout stores pageWidth, pageHeight, attributes and a print-density
 * context, and onWrite reads them, so onWrite depends on an earlier successful onLayout.
 */
package com.cysario.www.portableultrasoundimagingsystem.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.pdf.PdfDocument;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintManager;
import android.print.pdf.PrintedPdfDocument;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.text.style.SuperscriptSpan;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.cysario.www.bean.ReportItem;
import com.cysario.www.bean.ReportItem.PatientBasicInfo;
import com.cysario.www.measure.MeasureBean;
import com.cysario.www.measure.MeasureTable;
import com.cysario.www.measure.MeasureTable.MeasureTableItemList.MeasureTableItem;
import com.cysario.www.customercontrol.MyRecvclerView;
import com.cysario.www.imageengine.Common.MyApplication;
import com.cysario.www.imageengine.CheckInfo;
import com.cysario.www.imageengine.PatientInfo;
import com.cysario.www.portableultrasoundimagingsystem.R;
import com.cysario.www.portableultrasoundimagingsystem.cysaRioImageShowMainActivity;
import com.cysario.www.portableultrasoundimagingsystem.adapter.MeasureReportImageAdapter;
import com.cysario.www.util.DateUtils;
import com.cysario.www.util.ExpiryFormatter;
import com.cysario.www.util.LocaleUtils;
import com.cysario.www.util.LogUtils;
import com.cysario.www.util.ResourceHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Screen that previews a patient report as a list of rows and can print it or save it through the
 * main activity.
 */
public class PrintLyaoutActivity extends BaseActivity {
    /**
     * Bound by ButterKnife; initDate looks up the same id again into printListView and sets the
     * adapter there.
     */
    @BindView(R.id.lv_ob_report_print)
    ListView lvObReportPrint;
    @BindView(R.id.bt_ob_report_to_image)
    Button btObReportToImage;
    @BindView(R.id.bt_ob_report_save)
    Button btObReportSave;
    @BindView(R.id.bt_ob_report_delete)
    Button btObReportDelete;

    private ListView printListView;
    /**
     * Rows in display order, per patient: one kind 0 header, one kind 1 row per OB measure, one
     * kind 2 row per MQE entry, then one kind 3 image row. obMeasureNumber walks this list by
     * index, so the order matters.
     */
    private ArrayList<ReportItem> reportItems;
    /**
     * Value of the intent extra "from"; it decides whether the save and delete buttons are shown.
     */
    private String sourceFrom;
    /**
     * Id handed to saveOBInof when the save button is pressed.
     */
    private long reportId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ob_report_print);
        ButterKnife.bind(this);
        // The extra "PatientInfoPrint" is required: if it is missing, patientInfos is null and the
        // size() call below throws.
        ArrayList<PatientInfo> patientInfos =
                (ArrayList<PatientInfo>) getIntent().getSerializableExtra("PatientInfoPrint");

        reportItems = new ArrayList<>();
        for (int i = 0; i < patientInfos.size(); i++) {
            PatientInfo patientInfo = patientInfos.get(i);
            // The header row is added before the check-info test, so a patient without check info
            // still gets a basic-info row.
            ReportItem reportItem = new ReportItem(0);
            reportItem.basicInof = new ReportItem.PatientBasicInfo(patientInfo.getPatientID(),
                    patientInfo.getPatientName(), patientInfo.getGender(), patientInfo.getAge(), patientInfo.getBirthday(), patientInfo.getExamTime(),
                    patientInfo.getRemark(), patientInfo.getOtherInof());
            reportItems.add(reportItem);

            final CheckInfo checkInfo = patientInfo.getmCheckInofs();
            // With no check info, the patient gets neither measurement rows nor the kind 3 image
            // row.
            if (checkInfo == null) {
                continue;
            }
            reportItem.basicInof.setExamMode(checkInfo.getExamMode());
            reportItem.basicInof.setProbe(checkInfo.getPatientProbe());

            ArrayList<MeasureBean> ObMeasures = checkInfo.getoBMeasureInof();
            if (ObMeasures != null) {
                // The header's count is the number of OB measures; it is set only when that list
                // is non-null.
                reportItem.basicInof.setCount(ObMeasures.size());
                for (MeasureBean measureBean : ObMeasures) {
                    ReportItem reportItem1 = new ReportItem(1);
                    reportItem1.obMeasureInof = measureBean;
                    reportItem1.patientInfo = patientInfo;
                    reportItems.add(reportItem1);
                }
            }
            // HashMap iteration order is unspecified, so the kind 2 rows are not guaranteed to
            // follow the order in which entries were added to the map.
            HashMap<String, MeasureTableItem> mEQMeasureInof = checkInfo.getmEQMeasureInof();
            // The image row is created even when the MQE map is null, so every patient with check
            // info ends with exactly one kind 3 row, possibly with an empty mEQImg.
            ReportItem mqeImageItem = new ReportItem(3);
            mqeImageItem.mEQImg = new ArrayList<>();
            mqeImageItem.patientInfo = patientInfo;
            if (mEQMeasureInof != null) {
                for (String key : mEQMeasureInof.keySet()) {
                    ReportItem reportItem1 = new ReportItem(2);
                    MeasureTableItem measuerItem = mEQMeasureInof.get(key);
                    reportItem1.mEQMeasureInof = measuerItem;
                    reportItems.add(reportItem1);
                    // Each MQE item's img list must be non-null, since addAll throws on a null
                    // collection.
                    mqeImageItem.mEQImg.addAll(measuerItem.img);
                }
            }

            reportItems.add(mqeImageItem);
        }

        sourceFrom = getIntent().getStringExtra("from");
        // Only the value "PatientsInfoActivity" hides save and delete; any other value, including
        // a missing extra (null), shows them.
        if ("PatientsInfoActivity".equals(sourceFrom)) {
            btObReportSave.setVisibility(View.GONE);
            btObReportDelete.setVisibility(View.GONE);
        } else {
            btObReportSave.setVisibility(View.VISIBLE);
            btObReportDelete.setVisibility(View.VISIBLE);
        }

        showActionBarBack();
        setActionBarTitle(getString(R.string.title_activity_ob_report));
        // The rows must be built before initDate, because the adapter created there reads
        // reportItems.
        initView();
        initDate();
    }

    @Override
    public void initView() {
        super.initView();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void initDate() {
        super.initDate();
        printListView = (ListView) findViewById(R.id.lv_ob_report_print);
        // Zero divider height makes rows sit flush, as they do when stacked on printed pages.
        printListView.setDividerHeight(0);
        printListView.setAdapter(new PrintPagesAdapter((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)));
    }

    /**
     * The to-image button starts printing and the save button delegates to the main activity; the
     * delete id is bound here but has no case in the switch.
     */
    @OnClick({R.id.bt_ob_report_to_image, R.id.bt_ob_report_save, R.id.bt_ob_report_delete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_ob_report_to_image:
                // Click callbacks already arrive on the UI thread, so runOnUiThread runs
                // printReport at once rather than posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        printReport();
                    }
                });
                break;
            case R.id.bt_ob_report_save:
                // The static main-activity instance may be null; in that case save does nothing.
                if (cysaRioImageShowMainActivity.getInstance != null) {
                    cysaRioImageShowMainActivity.getInstance.saveOBInof(reportId);
                }
                break;
        }
    }

    /**
     * Hands an anonymous PrintDocumentAdapter to PrintManager; the framework calls onLayout for
     * each new set of print attributes, then onWrite for the pages it wants.
     */
    private void printReport() {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        String jobName = "MotoGP stats";
        // The third argument is null, so the print dialog starts from its default attributes.
        printManager.print(jobName, new PrintDocumentAdapter() {
            // Context whose densityDpi equals the printer dpi, so views inflated through it
            // resolve dp sizes in printer dots. Created in onLayout and reused by onWrite.
            private Context context;

            // Printable width in printer dots after the minimum margins. It starts at 0, so the
            // first layout with a positive width counts as changed.
            private int pageWidth;

            // Printable height in dots; onLayout and onWrite both break pages when the stacked row
            // heights exceed it.
            private int pageHeight;

            // Attributes from the last layout that changed size; onWrite builds the PDF from them.
            private PrintAttributes attributes;

            // Kept so an unchanged layout can report the same page count again.
            private PrintDocumentInfo documentInfo;

            @Override
            public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                                 CancellationSignal cancellationSignal,
                                 LayoutResultCallback callback,
                                 Bundle metadata) {

                // A cancelled layout must be reported through the callback and do no work.
                if (cancellationSignal.isCanceled()) {
                    callback.onLayoutCancelled();
                    return;
                }

                // Using the larger of the two resolutions gives one density for both axes.
                int dpi = Math.max(newAttributes.getResolution().getHorizontalDpi(),
                        newAttributes.getResolution().getVerticalDpi());

                // 1000 mils in a inch
                int leftDot = (int) (((float) dpi * newAttributes.getMinMargins().getLeftMils()) / 1000f);
                int rightDot = (int) (((float) dpi * newAttributes.getMinMargins().getRightMils()) / 1000f);
                int mediaWidth = (int) (((float) dpi * newAttributes.getMediaSize().getWidthMils()) / 1000f);

                // Example: at 300 dpi, media 8500 mils wide gives 2550 dots; left and right
                // minimum margins of 250 mils give 75 dots each, so newWidth is 2400.
                int newWidth = mediaWidth - leftDot - rightDot;
                boolean widthChanged = false;
                if (pageWidth != newWidth) {
                    pageWidth = newWidth;
                    widthChanged = true;
                }

                int topDot = (int) (((float) dpi * newAttributes.getMinMargins().getTopMils()) / 1000f);
                int bottomDot = (int) (((float) dpi * newAttributes.getMinMargins().getBottomMils()) / 1000f);
                int mediaHeight = (int) (((float) dpi * newAttributes.getMediaSize().getHeightMils()) / 1000f);
                // Same conversion vertically: 11000 mils at 300 dpi is 3300 dots, and 250-mil top
                // and bottom margins leave 3150.
                int newHeight = mediaHeight - topDot - bottomDot;
                boolean heightChanged = false;
                if (pageHeight != newHeight) {
                    pageHeight = newHeight;
                    heightChanged = true;
                }

                boolean changed = widthChanged || heightChanged;

                // The context is rebuilt only when missing or when the dpi differs; setting the
                // Holo Light theme gives the inflated views a theme to resolve styles against.
                if (context == null || context.getResources().getConfiguration().densityDpi != dpi) {
                    Configuration configuration = new Configuration();
                    configuration.densityDpi = dpi;
                    context = createConfigurationContext(configuration);
                    context.setTheme(android.R.style.Theme_Holo_Light);
                }
                // When nothing changed, the previous documentInfo is returned with changed=false
                // so the framework may reuse what it already has.
                if (changed) {
                    try {

                        // A new adapter built on the print context's inflater, so rows are
                        // measured at printer density; it reads the same reportItems.
                        PrintPagesAdapter mPrintPagesAdapter = new PrintPagesAdapter((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
                        attributes = newAttributes;

                        // Used only as the parent for inflation so rows get layout params; the
                        // rows are never added to it.
                        LinearLayout pageContainer = new LinearLayout(context);
                        pageContainer.setOrientation(LinearLayout.VERTICAL);
                        int totalHeight = 0;

                        View view = null;
                        // Starts at 1, so an empty report still reports one page.
                        int pageCount = 1;
                        int count = mPrintPagesAdapter.getCount();
                        int lastItemViewType = -1;
                        for (int i = 0; i < count; i++) {
                            int itemViewType = mPrintPagesAdapter.getItemViewType(i);
                            // A view is reused only for the same view type, because getView casts
                            // the tag to the holder of that kind and a view of another kind would
                            // not match.
                            if (lastItemViewType == itemViewType) {
                                view = mPrintPagesAdapter.getView(i, view, pageContainer);
                            } else {
                                view = mPrintPagesAdapter.getView(i, null, pageContainer);
                            }
                            measureView(view);
                            totalHeight += view.getMeasuredHeight();
                            // A row that would overflow starts a new page and becomes that page's
                            // first height. Example: pageHeight 3000 and rows 1200, 1200, 900 give
                            // running totals 1200, 2400, then 3300 > 3000, so the total resets to
                            // 900 and pageCount becomes 2. A row taller than a page still counts
                            // as one page.
                            if (totalHeight > pageHeight) {
                                totalHeight = view.getMeasuredHeight();
                                pageCount++;
                            }
                            lastItemViewType = itemViewType;
                        }


                        //设置PrintDocumentInfo为PDF文件
                        documentInfo = new PrintDocumentInfo.Builder(
                                "MotoGP_stats.pdf").setContentType(
                                PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(pageCount).build();

                        // Reporting changed=true makes the framework request fresh content through
                        // onWrite.
                        callback.onLayoutFinished(documentInfo, true);
                    } catch (Exception e) {
                        // The exception is only logged; the callback gets no error message.
                        callback.onLayoutFailed(null);
                        LogUtils.logInfo(TAG, "onLayout failed: " + e);
                    }
                } else {
                    callback.onLayoutFinished(documentInfo, false);
                }
            }

            @Override
            public void onWrite(PageRange[] pageRanges, ParcelFileDescriptor destination,
                                CancellationSignal cancellationSignal,
                                WriteResultCallback callback) {

                // A cancelled write must be reported through the callback and write nothing.
                if (cancellationSignal.isCanceled()) {
                    callback.onWriteCancelled();
                    return;
                }
                // Keys are 0, 1, 2… in write order and values are the page numbers actually drawn;
                // buildPageRanges reads only the values.
                SparseIntArray writtenPagesArray = new SparseIntArray();
                // The PDF's page size and content rect come from the attributes stored by the last
                // changed layout.
                PrintedPdfDocument pdfDocument = new PrintedPdfDocument(PrintLyaoutActivity.this, attributes);

                // Rebuilt with the print context so each row measures exactly as it did in
                // onLayout, keeping page numbers in step with the reported count.
                PrintPagesAdapter mPrintPagesAdapter = new PrintPagesAdapter((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));

                LinearLayout pageContainer = new LinearLayout(context);
                pageContainer.setOrientation(LinearLayout.VERTICAL);

                // Starts at -1 so the first row always opens page 0.
                int pageNumber = -1;
                PdfDocument.Page page = null;
                int totalHeight = 0;

                // Converts printer dots to the PDF content rect; taking the smaller ratio keeps
                // the aspect ratio. Example: a 2400-dot width at 300 dpi is 8 inches, a 576-point
                // content width gives 576/2400 = 0.24, which is 72/300.
                float scale = Math.min(
                        ((float) pdfDocument.getPageContentRect().width() / (float) pageWidth),
                        ((float) pdfDocument.getPageContentRect().height() / (float) pageHeight));
                View view = null;

                int count = mPrintPagesAdapter.getCount();
                int lastItemViewType = -1;
                for (int i = 0; i < count; i++) {
                    int itemViewType = mPrintPagesAdapter.getItemViewType(i);
                    if (lastItemViewType == itemViewType) {
                        view = mPrintPagesAdapter.getView(i, view, pageContainer);
                    } else {
                        view = mPrintPagesAdapter.getView(i, null, pageContainer);
                    }
                    measureView(view);
                    totalHeight += view.getMeasuredHeight();
                    // Uses the same break rule as onLayout, plus the forced first page, so both
                    // passes produce the same page numbering.
                    if (pageNumber < 0 || totalHeight > pageHeight) {
                        totalHeight = view.getMeasuredHeight();
                        pageNumber++;
                        // PdfDocument allows only one open page, so the previous page is finished
                        // before the next one starts.
                        if (page != null) {
                            pdfDocument.finishPage(page);
                        }
                        // Pages outside the requested ranges are not started: page is null, and
                        // their rows are measured but not drawn, so later page numbers stay
                        // correct.
                        if (isPageInRanges(pageRanges, pageNumber)) {
                            page = pdfDocument.startPage(pageNumber);
                            onPageStarted(page);
                            // The scale is applied once per page; the translations below are in
                            // unscaled dot units.
                            page.getCanvas().scale(scale, scale);
                            //用于指定哪些页面被写入到了PDF文件中
                            writtenPagesArray.append(writtenPagesArray.size(), pageNumber);
                        } else {
                            page = null;
                        }
                    }
                    if (page != null) {
                        // Each row is laid out at the origin with its measured size and drawn,
                        // then the canvas moves down by its height so the next row lands beneath
                        // it.
                        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                        view.draw(page.getCanvas());
                        page.getCanvas().translate(0, view.getHeight());
                    }
                    lastItemViewType = itemViewType;
                }

                // The last page is still open after the loop and must be finished before writing.
                if (page != null) {
                    pdfDocument.finishPage(page);
                }

                try {
                    //将pdfDocument内容写入文件
                    pdfDocument.writeTo(new FileOutputStream(
                            destination.getFileDescriptor()));
                    // Tells the framework which pages the output actually contains.
                    callback.onWriteFinished(buildPageRanges(writtenPagesArray));
                } catch (IOException e) {
                    callback.onWriteFailed(null);
                } finally {
                    pdfDocument.close();
                }
            }

            // Width is forced to exactly pageWidth; height follows the row's layout params against
            // pageHeight: MATCH_PARENT takes the whole page, WRAP_CONTENT is capped at it. A view
            // without layout params is not measured and keeps its previous measured height, which
            // is 0 for a fresh view.
            private void measureView(View view) {
                LogUtils.logInfo("measureView   ", "view.getLayoutParams()==null :" + (view.getLayoutParams() == null));
                if (view.getLayoutParams() != null) {
                    view.measure(ViewGroup.getChildMeasureSpec
                                    (View.MeasureSpec.makeMeasureSpec
                                                    (pageWidth, View.MeasureSpec.EXACTLY), 0,
                                            view.getLayoutParams().width),
                            ViewGroup.getChildMeasureSpec
                                    (View.MeasureSpec.makeMeasureSpec
                                                    (pageHeight, View.MeasureSpec.EXACTLY), 0,
                                            view.getLayoutParams().height));
                }
            }

            // Collapses ascending page numbers into inclusive runs. Example: values 0, 1, 2, 5, 6
            // give ranges 0–2 and 5–6. This relies on onWrite appending pages in ascending order.
            private PageRange[] buildPageRanges(SparseIntArray writtenPagesArray) {
                List<PageRange> pageRanges = new ArrayList<>();
                // A page range must be in ascending order with no overlap,the page ranges can be discontinuous.
                final int size = writtenPagesArray.size();
                for (int i = 0; i < size; i++) {
                    int pageStart = writtenPagesArray.valueAt(i), pageEnd = pageStart;
                    // Extends the current run while the next written page is exactly one past its
                    // end.
                    while (i + 1 < size && writtenPagesArray.valueAt(i + 1) - pageEnd == 1) {
                        i++;
                        pageEnd = writtenPagesArray.valueAt(i);
                    }
                    pageRanges.add(new PageRange(pageStart, pageEnd));
                }

                PageRange[] ranges = new PageRange[pageRanges.size()];
                pageRanges.toArray(ranges);
                return ranges;
            }

            // Inclusive linear scan; PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE, so it
            // matches any page.
            private boolean isPageInRanges(PageRange[] pageRanges, int page) {
                for (int i = 0, len = pageRanges.length; i < len; i++) {
                    if (pageRanges[i].getStart() <= page &&
                            pageRanges[i].getEnd() >= page) {
                        return true;
                    }
                }
                return false;
            }
        }, null);
    }

    private void onPageStarted(PdfDocument.Page page) {
    }

    /**
     * Two-column vertical grid. Auto-measure lets the grid size itself to its content inside a
     * list row, and turning nested scrolling off leaves scrolling to the outer list.
     */
    private void setupImageList(MyRecvclerView rv_images) {
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2,
                GridLayoutManager.VERTICAL, false);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        rv_images.setLayoutManager(gridLayoutManager);
        rv_images.setHasFixedSize(true);
        rv_images.setNestedScrollingEnabled(false);
        rv_images.setCanRecvTouchEvent(true);
    }

    /**
     * Maps each ReportItem to a view by its kind. It backs the on-screen list and is created again
     * inside both print callbacks.
     */
    private class PrintPagesAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        /**
         * Read once at construction; "zh" selects the Chinese measurement names, any other code
         * the English ones.
         */
        private final String language;
        private BaseActivity activity = PrintLyaoutActivity.this;
        private int sectionIndex = 0;

        PrintPagesAdapter(LayoutInflater inflater) {
            this.inflater = inflater;
            language = LocaleUtils.getLanguageCode();
        }

        /**
         * Walks back from position until it reaches a kind 0 header (or index 0) and counts kind 1
         * rows, giving this OB measure's 1-based number within its patient. Example: header at 4
         * and OB rows at 5, 6, 7, so position 7 gives 3.
         */
        private int obMeasureNumber(int position) {
            int number = 0;
            for (int i = position; i >= 0 && reportItems.get(i).kind != 0; i--) {
                if (reportItems.get(i).kind == 1) {
                    number++;
                }
            }
            return number;
        }

        @Override
        public int getCount() {
            return reportItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // The kind doubles as the view type, so it must stay within 0..getViewTypeCount()-1
            // for ListView recycling.
            return reportItems.get(position).kind;
        }

        @Override
        public int getViewTypeCount() {
            // Covers kinds 0 to 3; a new row kind needs this raised.
            return 4;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ReportItem reportItem = reportItems.get(position);
            int kind = getItemViewType(position);
            switch (kind) {
                // Basic-info header; the holder is kept in the view's tag so recycled views skip
                // the lookups.
                case 0: {
                    sectionIndex = 0;
                    BasicHolder patientInfoHolder;
                    if (null == convertView) {
                        convertView = inflater.inflate(R.layout.item_measure_report, parent, false);
                        patientInfoHolder = new BasicHolder(convertView);
                        convertView.setTag(patientInfoHolder);
                    } else {
                        patientInfoHolder = (BasicHolder) convertView.getTag();
                    }
                    PatientBasicInfo basicInof = reportItem.basicInof;
                    patientInfoHolder.cbMeasureReportName.setText(basicInof.getOtherInfo());
                    patientInfoHolder.tvMeasureReportTime.setText(
                            DateUtils.formatDateMillis(basicInof.getExamTime()));
                    patientInfoHolder.tvMeasureReportId.setText(basicInof.getPatientId());
                    patientInfoHolder.tvMeasureReportName.setText(basicInof.getPatientName());
                    // GenderList must have at least three entries: index 0 for "female", 1 for
                    // "male", 2 for anything else, including null.
                    Resources res = MyApplication.getAppContext().getResources();
                    String[] mGGList = res.getStringArray(R.array.GenderList);
                    String sex = basicInof.getGender();
                    if ("female".equals(sex)) {
                        sex = mGGList[0];
                    } else if ("male".equals(sex)) {
                        sex = mGGList[1];
                    } else {
                        sex = mGGList[2];
                    }
                    patientInfoHolder.tvMeasureReportGender.setText(sex);
                    patientInfoHolder.tvMeasureReportAge.setText(basicInof.getAge());
                    patientInfoHolder.tvMeasureReportBirth.setText(basicInof.getBirthday());
                    patientInfoHolder.tvMeasureReportNum.setText(String.valueOf(basicInof.getCount()));
                    patientInfoHolder.tvMeasureReportRemarks.setText(basicInof.getRemark());
                    break;
                }
                case 1: {
                    sectionIndex = 0;
                    OBMeasureShowImgHolder measureHolder;
                    if (null == convertView) {
                        convertView = inflater.inflate(R.layout.item_ob_report, parent,
                                false);
                        measureHolder = new OBMeasureShowImgHolder(convertView);
                        convertView.setTag(measureHolder);
                    } else {
                        measureHolder = (OBMeasureShowImgHolder) convertView.getTag();
                    }
                    MeasureBean measure = reportItem.obMeasureInof;
                    if (measure != null) {
                        measureHolder.patientInfo = reportItem.patientInfo;
                        measureHolder.bindImages(activity, measure.getObMeasureInof());
                        // Shows the ordinal from obMeasureNumber, such as 3 for the third OB row
                        // after the header.
                        measureHolder.ctvMeasurenum.setText(ResourceHelper.getString(R.string.OBMeasureNum_1, obMeasureNumber(position)));
                        Resources res = MyApplication.getAppContext().getResources();
                        String[] mGGList = res.getStringArray(R.array.GenderList);
                        // OB records use the codes "F" and "M", whereas the header compares
                        // against "female" and "male".
                        String sex = measure.getSex();
                        if ("F".equals(sex)) {
                            measureHolder.tvMeasureReportSex.setText(mGGList[0]);

                        } else if ("M".equals(sex)) {
                            measureHolder.tvMeasureReportSex.setText(mGGList[1]);

                        } else {
                            measureHolder.tvMeasureReportSex.setText(mGGList[2]);

                        }
                        measureHolder.tvMeasureReportRemark.setText(measure.getRemarks());
                        measureHolder.tvMeasureReportDisease.setText(measure.getDisease());
                        // Builds one line per map entry as name/value+unit/formatDays result,
                        // joined by " ,". With two entries, index is 1 after the first (below size
                        // 2, so the separator is added) and 2 after the second (no separator).
                        LinkedHashMap<String, MeasureTableItem> measureTableItemMap = measure.getObMeasureInof();
                        if (measureTableItemMap != null) {
                            final int size = measureTableItemMap.size();
                            int index = 0;
                            String report = "";
                            for (String key : measureTableItemMap.keySet()) {
                                MeasureTableItem item = measureTableItemMap.get(key);
                                String name = "";
                                if (language.equals("zh")) {// 语言
                                    name += item.AuthorNameZH;
                                } else {
                                    name += item.AuthorNameEn;
                                }
                                name += "/";
                                SpannableString spannableSuperscripts = null;
                                // A superscript is built only when both the unit and the
                                // superscript text are non-empty; only the last character is
                                // shrunk to 0.6 and raised.
                                if (!TextUtils.isEmpty(item.Superscripts)
                                        && !TextUtils.isEmpty(item.MyUnit)) {
                                    spannableSuperscripts = new SpannableString(item.MyUnit
                                            + item.Superscripts);
                                    if (spannableSuperscripts.length() > 1) {
                                        spannableSuperscripts
                                                .setSpan(
                                                        new RelativeSizeSpan((float) 0.6),
                                                        spannableSuperscripts.length() - 1,
                                                        spannableSuperscripts.length(),
                                                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//0.6为缩放倍数
                                        spannableSuperscripts
                                                .setSpan(
                                                        new SuperscriptSpan(),
                                                        spannableSuperscripts.length() - 1,
                                                        spannableSuperscripts.length(),
                                                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                                    }
                                }
                                SpannableStringBuilder valueSpannableStrBuilder = new SpannableStringBuilder(
                                        item.Value);
                                if (spannableSuperscripts != null) {
                                    valueSpannableStrBuilder.append(spannableSuperscripts);
                                } else {
                                    valueSpannableStrBuilder.append(item.MyUnit);
                                }
                                name += valueSpannableStrBuilder.toString();
                                report += name + "/";
                                report += ExpiryFormatter.formatDays(item);
                                index++;
                                if (index < size) {
                                    report += " ,";
                                }
                            }
                            measureHolder.tvMeasureReportReport.setText(report);
                        }
                    } else {
                        // A null measure leaves the row's fields unbound.
                        LogUtils.logInfo(TAG, " measureBean 为null ");
                    }
                    break;
                }
                // MQE value row: a name label with ": ", then the value and its unit; here the
                // spanned builder is set directly, so the superscript styling is kept.
                case 2: {
                    MQEMeasureShowImgHolder measureHolder;
                    if (null == convertView) {
                        convertView = inflater.inflate(R.layout.item_mqe_measure, parent,
                                false);
                        measureHolder = new MQEMeasureShowImgHolder(convertView);
                        convertView.setTag(measureHolder);
                    } else {
                        measureHolder = (MQEMeasureShowImgHolder) convertView.getTag();
                    }
                    // Kind 2 rows are created only from map entries, so this is the map's stored
                    // value and must be non-null.
                    MeasureTable.MeasureTableItemList.MeasureTableItem measureItem = reportItem.mEQMeasureInof;
                    if (language.equals("zh")) {
                        measureHolder.tvMeasureReportName.setText(measureItem.AuthorNameZH + ": ");
                    } else {
                        measureHolder.tvMeasureReportName.setText(measureItem.AuthorNameEn + ": ");
                    }
                    SpannableString spannableSuperscripts = null;
                    if (!TextUtils.isEmpty(measureItem.Superscripts)
                            && !TextUtils.isEmpty(measureItem.MyUnit)) {
                        spannableSuperscripts = new SpannableString(measureItem.MyUnit
                                + measureItem.Superscripts);
                        if (spannableSuperscripts.length() > 1) {
                            spannableSuperscripts
                                    .setSpan(
                                            new RelativeSizeSpan((float) 0.6),
                                            spannableSuperscripts.length() - 1,
                                            spannableSuperscripts.length(),
                                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);//0.6为缩放倍数
                            spannableSuperscripts
                                    .setSpan(
                                            new SuperscriptSpan(),
                                            spannableSuperscripts.length() - 1,
                                            spannableSuperscripts.length(),
                                            SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    SpannableStringBuilder valueSpannableStrBuilder = new SpannableStringBuilder(
                            measureItem.Value);
                    if (spannableSuperscripts != null) {
                        valueSpannableStrBuilder.append(spannableSuperscripts);
                    } else {
                        valueSpannableStrBuilder.append(measureItem.MyUnit);
                    }
                    measureHolder.tvMeasureReportValue.setText(valueSpannableStrBuilder);
                    break;
                }
                // Always inflates a new view and ignores convertView. The grid is built from the
                // patient's MQE map, which is non-null check info here because kind 3 rows are
                // created only for patients that have it.
                case 3: {
                    Point outSize = new Point();
                    this.activity.getWindowSize(outSize);
                    convertView = inflater.inflate(R.layout.item_mqe_show_image, parent, false);
                    final MyRecvclerView rvImages = (MyRecvclerView) convertView.findViewById(R.id.rv_show_image);
                    setupImageList(rvImages);
                    HashMap<String, MeasureTableItem> mqeItems = reportItem.patientInfo.getmCheckInofs().getmEQMeasureInof();
                    if (mqeItems != null) {
                        rvImages.setAdapter(new MeasureReportImageAdapter(activity, reportItem.patientInfo, mqeItems));
                    }
                    break;
                }
                // Kinds 0 to 3 cover every row built in onCreate, so this branch returns null only
                // for an unknown kind.
                default:
                    convertView = null;
                    break;
            }
            return convertView;
        }
    }

    /**
     * Views of the basic-info header row, bound by ButterKnife from the inflated item layout.
     */
    public static final class BasicHolder {
        @BindView(R.id.tv_measure_report_time)
        TextView tvMeasureReportTime;
        @BindView(R.id.cb_measure_report_name)
        TextView cbMeasureReportName;
        @BindView(R.id.tv_measure_report_id)
        TextView tvMeasureReportId;
        @BindView(R.id.tv_measure_report_name)
        TextView tvMeasureReportName;
        @BindView(R.id.tv_measure_report_gender)
        TextView tvMeasureReportGender;
        @BindView(R.id.tv_measure_report_age)
        TextView tvMeasureReportAge;
        @BindView(R.id.tv_measure_report_birth)
        TextView tvMeasureReportBirth;
        @BindView(R.id.tv_measure_report_num)
        TextView tvMeasureReportNum;
        @BindView(R.id.tv_measure_report_remarks)
        TextView tvMeasureReportRemarks;

        public BasicHolder(View rootView) {
            ButterKnife.bind(this, rootView);
        }
    }

    /**
     * Views of an OB row. patientInfo must be set before bindImages, because the image adapter
     * receives it.
     */
    class OBMeasureShowImgHolder {
        @BindView(R.id.tv_measure_report_sex)
        TextView tvMeasureReportSex;
        @BindView(R.id.ctv_measure_num)
        CheckedTextView ctvMeasurenum;
        @BindView(R.id.tv_measure_report_remark)
        TextView tvMeasureReportRemark;
        @BindView(R.id.tv_measure_report_disease)
        TextView tvMeasureReportDisease;
        /**
         * Receives the joined measurement report string built in getView.
         */
        @BindView(R.id.tv_measure_report_remarks)
        TextView tvMeasureReportReport;
        @BindView(R.id.rv_measure_report_img)
        MyRecvclerView rvMeasureReportImg;
        PatientInfo patientInfo;

        public OBMeasureShowImgHolder(View parent) {
            ButterKnife.bind(this, parent);
        }

        /**
         * With a null map the grid is left as it was, so a recycled row keeps its earlier adapter.
         */
        public void bindImages(BaseActivity activity, LinkedHashMap<String, MeasureTableItem> imageObjs) {
            if (imageObjs != null) {
                final Point outSize = new Point();
                activity.getWindowSize(outSize);
                setupImageList(rvMeasureReportImg);
                rvMeasureReportImg.setCanRecvTouchEvent(true);
                rvMeasureReportImg.setAdapter(new MeasureReportImageAdapter(activity, patientInfo, imageObjs));
            }
        }
    }

    /**
     * Views of an MQE value row, kept as a view tag by the list adapter.
     */
    class MQEMeasureShowImgHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_measure_report_name)
        CheckedTextView tvMeasureReportName;
        @BindView(R.id.tv_measure_report_value)
        TextView tvMeasureReportValue;

        public MQEMeasureShowImgHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
