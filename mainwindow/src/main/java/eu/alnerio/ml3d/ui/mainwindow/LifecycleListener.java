/*
 * Attaches the main window's panels to the main document and detaches them as documents are
 * created, opened and closed. After a new or opened document, registerAll creates two named
 * selections, "viewSelection" and "animationSelection", then hooks listeners for modes, the
 * operator graph editor, the outline, the property editor and the 3D view onto those selections
 * and onto the document's operator graph manager. Each listener instance is kept in a field so
 * that onClose can unregister that same object and then empty the views. Failures inside the try
 * blocks go to ExceptionDialog.run, and the remaining steps still run.
 */
package eu.alnerio.ml3d.ui.mainwindow;

import eu.alnerio.framework.State;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.selection.Selection;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.ui.mainwindow.modes.SelectionListener;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.ModelGenerator;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.OGListener;
import eu.alnerio.ml3d.ui.mainwindow.outline.OperatorGraphListener;
import eu.alnerio.ml3d.ui.mainwindow.outline.OutlineView;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.AnimationSelectionListener;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.OperatorGraphObserver;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.view.OpenGLConverter;

/**
 * The framework interface shares this class's simple name, so it is written fully qualified.
 */
public class LifecycleListener implements eu.alnerio.framework.document.LifecycleListener
{
    //****************************
    // Listener Fields 
    //****************************

    private SelectionListener modeSelectionListener;
    /**
     * Several packages define a SelectionListener; only the modes one is imported, so the others
     * are written fully qualified. Each field is set by a register method and set back to null by
     * its unregister counterpart.
     */
    private eu.alnerio.ml3d.ui.mainwindow.ogeditor.SelectionListener ogEditorSelectionListener;
    private OGListener ogEditorOGListener;
    private eu.alnerio.ml3d.ui.mainwindow.outline.SelectionListener outlineSelectionListener;
    private OperatorGraphListener outlineOGListener;
    private OperatorGraphObserver propertyEditorOGObserver;
    private eu.alnerio.ml3d.ui.mainwindow.propertyeditor.SelectionListener propertyEditorSelectionListener;
    private AnimationSelectionListener propertyEditorAnimationSelectionListener;
    private eu.alnerio.ml3d.ui.mainwindow.view.SelectionListener viewSelectionListener;
    private eu.alnerio.ml3d.ui.mainwindow.view.OGListener viewOGListener;


    //****************************
    // Private Listener functions 
    //****************************

    private void createViewSelection(Document document)
    {
        try {
            // The names given here are the keys that every register and unregister method below
            // uses to look the selection up, so they must stay identical.
            document.getSelectionManager().addSelection("viewSelection");
        }
        catch (Exception e) {
            ExceptionDialog.run(e);
        };
    }

    private void createAnimationSelection(Document document)
    {
        try {
            document.getSelectionManager().addSelection("animationSelection");
        }
        catch (Exception e) {
            ExceptionDialog.run(e);
        };
    }

