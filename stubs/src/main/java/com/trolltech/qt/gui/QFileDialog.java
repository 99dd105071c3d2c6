// Stand-in for Qt Jambi 4, written from the project's calls, not from the real library.
package com.trolltech.qt.gui;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A file dialog. The static methods exec one, so queued work answers it through
 * QApplication.activeModalWidget() with selectFile (and selectNameFilter) then accept();
 * unanswered or rejected, they give "". A Filter's ";;"-separated entries are the name filters,
 * the first selected at first; the one selected when the dialog closes is put in selectedFilter.
 */
public class QFileDialog extends QDialog {
    /** The filters offered going in, the one chosen coming out. */
    public static class Filter {
        public String filter;
        public String selectedFilter = "";

        public Filter(String filter) {
            this.filter = filter;
        }
    }

    private final List<String> nameFilters;
    private String selectedNameFilter;
    private final List<String> selectedFiles = new ArrayList<>();

    public QFileDialog(QWidget parent, String caption, String directory, String filter) {
        super(parent);
        setWindowTitle(caption);
        nameFilters = filter.isEmpty() ? new ArrayList<>() : Arrays.asList(filter.split(";;"));
        selectedNameFilter = nameFilters.isEmpty() ? "" : nameFilters.get(0);
    }

    public void selectFile(String fileName) {
        selectedFiles.clear();
        selectedFiles.add(fileName);
    }

    public List<String> nameFilters() {
        return new ArrayList<>(nameFilters);
    }

    public void selectNameFilter(String filter) {
        selectedNameFilter = filter;
    }

    public String selectedNameFilter() {
        return selectedNameFilter;
    }

    public static String getOpenFileName(QWidget parent, String caption) {
        return ask(parent, caption, "", null);
    }

    public static String getOpenFileName(QWidget parent, String caption, String dir, Filter filter) {
        return ask(parent, caption, dir, filter);
    }

    public static String getSaveFileName(QWidget parent, String caption) {
        return ask(parent, caption, "", null);
    }

    public static String getSaveFileName(QWidget parent, String caption, String dir, Filter filter) {
        return ask(parent, caption, dir, filter);
    }

    private static String ask(QWidget parent, String caption, String dir, Filter filter) {
        QFileDialog dialog = new QFileDialog(parent, caption, dir, filter == null ? "" : filter.filter);
        boolean accepted = dialog.exec() == DialogCode.Accepted.value();
        dialog.dispose();
        // Set even when the dialog is rejected; Qt sets the selected filter only on accept.
        if (filter != null) {
            filter.selectedFilter = dialog.selectedNameFilter();
        }
        return accepted && !dialog.selectedFiles.isEmpty() ? dialog.selectedFiles.get(0) : "";
    }
}
