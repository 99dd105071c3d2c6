package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QWidget;

/**
 * Fills one page of the About dialog; getName gives the page title.
 */
public interface AboutDialogPageFactory {

    /**
     * Called once per dialog, with an empty page whose parent is the tab widget.
     */
    public void generateAboutDialogPage(QWidget page);

    public String getName();
}
