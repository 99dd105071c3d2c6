/*
 * Builds the central widget: a tab widget holding the 3D view tab and the operator graph tab, laid
 * out to fill this widget with no margin. The two getters expose those tab pages to other code.
 */
package eu.alnerio.ml3d.ui.mainwindow;

import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.localization.L10N;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.OGEditorView;
import eu.alnerio.ml3d.ui.mainwindow.view.ViewWindowSpace;

public class MainWindow extends QWidget
{
    private OGEditorView ogEditor;
    private ViewWindowSpace view;

    /**
     * Package-private, so instances come from code in this package such as MainWindowFactory.
     */
    MainWindow(QWidget parent)
    {
        super(parent);
        // Both pages are created with the tab widget as parent and added in this order, so the 3D
        // view is the first tab.
        QTabWidget tabWidget = new QTabWidget(this);

        view = new ViewWindowSpace(tabWidget);
        tabWidget.addTab(view, L10N.translate("3D View"));

        ogEditor = new OGEditorView(tabWidget);
        tabWidget.addTab(ogEditor, L10N.translate("Operator Graph"));

        QVBoxLayout layout = new QVBoxLayout(this);
        layout.addWidget(tabWidget);
        // A zero margin lets the tabs reach the widget's edges.
        layout.setMargin(0);
        setLayout(layout);
    }

    public OGEditorView getOgEditor()
    {
        return ogEditor;
    }

    public ViewWindowSpace getView()
    {
        return view;
    }
};
