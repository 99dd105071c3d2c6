package eu.alnerio.ml3d.ui.resourcelist;

import com.trolltech.qt.core.Qt;
import com.trolltech.qt.gui.QListWidget;
import com.trolltech.qt.gui.QListWidgetItem;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QPushButton;
import com.trolltech.qt.gui.QVBoxLayout;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.framework.State;
import eu.alnerio.framework.localization.L10N;
import eu.alnerio.framework.ui.ExceptionDialog;
import eu.alnerio.ml3d.backend.threedim.document.Document;
import eu.alnerio.ml3d.backend.threedim.resource.Resource;
import eu.alnerio.ml3d.backend.threedim.resource.ResourceManager;

import java.util.ArrayList;

/**
 * List of all resources currently in the scene.
 */
public class ResourceList extends QWidget {
    private ResourceManagerListener resourceManagerListener;
    private LifecycleListener lifecycleListener;

    // Widgets
    private QListWidget resourcesList;
    private QPushButton deleteResourceButton;

    public ResourceList(QWidget parent) {
        super(parent);

        resourcesList = new QListWidget(this);
        deleteResourceButton = new QPushButton(this);
        deleteResourceButton.setText(L10N.translate("Delete Resource"));
        deleteResourceButton.clicked.connect(this, "deleteResource()");

        QVBoxLayout layout = new QVBoxLayout(this);
        layout.addWidget(resourcesList);
        layout.addWidget(deleteResourceButton);
        layout.setAlignment(deleteResourceButton, Qt.AlignmentFlag.AlignHCenter);
        setLayout(layout);

        // The resource manager listener must exist before LifecycleListener is built, because its
        // constructor registers it straight away.
        this.resourceManagerListener = new ResourceManagerListener();
        this.lifecycleListener = new LifecycleListener();
        State.getInstance().getDocumentManager().addLifecycleListener(lifecycleListener);

        updateResourcesList();
    }

    /**
     * Reloads the list in the UI with the resources currently in the resource manager.
     */
    private void updateResourcesList() {
        resourcesList.clear();
        // Assumes the main document is a threedim Document; any other document type makes this
        // cast throw.
        ResourceManager resourceManager = ((Document)State.getInstance().getDocumentManager().getMainDocument()).getResourceManager();
        for(Resource resource : resourceManager.getResources()) {
            resourcesList.addItem(resource.getName());
        }
    }

    /**
     * Deletes / unloads all selected resources in the list. Pops up a warning for all resources that
     * could not be deleted, e.g. because they are still referenced by an object.
     */
    public void deleteResource() {
        // There will be shown warnings for all resources that could not be deleted because they are referenced
        // somehow.
        ArrayList<String> undeletedResources = new ArrayList<String>();

        ResourceManager resourceManager = ((Document)State.getInstance().getDocumentManager().getMainDocument()).getResourceManager();
        // The names are taken first, since each removal fires resourceRemoved, which rebuilds the
        // list. Names are looked up again in the manager, so an item whose resource was removed
        // elsewhere may yield a null resource here.
        ArrayList<String> selectedNames = new ArrayList<String>();
        for(QListWidgetItem item : resourcesList.selectedItems()) {
            selectedNames.add(item.text());
        }
        for(String resourceName : selectedNames) {
            if(resourceManager.canRemoveResource(resourceManager.getResource(resourceName))) {
                try {
                    resourceManager.removeResource(resourceName);
                } catch(Exception e) {
                    ExceptionDialog.run(e);
                    // The first failure stops the loop; resources already removed stay removed,
                    // and no warning is shown for the ones collected so far.
                    return;
                }
            } else {
                undeletedResources.add(resourceName);
            }
        }

        if( undeletedResources.size() != 0 ) {
            // Non-modal, so deleteResource returns before the user dismisses the warning.
            QMessageBox dialog = new QMessageBox(this);
            String text = L10N.translate("Some resources could not be deleted because they were still referenced:");
            dialog.setWindowTitle(L10N.translate("Unable to delete resources"));
            dialog.setText(text);

            String detailedText = L10N.translate("The following resources were not deleted:\n\n");
            for(String resource : undeletedResources) {
                detailedText += resource + "\n";
            }
            dialog.setDetailedText(detailedText);
            dialog.setStandardButtons(QMessageBox.StandardButton.Ok);
            dialog.show();
        }
    }

    @Override
    protected void disposed() {
        // Must run before removing the lifecycle listener and while the same main document is
        // current, or the listener stays attached to its resource manager.
        lifecycleListener.unregisterResourceManagerListener();
        State.getInstance().getDocumentManager().removeLifecycleListener(lifecycleListener);
    }

    /**
     * Updates the list of resources when the resource manager was changed somehow
     */
    private class ResourceManagerListener implements eu.alnerio.ml3d.backend.threedim.resource.ResourceManagerListener {
        public void resourceAdded(Resource resource) {
            updateResourcesList();
        }

        public void resourceRemoved(Resource resource) {
            updateResourcesList();
        }
    }

    /**
     * Moves the resource manager listener to each new document's resource manager, since every new
     * or opened document has its own.
     */
    private class LifecycleListener implements eu.alnerio.framework.document.LifecycleListener {
        public LifecycleListener() {
            registerResourceManagerListener();
        }

        private void registerResourceManagerListener() {
            ((Document)State.getInstance().getDocumentManager().getMainDocument()).getResourceManager().registerResourceManagerListener(resourceManagerListener);
        }

        private void unregisterResourceManagerListener() {
            ((Document)State.getInstance().getDocumentManager().getMainDocument()).getResourceManager().unregisterResourceManagerListener(resourceManagerListener);
        }

        public void afterNew() {
            registerResourceManagerListener();
            updateResourcesList();
        }

        public void afterOpen(String path) {
           registerResourceManagerListener();
           updateResourcesList();
        }

        public void afterSave(String path) { }
        public void beforeNew() { }
        public void beforeOpen(String path) { }
        public void beforeSave(String path) { }

        /**
         * Detaches from the closing document's manager so the widget is not left listening to a
         * discarded document.
         */
        public void onClose() {
            unregisterResourceManagerListener();
        }
    }
}
