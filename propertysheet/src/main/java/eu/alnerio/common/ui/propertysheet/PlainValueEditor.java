package eu.alnerio.common.ui.propertysheet;

import com.trolltech.qt.gui.QComboBox;
import com.trolltech.qt.gui.QHBoxLayout;
import com.trolltech.qt.gui.QLabel;
import com.trolltech.qt.gui.QLineEdit;
import com.trolltech.qt.gui.QWidget;

import eu.alnerio.colour.Colour;
import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.Value;
import eu.alnerio.math.Vector3D;

/**
 * The editor of the default factory set: the property's name and a text field, or a false/true
 * choice for a Boolean. Vectors, colours and integer arrays are written as numbers separated by
 * spaces (a colour as red green blue alpha). The text is written when its editing finishes; text
 * that does not parse leaves the property as it was and is replaced by the property's value.
 */
public class PlainValueEditor extends ValueEditor {

    /**
     * Creates a {@link PlainValueEditor} for a property of any of the seven value types.
     */
    public static class Factory extends PropertyEditorFactory {
        @Override
        public ValueEditor createEditor(PropertySheet propertySheet, QWidget parent, Property property) {
            return new PlainValueEditor(propertySheet, parent, property);
        }
    }

    private final PropertySheet propertySheet;
    private final Property property;
    private QLineEdit entry;
    private QComboBox choice;
    /**
     * True while the widget is filled from the property, so edited() skips the change signals this
     * causes.
     */
    private boolean updating;

    public PlainValueEditor(PropertySheet propertySheet, QWidget parent, Property property) {
        super(parent);
        this.propertySheet = propertySheet;
        this.property = property;
        QLabel label = new QLabel(this);
        label.setText(property.getName());
        QHBoxLayout layout = new QHBoxLayout();
        layout.setMargin(0);
        layout.addWidget(label);
        layout.addStretch(1);
        if (property.getType() == Value.Type.Boolean) {
            choice = new QComboBox(this);
            choice.addItem("false");
            choice.addItem("true");
            // currentIndexChanged also fires on setCurrentIndex, hence the updating flag.
            choice.currentIndexChanged.connect(this, "edited()");
            layout.addWidget(choice);
        } else {
            entry = new QLineEdit(this);
            // editingFinished fires on Return or when the field loses focus, not on each
            // keystroke.
            entry.editingFinished.connect(this, "edited()");
            layout.addWidget(entry);
        }
        setLayout(layout);
        updateFromPropertyValue();
    }

    @Override
    public void updateFromPropertyValue() {
        // Showing the value must not write it back, so the choice's index change is ignored here.
        updating = true;
        try {
            if (choice != null) {
                // Index 0 is false and 1 is true, matching the order of the addItem calls.
                choice.setCurrentIndex(property.getBooleanValue() ? 1 : 0);
            } else {
                entry.setText(getText());
            }
        } catch (Exception e) {
            // A property without a value yet leaves the field as it was (empty at first).
        } finally {
            updating = false;
        }
    }

    /**
     * Writes the edited value into the property and tells the sheet.
     */
    public void edited() {
        if (updating) {
            return;
        }
        try {
            if (choice != null) {
                property.setValue(choice.currentIndex() == 1);
            } else {
                setText(entry.text());
            }
        } catch (Exception e) {
            updateFromPropertyValue();
            return;
        }
        // This is reached only after a successful write. A parse failure restores the shown text
        // and returns without notifying.
        propertySheet.notifyPropertyUpdate(property);
    }

    private String getText() {
        switch (property.getType()) {
        case Integer:
            return Integer.toString(property.getIntegerValue());
        case Float:
            return Double.toString(property.getFloatValue());
        case Vector3D:
            Vector3D v = property.getVectorValue();
            return v.X1 + " " + v.X2 + " " + v.X3;
        case Colour:
            Colour c = property.getColourValue();
            return c.red + " " + c.green + " " + c.blue + " " + c.alpha;
        case IntegerArray:
            // Size 3 holding 4, 5, 6 gives "4 5 6"; size 0 gives an empty string.
            String text = "";
            for (int i = 0; i < property.getSize(); i++) {
                text += (i == 0 ? "" : " ") + property.getArrayIntegerValue(i);
            }
            return text;
        default:
            return property.getStringValue();
        }
    }

    private void setText(String text) {
        // The text is trimmed and split on runs of whitespace, so " 1  2 3 " gives three parts.
        // Blank text gives one empty part, which every numeric parse rejects.
        String[] n = text.trim().split("\\s+");
        switch (property.getType()) {
        case Integer:
            // The whole trimmed text is parsed, so "1 2" fails instead of reading 1.
            property.setValue(Integer.parseInt(text.trim()));
            break;
        case Float:
            property.setValue(Double.parseDouble(text.trim()));
            break;
        case Vector3D:
            // Numbers after the third are ignored here and after the fourth for a colour. Too few
            // throw ArrayIndexOutOfBoundsException, which edited catches.
            property.setValue(new Vector3D(Double.parseDouble(n[0]), Double.parseDouble(n[1]), Double.parseDouble(n[2])));
            break;
        case Colour:
            property.setValue(new Colour(Double.parseDouble(n[0]), Double.parseDouble(n[1]),
                    Double.parseDouble(n[2]), Double.parseDouble(n[3])));
            break;
        case IntegerArray:
            int[] values = new int[n.length];
            // All numbers are parsed before any is written, so one bad entry leaves the whole
            // array unchanged.
            for (int i = 0; i < n.length; i++) {
                values[i] = Integer.parseInt(n[i]);
            }
            for (int i = 0; i < n.length; i++) {
                property.setArrayValue(i, values[i]);
            }
            // A lower max size drops the elements beyond the text's; 0 then lifts the limit again.
            if (n.length < property.getSize()) {
                property.setMaxSize(n.length);
                property.setMaxSize(0);
            }
            break;
        default:
            // Other types get the text as typed, untrimmed.
            property.setValue(text);
        }
    }
}