    private void registerModeSelectionListener(Document document)
    {
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            // This is the only listener that is handed the Selection it listens to.
            modeSelectionListener = new SelectionListener(viewSelection);
            viewSelection.registerListener(modeSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
    }

    private void registerOGEditorListeners(Document document)
    {
        // This registration sits outside the try, so an exception from it is not reported by the
        // dialog and leaves registerAll, skipping the later steps.
        ogEditorOGListener = new OGListener();
        document.getOGManager().registerOperatorGraphListener(ogEditorOGListener);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            ogEditorSelectionListener = new eu.alnerio.ml3d.ui.mainwindow.ogeditor.SelectionListener();
            viewSelection.registerListener(ogEditorSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
    }

    private void registerOutlineListeners(Document document)
    {
        outlineOGListener = new OperatorGraphListener();
        document.getOGManager().registerOperatorGraphListener(outlineOGListener);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            outlineSelectionListener = new eu.alnerio.ml3d.ui.mainwindow.outline.SelectionListener();
            viewSelection.registerListener(outlineSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
    }

    private void registerPropertyEditorListeners(Document document)
    {
        propertyEditorOGObserver = new OperatorGraphObserver();
        // This uses the observer API rather than registerOperatorGraphListener, so removal must go
        // through the matching unregisterObserver.
        document.getOGManager().registerObserver(propertyEditorOGObserver);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            propertyEditorSelectionListener = new eu.alnerio.ml3d.ui.mainwindow.propertyeditor.SelectionListener();
            viewSelection.registerListener(propertyEditorSelectionListener);
            // The property editor is the only panel that also listens to the animation selection.
            Selection animationSelection = document.getSelectionManager().getSelection("animationSelection");
            propertyEditorAnimationSelectionListener = new AnimationSelectionListener();
            animationSelection.registerListener(propertyEditorAnimationSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
    }

    private void registerViewListeners(Document document)
    {
        viewOGListener = new eu.alnerio.ml3d.ui.mainwindow.view.OGListener();
        document.getOGManager().registerOperatorGraphListener(viewOGListener);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            viewSelectionListener = new eu.alnerio.ml3d.ui.mainwindow.view.SelectionListener();
            viewSelection.registerListener(viewSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
    }

    private void registerAll()
    {
        // Always acts on the main document, which must be of this module's Document type.
        Document document = State.getInstance().getDocumentManager().getMainDocument();

        // Both selections are created before any listener looks them up by name with getSelection.
        createViewSelection(document);
        createAnimationSelection(document);
        registerModeSelectionListener(document);
        registerOGEditorListeners(document);
        registerOutlineListeners(document);
        registerPropertyEditorListeners(document);
        registerViewListeners(document);
    }

    private void unregisterModeSelectionListener(Document document)
    {
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            viewSelection.unregisterListener(modeSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
        // Cleared even when unregistering threw, so the field never keeps a listener from the
        // closed document.
        modeSelectionListener = null;
    }

    private void unregisterOGEditorListeners(Document document)
    {
        // As when registering, this call is outside the try, so a failure here skips the rest of
        // unregisterAll.
        document.getOGManager().unregisterOperatorGraphListener(ogEditorOGListener);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            viewSelection.unregisterListener(ogEditorSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
        ogEditorOGListener = null;
        ogEditorSelectionListener = null;
    }

    private void unregisterOutlineListeners(Document document)
    {
        document.getOGManager().unregisterOperatorGraphListener(outlineOGListener);
        try {
            Selection viewSelection = document.getSelectionManager().getSelection("viewSelection");
            viewSelection.unregisterListener(outlineSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
        outlineOGListener = null;
        outlineSelectionListener = null;
    }

    private void unregisterPropertyEditorListeners(Document document)
    {
        // Paired with registerObserver in registerPropertyEditorListeners.
        document.getOGManager().unregisterObserver(propertyEditorOGObserver);
        try {
            document.getSelectionManager().getSelection("viewSelection").unregisterListener(propertyEditorSelectionListener);
            document.getSelectionManager().getSelection("animationSelection").unregisterListener(propertyEditorAnimationSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
        propertyEditorOGObserver = null;
        propertyEditorSelectionListener = null;
        propertyEditorAnimationSelectionListener = null;
    }

    private void unregisterViewListeners(Document document)
    {
        document.getOGManager().unregisterOperatorGraphListener(viewOGListener);
        try {
            document.getSelectionManager().getSelection("viewSelection").unregisterListener(viewSelectionListener);
        }
        catch (Exception e)
        {
            ExceptionDialog.run(e);
        };
        viewOGListener = null;
        viewSelectionListener = null;
    }

    /**
     * Package-private, unlike registerAll. It looks the main document up again, so it detaches
     * from whichever document is main when it runs. The two selections themselves are not removed
     * here.
     */
    void unregisterAll()
    {
        Document document = State.getInstance().getDocumentManager().getMainDocument();

        unregisterModeSelectionListener(document);
        unregisterOGEditorListeners(document);
        unregisterOutlineListeners(document);
        unregisterPropertyEditorListeners(document);
        unregisterViewListeners(document);
    }

    private void clearAll()
    {
        // The scene is cleared first, so the redraw shows an empty scene.
        OpenGLConverter.getInstance().clearScene();
        OpenGLConverter.getInstance().redrawViews();
        ModelGenerator.getInstance().clearGraph();
        OutlineView.getInstance().clear();
        // Every property editor view is cleared, not only one.
        for (PropertyEditorView view : PropertyEditorView.getPropertyEditors())
        {
            view.clear();
        }
    }

    public void onClose() 
    {
        // Listeners are detached before the panels are emptied.
        unregisterAll();
        clearAll();
    }
    public void afterNew() 
    {
        // A new document gets the same selections and listeners as an opened one.
        registerAll();
    }
    public void afterOpen(String path) 
    {
        registerAll();
        // The returned instance is not used.
        ModelGenerator.getInstance();
    }
    /**
     * No work is needed before saving, before creating or opening, or after saving.
     */
    public void beforeSave(String path) {}
    public void beforeNew() {}
    public void afterSave(String path) {}
    public void beforeOpen(String path) {}

}
