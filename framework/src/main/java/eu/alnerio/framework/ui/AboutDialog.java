/*
 * Builds the About dialog from a static list of page factories shared by every dialog. Each
 * factory fills a new page widget, which becomes a tab titled with the factory's name, and an OK
 * button below the tabs accepts the dialog.
 */
package eu.alnerio.framework.ui;

import com.trolltech.qt.gui.QDialog;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.localization.L10N;

import java.util.ArrayList;

/**
 * The About dialog: one tab per registered page factory, in registration order, and an OK button.
 */
public class AboutDialog extends QDialog {

    /**
     * The constructor reads this list once, so a factory registered after a dialog is built shows
     * only in dialogs built later.
     */
    private static final ArrayList<AboutDialogPageFactory> pageFactories = new ArrayList<AboutDialogPageFactory>();

    public static void registerAboutDialogPageFactory(AboutDialogPageFactory factory) {
        pageFactories.add(factory);
    }

    public static void unregisterAboutDialogPageFactory(AboutDialogPageFactory factory) {
        // Removes the first equal entry; removing a factory that was never registered leaves the
        // list unchanged.
        pageFactories.remove(factory);
    }

    public AboutDialog(QWidget parent) {
        super(parent);
        setWindowTitle(L10N.translate("About"));
        QTabWidget tabs = new QTabWidget(this);
        // The list allows duplicates, so a factory registered twice gives two tabs.
        for (AboutDialogPageFactory factory : pageFactories) {
            QWidget page = new QWidget(tabs);
            factory.generateAboutDialogPage(page);
            tabs.addTab(page, factory.getName());
        }
        QPushButton okButton = new QPushButton(L10N.translate("OK"), this);
        // Clicking OK calls accept(), which closes the dialog with an accepted result.
        okButton.clicked.connect(this, "accept()");
        QVBoxLayout layout = new QVBoxLayout();
        layout.addWidget(tabs);
        layout.addWidget(okButton);
        setLayout(layout);
    }
}
