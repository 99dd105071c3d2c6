/*
 * Builds sheets over one shared PropertyContainer and records in updated every property the
 * listener reports. It drives the editors as a user would, by setting a line edit's text and
 * emitting editingFinished, or by changing the combo box index. The tests check the text each type
 * is shown as and parsed from. They also check that text which fails to parse leaves the property,
 * the listeners and the shown value unchanged. Finally they check that a changed factory set
 * affects only the sheet it is given.
 */
package eu.alnerio.common.ui.propertysheet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.math.Vector3D;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The sheet's rules: an editor for each value type, edits reach the property and the listeners,
 * and a factory set changes the editors of its own sheet only.
 */
class PropertySheetTest {

    /**
     * JUnit makes a new test instance per test method by default, so each test starts with an
     * empty container and an empty list.
     */
    final PropertyContainer container = new PropertyContainer();
    final List<Property> updated = new ArrayList<>();

    /**
     * Properties must be made before sheet() is called, because the sheet creates its editors only
     * when it is given the container; a property made later would get no editor.
     */
    Property property(Value.Type type) {
        Property property = new Property(container);
        property.setName(type.name());
        property.setType(type);
        return property;
    }

    PropertySheet sheet(PropertyEditorFactorySet set) {
        PropertySheet sheet = new PropertySheet(null);
        sheet.addPropertySheetListener(new PropertySheetListener() {
            public void propertyValueUpdated(Property property) { updated.add(property); }
            public void propertyContainerChanged(PropertyContainer newPropertyContainer) { }
        });
        // With null the sheet keeps the default set it builds at construction. Otherwise the set
        // is applied while no container is shown, so the editors for the properties are created
        // from it in the next step.
        if (set != null)
            sheet.setPropertyEditorFactorySet(set);
        sheet.setPropertyContainer(container);
        return sheet;
    }

    /**
     * setText alone does not emit editingFinished, the signal the editor writes on, so the helper
     * emits it to mimic finishing an edit.
     */
    static void type(QLineEdit entry, String text) {
        entry.setText(text);
        entry.editingFinished.emit();
    }

    @Test
    void eachTypeGetsAnEditorWhoseEditsReachThePropertyAndTheListeners() {
        Property string = property(Value.Type.String);
        string.setValue("a");
        Property integer = property(Value.Type.Integer);
        integer.setValue(1);
        Property real = property(Value.Type.Float);
        real.setValue(1.5);
        Property vector = property(Value.Type.Vector3D);
        vector.setValue(new Vector3D(1, 2, 3));
        Property colour = property(Value.Type.Colour);
        colour.setValue(new Colour(0, 0, 0, 1));
        Property array = property(Value.Type.IntegerArray);
        for (int i = 0; i < 3; i++)
            array.setArrayValue(i, 7 + i);
        Property bool = property(Value.Type.Boolean);
        bool.setValue(false);

        PropertySheet sheet = sheet(null);
        List<QLineEdit> entries = sheet.findChildren(QLineEdit.class);
        // The expected texts follow the order in which the properties were made; the boolean gets
        // a combo box, not a line edit, so it is absent from this list.
        assertEquals(List.of("a", "1", "1.5", "1.0 2.0 3.0", "0.0 0.0 0.0 1.0", "7 8 9"),
                entries.stream().map(QLineEdit::text).toList());
        // "3 4" holds fewer numbers than the three stored, so the editor shrinks the array, giving
        // size 2 holding 3 and 4.
        String[] typed = { "b", "2", "2.5", "4 5 6", "1 0.5 0 1", "3 4" };
        for (int i = 0; i < typed.length; i++)
            type(entries.get(i), typed[i]);
        // Index 1 is the "true" item, so the index change writes true into the boolean.
        sheet.findChildren(QComboBox.class).get(0).setCurrentIndex(1);

        assertEquals("b", string.getStringValue());
        assertEquals(2, integer.getIntegerValue());
        assertEquals(2.5, real.getFloatValue());
        assertEquals(List.of(4.0, 5.0, 6.0), List.of(vector.getVectorValue().X1, vector.getVectorValue().X2, vector.getVectorValue().X3));
        Colour c = colour.getColourValue();
        assertEquals(List.of(1.0, 0.5, 0.0, 1.0), List.of(c.red, c.green, c.blue, c.alpha));
        assertEquals(List.of(2, 3, 4), List.of(array.getSize(), array.getArrayIntegerValue(0), array.getArrayIntegerValue(1)));
        assertTrue(bool.getBooleanValue());
        // Each edit is reported once, in the order the edits were made.
        assertEquals(List.of(string, integer, real, vector, colour, array, bool), updated);
    }

    @Test
    void badTextLeavesThePropertyAndUpdateValuesShowsOutsideChanges() {
        Property vector = property(Value.Type.Vector3D);
        vector.setValue(new Vector3D(1, 2, 3));
        PropertySheet sheet = sheet(null);
        QLineEdit entry = sheet.findChildren(QLineEdit.class).get(0);

        // "1 2" has only two numbers, so reading the third fails; the editor then shows the
        // property's value again and tells no listener.
        type(entry, "1 2");
        assertEquals("1.0 2.0 3.0", entry.text());
        assertEquals(3.0, vector.getVectorValue().X3);
        assertTrue(updated.isEmpty());

        // A change made outside the sheet reaches the field only through updateValues.
        vector.setValue(new Vector3D(0, 0, 1));
        sheet.updateValues();
        assertEquals("0.0 0.0 1.0", entry.text());
    }

    /**
     * An editor that shows nothing, used only so its class reveals which factory created it.
     */
    static class MarkEditor extends ValueEditor {
        MarkEditor(QWidget parent) { super(parent); }
        public void updateFromPropertyValue() { }
    }

    @Test
    void aChangedFactorySetGivesItsEditorsToItsOwnSheetOnly() {
        property(Value.Type.String).setValue("a");
        PropertyEditorFactorySet set = PropertyEditorFactorySet.getDefaultPropertyEditorFactorySet();
        set.addDefaultPropertyEditorFactory(Value.Type.String, new PropertyEditorFactory() {
            public ValueEditor createEditor(PropertySheet propertySheet, QWidget parent, Property property) {
                return new MarkEditor(parent);
            }
        });

        // Only the sheet given the changed set gets the MarkEditor. A sheet with no set, and a
        // sheet with a fresh default set, still get plain editors, because each default-set call
        // builds a separate set.
        assertEquals(1, sheet(set).findChildren(MarkEditor.class).size());
        assertEquals(1, sheet(null).findChildren(PlainValueEditor.class).size());
        assertEquals(1, sheet(PropertyEditorFactorySet.getDefaultPropertyEditorFactorySet()).findChildren(PlainValueEditor.class).size());
    }
}
