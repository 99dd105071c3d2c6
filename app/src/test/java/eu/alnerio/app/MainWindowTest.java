/*
 * Drives the main window inside User.run, mostly through the shared steps, and checks that its
 * tabs, docks, Outline, property editor and tools stay tied to the current document's operator
 * graph and view selection. Most tests first build the two-node chain CopyFromCache1 into
 * MoveVertices1, then click, select or type, and read back the document and the editor's graph
 * model. Confirmation boxes are answered by queuing the answer with invokeLater before the action
 * that opens them.
 */
package eu.alnerio.app;

import static eu.alnerio.app.MainWindowSteps.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QApplication;
import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QMessageBox;
import com.trolltech.qt.gui.QTabWidget;
import com.trolltech.qt.gui.QTreeWidget;
import com.trolltech.qt.gui.QTreeWidgetItem;

import eu.alnerio.framework.State;
import eu.alnerio.math.Vector3D;
import eu.alnerio.ml3d.backend.selection.Manager;
import eu.alnerio.ml3d.backend.threedim.og.Node;
import eu.alnerio.ml3d.backend.threedim.sg.SceneGraph;
import eu.alnerio.ml3d.ui.mainwindow.MainWindow;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.ModelGenerator;
import eu.alnerio.ml3d.ui.mainwindow.ogeditor.OGEditorView;
import eu.alnerio.ml3d.ui.mainwindow.outline.OutlineView;
import eu.alnerio.ml3d.ui.mainwindow.propertyeditor.PropertyEditorView;
import eu.alnerio.ml3d.ui.mainwindow.toolchest.ToolChestView;
import eu.alnerio.ml3d.ui.mainwindow.view.ViewWindowSpace;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Jobs 72-75 and 77: the main window's tabs and docks, their wiring to each document, the Outline,
 * the property editor and Truncate History.
 */
class MainWindowTest {

    /**
     * Reads the names from the editor's graph model, not from the document, so the list shows what
     * the operator graph editor currently displays; it is empty when the editor holds no nodes.
     */
    static List<String> nodeNames() {
        List<String> names = new ArrayList<>();
        for (eu.alnerio.graph.Node node : ModelGenerator.getInstance().getGraphModel().getNodes())
            names.add(node.getName());
        return names;
    }

    @Test
    void theMainWindowShowsTheThreeDViewAndTheOperatorGraphInTabsWithItsDocks() throws Exception {
        User.run(() -> {
            QTabWidget tabs = ((MainWindow) State.getInstance().getMainWindow().centralWidget()).findChildren(QTabWidget.class).get(0);
            assertEquals(List.of("3D View", "Operator Graph"), List.of(tabs.tabText(0), tabs.tabText(1)));
            assertTrue(tabs.widget(0) instanceof ViewWindowSpace);
            assertTrue(tabs.widget(1) instanceof OGEditorView);
            // Exactly one of each dock is found, so a dock added twice fails here.
            assertEquals(1, State.getInstance().getMainWindow().findChildren(OutlineView.class).size());
            assertEquals(1, State.getInstance().getMainWindow().findChildren(PropertyEditorView.class).size());
            assertEquals(1, State.getInstance().getMainWindow().findChildren(ToolChestView.class).size());
        });
    }

    @Test
    void theOperatorGraphEditorAndSelectionsFollowEachNewDocument() throws Exception {
        // step turns checked exceptions of the body into RuntimeExceptions, so a failing call
        // inside the run fails the test.
        User.run(step(() -> {
            buildScene();
            assertEquals(List.of("CopyFromCache1", "MoveVertices1"), nodeNames());
            Object first = document();
            // The answer is queued before the trigger, because the confirmation box keeps trigger
            // from returning until it is answered; Yes lets the new document replace the first.
            QApplication.invokeLater(() -> User.answer(QMessageBox.StandardButton.Yes));
            User.entry("File", "New").trigger();
            assertNotSame(first, document());
            // The fresh document has no nodes, so an empty list shows the editor switched to it
            // rather than keeping the old graph.
            assertEquals(List.of(), nodeNames());
            // Selections are looked up by name and an unknown name throws, so this line checks
            // that the new document also got its animation selection.
            document().getSelectionManager().getSelection("animationSelection");
            buildScene();
            // The click goes to the new document's editor; the selection string is
            // "OperatorGraph/" followed by the node name, with type OGNode.
            clickNode("MoveVertices1");
            assertEquals(List.of("OperatorGraph/MoveVertices1"), viewSelection().getSelection());
            assertEquals("OGNode", viewSelection().getType().getName());
        }));
    }

