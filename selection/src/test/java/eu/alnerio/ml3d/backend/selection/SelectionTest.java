/*
 * Tests named selections against a small tree: root with the children a, a1 and b, where every
 * element accepts appendices whose names begin with v. Each test starts from a selection named
 * viewSelection, cleared for the Element type, with a listener that logs each event as a string.
 * The tests can therefore compare the event log as well as the entries. The selection type is
 * registered statically in setUp and removed again after each test.
 */
package eu.alnerio.ml3d.backend.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Named selections, resolving selection strings and rebasing them after a rename.
 */
class SelectionTest {

    /** A tree element; appendices "v<n>" name its vertices. */
    static class Element implements RootPathElement {
        final String name;
        final HashMap<String, Element> children = new HashMap<>();

        Element(String name, Element... children) {
            this.name = name;
            for (Element child : children)
                this.children.put(child.name, child);
        }

        public String getName() { return name; }
        public PathElement findChildElement(String name) { return children.get(name); }
        /**
         * Any name starting with v is accepted, so root/a:x must fail. The text after v becomes
         * the vertex number: v3 on a gives "a vertex 3".
         */
        public boolean isValidAppendixName(String name) { return name.startsWith("v"); }
        public Object getFromAppendix(String name) { return this.name + " vertex " + name.substring(1); }
    }

    static final SelectionType ELEMENTS = new SelectionType() {
        public String getName() { return "Element"; }
        public boolean isThisType(Object object) { return object instanceof Element; }
    };

    /**
     * Kept as a field so a test can check that resolving root/a returns this very instance.
     */
    final Element a = new Element("a");
    final Manager manager = new Manager();
    final List<String> events = new ArrayList<>();
    Selection selection;

    @BeforeEach
    void setUp() throws Exception {
        Manager.registerSelectionType(ELEMENTS);
        // a1 shares the text prefix of a, which lets the rebase test check that root/a1 is not
        // taken as lying below root/a.
        manager.registerRootPathElement(new Element("root", a, new Element("a1"), new Element("b")));
        selection = manager.addSelection("viewSelection");
        selection.registerListener(new SelectionListener() {
            public void selectionCleared() { events.add("cleared"); }
            public void elementAdded(String s) { events.add("added " + s); }
            public void elementsAdded(List<String> s) { events.add("added " + s); }
            public void elementRemoved(String s) { events.add("removed " + s); }
            public void elementUpdated(String oldName, String newName) { events.add(oldName + " -> " + newName); }
        });
        // This clear is why "cleared" is the first entry the first test expects in the event log.
        selection.clearSelection(ELEMENTS);
    }

    @AfterEach
    void tearDown() {
        Manager.unregisterSelectionType("Element");
    }

    @Test
    void namedSelectionsKeepEntriesActiveObjectAndListeners() throws Exception {
        selection.add("root/a");
        // root/a is listed again although already selected, yet the log expects a single list
        // event. After root/a is removed, root/b, the only entry left, is expected as the active
        // object.
        selection.add(List.of("root/b", "root/a"));
        selection.remove("root/a");
        assertEquals(List.of("root/b"), selection.getSelection());
        assertEquals("root/b", selection.getActiveObject());
        assertSame(selection, manager.getSelection("viewSelection"));
        assertThrows(Exception.class, () -> manager.addSelection("viewSelection"));
        assertEquals(List.of("cleared", "added root/a", "added [root/b, root/a]", "removed root/a"), events);
    }

    @Test
    void selectionStringsResolveToObjects() throws Exception {
        assertSame(a, selection.getObjectFromSelectionString("root/a"));
        assertEquals("a vertex 3", selection.getObjectFromSelectionString("root/a:v3"));
        assertThrows(Exception.class, () -> selection.getObjectFromSelectionString(""));
        assertThrows(Exception.class, () -> selection.getObjectFromSelectionString("root/missing"));
        assertThrows(Exception.class, () -> selection.getObjectFromSelectionString("missing"));
        assertThrows(Exception.class, () -> selection.getObjectFromSelectionString("root/a:x"));
    }

    @Test
    void updateBaseRewritesOnlyEntriesBelowTheOldBase() throws Exception {
        selection.add(List.of("root/a1", "root/a"));
        // Only root/a itself is rewritten; root/a1 keeps its name despite the shared prefix. The
        // active object follows the rename, and the last event logged is the old and new name.
        selection.updateBase("root/a", "root/b");
        assertEquals(List.of("root/a1", "root/b"), selection.getSelection());
        assertEquals("root/b", selection.getActiveObject());
        assertEquals("root/a -> root/b", events.get(events.size() - 1));
    }
}
