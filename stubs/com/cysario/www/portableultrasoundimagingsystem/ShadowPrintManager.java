package com.cysario.www.portableultrasoundimagingsystem;

import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the system print spooler behind PrintManager (a Robolectric shadow): print() keeps the
 * job's name and document adapter, as the spooler would before laying out and writing the pages.
 */
@Implements(PrintManager.class)
public class ShadowPrintManager {
    public static String lastJobName;
    public static PrintDocumentAdapter lastAdapter;

    @Implementation
    protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
        lastJobName = printJobName;
        lastAdapter = documentAdapter;
        return null;
    }
}
