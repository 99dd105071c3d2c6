package eu.alnerio.common.ui.propertysheet;

import java.util.EnumMap;

import eu.alnerio.framework.helper.Value;

/**
 * Maps each {@code Value.Type} to the factory that creates the editors of that type's properties.
 */
public class PropertyEditorFactorySet {

    /**
     * A type with no entry gets no editor, because the sheet skips properties whose factory is
     * null.
     */
    private final EnumMap<Value.Type, PropertyEditorFactory> factories =
            new EnumMap<Value.Type, PropertyEditorFactory>(Value.Type.class);

    /**
     * Creates a set with the plain editor for each of the seven value types. Each call gives a new
     * set, so changing one leaves every other sheet with its plain editors.
     * 
     * @return The new set.
     */
    public static PropertyEditorFactorySet getDefaultPropertyEditorFactorySet() {
        PropertyEditorFactorySet set = new PropertyEditorFactorySet();
        // One factory instance is shared by all seven types.
        PropertyEditorFactory plain = new PlainValueEditor.Factory();
        for (Value.Type type : new Value.Type[] { Value.Type.String, Value.Type.Integer, Value.Type.Float,
                Value.Type.Boolean, Value.Type.Vector3D, Value.Type.Colour, Value.Type.IntegerArray }) {
            set.addDefaultPropertyEditorFactory(type, plain);
        }
        return set;
    }

    /**
     * Makes a factory create the editors of a value type, in place of the one it had.
     */
    public void addDefaultPropertyEditorFactory(Value.Type type, PropertyEditorFactory factory) {
        // put replaces any earlier factory for the type. A null type makes EnumMap throw
        // NullPointerException.
        factories.put(type, factory);
    }

    /**
     * Gets the factory of a value type.
     * 
     * @return The factory, or null when the set has none for that type.
     */
    public PropertyEditorFactory getPropertyEditorFactory(Value.Type type) {
        return factories.get(type);
    }
}
