/*
 * Lets a selection set to the "Animation" type accept exactly the objects that are Animation
 * instances.
 */
package eu.alnerio.ml3d.animation.basicselectiontypes;

import eu.alnerio.ml3d.backend.selection.SelectionType;
import eu.alnerio.ml3d.backend.threedim.anim.Animation;

/**
 * Describes {@link Animation} selection, e.g. of "Animation/&lt;name&gt;".
 */
public class AnimationType implements SelectionType {

    /**
     * Plugin.unload() unregisters the type by this same name.
     */
    public String getName() {
	return "Animation";
    }

    public boolean isThisType(Object object) {
	return object instanceof Animation;
    }

}
