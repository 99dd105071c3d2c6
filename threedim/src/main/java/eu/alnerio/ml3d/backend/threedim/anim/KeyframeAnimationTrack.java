package eu.alnerio.ml3d.backend.threedim.anim;

import eu.alnerio.framework.helper.Property;
import eu.alnerio.framework.helper.PropertyContainer;
import eu.alnerio.math.Vector3D;

import java.util.ArrayList;
import java.util.List;

/**
 * A track of keys, each a copy of the property's value at a time. Between two keys Float and
 * Vector3D values are interpolated linearly and other values keep the earlier key; outside the
 * keys the nearest key holds.
 */
public class KeyframeAnimationTrack extends AnimationTrack {

	/**
	 * A key: the time and a copy of the property holding the value.
	 */
	public static class KeyValuePair {
		public double time;
		public Property value;

		public KeyValuePair(double time, Property value) {
			this.time = time;
			this.value = value;
		}
	}

	private final ArrayList<KeyValuePair> keys = new ArrayList<KeyValuePair>();

	public KeyframeAnimationTrack(String nodeName, String propertyName) {
		super(nodeName, propertyName);
	}

	/**
	 * Gets the keys in time order.
	 */
	public List<KeyValuePair> getKeyList() {
		// The live list, not a copy. Keys added to it directly skip the time ordering and the
		// unique times that setKey keeps.
		return keys;
	}

	/**
	 * Sets the key at the time to a copy of the property's current value.
	 */
	public void setKey(double time, Property property) {
		// Keeps at most one key per time.
		removeKey(time);
		Property value = new Property(new PropertyContainer());
		value.setFrom(property);
		int index = 0;
		// Inserts after every key with an earlier time, so the times stay ascending.
		while (index < keys.size() && keys.get(index).time < time)
			index++;
		keys.add(index, new KeyValuePair(time, value));
	}

	/**
	 * Removes the key at exactly this time; tells whether there was one.
	 */
	public boolean removeKey(double time) {
		// Exact double equality: a time computed as 0.1 + 0.2 does not remove a key set at 0.3.
		return keys.removeIf(key -> key.time == time);
	}

	@Override
	public void apply(Property property, double time) {
		KeyValuePair before = null;
		KeyValuePair after = null;
		// before becomes the last key at or before the time, after the first key later than it.
		for (KeyValuePair key : keys)
			if (key.time <= time)
				before = key;
			else if (after == null)
				after = key;
		// Before the first key, the first key holds. After the last key, after is null and the
		// last key holds.
		if (before == null)
			before = after;
		if (before == null)
			return;
		// Copied first, so types that are not interpolated keep the earlier key's value.
		property.setFrom(before.value);
		if (after == null || after == before)
			return;
		// Keys at 2 (value 10) and 4 (value 20), time 3: f = 0.5, so a Float becomes 15.
		double f = (time - before.time) / (after.time - before.time);
		switch (property.getType()) {
		case Float:
			property.setValue(before.value.getFloatValue() * (1 - f) + after.value.getFloatValue() * f);
			break;
		case Vector3D:
			Vector3D from = before.value.getVectorValue();
			property.setValue(from.add(after.value.getVectorValue().sub(from).multiply(f)));
			break;
		default:
			break;
		}
	}
}