    @Test
    void theOutlineListsTheSceneAndSelectsWhatIsChosenThere() throws Exception {
        User.run(step(() -> {
            buildScene();
            QTreeWidget tree = find(OutlineView.class).findChildren(QTreeWidget.class).get(0);
            QTreeWidgetItem item = tree.topLevelItem(0);
            assertEquals("Nothing", item.text(0));
            // Selecting the tree item writes the path of the scene node as it appears in the
            // output slot of the last operator, MoveVertices1, into the view selection.
            item.setSelected(true);
            assertEquals(List.of("OperatorGraph/MoveVertices1/output/Nothing"), viewSelection().getSelection());
            assertEquals("SGNode", viewSelection().getType().getName());
            // Clearing the SGNode entries in the selection must also deselect the item, which
            // shows the Outline follows the selection both ways.
            viewSelection().clearSelection(Manager.getSelectionType("SGNode"));
            assertFalse(item.isSelected());
        }));
    }

    @Test
    void thePropertyEditorShowsTheSelectedNodeAndAnEditEvaluatesTheGraph() throws Exception {
        User.run(step(() -> {
            buildScene();
            clickNode("MoveVertices1");
            PropertyEditorView view = find(PropertyEditorView.class);
            // The first combo box lists the operator nodes in creation order and shows the clicked
            // node as current.
            QComboBox nodes = view.findChildren(QComboBox.class).get(0);
            assertEquals(List.of("CopyFromCache1", "MoveVertices1"), List.of(nodes.itemText(0), nodes.itemText(1)));
            assertEquals("MoveVertices1", nodes.currentText());
            Node move = document().getOGManager().getNodeByName("MoveVertices1");
            // The output graph is kept so the test can show that the edit replaced it with a newly
            // evaluated graph.
            SceneGraph before = move.getSlot("output").getGraph();
            // The text "1 2 3" is parsed into the three components of the displacement vector.
            type(editorOf(view, "displacement"), "1 2 3");
            Vector3D displacement = move.getProperty("displacement").getVectorValue();
            assertEquals(List.of(1.0, 2.0, 3.0), List.of(displacement.X1, displacement.X2, displacement.X3));
            assertNotSame(before, move.getSlot("output").getGraph());
            nodes.setCurrentIndex(0);
            // editorOf throws an AssertionError when no label has that name, so this line checks
            // that choosing CopyFromCache1 shows its cachedGraph property.
            editorOf(view, "cachedGraph");
        }));
    }

    @Test
    void truncateHistoryReplacesTheNodesAboveTheSelectedOneByItsCachedOutput() throws Exception {
        User.run(step(() -> {
            buildScene();
            clickNode("MoveVertices1");
            // Queued before the tool is chosen, so the confirmation box that Truncate History
            // opens is answered Yes.
            QApplication.invokeLater(() -> User.answer(QMessageBox.StandardButton.Yes));
            chooseTool("Truncate History");
            // Both nodes are replaced by a single cache node; it is named CopyFromCache2, as
            // CopyFromCache1 was already used.
            assertEquals(List.of("CopyFromCache2"), nodeNames());
            Node cache = document().getOGManager().getNodeByName("CopyFromCache2");
            // The new node's output holds the cached result of the removed chain, whose root node
            // is the mesh "Nothing".
            assertEquals("Nothing", cache.getSlot("output").getGraph().getRootNodes().get(0).getName());
        }));
    }
}
