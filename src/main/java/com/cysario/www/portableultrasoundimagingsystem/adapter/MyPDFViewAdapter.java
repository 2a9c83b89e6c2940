/*
 * Renders a PDF file as a scrolling list, with one row per page. The constructor opens the file
 * read-only and wraps it in a PdfRenderer. getItemCount returns the page count. On each bind, the
 * previously open page is closed, the requested page is opened and drawn into a bitmap at twice
 * its size, and the bitmap is put into the row's zoomable PhotoView.
 */
package com.cysario.www.portableultrasoundimagingsystem.adapter;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cysario.www.customercontrol.photoview.PhotoView;
import com.cysario.www.portableultrasoundimagingsystem.R;

import java.io.File;
import java.io.IOException;

public class MyPDFViewAdapter extends RecyclerView.Adapter {

    // pdf文件描述符
    private ParcelFileDescriptor fileDescriptor;
    // pdf渲染器
    private PdfRenderer pdfRenderer;
    /**
     * This holds the one page open at a time and is shared across all binds.
     */
    private PdfRenderer.Page currentPage;
    private LayoutInflater inflater;

    public MyPDFViewAdapter(LayoutInflater inflater, File file) {
        this.inflater = inflater;
        try {
            // If opening fails, the exception is printed and pdfRenderer stays null. getItemCount
            // then reports zero pages, so onBindViewHolder never reaches openPage.
            fileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            if (fileDescriptor != null) {
                pdfRenderer = new PdfRenderer(fileDescriptor);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_my_pdfview, parent, false);
        return new MyPDFViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyPDFViewHolder pdfHolder = (MyPDFViewHolder) holder;
        // PdfRenderer allows only one open page, and openPage throws while another is still open,
        // so the previous page is closed first.
        if (null != currentPage) {
            currentPage.close();
        }
        currentPage = pdfRenderer.openPage(position);

        //以页面两倍宽高创建位图，以保持清晰
        Bitmap bitmap = Bitmap.createBitmap(currentPage.getWidth() * 2, currentPage.getHeight() * 2, Bitmap.Config.ARGB_8888);
        // 渲染内容，有两种模式，显示和打印。打印模式下可以不用渲染批注

        currentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        pdfHolder.ivMyPdfview.setImageBitmap(bitmap);
        return;
    }

    @Override
    public int getItemCount() {
        // The page count sets the number of positions, so position always falls in the range
        // openPage accepts.
        return pdfRenderer != null ? pdfRenderer.getPageCount() : 0;
    }

    public class MyPDFViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_my_pdfview)
        PhotoView ivMyPdfview;

        public MyPDFViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }
    }
}
